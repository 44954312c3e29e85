package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 基金赎回. Like Entrust, the order is confirmed on Cancel (messageid 2), which calls autosend;
 * 11914 replies with the contract number, handled as FundEntrust's orders are.
 */
public class FundAtone extends FundEntrust {
	private static FundAtone instance;

	public static FundAtone getInstance_2() {
		return instance;
	}

	@Override
	public void init() {
		instance = this;
		screenId = 3078;
		setContentView(R.layout.fundatone_layout);
		fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
		fe_tx2 = (EditText) findViewById(R.id.fe_tx2);
		fe_tx1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		Button btn = (Button) findViewById(R.id.fe_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (fe_tx1.getText().length() == 0 || fe_tx2.getText().length() == 0) {
					showToast("　　基金代码、赎回份额都必须填写。");
				} else if (fe_tx1.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
				} else {
					Bundle bd = new Bundle();
					bd.putString("str", "基金代码: " + fe_tx1.getText() + "\n赎回份额: "
							+ fe_tx2.getText() + "\n\n    是否赎回?");
					bd.putBoolean("bmessage", true);
					bd.putInt("messageid", 2);
					changeTo(Cancel.class, bd);
				}
			}
		});
		super.setTitle("基金赎回");
	}

	public void autosend() {
		showToast("　　委托请求提交中，请稍候……");
		DataHolder dh = TradeHelper.getDataHolder("11914")
				.setString("1090", fe_tx1.getText().toString())
				.setString("1111", fe_tx2.getText().toString());
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 4);
	}
}
