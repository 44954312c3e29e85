/*
 * Drives the app under Robolectric through menu clicks on a fresh Host. The host's quote side is
 * seeded with accounts and grants and is read for issued SMS codes. Each test reaches a screen
 * with host.until or waitFor, then checks host.texts(), toasts and values read back through
 * RmsAdapter. The helpers build on each other: toSmsCode, then registered, then login. The main
 * field caches the main menu for toSmsCode and tell, so a test calling tell must set it first.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.SettingScreen;
import com.fenbelio.dzh.view.StockListScreen;
import com.fenbelio.dzh.view.ToldFriendScreen;

/** Jobs 31-35: VIP registration, account info, paid login, tell a friend, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipTest {

	/**
	 * Number used for manual registration; the one-key route instead registers Host.PHONE.
	 */
	static final String PHONE = "13912345678";
	/**
	 * Toast text that tell returns both before any registration and for a malformed friend number.
	 */
	static final String REFUSED = "推荐失败，您的号码有误，或者您还不是注册用户。";
	/**
	 * Created in up() before each test and stopped in down() after it.
	 */
	Host host;
	/**
	 * Set by toSmsCode on first use or directly by a test; tell dereferences it without a check.
	 */
	MainMenuScreen main;

	@Before
	public void up() throws Exception {
		host = new Host();
	}

	@After
	public void down() {
		host.stop();
	}

	/** Ticks until the app has done what c checks, at most n ticks. */
	void waitFor(java.util.function.BooleanSupplier c, int n) throws Exception {
		// Stops as soon as c holds or after n single ticks, whichever comes first; it never fails
		// on timeout, so callers assert afterwards.
		for (int i = 0; i < n && !c.getAsBoolean(); i++)
			host.tick(1);
	}

	/**
	 * The id must name an EditText in a, or the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void listItem(Activity a, int position) {
		ListView l = (ListView) a.findViewById(R.id.register_mainlistview);
		// Clicks by position with no view; the position doubles as the row id.
		l.performItemClick(null, position, position);
	}

	/** Main menu → 账户管理 → account info → manual registration of PHONE, up to the SMS code screen. */
	RegisterScreen toSmsCode() throws Exception {
		// Reuses a main menu already reached in this test instead of walking startup again.
		if (main == null)
			main = StartupTest.toMain(host);
		shadowOf(main).clickMenuItem(R.id.mainmenu_02);
		RegisterScreen r = (RegisterScreen) host.until(RegisterScreen.class, 100);
		// Row 0 of the account list is the account info entry.
		listItem(r, 0);
		r.findViewById(R.id.regok_btn2).performClick();
		type(r, R.id.rg_et1, PHONE);
		r.findViewById(R.id.rg_btn1).performClick();
		// Waits until the server has issued a code for PHONE; the two extra ticks let the screen
		// move on to code entry.
		waitFor(() -> host.quote.smsCode(PHONE) != null, 50);
		host.tick(2);
		return r;
	}

	RegisterScreen registered() throws Exception {
		RegisterScreen r = toSmsCode();
		// Types back exactly the code the server issued, then waits until registerword_btn1
		// exists, the sign that the post-registration view is shown.
		type(r, R.id.sms_et1, host.quote.smsCode(PHONE));
		r.findViewById(R.id.sms_btn1).performClick();
		waitFor(() -> r.findViewById(R.id.registerword_btn1) != null, 50);
		return r;
	}

	void login(RegisterScreen r, String account, String password) throws Exception {
		type(r, R.id.regaccunt_et1, account);
		type(r, R.id.regaccunt_et2, password);
		// The current activity and the toast count are both captured so the wait ends on either
		// outcome, a new screen or a toast.
		Activity before = host.current;
		// Reset so that a count above zero can only come from this click.
		ShadowToast.reset();
		r.findViewById(R.id.regaccunt_btn1).performClick();
		waitFor(() -> host.current != before || ShadowToast.shownToastCount() > 0, 50);
	}

	@Test
	public void job31_registersPhoneWithTheSmsCode() throws Exception {
		RegisterScreen r = registered();
		// The first argument prints every visible text if the phrase is missing.
		assertTrue(host.texts().toString(), host.texts().contains("注册成功后即可使用个人账户服务。"));
		assertEquals(PHONE, new RmsAdapter(r).getString("PHONE_NUMBER"));
		assertTrue(new RmsAdapter(r).getString("USER_ID").length() >= 6);
	}

	/** Job 31, one-key route: the SMS carrying the app's RanId reaches the server; its 2948 answer registers this phone. */
	@Test
	public void job31_oneKeyRegistrationSavesTheUserId() throws Exception {
		shadowOf(StartupTest.toMain(host)).clickMenuItem(R.id.mainmenu_02);
		RegisterScreen r = (RegisterScreen) host.until(RegisterScreen.class, 100);
		listItem(r, 0);
		// Robolectric's clock starts near 0, which the app's 5-minute limit would take for an SMS just sent
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		// regok_btn1 picks the one-key route; registerword_btn1 then sends the SMS.
		r.findViewById(R.id.regok_btn1).performClick();
		r.findViewById(R.id.registerword_btn1).performClick();
		assertTrue(host.until(WarnActivity.class, 100) instanceof WarnActivity);
		assertTrue(host.texts().contains("注册短信已发送，请稍候，注册结果将由服务器返回。"));
		// Waits up to 100 ticks for the server's answer to store USER_ID.
		waitFor(() -> new RmsAdapter(r).getString("USER_ID") != null, 100);
		// String.valueOf turns a missing id into "null", whose length 4 fails the check instead of
		// throwing.
		assertTrue(String.valueOf(new RmsAdapter(r).getString("USER_ID")).length() >= 6);
		assertEquals(Host.PHONE, new RmsAdapter(r).getString("PHONE_NUMBER"));
		host.current.findViewById(R.id.warn_ok).performClick();
		// host.current is pointed back at r by hand so later texts and clicks act on the register
		// screen.
		host.current = r;
		r.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null); // back to the account list
		listItem(r, 0); // 账户信息 now shows the registered phone instead of asking to register
		// The level field fills in last, so its non-empty text means the account info is loaded.
		waitFor(() -> ((android.widget.TextView) r.findViewById(R.id.rl_tx_lv)).length() > 0, 50);
		assertEquals(Host.PHONE, ((android.widget.TextView) r.findViewById(R.id.rl_tx_hm)).getText().toString());
	}

	@Test
	public void job31_wrongSmsCodeIsRefused() throws Exception {
		RegisterScreen r = toSmsCode();
		type(r, R.id.sms_et1, "000000");
		r.findViewById(R.id.sms_btn1).performClick();
		assertTrue(host.until(WarnActivity.class, 100) instanceof WarnActivity);
		assertTrue(host.texts().contains("验证码错误或已失效，请重新获取验证码。"));
	}

	@Test
	public void job33_paidAccountLogsIn() throws Exception {
		host.quote.account("vip01", "pass01");
		// The 1 << 4 grant is seeded before registration so that login can read it back.
		host.quote.grant("vip01", 1 << 4);
		RegisterScreen r = registered();
		r.findViewById(R.id.registerword_btn1).performClick();
		login(r, "vip01", "pass01");
		assertTrue(host.current instanceof WarnActivity);
		assertTrue(host.texts().contains("订购用户登录成功！"));
		assertEquals("vip01", new RmsAdapter(r).getString("USER_NAME"));
		// After login Globe.limits holds exactly the granted value.
		assertEquals(1 << 4, Globe.limits);
	}

	@Test
	public void job33_shortUnknownAndWrongLoginsAreRefused() throws Exception {
		host.quote.account("vip01", "pass01");
		RegisterScreen r = registered();
		r.findViewById(R.id.registerword_btn1).performClick();
		// "vip" has three characters, under the four the toast asks for.
		login(r, "vip", "pass01");
		assertEquals("用户名或者密码不能少于4位，请重新设置，谢谢！", ShadowToast.getTextOfLatestToast());
		login(r, "nobody", "pass01");
		assertTrue(host.texts().contains("登录失败：订购账户或者密码错误，请重新输入。"));
		// A known account with a wrong password gets a different message from an unknown one.
		login(r, "vip01", "wrong1");
		assertTrue(host.texts().contains("您的订购账户或者密码错误，请重新登录订购账户。"));
		// Passes whether USER_NAME was never saved or was saved empty.
		assertEquals("", new RmsAdapter(r).getString("USER_NAME") == null ? "" : new RmsAdapter(r).getString("USER_NAME"));
	}

	@Test
	public void job32_accountInfoShowsPhoneLevelAndPermissions() throws Exception {
		host.quote.account("vip01", "pass01");
		host.quote.grant("vip01", 1 << 4);
		RegisterScreen r = registered();
		r.findViewById(R.id.registerword_btn1).performClick();
		login(r, "vip01", "pass01");
		host.current.findViewById(R.id.warn_ok).performClick(); // back to the account list
		// Restores r as current after dismissing the warning, as in the one-key test.
		host.current = r;
		listItem(r, 0);
		waitFor(() -> ((android.widget.TextView) r.findViewById(R.id.rl_tx_lv)).length() > 0, 50);
		List<String> t = host.texts();
		assertEquals(t.toString(), PHONE, ((android.widget.TextView) r.findViewById(R.id.rl_tx_hm)).getText().toString());
		// A permission value follows its label in host.texts(), hence indexOf plus one.
		assertEquals("权限开放", t.get(t.indexOf("阶段统计") + 1));
		assertEquals("无权限", t.get(t.indexOf("资金监管") + 1));
		assertEquals("无权限", ((android.widget.TextView) r.findViewById(R.id.rl_tx_wmzs)).getText().toString());
		assertEquals("1", ((android.widget.TextView) r.findViewById(R.id.rl_tx_lv)).getText().toString());
		assertEquals("vip01", ((android.widget.TextView) r.findViewById(R.id.rl_tx_yhm)).getText().toString());
	}

	/** 推荐好友 from the main menu with the friend's number; returns the toast shown. */
	String tell(String friend) throws Exception {
		// Each tell starts from the main menu, whatever screen the previous step left current.
		host.current = main;
		shadowOf(main).clickMenuItem(R.id.mainmenu_05);
		Activity f = host.until(ToldFriendScreen.class, 100);
		type(f, R.id.tf_et1, friend);
		ShadowToast.reset();
		f.findViewById(R.id.tf_btn1).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0, 50);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void job34_tellAFriendOnlyFromARegisteredNumber() throws Exception {
		main = StartupTest.toMain(host);
		// Refused first because PHONE has not been registered yet.
		assertEquals(REFUSED, tell("13900139000"));
		registered();
		assertEquals("推荐成功，系统会用短信息形式通知您的好友。", tell("13900139000"));
		// After registration, a number containing a letter is still refused.
		assertEquals(REFUSED, tell("1390013900x"));
	}

	/** What a preference's dialog does with the entry a person picks. */
	static void choose(PreferenceActivity s, String key, String value) {
		// Calls the change listener directly with the value, skipping the dialog; a preference
		// without a listener would throw here.
		Preference p = s.findPreference(key);
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	@Test
	public void job35_settingsChangeNetworkRoomAndShortcuts() throws Exception {
		MainMenuScreen m = StartupTest.toMain(host);
		shadowOf(m).clickMenuItem(R.id.mainmenu_04);
		PreferenceActivity s = (PreferenceActivity) host.until(SettingScreen.class, 100);
		choose(s, "net_select", "CMWAP");
		choose(s, "room_select", "ltroom");
		choose(s, "shortcut_select", "f5=BULLSHIT=");
		// The asserts pin the mapping: CMWAP saves GPRS_CHOICE 2, ltroom sets HOST_ID 1, and the
		// shortcut string stores 5 as its first byte.
		assertEquals(2, new RmsAdapter(s).getInt("GPRS_CHOICE"));
		assertEquals(1, new Storage(s).HOST_ID);
		assertEquals(5, new RmsAdapter(s).getByteArray("SHORTCUT_CHOICE")[0]);
		MainMenuTest.click(m, R.id.mainmenu_grid, 0); // the first shortcut is now 最近浏览
		// tick returns the current activity, which must be the list the new first shortcut opens.
		assertTrue(host.tick(3) instanceof StockListScreen);
	}

	@Test
	public void job4_settingsUpdateSaysTheVersionIsCurrent() throws Exception {
		shadowOf(StartupTest.toMain(host)).clickMenuItem(R.id.mainmenu_04);
		PreferenceActivity s = (PreferenceActivity) host.until(SettingScreen.class, 100);
		Preference update = s.findPreference("update");
		// Starts the update preference's intent by hand, as a tap on it would.
		s.startActivity(update.getIntent());
		assertTrue(host.tick(3) instanceof BulletScreen);
		assertTrue(host.texts().contains("您已经是最新版本！"));
	}
}
