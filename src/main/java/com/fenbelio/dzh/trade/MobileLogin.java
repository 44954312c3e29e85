/*
 * Login entry screen. checkMobile validates the phone field and leaves the number in mobile, which
 * both buttons and the SMS reply then use. The login button saves the pair through Storage and
 * hands over to AccountList. The resend button sends 13028 and, once the server accepts, stores
 * the number with an emptied password. Back returns to the main menu.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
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
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.view.MainMenuScreen;

/**
 * 手机号码、通信密码登录。ml_btn stores the pair (record 19) and opens AccountList, which does the
 * handshake; ml_sendpassword asks the server to send the 通信密码 again by SMS (13028).
 */
public class MobileLogin extends WindowsManager {
	private EditText ml_phone;
	private EditText ml_password;
	/**
	 * Set by each checkMobile call; httpCompleted saves whatever number was checked last.
	 */
	private String mobile;

	@Override
	public void init() {
		screenId = 3001;
		setContentView(R.layout.mobilelogin_layout);
		ml_phone = (EditText) findViewById(R.id.ml_phone);
		ml_password = (EditText) findViewById(R.id.ml_password);
		ml_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Prefills from the last loaded record 19, if any; the password is not prefilled.
		if (Storage.MOBILE_ACCOUNT.length > 0)
			ml_phone.setText(Storage.MOBILE_ACCOUNT[0]);

		Button btn = (Button) findViewById(R.id.ml_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkMobile())
					return;
				String pass = ml_password.getText().toString();
				if (pass.length() == 0) {
					showToast("　　手机号码、通信密码都必须填写。");
					return;
				}
				// AccountList reloads Storage, so the pair must be saved before it starts.
				Storage store = new Storage(MobileLogin.this);
				Storage.MOBILE_ACCOUNT = new String[] { mobile, pass };
				store.save(19);
				store.close();
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", true);
				changeTo(AccountList.class, bd);
				finish();
			}
		});

		Button send = (Button) findViewById(R.id.ml_sendpassword);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkMobile())
					return;
				// 发送消息号：13028，与 InitVerifed 相同
				DataHolder dh = new DataHolder("13028").setString("2002", mobile)
						.setString("1205", "13");
				TradePack tp[] = new TradePack[] { new TradePack(15, dh.getData()) };
				// Sent without a tag, unlike the fund screens.
				sendRequest(new Request(tp, 20000, screenId));
			}
		});
	}

	private boolean checkMobile() {
		mobile = ml_phone.getText().toString();
		if (mobile.length() == 0) {
			showToast("　　手机号码必须填写。");
			return false;
		}
		// With the 11-character filter, only shorter numbers reach this check, e.g. 10 digits.
		if (mobile.length() != 11) {
			showToast("　　手机号码须为 11 位。");
			return false;
		}
		return true;
	}

	private void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		// No packs means no usable reply, and nothing is saved.
		if (packs == null) {
			showToast("　　连接失败，请重试。");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		// On failure the stored record is left unchanged.
		if (!dh.isOK()) {
			showToast(dh.getMessage());
		} else {
			Storage store = new Storage(this);
			// The stored password is cleared because a new 通信密码 is on its way by SMS; the number
			// stays, so the field prefills next time.
			Storage.MOBILE_ACCOUNT = new String[] { mobile, "" };
			store.save(19);
			store.close();
			showToast("　　通信密码已发送，请查收短信。");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always leaves for the main menu and closes this screen; other keys get false.
			changeTo(MainMenuScreen.class);
			finish();
		}
		return false;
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
