/*
 * Fund order form shared by subclasses. init turns the incoming screen id into subscribe or
 * purchase, form picks the plain or listed layout, and the button opens the Cancel confirmation.
 * After confirmation autosend builds the order through request, which subclasses reuse, and
 * httpCompleted reports the contract number and closes.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.text.InputFilter;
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
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 基金认购 ("screenId" 0) / 基金申购 (1), and from IFundMenu 场内认购 (3081) / 场内申购 (3079).
 * Like Entrust, the order is confirmed on Cancel (messageid 1), which calls autosend; 11910 replies
 * with the contract number.
 */
public class FundEntrust extends WindowsManager {
	EditText fe_tx1;// 基金代码
	EditText fe_tx2;// 委托金额
	Spinner if_spinner1;// 股东帐号, 场内 screens only
	/**
	 * 0 for 认购, 1 for 申购; sent as 1283 and used to choose the wording in add.
	 */
	private int type;
	private String add;
	/**
	 * Set by init; FundAtone has its own field and does not update this one.
	 */
	private static FundEntrust instance;

	public static FundEntrust getInstance_2() {
		return instance;
	}

	@Override
	public void init() {
		instance = this;
		// Expects a "screenId" extra. Values 0 and 1 become 3076 and 3077; larger ids are kept,
		// e.g. 3081 stays 3081 and 3079 stays 3079.
		type = getIntent().getExtras().getInt("screenId");
		// IFundMenu passes the screen id itself
		screenId = type > 1 ? type : type + 3076;
		// Only 3076 and 3081 subscribe; every other id that reaches here purchases.
		type = screenId == 3076 || screenId == 3081 ? 0 : 1;
		add = type == 0 ? "认购" : "申购";
		Button btn = form(R.layout.fundentrust_layout, R.layout.ifundentrust_layout);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (fe_tx1.getText().length() == 0 || fe_tx2.getText().length() == 0) {
					showToast("　　基金代码、委托金额都必须填写。");
				} else if (fe_tx1.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
				} else {
					Bundle bd = new Bundle();
					bd.putString("str", account() + "基金代码: " + fe_tx1.getText() + "\n" + add
							+ "金额: " + fe_tx2.getText() + "\n\n    是否" + add + "?");
					bd.putBoolean("bmessage", true);
					bd.putInt("messageid", 1);
					changeTo(Cancel.class, bd);
				}
			}
		});
		// Ids above 3078 are the listed screens, e.g. 3079 is titled 场内申购.
		super.setTitle((screenId > 3078 ? "场内" : "基金") + add);
	}

	/**
	 * Shows the form and finds its fields and button. The 场内 screens (3079-3081) are on the
	 * ifund layouts and order through a stock-holder account.
	 */
	Button form(int layout, int listed) {
		if (screenId < 3079) {
			setContentView(layout);
			fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
			fe_tx2 = (EditText) findViewById(R.id.fe_tx2);
		} else {
			setContentView(listed);
			fe_tx1 = (EditText) findViewById(R.id.if_tx2);
			fe_tx2 = (EditText) findViewById(R.id.if_tx3);
			// Each account row contributes its second column as the spinner's label.
			String[] accounts = new String[TradeHelper.STOCK_ACCOUNTS.length];
			for (int i = 0; i < accounts.length; i++)
				accounts[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
			if_spinner1 = (Spinner) findViewById(R.id.if_spinner1);
			if_spinner1.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, accounts));
		}
		// The filter stops input at six characters, so the length check in the click handler only
		// catches shorter codes.
		fe_tx1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		return (Button) findViewById(screenId < 3079 ? R.id.fe_btn : R.id.if_btn);
	}

	/** The confirmation's line naming the stock-holder account of a 场内 order. */
	String account() {
		return if_spinner1 == null ? "" : "股东帐号: " + if_spinner1.getSelectedItem() + "\n";
	}

	/** The order of fund code fe_tx1; a 场内 order names its stock-holder account (1019). */
	DataHolder request(String func) {
		DataHolder dh = TradeHelper.getDataHolder(func).setString("1090", fe_tx1.getText().toString());
		// getSelectedItem is the shown label, so 1019 carries the text from column 1 of the chosen
		// account row.
		return if_spinner1 == null ? dh : dh.setString("1019", if_spinner1.getSelectedItem().toString());
	}

	public void autosend() {
		showToast("　　委托请求提交中，请稍候……");
		DataHolder dh = request("11910")
				.setString("1093", fe_tx2.getText().toString())
				.setString("1283", String.valueOf(type));
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 4);
	}

	void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			// A missing reply does not prove the order failed, so the user is told to check
			// today's orders rather than resubmit.
			showToast("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (dh.isOK()) {
			// Reads the contract number from row 0 and closes the form; on failure the form stays
			// filled for another try.
			showToast("　　委托请求提交成功。合同号为：" + dh.getString(0, "1042"));
			finish();
		} else {
			showToast(dh.getMessage());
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
