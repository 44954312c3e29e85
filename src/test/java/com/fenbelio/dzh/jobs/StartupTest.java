/*
 * Drives app start-up from InitScreen under Robolectric against the Host's quote and trade
 * servers. It covers first and later starts, a refused connection, the server bulletin, an upgrade
 * offer and the mobile-number gate. The static helpers start, toMain and again are shared step
 * sequences, and again expects the mobile account that toMain stores. serveWith replaces the quote
 * server with one built on an edited copy of the stub data. The quote.server system property tells
 * the app which server to reach, so it must be set before the launch.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.LoginActivity;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.SelectHostActivity;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

import quote.QuoteServer;

/** Jobs 1-5: start-up, connection failure, bulletin, upgrade, mobile registration gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {

	Host host;

	@Before
	public void up() throws Exception {
		host = new Host();
	}

	@After
	public void down() {
		host.stop();
	}

	/** Launches the app and ticks until screen c shows. */
	static Activity start(Host host, Class<?> c) throws Exception {
		host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		// Ticks up to 300 times until an activity of class c is current, and returns it.
		return host.until(c, 300);
	}

	/** A person's first start: confirms the bulletin, registers a mobile number, reaches the main menu. */
	static MainMenuScreen toMain(Host host) throws Exception {
		start(host, BulletScreen.class);
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		Activity a = host.until(InitVerifed.class, 100);
		((EditText) a.findViewById(R.id.et_mobileverifed)).setText("13800138000");
		// The click sends the number to the trade server, and the flow then goes on to the main
		// menu.
		a.findViewById(R.id.btn_mobileverifed).performClick();
		return (MainMenuScreen) host.until(MainMenuScreen.class, 100);
	}

	/** A later start of the app: confirms the bulletin and reaches the main menu. */
	static MainMenuScreen again(Host host) throws Exception {
		// No mobile gate here: a start after toMain finds the stored account.
		start(host, BulletScreen.class);
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		return (MainMenuScreen) host.until(MainMenuScreen.class, 100);
	}

	/** Restarts the quote server on a copy of its data with the rows of tag replaced by rows. */
	static void serveWith(Host host, String tag, String... rows) throws Exception {
		Path src = Paths.get("stubs", "quote"), dir = Files.createTempDirectory("quote");
		// Drops each line beginning with tag plus "|". For example, tag "V" removes every "V|…"
		// row, and the given rows are then appended in their place.
		List<String> lines = Files.readAllLines(src.resolve("data.txt")).stream()
				.filter(l -> !l.startsWith(tag + "|")).collect(Collectors.toList());
		lines.addAll(List.of(rows));
		Files.write(dir.resolve("data.txt"), lines);
		// Only data.txt is copied; the pages directory is shared through a symbolic link to the
		// stub's absolute path.
		Files.createSymbolicLink(dir.resolve("pages"), src.resolve("pages").toAbsolutePath());
		host.quote.stop();
		// Port 0 binds any free port, and the new server is given the trade server's address.
		host.quote = new QuoteServer(0, host.trade.getAddress(), dir);
		host.quote.start();
		// Points the next app start at the new server; screens already running are not touched.
		System.setProperty("quote.server", host.quote.getAddress());
	}

	@Test
	public void job1_firstStartLogsInAndNextStartRemembersTheDevice() throws Exception {
		assertNotNull(toMain(host));
		// the next start finds the stored mobile account: bulletin, then straight to the home screen
		assertNotNull(again(host));
		assertEquals(1, new RmsAdapter(host.current).getInt("GPRS_CHOICE"));
		assertTrue(new RmsAdapter(host.current).getString("SYSTEM_ID").startsWith("8614"));
	}

	@Test
	public void job2_connectionFailureLeadsThroughHostAndNetworkChoiceBackToStart() throws Exception {
		String good = host.quote.getAddress();
		// Binds a free port and then closes it, so connections to that address are refused and
		// start-up fails to SelectHostActivity.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("quote.server", "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		Activity a = start(host, SelectHostActivity.class);
		assertTrue(a instanceof SelectHostActivity);
		a.findViewById(R.id.HostRadioButton01).performClick();
		a.findViewById(R.id.HostRadioButton02).performClick();
		a.findViewById(R.id.hostbutton).performClick();
		a = host.until(LoginActivity.class, 100);
		assertTrue(host.texts().toString(), host.texts().get(0).startsWith("连接失败，连接方式:"));
		// The host choice made by the radio buttons is stored as HOST_ID 1.
		assertEquals(1, new Storage(a).HOST_ID);
		// The good address is restored before the retry, so Button01 can reach the bulletin.
		System.setProperty("quote.server", good);
		a.findViewById(R.id.Button01).performClick();
		assertTrue(host.until(BulletScreen.class, 300) instanceof BulletScreen);
	}

	@Test
	public void job3_serverBulletinShowsAndBackGoesOnLikeConfirm() throws Exception {
		start(host, BulletScreen.class);
		assertTrue(host.texts().containsAll(List.of("示例证券行情公告", "欢迎使用示例证券手机行情。本公告由行情服务器下发。")));
		// Cancelling the dialog acts like back, and the test expects the same next screen as
		// confirm.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		assertTrue(host.until(InitVerifed.class, 100) instanceof InitVerifed);
	}

	@Test
	public void job4_newerServerVersionOffersUpgradeThatOpensTheDownload() throws Exception {
		// A version row for 5.30, newer than the app's 5.20, makes the bulletin screen offer the
		// upgrade.
		serveWith(host, "V", "V|5.30|http://127.0.0.1/download/android-530.apk|1|");
		start(host, BulletScreen.class);
		assertTrue(host.texts().toString(), host.texts().contains("您当前版本为:5.20。\n系统有更新版本:5.30\n点\"升级\"键后自动更新。"));
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("取消", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work, so the view intent started by the click is recorded
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/download/android-530.apk", view.getDataString());
	}

	@Test
	public void job4_upgradeDeclinedGoesToTheHomeScreen() throws Exception {
		serveWith(host, "V", "V|5.30|http://127.0.0.1/download/android-530.apk|1|");
		start(host, BulletScreen.class);
		host.dialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(host.until(MainMenuScreen.class, 100) instanceof MainMenuScreen);
	}

	@Test
	public void job5_mobileNumberIsRegisteredWithTheTradeServer() throws Exception {
		toMain(host);
		// A toast alone is not enough: the trade server must also hold a sent password for the
		// number, and storage keeps the number at index 0.
		assertEquals("注册成功,请查收短信验证码", ShadowToast.getTextOfLatestToast());
		assertNotNull(host.trade.getSentPassword("13800138000"));
		assertEquals("13800138000", new Storage(host.current).MOBILE_ACCOUNT[0]);
	}

	@Test
	public void job5_emptyShortAndRefusedNumbersStayOnTheGate() throws Exception {
		start(host, BulletScreen.class);
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		Activity a = host.until(InitVerifed.class, 100);
		EditText et = (EditText) a.findViewById(R.id.et_mobileverifed);
		// Cases are an empty field, ten digits, and eleven characters with a letter, each paired
		// with its expected toast.
		String[][] cases = { { "", "　　手机号码必须填写。" }, { "1380013800", "　　手机号码须为 11 位。" },
				{ "1380013800x", "手机号码须为 11 位数字。" } };
		for (String[] c : cases) {
			et.setText(c[0]);
			a.findViewById(R.id.btn_mobileverifed).performClick();
			// Ticks let the click's handling and any toast finish before the check.
			host.tick(10);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertSame(a, host.current);
		}
		// None of the refused numbers was stored.
		assertEquals(0, new Storage(a).MOBILE_ACCOUNT.length);
	}
}
