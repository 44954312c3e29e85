package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.trade.ServiceInfo;

/** Job 64: the portal's 手机服务 link (native code 23) opens ServiceInfo, which shows the 1903 QuotePack text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceInfoTest {

	FHelp f;

	@After
	public void stop() {
		if (f != null)
			f.host.stop();
	}

	/** Logs the mobile in, keeps that 通信密码 as the saved one, then follows the portal link; returns the text shown. */
	String serviceInfo(String password) throws Exception {
		f = new FHelp();
		f.start();
		ListsTest.mobileLogin(f.host, "246810");
		ListsTest.savedPassword(f.host, password);
		for (int i = 0; i < 40 && !Globe.browser.getNextUrl().equals(Globe.browser.getUrlBase() + 23); i++)
			f.host.current.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.next() instanceof ServiceInfo);
		return f.host.texts().get(f.host.texts().size() - 1);
	}

	@Test
	public void portalLinkShowsServiceInfo() throws Exception {
		assertEquals("手机号码：13800138000\n注册状态：未注册\n已开通权限：0项\n已同步自选股：0只", serviceInfo("246810"));
	}

	/** The quote server checks the saved 通信密码 with the trade server and answers a stale one with its message. */
	@Test
	public void wrongCommunicationPasswordIsRefused() throws Exception {
		assertEquals("手机号码或通信密码错误", serviceInfo("135790"));
	}
}
