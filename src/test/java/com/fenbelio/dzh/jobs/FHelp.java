package com.fenbelio.dzh.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.reflect.Field;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

/** Group f's way through the app: start to the main menu, then keys, taps and list items as a user gives them. */
class FHelp {

	final Host host;

	FHelp() throws Exception {
		host = new Host();
	}

	/** Launches InitScreen and runs to the main menu, confirming the bulletin and registering the test mobile. */
	Activity start() throws Exception {
		Activity shown = host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		for (int i = 0; i < 600 && !(host.current instanceof MainMenuScreen); i++) {
			host.tick(1);
			if (host.current != shown) {
				shown = host.current;
				host.tick(3);
				if (shown instanceof BulletScreen)
					host.dialog(DialogInterface.BUTTON_POSITIVE);
				if (shown instanceof InitVerifed) {
					((EditText) shown.findViewById(R.id.et_mobileverifed)).setText("13800138000");
					shown.findViewById(R.id.btn_mobileverifed).performClick();
				}
			}
		}
		if (!(host.current instanceof MainMenuScreen))
			throw new AssertionError("no main menu: " + host.current);
		host.tick(10);
		return host.current;
	}

	/** Taps icon n on the main menu's page of all functions. */
	Activity icon(int n) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) host.current.findViewById(R.id.mainmenu_gridall);
		grid.performItemClick(null, n, n);
		return next();
	}

	/** Ticks until another activity shows or the screen settles. */
	Activity next() throws Exception {
		Activity was = host.current;
		for (int i = 0; i < 60 && host.current == was; i++)
			host.tick(1);
		return settle();
	}

	/** Lets the app's network threads answer. */
	Activity settle() throws Exception {
		host.tick(15);
		ListsTest.settle(host);
		return host.current;
	}

	/** Taps item n of the list view with that id on the current screen. */
	Activity item(int listId, int n) throws Exception {
		AdapterView<?> list = (AdapterView<?>) host.current.findViewById(listId);
		list.performItemClick(null, n, n);
		return settle();
	}

	Activity key(int code) throws Exception {
		host.current.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		host.current.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		return settle();
	}

	/** Taps slot n of the bottom menu bar. */
	Activity slot(int n) throws Exception {
		MenuCtrl m = host.find(MenuCtrl.class);
		int x = m.width / 6 * n + 4, y = m.y + m.height - 4 + Globe.beginY;
		long t = SystemClock.uptimeMillis();
		host.current.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		host.current.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return settle();
	}

	/** Chooses an item of the options menu. */
	Activity option(int id) throws Exception {
		org.robolectric.Shadows.shadowOf(host.current).clickMenuItem(id);
		return settle();
	}

	/**
	 * On RegisterScreen: registers a mobile number with the code the server sent, then logs in with
	 * a subscription account (job 33's path) and confirms the result; returns the result text.
	 */
	String register(String phone, String account, String password) throws Exception {
		Activity reg = host.current;
		reg.findViewById(R.id.regok_btn2).performClick();
		((EditText) reg.findViewById(R.id.rg_et1)).setText(phone);
		reg.findViewById(R.id.rg_btn1).performClick();
		QuoteSteps.await(host, 100, () -> host.quote.smsCode(phone) != null);
		((EditText) reg.findViewById(R.id.sms_et1)).setText(host.quote.smsCode(phone));
		reg.findViewById(R.id.sms_btn1).performClick();
		settle();
		reg.findViewById(R.id.registerword_btn1).performClick();
		((EditText) reg.findViewById(R.id.regaccunt_et1)).setText(account);
		((EditText) reg.findViewById(R.id.regaccunt_et2)).setText(password);
		reg.findViewById(R.id.regaccunt_btn1).performClick();
		next();
		String said = ((android.widget.TextView) host.current.findViewById(R.id.warn_text)).getText().toString();
		host.current.findViewById(R.id.warn_ok).performClick();
		host.current = reg;
		return said;
	}

	/** Presses Back and returns to the screen below (Android's back stack). */
	Activity back(Activity below) throws Exception {
		key(KeyEvent.KEYCODE_BACK);
		host.current = below;
		return settle();
	}

	/** The rows a control (TableCtrl) draws. */
	static String[][] rows(Object ctrl) throws Exception {
		Field f = ctrl.getClass().getDeclaredField("datas");
		f.setAccessible(true);
		return (String[][]) f.get(ctrl);
	}

	<T> T find(Class<T> c) {
		return host.find(c);
	}
}
