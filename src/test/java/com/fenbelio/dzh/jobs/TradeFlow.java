package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.Cancel;
import com.fenbelio.dzh.trade.Entrust;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.trade.MobileLogin;
import com.fenbelio.dzh.trade.TradeLogin;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

/** Steps a person takes to reach the trade screens, shared by the trade job tests (group d). */
class TradeFlow {
	static final String MOBILE = "13800138000", COMM = "246810";

	final Host host;

	TradeFlow() throws Exception {
		// a fresh process: no trade session or protector setting left by an earlier test
		TradeHelper.clear();
		Protector.getInstance().setTimeout(10);
		host = new Host();
	}

	/** InitScreen to the main menu: the bulletin is confirmed and the mobile registered. */
	MainMenuScreen mainMenu() throws Exception {
		host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		Object shown = host.current;
		for (int i = 0; i < 600 && !(host.current instanceof MainMenuScreen); i++) {
			host.tick(1);
			if (host.current != shown) {
				shown = host.current;
				host.tick(2);
				if (shown instanceof BulletScreen)
					host.dialog(DialogInterface.BUTTON_POSITIVE);
				if (shown instanceof InitVerifed) {
					text(R.id.et_mobileverifed, MOBILE);
					click(R.id.btn_mobileverifed);
				}
			}
		}
		assertTrue(host.current instanceof MainMenuScreen);
		host.tick(2);
		return (MainMenuScreen) host.current;
	}

	/** Main menu icon 2 (交易) and the mobile login with the communication password. */
	AccountList accountList() throws Exception {
		mainMenu();
		item(R.id.mainmenu_gridall, 2);
		host.until(MobileLogin.class, 100);
		text(R.id.ml_password, COMM);
		click(R.id.ml_btn);
		host.until(AccountList.class, 100);
		for (int i = 0; i < 100 && items(R.id.account_listview).size() < 2; i++)
			host.tick(1);
		return (AccountList) host.current;
	}

	/** Picks the first saved account and logs in with the given trade password. */
	void tradeLogin(String password) throws Exception {
		accountList();
		item(R.id.account_listview, 0);
		host.until(TradeLogin.class, 100);
		text(R.id.tl_et3, password);
		click(R.id.tl_btn);
		host.until(TradeMenu.class, 100);
	}

	TradeMenu tradeMenu() throws Exception {
		tradeLogin("888888");
		assertTrue(host.current instanceof TradeMenu);
		return (TradeMenu) host.current;
	}

	/** The trade menu's item i (0-based), opened from the menu screen m as a person taps it. */
	void menu(TradeMenu m, int i) throws Exception {
		host.current = m; // the menu shows again when the screen above it closes
		item(R.id.TradeMenu_ListView, i);
		host.tick(2);
	}

	/** Fills the order form of menu item side (0 buy, 1 sell) and confirms it on Cancel. */
	void order(TradeMenu m, int side, String code, String price, String qty) throws Exception {
		menu(m, side);
		assertTrue(host.current instanceof Entrust);
		text(R.id.entrust_et1, code);
		waitText(R.id.entrust_et5);
		text(R.id.entrust_et2, price);
		text(R.id.entrust_et3, qty);
		click(R.id.entrust_btn);
		host.until(Cancel.class, 100);
		ShadowToast.reset();
		click(R.id.message_btn);
	}

	/** Ticks until the view shows a text, at most 50 ticks. */
	String waitText(int id) throws Exception {
		for (int i = 0; i < 50 && view(id).getText().length() == 0; i++)
			host.tick(1);
		return view(id).getText().toString();
	}

	TextView view(int id) {
		return (TextView) host.current.findViewById(id);
	}

	/** A key the screen's views leave to the activity: down, then up. */
	void key(int code) throws Exception {
		android.app.Activity a = host.current;
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		host.tick(2);
	}

	void text(int id, String s) {
		((EditText) host.current.findViewById(id)).setText(s);
	}

	void click(int id) throws Exception {
		host.current.findViewById(id).performClick();
		host.tick(2);
	}

	void item(int id, int pos) throws Exception {
		AdapterView<?> v = (AdapterView<?>) host.current.findViewById(id);
		v.performItemClick(null, pos, pos);
		host.tick(2);
	}

	List<String> items(int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = ((ListView) host.current.findViewById(id)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(String.valueOf(a.getItem(i)));
		return out;
	}

	/** Forgets the toasts shown so far. */
	void clearToast() {
		ShadowToast.reset();
	}

	/** Ticks until a toast other than a "please wait" one shows (at most n ticks); its text. */
	String toast(int n) throws Exception {
		for (int i = 0; i < n && waiting(ShadowToast.getTextOfLatestToast()); i++)
			host.tick(1);
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean waiting(String s) {
		return s == null || s.endsWith("……");
	}

	/** The rows the screen's TableCtrl draws. */
	String[][] rows() throws Exception {
		TableCtrl t = host.find(TableCtrl.class);
		java.lang.reflect.Field d = TableCtrl.class.getDeclaredField("datas");
		d.setAccessible(true);
		String[][] r = (String[][]) d.get(t);
		return r == null ? new String[0][] : r;
	}

	/** Ticks until the screen's table has rows, at most n ticks. */
	String[][] tableRows(int n) throws Exception {
		for (int i = 0; i < n && rows().length == 0; i++)
			host.tick(1);
		return rows();
	}

	void stop() {
		host.stop();
	}
}
