/*
 * Runs the app under Robolectric from the launcher to the main menu before each test, then drives
 * the index list, the recent list, the my-stocks list (move, delete, keep after a restart), the
 * add-code screen and the sync screen. The static helpers are shared with other test classes and
 * each takes the Host as a parameter: start reaches the main menu, icon and await open a screen,
 * and settle waits out the progress dialog of the last request. rows and col then read what the
 * screen's table holds. Most UI steps end with settle, so an assertion sees the reply's data and
 * not the state before the request.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.trade.MobileLogin;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.trade.SynchCodes;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.StockAddMineListScreen;
import com.fenbelio.dzh.view.StockListScreen;
import com.fenbelio.dzh.view.StockMineListScreen;

/** Jobs 15-19: index list, recent list, my stocks (move/delete/save, add, sync). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * One Host per test, created in up and stopped in down; static helpers never touch this field,
	 * which lets other test classes pass in their own Host.
	 */
	Host host;

	@Before
	public void up() throws Exception {
		// A new process starts with no my-stocks list and Shanghai as the market to add in; the
		// test sandbox keeps statics between tests.
		Globe.vecFreeStock.removeAllElements();
		StockAddMineListScreen.marketID = 0;
		host = new Host();
		// Every test therefore begins on the main menu, with the two statics above already reset.
		start(host);
	}

	@After
	public void down() {
		host.stop();
	}

	// ---- shared steps (also used by RankingTest) ----

	/** Starts the app as the launcher does and runs it to the main menu, answering the bulletin and the mobile check. */
	static void start(Host host) throws Exception {
		// Runs at most 600 single ticks, reacting only when the current activity changes, so each
		// screen is handled once: two extra ticks let it settle, then the bulletin's dialog is
		// accepted or the mobile verification form is filled and submitted.
		Activity shown = host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		for (int i = 0; i < 600 && !(host.current instanceof MainMenuScreen); i++) {
			host.tick(1);
			if (host.current != shown) {
				shown = host.current;
				host.tick(2);
				if (shown instanceof BulletScreen)
					host.dialog(DialogInterface.BUTTON_POSITIVE);
				if (shown instanceof InitVerifed) {
					((EditText) shown.findViewById(R.id.et_mobileverifed)).setText("13800138000");
					shown.findViewById(R.id.btn_mobileverifed).performClick();
				}
			}
		}
		// If 600 ticks pass without reaching the main menu, the test fails here rather than in a
		// later step.
		assertTrue(host.current instanceof MainMenuScreen);
	}

	/** Taps icon n of the main menu's full grid and waits for the screen's data. */
	static Activity icon(Host host, int n, Class<?> screen) throws Exception {
		// Opens a full-grid icon: the tests use 0 for my stocks, 2 for trade login and 3 for the
		// index list; the item position doubles as its id, and no child view is passed.
		GridView g = (GridView) host.current.findViewById(R.id.mainmenu_gridall);
		g.performItemClick(null, n, n);
		return await(host, screen);
	}

	static Activity await(Host host, Class<?> screen) throws Exception {
		// The assertion message names the screen actually shown, because a wrong screen would
		// otherwise surface later as a confusing missing-field error.
		host.until(screen, 50);
		assertTrue("expected " + screen.getSimpleName() + " but on " + host.current, screen.isInstance(host.current));
		settle(host);
		return host.current;
	}

	/** Ticks until the app's "please wait" dialog of its last request is gone. */
	static void settle(Host host) throws Exception {
		// The first three ticks give the last request time to put up its dialog; the loop then
		// ticks while the newest dialog is a showing ProgressDialog, at most 60 times, and returns
		// without failing if it never closes.
		host.tick(3);
		for (int i = 0; i < 60; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (!(d instanceof ProgressDialog) || !d.isShowing())
				break;
			host.tick(1);
		}
		host.tick(2);
	}

	/** Rows the screen's table draws. */
	static String[][] rows(Host host) throws Exception {
		// getDeclaredField searches only the current activity's own class, so this works just for
		// screens that declare tableCtrl themselves; a null datas becomes an empty array, so an
		// emptied list reports length 0.
		Field f = host.current.getClass().getDeclaredField("tableCtrl");
		f.setAccessible(true);
		Field d = TableCtrl.class.getDeclaredField("datas");
		d.setAccessible(true);
		String[][] r = (String[][]) d.get(f.get(host.current));
		return r == null ? new String[0][] : r;
	}

	/**
	 * Collects column c of every row; in these tests column 0 is the name and column 9 the
	 * market-prefixed code, e.g. "SZ399006".
	 */
	static List<String> col(Host host, int c) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String[] r : rows(host))
			out.add(r[c]);
		return out;
	}

	/** Picks an options-menu item by its titles, as a person opens the menu and its sub-menu. */
	static void menu(Host host, String... titles) throws Exception {
		// The enabled check comes before the selection, so a disabled item fails the test instead
		// of being passed silently to onOptionsItemSelected.
		MenuItem item = item(host, titles);
		assertTrue("menu item " + Arrays.toString(titles), item.isEnabled());
		host.current.onOptionsItemSelected(item);
		settle(host);
	}

	static MenuItem item(Host host, String... titles) {
		Activity a = host.current;
		// Builds a fresh menu and runs both create and prepare, so visibility and enabled state
		// reflect the screen as it is now; each title is matched among visible items, the last
		// match wins, and a sub-menu becomes the search space for the next title.
		Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		MenuItem item = null;
		for (String t : titles) {
			item = null;
			for (int i = 0; i < m.size(); i++)
				if (m.getItem(i).isVisible() && t.contentEquals(m.getItem(i).getTitle()))
					item = m.getItem(i);
			assertTrue("menu item " + t, item != null);
			if (item.hasSubMenu())
				m = item.getSubMenu();
		}
		return item;
	}

	static void key(Host host, int code) throws Exception {
		// Sends a full press as a down and then an up event, then settles in case the key started
		// a request.
		host.current.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		host.current.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		settle(host);
	}

	/** Taps slot n (0-5) of the bottom menu bar. */
	static void bar(Host host, int n) throws Exception {
		MenuCtrl m = host.find(MenuCtrl.class);
		// x is the centre of slot n of six equal slots: with a width of 480 and n = 4, 480*4/6 +
		// 480/12 = 360; y is five pixels above the bar's bottom edge, shifted by Globe.beginY.
		int x = Globe.fullScreenWidth * n / 6 + Globe.fullScreenWidth / 12, y = m.y + m.height - 5 + Globe.beginY;
		host.current.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		host.current.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		host.tick(2);
	}

	static Button button(Host host, String text) {
		ArrayList<View> out = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
		// the first Button found is returned, and if none is found an AssertionError is thrown.
		host.current.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : out)
			if (v instanceof Button)
				return (Button) v;
		throw new AssertionError("no button " + text);
	}

	// ---- job 15 ----

	@Test
	public void indexListShowsIndexesAndOpensChart() throws Exception {
		// Icon 3 lists four indexes; one DPAD_DOWN moves the selection to the second row, so
		// centre opens 深证成指's minute chart.
		icon(host, 3, StockListScreen.class);
		assertEquals(Arrays.asList("创业板指", "深证成指", "沪深300", "上证指数"), col(host, 0));
		assertEquals(Arrays.asList("SZ399006", "SZ399001", "SH000300", "SH000001"), col(host, 9));
		key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER);
		await(host, MinuteScreen.class);
		assertTrue(host.texts().toString(), host.texts().contains("深证成指"));
	}

	// ---- job 16 ----

	@Test
	public void recentListPutsLastViewedFirst() throws Exception {
		// Two downs select 沪深300; after its chart is opened, bar slot 4 leads to a list whose
		// first code is SH000300, the last one viewed.
		icon(host, 3, StockListScreen.class);
		key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		key(host, KeyEvent.KEYCODE_DPAD_CENTER);
		await(host, MinuteScreen.class);
		bar(host, 4);
		await(host, StockListScreen.class);
		assertEquals(Arrays.asList("SH000300", "SH000001", "SZ399001", "HKHSI"), col(host, 9));
		assertEquals("沪深300", rows(host)[0][0]);
	}

	// ---- job 17 ----

	@Test
	public void myStocksMoveDeleteAndKeepAfterRestart() throws Exception {
		// The default list has three entries; one down selects the second, 上移 swaps it upward and
		// 下移 swaps it back, so 删除 then removes 深证成指 from the second row.
		icon(host, 0, StockMineListScreen.class);
		assertEquals(Arrays.asList("上证指数", "深证成指", "恒生指数"), col(host, 0));
		key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		menu(host, "上移");
		assertEquals(Arrays.asList("深证成指", "上证指数", "恒生指数"), col(host, 0));
		menu(host, "下移");
		assertEquals(Arrays.asList("上证指数", "深证成指", "恒生指数"), col(host, 0));
		menu(host, "删除");
		assertEquals(Arrays.asList("上证指数", "恒生指数"), col(host, 0));
		host.tick(10);
		// start relaunches from InitScreen on the same Host, and the two-entry list is still shown
		// after that relaunch.
		start(host);
		icon(host, 0, StockMineListScreen.class);
		assertEquals(Arrays.asList("上证指数", "恒生指数"), col(host, 0));
	}

	@Test
	public void myStocksEmptiedOffersNoMove() throws Exception {
		// Three deletions empty the list; both move items must then be disabled while 同步自选 stays
		// enabled.
		icon(host, 0, StockMineListScreen.class);
		for (int i = 0; i < 3; i++)
			menu(host, "删除");
		assertEquals(0, rows(host).length);
		assertFalse(item(host, "上移").isEnabled());
		assertFalse(item(host, "下移").isEnabled());
		assertTrue(item(host, "同步自选").isEnabled());
	}

	// ---- job 18 ----

	@Test
	public void addCodesInBothMarkets() throws Exception {
		// With marketID reset to 0, 600036 is shown with an SH prefix; the 市场 button switches
		// market, so 000063 is shown with SZ, and after back both are appended at the end of the
		// list.
		icon(host, 0, StockMineListScreen.class);
		menu(host, "添加");
		await(host, StockAddMineListScreen.class);
		((EditText) host.current.findViewById(R.id.stockaddmine_edittext)).setText("600036");
		settle(host);
		button(host, "市场").performClick();
		((EditText) host.current.findViewById(R.id.stockaddmine_edittext)).setText("000063");
		settle(host);
		List<String> t = host.texts();
		assertTrue(t.toString(), t.containsAll(Arrays.asList("SH600036", "招商银行", "SZ000063", "中兴通讯")));
		key(host, KeyEvent.KEYCODE_BACK);
		await(host, StockMineListScreen.class);
		assertEquals(Arrays.asList("上证指数", "深证成指", "恒生指数", "招商银行", "中兴通讯"), col(host, 0));
	}

	@Test
	public void addMarksWrongAndRepeatedCodes() throws Exception {
		// 999999 is marked 错误代码 and 000001, shown as SH000001 上证指数, is already listed and marked
		// 重复代码; neither reaches the list.
		icon(host, 0, StockMineListScreen.class);
		menu(host, "添加");
		await(host, StockAddMineListScreen.class);
		((EditText) host.current.findViewById(R.id.stockaddmine_edittext)).setText("999999");
		settle(host);
		((EditText) host.current.findViewById(R.id.stockaddmine_edittext)).setText("000001");
		settle(host);
		List<String> t = host.texts();
		assertTrue(t.toString(), t.containsAll(Arrays.asList("SH999999", "错误代码", "重复代码", "上证指数")));
		key(host, KeyEvent.KEYCODE_BACK);
		await(host, StockMineListScreen.class);
		assertEquals(Arrays.asList("上证指数", "深证成指", "恒生指数"), col(host, 0));
	}

	// ---- job 19 ----

	/** Main menu → 委托交易 → the mobile's 通信密码 → AccountList's handshake → back to the main menu. */
	static void mobileLogin(Host host, String password) throws Exception {
		// Icon 2 opens MobileLogin; after the password is submitted, AccountList must appear
		// before back returns to the main menu.
		icon(host, 2, MobileLogin.class);
		((EditText) host.current.findViewById(R.id.ml_password)).setText(password);
		host.current.findViewById(R.id.ml_btn).performClick();
		await(host, AccountList.class);
		key(host, KeyEvent.KEYCODE_BACK);
		await(host, MainMenuScreen.class);
	}

	/** Saves a 通信密码 on the phone that the trade server no longer holds. */
	static void savedPassword(Host host, String password) {
		// Writes the password into Storage.MOBILE_ACCOUNT[1] and saves record 19, so the phone now
		// holds a password different from the one the server got at login.
		Storage st = new Storage(host.current);
		Storage.MOBILE_ACCOUNT[1] = password;
		st.save(19);
		st.close();
	}

	@Test
	public void syncUploadsAndDownloadsMyStocks() throws Exception {
		// Direction 0 uploads the three stocks; after one deletion, direction 1 downloads the
		// three stocks and restores the full list.
		mobileLogin(host, "246810");
		icon(host, 0, StockMineListScreen.class);
		sync(0);
		assertEquals("　　同步成功，共 3 只自选股。", ShadowToast.getTextOfLatestToast());
		menu(host, "删除");
		assertEquals(Arrays.asList("深证成指", "恒生指数"), col(host, 0));
		sync(1);
		assertEquals(Arrays.asList("上证指数", "深证成指", "恒生指数"), col(host, 0));
	}

	@Test
	public void syncNeedsTheCommunicationPassword() throws Exception {
		// With no trade login, the toast asks for one and the screen stays on SynchCodes.
		icon(host, 0, StockMineListScreen.class);
		sync(0);
		assertEquals("　　请先登录委托交易，验证手机号码和通信密码。", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current instanceof SynchCodes);
	}

	@Test
	public void syncRefusesAWrongCommunicationPassword() throws Exception {
		// The server accepted 246810 at login, so sending the saved 135790 is refused.
		mobileLogin(host, "246810");
		savedPassword(host, "135790");
		icon(host, 0, StockMineListScreen.class);
		sync(0);
		assertEquals("　　手机号码或通信密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current instanceof SynchCodes);
	}

	private void sync(int direction) throws Exception {
		// The spinner position picks the direction; for an upload, or when the screen stays on
		// SynchCodes after a refusal, there is nothing to wait for, otherwise the download returns
		// to the my-stocks list.
		menu(host, "同步自选");
		await(host, SynchCodes.class);
		((Spinner) host.current.findViewById(R.id.sc_spinner)).setSelection(direction);
		host.current.findViewById(R.id.sc_btn).performClick();
		settle(host);
		if (direction == 0 || host.current instanceof SynchCodes)
			return;
		await(host, StockMineListScreen.class);
	}
}
