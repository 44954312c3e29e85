package com.fenbelio.dzh.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Activity;
import android.view.MotionEvent;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.view.RegisterScreen;

import org.robolectric.shadows.ShadowDialog;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

/** Steps the group-b quote tests share: start the app to its main menu and type a code. */
class QuoteSteps {

	/** Starts the servers and runs the app from InitScreen to the main menu as a person would. */
	static Host boot() throws Exception {
		Host host = new Host();
		host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		Object seen = host.current;
		for (int i = 0; i < 400 && !(host.current instanceof MainMenuScreen); i++) {
			host.tick(1);
			if (host.current != seen) {
				seen = host.current;
				host.tick(2);
				if (seen instanceof BulletScreen)
					host.dialog(DialogInterface.BUTTON_POSITIVE);
				if (seen instanceof InitVerifed) {
					((EditText) host.current.findViewById(R.id.et_mobileverifed)).setText("13800138000");
					host.current.findViewById(R.id.btn_mobileverifed).performClick();
				}
			}
		}
		if (!(host.current instanceof MainMenuScreen))
			throw new AssertionError("no main menu: " + host.current);
		return host;
	}

	/** Taps the right-hand title, keys the code on the dialog's keypad and confirms it. */
	static void type(Host host, String... keys) throws Exception {
		host.current.findViewById(R.id.right_text).performClick();
		host.tick(1);
		Dialog d = ShadowDialog.getLatestDialog();
		for (String k : keys)
			button(d.getWindow().getDecorView(), k).performClick();
		Button ok = ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE);
		if (ok.getVisibility() != View.VISIBLE)
			throw new AssertionError("no confirm button");
		ok.performClick();
	}

	/** Taps the current screen at (x, y) of its controls' coordinates (below the title). */
	static void tap(Host host, int x, int y) throws Exception {
		long t = android.os.SystemClock.uptimeMillis();
		int wy = y + com.fenbelio.dzh.Globe.beginY;
		host.current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, wy, 0));
		host.current.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, wy, 0));
		host.tick(1);
	}

	/** Taps slot n of the bottom bar's main row (six slots across the screen). */
	static void menu(Host host, int slot) throws Exception {
		MenuCtrl m = host.find(MenuCtrl.class);
		int w = com.fenbelio.dzh.Globe.fullScreenWidth;
		tap(host, w / 6 * slot + w / 12, m.y + m.height - 5);
	}

	/** Taps item n of the bottom bar's open sub-row where it shows on the screen. */
	static void subMenu(Host host, int item) throws Exception {
		MenuCtrl m = host.find(MenuCtrl.class);
		int items = com.fenbelio.dzh.Globe.subMenu_Down[m.subMenuId].length, w = com.fenbelio.dzh.Globe.fullScreenWidth;
		tap(host, w / items * item + w / items / 2, m.y + 3);
	}

	/** Opens the screen's options menu and picks the item titled title (also in sub-menus). */
	static void option(Host host, String title) throws Exception {
		android.view.Menu menu = (android.view.Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
				.getConstructor(android.content.Context.class).newInstance(host.current);
		host.current.onCreateOptionsMenu(menu);
		android.view.MenuItem item = item(menu, title);
		if (item == null || !item.isVisible())
			throw new AssertionError("no menu item " + title);
		host.current.onOptionsItemSelected(item);
		host.tick(1);
	}

	private static android.view.MenuItem item(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			android.view.MenuItem m = menu.getItem(i);
			if (title.equals(String.valueOf(m.getTitle())))
				return m;
			if (m.hasSubMenu() && item(m.getSubMenu(), title) != null)
				return item(m.getSubMenu(), title);
		}
		return null;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Ticks until check holds, at most n ticks; false if it never did. */
	static boolean await(Host host, int n, Check check) throws Exception {
		for (int i = 0; i < n; i++) {
			if (check.ok())
				return true;
			host.tick(1);
		}
		return check.ok();
	}

	/** What a control holds to draw (read only). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/**
	 * On the registration screen a paid gate opened: registers the phone by SMS code, logs in
	 * with the paid account and goes back to the screen that opened it.
	 */
	static void subscribe(Host host, Activity back, String phone, String account, String password) throws Exception {
		host.until(RegisterScreen.class, 100);
		Activity reg = host.current;
		reg.findViewById(R.id.regok_btn2).performClick();
		((EditText) reg.findViewById(R.id.rg_et1)).setText(phone);
		reg.findViewById(R.id.rg_btn1).performClick();
		await(host, 100, () -> host.quote.smsCode(phone) != null);
		((EditText) reg.findViewById(R.id.sms_et1)).setText(host.quote.smsCode(phone));
		reg.findViewById(R.id.sms_btn1).performClick();
		await(host, 100, () -> reg.findViewById(R.id.registerword_btn1) != null);
		reg.findViewById(R.id.registerword_btn1).performClick();
		((EditText) reg.findViewById(R.id.regaccunt_et1)).setText(account);
		((EditText) reg.findViewById(R.id.regaccunt_et2)).setText(password);
		reg.findViewById(R.id.regaccunt_btn1).performClick();
		host.until(WarnActivity.class, 100);
		String said = ((TextView) host.current.findViewById(R.id.warn_text)).getText().toString();
		if (!said.contains("登录成功"))
			throw new AssertionError(said);
		host.current.findViewById(R.id.warn_ok).performClick();
		reg.finish();
		host.current = back;
		host.tick(2);
	}

	static Button button(View v, String text) {
		if (v instanceof Button && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}
}
