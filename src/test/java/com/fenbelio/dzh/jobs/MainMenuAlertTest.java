package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.AlertTextCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.wml.element.MarElement;

/**
 * Job 30: the alert marquee (2945) and the forced exit (2907). Apart from MainMenuTest because the app
 * asks for alerts once per 5 minutes of the process, and a 2946 warning (MainMenuTest) suppresses the
 * alert in the same reply; so the alert test runs first in its own process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuAlertTest {

	Host host;

	@Before
	public void up() throws Exception {
		host = new Host();
	}

	@After
	public void down() {
		host.stop();
	}

	@Test
	public void job30_alertMarqueeFromServerShowsOnTheMainMenu() throws Exception {
		StartupTest.serveWith(host, "M", "M|left|2|#00ff00|新股申购提示：今日可申购两只新股。", "M|down|0|#0000ff|明日休市。");
		MainMenuScreen m = StartupTest.toMain(host);
		host.tick(2);
		AlertTextCtrl c = (AlertTextCtrl) ((ViewGroup) m.findViewById(R.id.mainmenu_alert)).getChildAt(0);
		Field f = AlertTextCtrl.class.getDeclaredField("node");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		Vector<MarElement> node = (Vector<MarElement>) f.get(c);
		assertEquals(2, c.getLength());
		assertEquals("新股申购提示：今日可申购两只新股。", node.get(0).name);
		assertEquals(0, node.get(0).type); // in from the right
		assertEquals(2, node.get(0).speed);
		assertEquals(0xff00ff00, node.get(0).color);
		assertEquals("明日休市。", node.get(1).name);
		assertEquals(2, node.get(1).type); // in from the top
		assertEquals(0xff0000ff, node.get(1).color);
	}

	@Test
	public void job30_paidAccountLoggedInElsewhereEndsThisSession() throws Exception {
		host.quote.account("vip01", "pass01");
		host.quote.grant("vip01", 1 << 4);
		VipTest vip = new VipTest();
		vip.host = host;
		RegisterScreen r = vip.registered();
		r.findViewById(R.id.registerword_btn1).performClick();
		vip.login(r, "vip01", "pass01");
		host.current.findViewById(R.id.warn_ok).performClick();
		host.current = r;
		List<WindowsManager> open = new ArrayList<>(Globe.ViewContainer);
		// the same account logs in on another phone: the app's own 2905 request, sent as a new session
		StructRequest login = new StructRequest(2905);
		login.writeInt(100000);
		login.writeString("13900139000");
		login.writeString("vip01");
		login.writeString("pass01");
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host.quote.getAddress() + "/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(new Request(login, 100).getContent());
		Response resp = new Response();
		resp.analysisData(c.getInputStream().readAllBytes());
		assertEquals(0, new StructResponse(resp.getData(2905)).readByte());
		VipTest.listItem(r, 0); // this phone's next request: account info
		host.until(WarnActivity.class, 100);
		assertTrue(host.texts().toString(), host.texts().contains("与服务器通讯失败(1)，程序已关闭所有界面，请重新启动程序。"));
		assertTrue(open.stream().anyMatch(w -> w instanceof MainMenuScreen));
		assertTrue(open.stream().allMatch(Activity::isFinishing));
	}
}
