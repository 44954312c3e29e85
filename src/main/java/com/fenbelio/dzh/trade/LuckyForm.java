/*
 * Query form for a date range: both boxes start with TradeHelper's begin and end dates. The button
 * opens LuckyTable with the entered values under "sdate" and "edate", but only when both are
 * exactly 8 characters long.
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

public class LuckyForm extends WindowsManager {
	private Button btn;
	private EditText lf_sdate;
	private EditText lf_edate;
	@Override
	public void init() {
		screenId = 3069;
		setContentView(R.layout.luckyform_layout);
		lf_sdate = (EditText)findViewById(R.id.lf_tx1);
		lf_edate = (EditText)findViewById(R.id.lf_tx2);
		lf_sdate.setText(TradeHelper.getBeginDate());
		lf_edate.setText(TradeHelper.getEndDate());
		btn = (Button)findViewById(R.id.lf_btn);
		btn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Emptiness is tested before length, so an empty box gets message 0; a 7-character
				// start date with a full end date falls to the second check and gets message 1.
				if(lf_sdate.getText().toString().length()==0||lf_edate.getText().toString().length()==0){
					showToast(0); //日期未填写
				}else if(lf_sdate.getText().toString().length()!=8||lf_edate.getText().toString().length()!=8){
					showToast(1); //日期不是8位
				} else{
					Bundle bd = new Bundle();
					bd.putString("sdate", lf_sdate.getText().toString());
					bd.putString("edate", lf_edate.getText().toString());
					// LuckyTable.init reads these two keys from its intent extras, so the names
					// must stay the same in both classes.
					changeTo(LuckyTable.class, bd);
				}
			}
		});
	}
	
	public void showToast(int value){
		// Any value other than 0 shows the incomplete-date message, and both toasts are centred on
		// screen.
		if(value==0){
			Toast to = Toast.makeText(LuckyForm.this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}else{
	        Toast to = Toast.makeText(LuckyForm.this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		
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

	@Override
	public void httpException(Exception ex) {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

}
