/*
 * Screen that takes an 11-digit mobile number and submits it as trade message 13028, filling the
 * field in advance from TradeHelper.INJECTED_MOBILE. The button runs handleCommand, and init also
 * runs it when the "hidden" extra is true. handleCommand checks the length before send builds and
 * posts the request. httpCompleted then either shows the server's error message, or saves the
 * number into Storage and moves to MainMenuScreen. The back key asks for confirmation before it
 * tears down Protector and TradeHelper state and closes the screen.
 */
package com.fenbelio.dzh.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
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
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.view.MainMenuScreen;

/**
 * 初始化手机验证码界面
 * */

public class InitVerifed extends WindowsManager {

	private EditText et_mobileVerifed;
	private String mobile;
	String password;
	private Object values;
	private boolean hidden = false;
	
	@Override
	public void init() {
		
		//收取通信时传过来的参数
		Intent intent = getIntent();
		Bundle bd  = intent.getExtras();
		// getExtras() must not be null here, so the starting intent has to carry a bundle; a
		// bundle without the "hidden" key reads as false.
		hidden = bd.getBoolean("hidden");

		screenId = 3000;
		setContentView(R.layout.initverifed_layout);
		
		et_mobileVerifed = (EditText)findViewById(R.id.et_mobileverifed);
		// The 11-character limit matches the exact length that handleCommand requires, so the user
		// cannot type a longer number.
		et_mobileVerifed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
		// 提交手机号码
		Button btn_mobileVerifed = (Button) findViewById(R.id.btn_mobileverifed);
		btn_mobileVerifed.setOnClickListener(new View.OnClickListener() {
			//响应点击事件
			public void onClick(View v) {
				handleCommand();
			}
		});
		
		// 手机号码
		if (TradeHelper.INJECTED_MOBILE.length > 0)
			values = TradeHelper.INJECTED_MOBILE[0];
		if (TradeHelper.INJECTED_MOBILE.length > 1)
			password = TradeHelper.INJECTED_MOBILE[1];
		// values is set only when INJECTED_MOBILE has at least one entry; with an empty array the
		// field starts blank.
		if (values != null)
			et_mobileVerifed.setText((String) values);
		//调用手机验证码查询接口数据
		if(hidden){
			// With hidden set, the number is submitted at once without a tap; if the filled-in
			// value is empty or not 11 characters, this only shows the matching validation toast.
			handleCommand();
		}
		
		
	}

	//更改手机号码的时候监控更改
	public void checkField(int id, String value){
		if(value.length()>11){
			System.out.println(value.length());
			//清空信息
			et_mobileVerifed.setText("");
		}
	}
	
	// 重写程序返回键事件
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.ifwantquit)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// 清除通信对象
					Protector.getInstance().done();
					// 清除交易服务器
					TradeHelper.clear();
					destroy();
					finish();
				}
			})
			
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
		
				}
			}).show();
		}
		// Returning false for every key, back included, leaves the event unconsumed; the dialog's
		// buttons decide whether the screen closes.
		return false;
	}
	
	//发送消息号：13028
	private void send() {
		// httpCompleted reads only the first pack of the response, so this request carries a
		// single pack; mobile must already be set by handleCommand.
		DataHolder dh = new DataHolder("13028").
							setString("2002", mobile).
							setString("1205", "13");

		TradePack tp[] = new TradePack[] {new TradePack(15, dh.getData())};
	    Request request = new Request(tp, 20000, screenId);
	    sendRequest(request);
	}
	
	//接受数据
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (packs != null) {
			TradePack tp = packs[0];
			DataHolder dh = DataHolder.getFrom(tp.getData());
			System.out.println(dh);
			// On failure the shared DataHolder in TradeHelper is cleared and the server's message
			// is shown, and the screen stays open so the user can try again.
			if (!dh.isOK()) {
				TradeHelper.setDataHolder(null);
				Toast.makeText(this, dh.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Storage store = new Storage(this);
				// The number is stored with an empty second element before save(19) persists it;
				// finish() then removes this screen so back does not return to it.
				Storage.MOBILE_ACCOUNT = new String[]{mobile, ""};
				store.save(19);
				Toast.makeText(this, "注册成功,请查收短信验证码", Toast.LENGTH_LONG).show();
				changeTo(MainMenuScreen.class);
				finish();
			}
		}
	}

	public void httpException(Exception ex) {

	}

	// 处理命令
	public void handleCommand() {
		//必须输入手机号码
		mobile = et_mobileVerifed.getText().toString();
		// Empty input and wrong length get separate messages; for example, a 7-character entry
		// passes this check, fails the next one, and nothing is sent.
		if (mobile.length() == 0) {
			Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
			return;
		} 
		
		// 11位手机号码
		if (mobile.length() != 11) {
			Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
			return;
		}
		
		//手机号验证
		send();
		
	}
	
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

		
	}

	//数据更新
	@Override
	public void update() {
		
	}
	
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

}
