/*
 * Collects a start and end date for a fund trade history query, prefilled from TradeHelper, and
 * opens FundBargainTable with them when the button is pressed. The click listener checks that both
 * fields are non-empty and then that both are exactly 8 characters long, and shows a centered
 * toast for whichever check fails first. Valid dates travel in a Bundle under "sdate" and "edate".
 * The other lifecycle and network callbacks do nothing here.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.TradeHelper;

public class FundBargainForm extends WindowsManager {
	private Button btn;
	private EditText bf_sdate;
	private EditText bf_edate;

	/**
	 * Binds the two date fields and the button; the click listener reads the fields bound here, so
	 * they must be assigned before it can fire.
	 */
	public void init() {
		screenId = 3070;
		setContentView(R.layout.fundbargainform_layout);
		bf_sdate = (EditText) findViewById(R.id.bf_tx1);
		bf_edate = (EditText) findViewById(R.id.bf_tx2);
		bf_sdate.setText(TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());

		btn = (Button) findViewById(R.id.tl_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty check comes first, so a blank field gets the must-fill message; a
				// 6-character entry passes it and then fails the length check with showToast(1).
				if (bf_sdate.getText().toString().length() == 0 || bf_edate.getText().toString().length() == 0) {
					// 起始日期和终止日期不能为空
					showToast(0);
					return;
				}
				if (bf_sdate.getText().toString().length() != 8 || bf_edate.getText().toString().length() != 8) {
					// 输入日期必须填写完整
					showToast(1);
					return;
				}
				// The keys "sdate" and "edate" must match the ones FundBargainTable.init reads
				// from its intent extras.
				Bundle bd = new Bundle();
				bd.putString("sdate", bf_sdate.getText().toString());
				bd.putString("edate", bf_edate.getText().toString());
				changeTo(FundBargainTable.class, bd);
			}
		});
	}

	@Override
	public void update() {
	}

	@Override
	public void clean() {
	}

	/**
	 * A value of 0 selects the must-fill message and any other value selects the incomplete
	 * message.
	 */
	public void showToast(int t) {
		Toast toast = null;
		if (t == 0) {
			toast = Toast.makeText(this,
			        "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this,
			        "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int index) {
	}

	@Override
	public void httpCompleted(Response response) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception e) {
	}
}
