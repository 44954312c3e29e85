package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.RegisterScreen;

/** Job 28: the broker's WML portal on the home screen, its pages and native links. */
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

	static void key(Activity a, int code, int times) {
		for (int i = 0; i < times; i++)
			a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** The page control of screen a, once its page has arrived. */
	BrowserCtrl page(Activity a) throws Exception {
		BrowserCtrl b = Host.find(a.getWindow().getDecorView(), BrowserCtrl.class);
		for (int i = 0; i < 50 && b.getUrlBase().isEmpty(); i++)
			host.tick(1);
		return b;
	}

	@Test
	public void job28_portalLinkOpensNativeRanking() throws Exception {
		MainMenuScreen m = StartupTest.toMain(host);
		BrowserCtrl home = page(m);
		key(m, KeyEvent.KEYCODE_DPAD_DOWN, 3); // focus the page, then 大盘指数, 涨跌排行
		assertEquals("http://wap.example/wap/1/qs/demo/5", home.getNextUrl());
		key(m, KeyEvent.KEYCODE_DPAD_CENTER, 1);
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
		key(b, KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertEquals("http://news.example/wap/1/market/zbxw/1.wml", page.getNextUrl());
		key(b, KeyEvent.KEYCODE_DPAD_CENTER, 1);
		assertTrue(host.tick(3) instanceof RegisterScreen);
	}
}
