/*
 * Drives the home page's BrowserCtrl with D-pad keys: focus moves from link to link, getNextUrl
 * shows the link that centre would follow, and following it opens a native screen, a browser page
 * or the outside trade list. Each test reaches the main menu through StartupTest.toMain on a fresh
 * Host that the @After method stops. Pages arrive asynchronously, so the helpers tick the Host
 * until the control's base URL is set before pressing keys.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.TradeOutsideScreen;

/** Jobs 28 and 29: the broker's WML portal on the home screen, its pages and native links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserJobTest {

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
	 * Only key-down events are sent, with no key-up.
	 */
	static void key(Activity a, int code, int times) {
		for (int i = 0; i < times; i++)
			a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** The page control of screen a, once its page has arrived. */
	BrowserCtrl page(Activity a) throws Exception {
		// The control is looked up in the screen's view tree; an empty getUrlBase means no page
		// has arrived yet. After at most 50 ticks the control is returned whether or not a page
		// came.
		BrowserCtrl b = Host.find(a.getWindow().getDecorView(), BrowserCtrl.class);
		for (int i = 0; i < 50 && b.getUrlBase().isEmpty(); i++)
			host.tick(1);
		return b;
	}

	/** Walks the focus of the home page down to its native link n and follows it. */
	static void link(Host host, int n) throws Exception {
		BrowserCtrl b = host.find(BrowserCtrl.class);
		for (int i = 0; i < 50 && b.getUrlBase().isEmpty(); i++)
			host.tick(1);
		// A native link's URL is the base followed by its number, so focus moves down until
		// getNextUrl equals base plus n, at most 40 presses; centre is pressed even if it never
		// matched.
		for (int i = 0; i < 40 && !b.getNextUrl().equals(b.getUrlBase() + n); i++)
			key(host.current, KeyEvent.KEYCODE_DPAD_DOWN, 1);
		key(host.current, KeyEvent.KEYCODE_DPAD_CENTER, 1);
	}

	@Test
	public void job28_portalLinkOpensNativeRanking() throws Exception {
		MainMenuScreen m = StartupTest.toMain(host);
		BrowserCtrl home = page(m);
		key(m, KeyEvent.KEYCODE_DPAD_DOWN, 3); // focus the page, then 大盘指数, 涨跌排行
		assertEquals("http://wap.example/wap/1/qs/demo/5", home.getNextUrl());
		key(m, KeyEvent.KEYCODE_DPAD_CENTER, 1);
		// Following the link must land on the native ranking screen within 3 ticks, not in a
		// browser page.
		assertTrue(host.tick(3) instanceof CashRankingScreen);
	}

	@Test
	public void job28_newsPageLoadsAndPaidNewsNeedsRegistration() throws Exception {
		MainMenuScreen m = StartupTest.toMain(host);
		BrowserCtrl home = page(m);
		for (int i = 0; i < 30 && !home.getNextUrl().endsWith("/market/index.wml"); i++)
			key(m, KeyEvent.KEYCODE_DPAD_DOWN, 1); // down to 市场要闻
		key(m, KeyEvent.KEYCODE_DPAD_CENTER, 1);
		Activity b = host.until(BrowserScreen.class, 100);
		assertTrue(b instanceof BrowserScreen);
		BrowserCtrl page = page(b);
		// One press down on the news page focuses its first item link; following it leads to
		// RegisterScreen instead of a page.
		key(b, KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertEquals("http://news.example/wap/1/market/zbxw/1.wml", page.getNextUrl());
		key(b, KeyEvent.KEYCODE_DPAD_CENTER, 1);
		assertTrue(host.tick(3) instanceof RegisterScreen);
	}

	@Test
	public void job29_brokersListTheirBranchesWhichOpenWebTradingOrCall() throws Exception {
		StartupTest.toMain(host);
		// Native link 17 of the home page opens the outside trade list.
		link(host, 17);
		Activity brokers = host.until(TradeOutsideScreen.class, 100);
		// QuoteSteps.await ticks until both broker names are among the screen's texts, giving up
		// after 50 ticks.
		assertTrue(QuoteSteps.await(host, 50, () -> host.texts().containsAll(java.util.Arrays.asList("示例证券", "样本证券"))));
		((ListView) brokers.findViewById(R.id.tradeoutside_list)).performItemClick(null, 0, 0);
		assertTrue(QuoteSteps.await(host, 100, () -> host.current != brokers && host.texts().contains("北京营业部")));
		assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("网上交易", "网页委托", "010-00000001")));
		ListView branches = (ListView) host.current.findViewById(R.id.tradeoutside_list);
		branches.performItemClick(null, 0, 0);
		// Robolectric records started activities instead of opening them; getNextStartedActivity
		// takes the intent that the branch row fired.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/trade/index.wml", web.getDataString());
		// Row 2 is the branch's phone row, which fires ACTION_CALL with a tel: URI.
		branches.performItemClick(null, 2, 2);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-00000001", call.getDataString());
	}
}
