/*
 * Redemption form built on FundEntrust's layout, checks and reply handling. init validates the
 * code and share fields and opens the Cancel confirmation. autosend later sends 11914 with the
 * shares from fe_tx2 as 1111, plus the code and, on listed screens, the account that request adds.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 基金赎回, and from IFundMenu 场内赎回 ("screenId" 3080). Like Entrust, the order is confirmed on
 * Cancel (messageid 2), which calls autosend; 11914 replies with the contract number, handled as
 * FundEntrust's orders are.
 */
public class FundAtone extends FundEntrust {
	/**
	 * Separate from FundEntrust's static instance; init here sets only this one.
	 */
	private static FundAtone instance;

	public static FundAtone getInstance_2() {
		return instance;
	}

	@Override
	public void init() {
		instance = this;
		Bundle extras = getIntent().getExtras();
		// Without extras the screen is the plain 3078 redemption; 3080 from IFundMenu gets the
		// listed layout, because form switches at 3079.
		screenId = extras == null ? 3078 : extras.getInt("screenId");
		Button btn = form(R.layout.fundatone_layout, R.layout.ifundatone_layout);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (fe_tx1.getText().length() == 0 || fe_tx2.getText().length() == 0) {
					showToast("　　基金代码、赎回份额都必须填写。");
				} else if (fe_tx1.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
				} else {
					Bundle bd = new Bundle();
					bd.putString("str", account() + "基金代码: " + fe_tx1.getText() + "\n赎回份额: "
							+ fe_tx2.getText() + "\n\n    是否赎回?");
					bd.putBoolean("bmessage", true);
					bd.putInt("messageid", 2);
					changeTo(Cancel.class, bd);
				}
			}
		});
		super.setTitle(screenId == 3080 ? "场内赎回" : "基金赎回");
	}

	public void autosend() {
		showToast("　　委托请求提交中，请稍候……");
		DataHolder dh = request("11914")
				.setString("1111", fe_tx2.getText().toString());
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 4);
	}
}
