/*
 * Shows a prompt picked by the int extra "type": onCreate sets the message and, for yes/no
 * questions, a cancel button, and the confirm button runs onConfirm and then closes the activity.
 * onConfirm either opens the next screen (types 4 and 6), wipes saved data (200), or calls back
 * into the screen last given to setInstance (7, 12, 14, 15, 19). That callback target is static
 * and shared by every WarnActivity, so the screen must register itself before starting one of
 * those types; if it is of another class, confirm only closes.
 */
package com.fenbelio.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.FundCompanyTable;
import com.fenbelio.dzh.trade.RegionTable;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.StockAddMineListScreen;

/**
 * 提示/确认界面。extras: int "type" 选择提示内容和确定后的去向，type 100 另带 String "body"。
 * 需要回调的界面先调用 setInstance。
 */
public class WarnActivity extends Activity {
	/**
	 * Static, so it outlives each activity; it holds whichever screen called setInstance last and
	 * is only read in onConfirm.
	 */
	private static WindowsManager instance;
	private int type;

	public static void setInstance(WindowsManager w) {
		instance = w;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warn_layout);
		setTitle(R.string.warn);
		Bundle bd = getIntent().getExtras();
		// With no extras the type is 0, which falls to the default branch and shows an empty
		// message with only the confirm button.
		type = bd == null ? 0 : bd.getInt("type");
		TextView text = (TextView) findViewById(R.id.warn_text);
		Button ok = (Button) findViewById(R.id.warn_ok);
		Button cancel = (Button) findViewById(R.id.warn_cancel);
		String body = null;
		// 只有确认类提示才显示取消按钮
		boolean ask = false;
		switch (type) {
		case 1:
			body = "网络连接失败，页面无法打开，请稍后再试。";
			break;
		case 3:
			body = "没有该股票代码的信息，请重新输入。";
			break;
		case 4:
			body = "增加交易帐号：请先选择券商所在地区，再选择营业部，然后登录交易帐号。";
			ask = true;
			break;
		case 6:
			body = "基金开户：请先选择基金公司，再填写开户资料，开户后可在\"开户查询\"中查看。";
			ask = true;
			break;
		case 7:
			body = "订购用户登录成功！";
			break;
		case 8:
			body = "验证码错误或已失效，请重新获取验证码。";
			break;
		case 9:
			body = "注册失败，请稍后再试。";
			break;
		case 10:
		case 11:
			// Types 10 and 11 differ only in the number shown: 10 gives "(1)" and 11 gives "(2)".
			body = "与服务器通讯失败(" + (type - 9) + ")，程序已关闭所有界面，请重新启动程序。";
			break;
		case 12:
			body = "重新注册将重新获取注册码，是否继续？";
			ask = true;
			break;
		case 13:
			body = "登录失败：订购账户或者密码错误，请重新输入。";
			break;
		case 14:
			body = "您已使用订购账户 " + Globe.userName + " 登录，是否重新登录？";
			ask = true;
			break;
		case 15:
			body = "您的订购账户或者密码错误，请重新登录订购账户。";
			break;
		case 17:
			body = "注册短信已发送，请稍候，注册结果将由服务器返回。";
			break;
		case 18:
			body = "5分钟内只能发送一次注册短信，请稍后再试。";
			break;
		case 19:
			body = "是否删除选中的自选股？";
			ask = true;
			break;
		case 100:
			body = bd.getString("body");
			break;
		case 200:
			body = "是否清除本机保存的自选股、最近浏览和订购账户信息？";
			ask = true;
			break;
		default:
			body = "";
		}
		text.setText(body == null ? "" : body);
		ok.setText(R.string.confirm);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onConfirm();
				// onConfirm runs first, so any screen it starts is launched before this activity
				// closes.
				finish();
			}
		});
		if (ask) {
			cancel.setText(R.string.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Type 4 cancel goes back to the account list with accobool false; every other
					// question just closes.
					if (type == 4) {
						// 与地区列表的返回键相同：回到帐号列表
						Bundle b = new Bundle();
						b.putBoolean("accobool", false);
						startActivity(new Intent(WarnActivity.this, AccountList.class).putExtras(b));
					}
					finish();
				}
			});
		} else {
			// Plain notices have only the confirm button, so confirm (or the system back key) is
			// the only way out.
			cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 确定按钮：按提示类型转到下一步或回调登记的界面
	 */
	private void onConfirm() {
		// Types without a case here (1, 3, 8, 9, 10, 11 and others) do nothing on confirm except
		// close.
		switch (type) {
		case 4:
			startActivity(new Intent(this, RegionTable.class));
			break;
		case 6:
			startActivity(new Intent(this, FundCompanyTable.class));
			break;
		case 7:
			// The instanceof check also covers a null instance, so nothing happens if no matching
			// screen registered.
			if (instance instanceof RegisterScreen)
				((RegisterScreen) instance).gotoMainList();
			break;
		case 12:
			if (instance instanceof RegisterScreen)
				((RegisterScreen) instance).gotoOneKeyRegister();
			break;
		case 14:
		case 15:
			if (instance instanceof RegisterScreen)
				((RegisterScreen) instance).gotoLogin();
			break;
		case 19:
			if (instance instanceof StockAddMineListScreen)
				((StockAddMineListScreen) instance).delMineStock();
			break;
		case 200:
			// 两个零字节的列表在启动时按未保存处理，重新生成默认列表
			RmsAdapter rms = new RmsAdapter(this);
			// Each put commits at once and RmsAdapter.close does nothing, so the close calls
			// between puts do not change what is stored.
			rms.put("STOCK_FREE", new byte[2]);
			rms.close();
			rms.put("STOCK_LATER", new byte[2]);
			rms.close();
			rms.put("USER_NAME", "");
			rms.close();
			rms.put("USER_PASSWORD", "");
			rms.close();
			// The in-memory lists and account are cleared too, so the running app matches the
			// emptied storage without a restart.
			Globe.vecFreeStock.removeAllElements();
			Globe.vecLaterStock.removeAllElements();
			Globe.userName = "";
			Globe.userPassWord = "";
			break;
		}
	}
}
