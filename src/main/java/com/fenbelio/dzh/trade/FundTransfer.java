/*
 * Conversion form that sets up its own three fields instead of FundEntrust's form, so it has no
 * account spinner. The button validates and sends 11924 directly, with no confirmation screen, and
 * the reply goes to the inherited httpCompleted.
 */
package com.fenbelio.dzh.trade;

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
 * 基金转换: moves shares of one fund into another fund (11924), replying with the contract number,
 * handled as FundEntrust's orders are.
 */
public class FundTransfer extends FundEntrust {
	/**
	 * Code of the fund receiving the shares, sent as 1125; fe_tx1 holds the source code and fe_tx2
	 * the shares to convert.
	 */
	private EditText fe_tx3;// 转入基金代码

	@Override
	public void init() {
		screenId = 3085;
		setContentView(R.layout.fundtransfer_layout);
		fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
		fe_tx2 = (EditText) findViewById(R.id.fe_tx2);
		fe_tx3 = (EditText) findViewById(R.id.fe_tx3);
		fe_tx1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		fe_tx3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		Button btn = (Button) findViewById(R.id.fe_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty fields are reported before lengths; the filters stop codes longer than
				// six, so the length check only catches shorter ones.
				if (fe_tx1.getText().length() == 0 || fe_tx2.getText().length() == 0
						|| fe_tx3.getText().length() == 0) {
					showToast("　　转出基金、转换份额、转入基金都必须填写。");
				} else if (fe_tx1.getText().length() != 6 || fe_tx3.getText().length() != 6) {
					showToast("　　基金代码须为完整 6 位。");
				} else {
					DataHolder dh = TradeHelper.getDataHolder("11924")
							.setString("1090", fe_tx1.getText().toString())
							.setString("1111", fe_tx2.getText().toString())
							.setString("1125", fe_tx3.getText().toString());
					TradePack[] packs = { new TradePack(dh.getData()) };
					// Uses tag 4, as FundEntrust's orders do.
					sendRequest(new Request(packs, 21000, screenId), 4);
				}
			}
		});
		super.setTitle("基金转换");
	}
}
