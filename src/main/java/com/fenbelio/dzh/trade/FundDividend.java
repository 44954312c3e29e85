/*
 * Dividend-mode screen with two requests sharing one reply handler: typing a complete code queries
 * its name and current mode, and the button sets the spinner's mode for that code. The tag given
 * to send comes back through HttpHandler.getID(), which is how httpCompleted tells a query reply
 * from a set reply.
 */
package com.fenbelio.dzh.trade;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
 * 分红方式: a full 6-digit fund code queries the current mode (11920, tag 2); the button sets the
 * chosen mode (11922, tag 3). Mode "0" is 现金分红, "1" 红利再投资.
 */
public class FundDividend extends WindowsManager {
	/**
	 * Order matters: a spinner position is sent as the mode value, so index 0 must stay 现金分红 and
	 * index 1 红利再投资.
	 */
	private static final String[] MODES = { "现金分红", "红利再投资" };
	private EditText fe_tx1;// 基金代码
	private TextView fe_tx2;// 基金名称
	private TextView fe_tx3;// 当前分红方式
	private Spinner fe_spinner3;// 新分红方式

	@Override
	public void init() {
		screenId = 3084;
		setContentView(R.layout.funddividend_layout);
		fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
		fe_tx2 = (TextView) findViewById(R.id.fe_tx2);
		fe_tx3 = (TextView) findViewById(R.id.fe_tx3);
		fe_spinner3 = (Spinner) findViewById(R.id.fe_spinner3);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, MODES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fe_spinner3.setAdapter(adapter);
		fe_tx1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		fe_tx1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit clears the name and mode first, so results for an earlier code never
				// stay beside a changed one.
				fe_tx2.setText("");
				fe_tx3.setText("");
				// The 6-character filter caps input, so this fires once a code is complete; e.g.
				// typing the sixth digit sends 11920 with tag 2.
				if (s.length() == 6)
					send(TradeHelper.getDataHolder("11920").setString("1090", s.toString()), 2);
			}
		});
		Button btn = (Button) findViewById(R.id.fe_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (fe_tx1.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
					return;
				}
				send(TradeHelper.getDataHolder("11922")
						.setString("1090", fe_tx1.getText().toString())
						.setString("1124", String.valueOf(fe_spinner3.getSelectedItemPosition())), 3);
			}
		});
		super.setTitle("分红方式");
	}

	private void send(DataHolder dh, int tag) {
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), tag);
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
		// Only the first pack is read; a failed isOK shows the server's message whichever request
		// it answers.
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (!dh.isOK()) {
			showToast(dh.getMessage());
		} else if (HttpHandler.getID() == 2) {
			// No rows leaves both fields blank, as the last edit cleared them.
			if (dh.getRowCount() == 0)
				return;
			String mode = dh.getString(0, "1124");
			fe_tx2.setText(dh.getString(0, "1091"));
			// Any mode other than "1", including a missing one, is shown and selected as 现金分红.
			fe_tx3.setText("1".equals(mode) ? MODES[1] : MODES[0]);
			fe_spinner3.setSelection("1".equals(mode) ? 1 : 0);
		} else {
			showToast("　　分红方式已设为：" + fe_spinner3.getSelectedItem());
			fe_tx3.setText((String) fe_spinner3.getSelectedItem());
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
