package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 基金认购 ("screenId" 0) / 基金申购 (1). Like Entrust, the order is confirmed on Cancel
 * (messageid 1), which calls autosend; 11910 replies with the contract number.
 */
public class FundEntrust extends WindowsManager {
	EditText fe_tx1;// 基金代码
	EditText fe_tx2;// 委托金额
	private int type;
	private String add;
	private static FundEntrust instance;

	public static FundEntrust getInstance_2() {
		return instance;
	}

	@Override
	public void init() {
		instance = this;
		type = getIntent().getExtras().getInt("screenId");
		screenId = type + 3076;
		add = type == 0 ? "认购" : "申购";
		setContentView(R.layout.fundentrust_layout);
		fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
		fe_tx2 = (EditText) findViewById(R.id.fe_tx2);
		fe_tx1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		Button btn = (Button) findViewById(R.id.fe_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (fe_tx1.getText().length() == 0 || fe_tx2.getText().length() == 0) {
					showToast("　　基金代码、委托金额都必须填写。");
				} else if (fe_tx1.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
				} else {
					Bundle bd = new Bundle();
					bd.putString("str", "基金代码: " + fe_tx1.getText() + "\n" + add
							+ "金额: " + fe_tx2.getText() + "\n\n    是否" + add + "?");
					bd.putBoolean("bmessage", true);
					bd.putInt("messageid", 1);
					changeTo(Cancel.class, bd);
				}
			}
		});
		super.setTitle("基金" + add);
	}

	public void autosend() {
		showToast("　　委托请求提交中，请稍候……");
		DataHolder dh = TradeHelper.getDataHolder("11910")
				.setString("1090", fe_tx1.getText().toString())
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
			showToast("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (dh.isOK()) {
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
