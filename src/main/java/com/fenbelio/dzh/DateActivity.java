/*
 * Lets the user pick a start and end date as eight-digit year-month-day strings and then opens one
 * of three query screens chosen by the incoming "screenId" extra. onCreate fills the start field
 * from TradeHelper and the end field with today's date, parsing both into the year/month/day
 * fields that seed the pickers. Each picker button calls showDialog; onCreateDialog builds the
 * picker, onPrepareDialog resets it to the stored values, and the date-set listeners store the
 * choice and rewrite the text field. The query button validates both strings before starting the
 * target activity with "sdate" and "edate" extras. A static reference to the live instance is set
 * in onCreate and cleared in onDestroy.
 */
package com.fenbelio.dzh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.trade.n.TradeHelper;

import java.util.Calendar;

public class DateActivity extends Activity {
	private EditText bf_sdate, bf_edate;
	private Button sbtn, ebtn;
	static final int S_DATE_DIALOG_ID = 0;
	static final int E_DATE_DIALOG_ID = 1;
	private int mYear,mYear2;
	private int mMonth,mMonth2;
	private int mDay,mDay2;
	private Button btn;
	private int screenId;
	protected TextView titleText_left;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * getInstance may return null.
	 */
	private static DateActivity instance;
	
	public static DateActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView; the matching setFeatureInt call
		// comes after the layout is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		instance=this;
		setContentView(R.layout.datetest_layout);
		
		Intent intent = getIntent();
		// getExtras() must be non-null here; a missing "screenId" reads as 0, which matches no
		// case, so no title is set and the query button starts nothing.
		screenId = intent.getExtras().getInt("screenId");
		
		bf_sdate = (EditText)findViewById(R.id.bf_tx1);
		bf_edate = (EditText)findViewById(R.id.bf_tx2);
		// Both fields are disabled and unfocusable, so their text changes only through the date
		// dialogs.
		bf_sdate.setEnabled(false);
		bf_edate.setEnabled(false);
		bf_sdate.setFocusable(false);
		bf_edate.setFocusable(false);
		bf_sdate.setTextColor(Color.WHITE);
		bf_edate.setTextColor(Color.WHITE);
		
		bf_sdate.setText(TradeHelper.getBeginDate());
		System.out.println("begin "+TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());
		
