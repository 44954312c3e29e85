/*
 * Screen for changing the trade password. init shows the masked login account as read-only, and
 * the button checks the three fields locally before sending a single 11120 pack with the old
 * password as 1030 and the new one as 1031. httpCompleted reads only the first pack of the reply
 * and, on success, returns to TradeMenu. The back key also goes to TradeMenu and closes this
 * screen.
 */
package com.fenbelio.dzh.trade;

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
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 修改交易密码 (11120). The typed old password replaces the session's 1030; the new one counts
 * from the next login. TradeMenu closes itself when opening this screen, so it is reopened on
 * leaving.
 */
public class AccountPass extends WindowsManager {
	private EditText et2;// 原密码
	private EditText et3;// 新密码
	private EditText et4;// 确认新密码

	@Override
	public void init() {
		screenId = 3086;
		setContentView(R.layout.accountpass_layout);
		EditText et1 = (EditText) findViewById(R.id.et1);
		// filterNull is applied first so a null login account can still be masked and shown.
		et1.setText(TradeHelper.maskAccount(TradeHelper.filterNull(TradeLogin.LoginAccount)));
		et1.setFocusable(false);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		Button btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pass = et3.getText().toString();
				// All three fields must be filled before the two new entries are compared.
				if (et2.getText().length() == 0 || pass.length() == 0
						|| et4.getText().length() == 0) {
					showToast("　　原密码、新密码、确认密码都必须填写。");
				} else if (!pass.equals(et4.getText().toString())) {
					showToast("　　两次输入的新密码不一致。");
				} else {
					// The confirmation field is only compared and is never sent.
					DataHolder dh = TradeHelper.getDataHolder("11120")
							.setString("1030", et2.getText().toString())
							.setString("1031", pass);
					TradePack[] packs = { new TradePack(dh.getData()) };
					// The reply arrives in httpCompleted.
					sendRequest(new Request(packs, 21000, screenId), 2);
				}
			}
		});
	}

	private void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		// No packs means no usable reply; the screen stays open so the user can try again.
		if (packs == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		// Only the first pack is read, matching the single pack sent.
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (!dh.isOK()) {
			showToast(dh.getMessage());
		} else {
			showToast("　　交易密码修改成功，下次登录时生效。");
			// After a success the trade menu is opened again and this screen closes.
			changeTo(TradeMenu.class);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeTo(TradeMenu.class);
			finish();
			// Returning without calling super keeps the default back handling from running after
			// this screen has already closed itself.
			return false;
		}
		return super.onKeyDown(keyCode, event);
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
