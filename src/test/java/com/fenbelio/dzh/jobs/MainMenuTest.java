/*
 * Checks the home screen's two grids, its version and quit menu items, and a server warning
 * received at startup. Each test gets a fresh Host and reaches the main menu through StartupTest's
 * helpers; click taps a grid item by position.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.StockListScreen;
import com.fenbelio.dzh.view.StockMineListScreen;

/** Job 6 (home screen and its option menu) and job 30 (ticker and server warning). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	Host host;

	@Before
	public void up() throws Exception {
		host = new Host();
	}

	@After
	public void down() {
		host.stop();
	}

	/**
	 * Passes the child view at that position, so handlers that read the clicked view get a real
	 * one.
	 */
	static void click(android.app.Activity a, int grid, int position) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(grid);
		g.performItemClick(g.getChildAt(position), position, position);
	}

	@Test
	public void job6_shortcutOpensMyStocksAndAllFunctionsPageOpensIndexList() throws Exception {
		// Shortcut 0 opens my stocks; after returning, menu item mainmenu_03_1 switches the screen
		// to type 1, the full grid, where item 3 opens the index list.
		MainMenuScreen m = StartupTest.toMain(host);
		click(m, R.id.mainmenu_grid, 0);
		assertTrue(host.tick(3) instanceof StockMineListScreen);
		m = StartupTest.again(host);
		shadowOf(m).clickMenuItem(R.id.mainmenu_03_1); // 浏览 → 全部功能
		assertEquals(1, m.getType());
		click(m, R.id.mainmenu_gridall, 3);
		assertTrue(host.tick(3) instanceof StockListScreen);
	}

	@Test
	public void job6_optionMenuShowsVersionAndQuits() throws Exception {
		// The version item opens a BulletScreen with both version lines; quitting finishes the
		// menu only after the confirm dialog's positive answer.
		MainMenuScreen m = StartupTest.toMain(host);
		shadowOf(m).clickMenuItem(R.id.mainmenu_06);
		assertTrue(host.tick(3) instanceof BulletScreen);
		assertTrue(host.texts().toString(), host.texts().contains("您当前版本为:5.20。\n系统版本为:5.20\n点\"升级\"键后自动更新。"));
		shadowOf(m).clickMenuItem(R.id.mainmenu_08);
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	@Test
	public void job30_tickerFromServerAndServerWarningShown() throws Exception {
		// The reply carries warning id 7; once the bulletin is accepted, WarnActivity shows its
		// text, the id is stored as WARNING_ID, and the ticker has non-empty text.
		StartupTest.serveWith(host, "W", "W|7|今晚22点系统维护，请提前退出。");
		StartupTest.start(host, BulletScreen.class);
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		host.until(WarnActivity.class, 100);
		assertTrue(host.current instanceof WarnActivity); // on the registration gate's screen
		assertTrue(host.texts().contains("今晚22点系统维护，请提前退出。"));
		assertEquals(7, new RmsAdapter(host.current).getInt("WARNING_ID"));
		assertTrue(Globe.m_flashIndexTextViews.getLength() > 0);
		assertTrue(Globe.m_flashIndexTextViews.getName(), Globe.m_flashIndexTextViews.getName().length() > 0);
	}
}