		sbtn = (Button) findViewById(R.id.sd_btn);
		sbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showDialog(S_DATE_DIALOG_ID);
			}
		});
		
		ebtn = (Button) findViewById(R.id.ed_btn);
		ebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showDialog(E_DATE_DIALOG_ID);
			}
		});
		
		// Assumes the begin date is at least eight digits in year-month-day order; a shorter or
		// non-numeric text throws here. The month is reduced by one because the picker counts
		// months from 0, so characters "03" give mMonth 2.
		mYear = Integer.valueOf(bf_sdate.getText().toString().substring(0,4));
		mMonth = Integer.valueOf(bf_sdate.getText().toString().substring(4,6))-1;
		mDay = Integer.valueOf(bf_sdate.getText().toString().substring(6,8));
		
		final Calendar c2 = Calendar.getInstance();
		mYear2 = c2.get(Calendar.YEAR);
		mMonth2 = c2.get(Calendar.MONTH);
		mDay2 = c2.get(Calendar.DAY_OF_MONTH);
		// Overwrites the end date just taken from TradeHelper with today's date, so the end field
		// always starts at today.
		updateDisplay2();
		
		btn = (Button) findViewById(R.id.bf_btn);
		btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
					// Checks run in order: an empty field gives message 0, a length other than 8
					// gives message 1, and a start later than the end gives message 2.
					if ((bf_sdate.getText().toString().length()==0)||(bf_edate.getText().toString().length()==0)){
						showToast(0);
					}else if ((bf_sdate.getText().toString().length()==8)&&(bf_edate.getText().toString().length()==8)){
						
						// Plain string comparison works as date order because both strings are
						// exactly eight digits, most significant first.
						if (bf_sdate.getText().toString().compareTo(bf_edate.getText().toString())>0){
							showToast(2);
						}else{
						
							// Any screenId other than these three passes validation but opens
							// nothing.
							switch(screenId)
							{
								case 3068:
									Intent BargainTableHIntent = new Intent();
									Bundle BargainTableHbunde = new Bundle();
									BargainTableHbunde.putString("sdate",bf_sdate.getText().toString());
									BargainTableHbunde.putString("edate",bf_edate.getText().toString());
									BargainTableHIntent.putExtras(BargainTableHbunde);
									BargainTableHIntent.setClass(DateActivity.this, com.fenbelio.dzh.trade.BargainTableH.class);
									DateActivity.this.startActivity(BargainTableHIntent);
									break;
								case 3069:
									Intent LuckyTableIntent = new Intent();
									Bundle LuckyTableDetails = new Bundle();
									LuckyTableDetails.putString("sdate",bf_sdate.getText().toString());
									LuckyTableDetails.putString("edate",bf_edate.getText().toString());
									LuckyTableIntent.putExtras(LuckyTableDetails);
									LuckyTableIntent.setClass(DateActivity.this, com.fenbelio.dzh.trade.LuckyTable.class);
									DateActivity.this.startActivity(LuckyTableIntent);
									break;
								case 3070:
									Intent BargainTableIntent = new Intent();
									Bundle BargainTableDetails = new Bundle();
									BargainTableDetails.putString("sdate",bf_sdate.getText().toString());
									BargainTableDetails.putString("edate",bf_edate.getText().toString());
									BargainTableIntent.putExtras(BargainTableDetails);
									BargainTableIntent.setClass(DateActivity.this, com.fenbelio.dzh.trade.FundBargainTable.class);
									DateActivity.this.startActivity(BargainTableIntent);
									break;
							}
						}
					}else{
						showToast(1);
					}
			}
		});
		btn.setFocusable(true);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.dateactivity_title_1);
		titleText_left = (TextView)findViewById(R.id.left_text);
		titleText_left.setTextColor(Color.BLACK);
		titleText_left.setTextSize(Globe.titleFontSize);
		setTitle();
	}

	  /**
	   * Leaves the title text unchanged when screenId matches none of the three known screens.
	   */
	  public void setTitle() {
	  	String leftString = null;
	  	switch(screenId) {
	  	case 3068:
	  		leftString="成交查询";
	  		
	  		break;
	  	case 3069:
	  		leftString="新股配号查询";
	  		
	  		break;
	  	case 3070:
	  		leftString="基金历史查询";
	  		
	  		break;
	  	}
	  	
	  	if(leftString != null)
	  		titleText_left.setText(leftString);
	  }
	  
	  /**
	   * Any value other than 0 or 1 shows the start-after-end message.
	   */
	  public void showToast(int i){
		if(i==0){
			Toast to = Toast.makeText(this,"　　起始日期和结束日期都必须填写。",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			to.show();
		}else if (i==1){
			Toast to = Toast.makeText(this,"　　起始日期、结束日期未填写完整。",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			to.show();
		}else{
			Toast to = Toast.makeText(this,"　　起始日期,不能比结束日期晚。",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			to.show();
		}
	  }
	
	//根据id创建日期对话框
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for an unknown id. The Activity caches the dialog per id, so this runs only
		// the first time each picker is shown.
		Dialog show_dialog = null;
		switch (id) {
			case S_DATE_DIALOG_ID:
			    DatePickerDialog DateDialog = new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
			    DateDialog.setTitle("请选择开始日期");
			    show_dialog = DateDialog;
				break;
			case E_DATE_DIALOG_ID:
			    DatePickerDialog DateDialog2 = new DatePickerDialog(this,mDateSetListener2,mYear2,mMonth2,mDay2);
			    DateDialog2.setTitle("请选择结束日期");
			    show_dialog = DateDialog2;
			    break;
		}
		return show_dialog;
	}

    //根据值更新date对话框
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Needed because the cached dialog would otherwise keep the date it showed last time,
		// rather than the current field values.
		switch (id) {
			case S_DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
			case E_DATE_DIALOG_ID:
				((DatePickerDialog)dialog).updateDate(mYear2, mMonth2, mDay2);
				break;
		}
	}

    //当点击“确定”按钮时调用更新方法就可以显示最后的日期在客户端菜单了
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) { 
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
			}
	};
		
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) { 
					mYear2 = year;
					mMonth2 = monthOfYear;
					mDay2 = dayOfMonth;
					updateDisplay2();
				}
	};	

    //更新日期显示
	private void updateDisplay() {
		// Month is stored 0-based, so month index 2 becomes pad(3), giving "03" in the text.
		bf_sdate.setText(new StringBuilder()
                //月份从0起始，所以显示的时候需要加1
                .append(pad(mYear))
                .append(pad(mMonth + 1))
                .append(pad(mDay)));
	}

	private void updateDisplay2() {
		bf_edate.setText(new StringBuilder()
                .append(pad(mYear2))
                .append(pad(mMonth2 + 1))
                .append(pad(mDay2)));
	}

    //不足两位时前面补0
	private static String pad(int c) {
		// Adds a leading zero only below 10, so 7 gives "07" and 12 or a four-digit year is
		// unchanged.
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	@Override
	protected void onDestroy() {
		// Checking identity keeps a newer instance, already registered by its own onCreate, from
		// being cleared by an older one's destroy.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
}
