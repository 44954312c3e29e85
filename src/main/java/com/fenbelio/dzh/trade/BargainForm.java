/*
 * Collects a date range for a deal query and opens BargainTableH with it. Both fields are
 * prefilled from TradeHelper and disabled, so the button checks only those dates. Both must be
 * non-empty and exactly eight characters long before they are passed on as sdate and edate.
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

public class BargainForm extends WindowsManager {
	private EditText bf_sdate; // 开始日期
	private EditText bf_edate; // 结束日期
	private Button btn;// 确定按钮

	@Override
	public void init() {

		screenId = 3068;
		setContentView(R.layout.bargainform_layout);
		bf_sdate = (EditText) this.findViewById(R.id.bf_tx1);
		bf_edate = (EditText) this.findViewById(R.id.bf_tx2);
		bf_sdate.setText(TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());
		bf_sdate.setEnabled(false);
		bf_edate.setEnabled(false);
		btn = (Button) this.findViewById(R.id.bf_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field gives toast 0, and any length other than eight gives toast 1; for
				// example, a seven-character date shows the incomplete message.
				if (bf_sdate.getText().toString().length() == 0
						|| bf_edate.getText().toString().length() == 0)
					showToast(0);
				else if (bf_sdate.getText().toString().length() == 8
						&& bf_edate.getText().toString().length() == 8) {
					Bundle bundle = new Bundle();
					bundle.putString("sdate", bf_sdate.getText().toString());
					bundle.putString("edate", bf_edate.getText().toString());
					changeTo(BargainTableH.class, bundle);
				} else
					showToast(1);
			}
		});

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

	/**
	 * 0 selects the must-fill message, and any other value selects the incomplete message.
	 */
	public void showToast(int n) {
		if (n == 0) {
			Toast to = Toast.makeText(this, "　　起始日期和结束日期都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　起始日期、结束日期未填写完整。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void httpCompleted(Response resp) {

	}
}
