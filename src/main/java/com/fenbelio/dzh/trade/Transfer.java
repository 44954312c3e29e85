/*
 * Runs the bank-securities transfer screen. On opening it asks for the bank list (11136). The
 * button then sends an 11118 request that moves the entered amount, or asks for the bank balance
 * when the amount is empty. The intent's screenId extra picks the direction and also offsets this
 * screen's id. httpCompleted tells the three replies apart by the id each request was sent with,
 * and then fills the bank spinner, shows the serial number and closes, or shows the balance.
 */
package com.fenbelio.dzh.trade;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 银证转账: "screenId" 0 is 银行转证券 (direction "0"), 1 is 证券转银行 (direction "1"). The bank
 * list comes from 11136; an empty amount asks the bank for its balance (direction "2").
 */
public class Transfer extends WindowsManager {
	private Spinner tf_spinner1;// 银行
	private Spinner tf_spinner2;// 币种
	private EditText tf_tx3;// 转账金额
	private EditText tf_tx4;// 资金密码
	/**
	 * Stays empty until the bank-list reply arrives. It holds the 1186 codes in the same order as
	 * the names in the bank spinner, so the selected position indexes it.
	 */
	private String[] banks = new String[0];
	/**
	 * 0 or 1 from the intent; it is also sent as 1083 when an amount is entered.
	 */
	private int type;

	@Override
	public void init() {
		// Type 0 gives screenId 3074 and type 1 gives 3075.
		type = getIntent().getExtras().getInt("screenId");
		screenId = type + 3074;
		setContentView(R.layout.transfer_layout);
		tf_spinner1 = (Spinner) findViewById(R.id.tf_spinner1);
		tf_spinner2 = (Spinner) findViewById(R.id.tf_spinner2);
		tf_tx3 = (EditText) findViewById(R.id.tf_tx3);
		tf_tx4 = (EditText) findViewById(R.id.tf_tx4);
		// Three currencies, named for codes "0" to "2"; the spinner position itself is sent as
		// 1028.
		String[] currencies = new String[3];
		for (int i = 0; i < currencies.length; i++)
			currencies[i] = TradeHelper.getCurrencyName(String.valueOf(i));
		tf_spinner2.setAdapter(getAdapter(currencies));
		Button btn = (Button) findViewById(R.id.tf_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty-array check also blocks sending before the bank list has arrived, or
				// when it came back with no rows.
				if (banks.length == 0 || tf_tx4.getText().length() == 0) {
					showToast("　　银行、资金密码都必须填写。");
					return;
				}
				String amount = tf_tx3.getText().toString();
				DataHolder dh = TradeHelper.getDataHolder("11118")
						.setString("1186", banks[tf_spinner1.getSelectedItemPosition()])
						.setString("1083", amount.length() == 0 ? "2" : String.valueOf(type))
						.setString("1192", amount)
						.setString("1028", String.valueOf(tf_spinner2.getSelectedItemPosition()))
						.setString("1031", tf_tx4.getText().toString());
				// The last argument is 3 for a balance query and 2 for a transfer, so
				// httpCompleted can tell which reply it got.
				sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) },
						21000, screenId), amount.length() == 0 ? 3 : 2);
			}
		});
		super.setTitle(TradeHelper.getTransferName(String.valueOf(type)));
		DataHolder dh = TradeHelper.getDataHolder("11136");
		// Id 1 marks the bank-list reply in httpCompleted.
		sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) },
				21000, screenId), 1);
	}

	private ArrayAdapter<String> getAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		// Bytes that fail to parse give a non-OK holder whose message is then shown below.
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (!dh.isOK()) {
			showToast(dh.getMessage());
			return;
		}
		switch (HttpHandler.getID()) {
		case 1:// 银行列表
			int rows = dh.getRowCount();
			// Each bank-list reply replaces the whole list; zero rows leaves banks empty, so the
			// button keeps refusing.
			banks = new String[rows];
			String[] names = new String[rows];
			for (int i = 0; i < rows; i++) {
				banks[i] = dh.getString(i, "1186");
				names[i] = dh.getString(i, "1187");
			}
			tf_spinner1.setAdapter(getAdapter(names));
			break;
		case 2:// 转账
			showToast("　　转账请求提交成功。流水号为：" + dh.getString(0, "1191"));
			finish();
			break;
		case 3:// 余额查询
			showToast("　　银行余额：" + dh.getString(0, "1192"));
			break;
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void update() {
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
}
