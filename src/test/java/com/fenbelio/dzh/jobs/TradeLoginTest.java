package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.AccountPass;
import com.fenbelio.dzh.trade.DepartTable;
import com.fenbelio.dzh.trade.MobileLogin;
import com.fenbelio.dzh.trade.ProtectorForm;
import com.fenbelio.dzh.trade.RegionTable;
import com.fenbelio.dzh.trade.RemoveAccount;
import com.fenbelio.dzh.trade.TradeLogin;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.view.MainMenuScreen;

/** Jobs 36-40, 51, 52: entering trading, trade accounts, login, the menu, timeout, password. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenbelio.dzh.trade.n") // Protector reads the host's clock
public class TradeLoginTest {
	private final TradeFlow f;

	public TradeLoginTest() throws Exception {
		f = new TradeFlow();
	}

	@After
	public void stop() {
		f.stop();
	}

	/** Job 36: mobile login, handshake and the bound account list. */
	@Test
	public void enterTradeListsBoundAccounts() throws Exception {
		f.accountList();
		assertEquals(Arrays.asList("1、10*01", "[增加交易帐号]", "[删除交易帐号]"), f.items(R.id.account_listview));
	}

	/** Job 36: a new mobile gets its communication password by SMS (13028) and logs in with it. */
	@Test
	public void newMobileGetsPasswordAndLogsIn() throws Exception {
		f.mainMenu();
		f.item(R.id.mainmenu_gridall, 2);
		f.host.until(MobileLogin.class, 100);
		f.text(R.id.ml_phone, "13900000002");
		f.clearToast();
		f.click(R.id.ml_sendpassword);
		assertEquals("　　通信密码已发送，请查收短信。", f.toast(50));
		f.text(R.id.ml_password, f.host.trade.getSentPassword("13900000002"));
		f.click(R.id.ml_btn);
		f.host.until(AccountList.class, 100);
		for (int i = 0; i < 50 && f.items(R.id.account_listview).size() < 2; i++)
			f.host.tick(1);
		assertEquals(Arrays.asList("[增加交易帐号]", "[删除交易帐号]"), f.items(R.id.account_listview));
	}

	/** Job 36: the checks of the mobile login and the handshake's refusals. */
	@Test
	public void mobileLoginRefusals() throws Exception {
		f.mainMenu();
		f.item(R.id.mainmenu_gridall, 2);
		f.host.until(MobileLogin.class, 100);
		f.clearToast();
		f.click(R.id.ml_btn);
		assertEquals("　　手机号码、通信密码都必须填写。", f.toast(5));
		// a mobile the server does not know: 验证失败, back to the mobile login
		f.text(R.id.ml_phone, "13900000001");
		f.text(R.id.ml_password, "123456");
		f.click(R.id.ml_btn);
		f.host.until(AccountList.class, 100);
		for (int i = 0; i < 50 && !f.host.texts().contains("验证失败"); i++)
			f.host.tick(1);
		f.host.dialog(DialogInterface.BUTTON_POSITIVE);
		f.host.until(MobileLogin.class, 100);
		assertTrue(f.host.current instanceof MobileLogin);
		// a wrong communication password: the client's check of the server's answer fails, and
		// the person types it again on the mobile login, where the right one opens the list
		f.text(R.id.ml_phone, TradeFlow.MOBILE);
		f.text(R.id.ml_password, "111111");
		f.clearToast();
		f.click(R.id.ml_btn);
		f.host.until(AccountList.class, 100);
		assertEquals("　　通信密码错误。", f.toast(50));
		f.host.until(MobileLogin.class, 100);
		assertTrue(f.host.current instanceof MobileLogin);
		f.text(R.id.ml_password, TradeFlow.COMM);
		f.click(R.id.ml_btn);
		f.host.until(AccountList.class, 100);
		for (int i = 0; i < 100 && f.items(R.id.account_listview).size() < 3; i++)
			f.host.tick(1);
		assertEquals(Arrays.asList("1、10*01", "[增加交易帐号]", "[删除交易帐号]"), f.items(R.id.account_listview));
	}

	/** Job 37: WarnActivity type 4, region, branch, login of the new account, which is then bound. */
	@Test
	public void addAccountThroughRegionAndBranch() throws Exception {
		f.accountList();
		f.item(R.id.account_listview, 1);
		f.host.until(WarnActivity.class, 100);
		f.click(R.id.warn_ok);
		f.host.until(RegionTable.class, 100);
		for (int i = 0; i < 30 && f.items(R.id.RegionTable_ListView).size() < 2; i++)
			f.host.tick(1);
		assertEquals(Arrays.asList("1、北京", "2、上海"), f.items(R.id.RegionTable_ListView));
		f.item(R.id.RegionTable_ListView, 1);
		f.host.until(DepartTable.class, 100);
		for (int i = 0; i < 30 && !f.items(R.id.DepartTable_ListView).get(0).contains("营业部"); i++)
			f.host.tick(1);
		assertEquals(Arrays.asList("1、上海陆家嘴营业部"), f.items(R.id.DepartTable_ListView));
		f.item(R.id.DepartTable_ListView, 0);
		f.host.until(TradeLogin.class, 100);
		f.host.tick(2);
		f.text(R.id.tl_account, "20002");
		f.text(R.id.tl_et3, "666666");
		f.click(R.id.tl_btn);
		TradeMenu m = (TradeMenu) f.host.until(TradeMenu.class, 100);
		assertNotNull(m);
		// 更换账号: the server now lists the new account for this mobile
		f.menu(m, 11);
		f.host.until(AccountList.class, 100);
		for (int i = 0; i < 50 && f.items(R.id.account_listview).size() < 4; i++)
			f.host.tick(1);
		assertEquals(Arrays.asList("1、10*01", "2、20*02", "[增加交易帐号]", "[删除交易帐号]"), f.items(R.id.account_listview));
	}

	/** Job 38: removing an account unbinds it on the server and drops it from the list. */
	@Test
	public void removeAccount() throws Exception {
		f.accountList();
		f.item(R.id.account_listview, 2);
		f.host.until(RemoveAccount.class, 100);
		assertEquals(Arrays.asList("1、10*01"), f.items(R.id.removeaccount_listview));
		f.clearToast();
		f.item(R.id.removeaccount_listview, 0);
		assertEquals("　　账号删除完毕。", f.toast(50));
		assertEquals(Arrays.asList(), f.items(R.id.removeaccount_listview));
	}

	/** Job 39: the trade login of a listed account opens the trading menu (job 40). */
	@Test
	public void tradeLoginOpensMenu() throws Exception {
		f.tradeLogin("888888");
		assertTrue(f.host.current instanceof TradeMenu);
		assertEquals(15, f.items(R.id.TradeMenu_ListView).size());
		assertEquals("15.退出委托", f.items(R.id.TradeMenu_ListView).get(14));
	}

	/** Job 39: empty fields, and a wrong trade password refused with the server's message. */
	@Test
	public void tradeLoginRefusals() throws Exception {
		f.accountList();
		f.item(R.id.account_listview, 0);
		f.host.until(TradeLogin.class, 100);
		f.clearToast();
		f.click(R.id.tl_btn);
		assertEquals("　　交易帐号、交易密码都必须填写。", f.toast(5));
		f.text(R.id.tl_et3, "123456");
		f.clearToast();
		f.click(R.id.tl_btn);
		assertEquals("交易帐号或密码错误", f.toast(50));
		f.host.tick(5);
		assertTrue(f.host.current instanceof TradeLogin);
	}

	/** Job 40: back keeps the trade session, 退出委托 ends it. */
	@Test
	public void menuBackKeepsSessionLogoutEndsIt() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.key(KeyEvent.KEYCODE_BACK);
		f.host.until(MainMenuScreen.class, 100);
		f.item(R.id.mainmenu_gridall, 2);
		m = (TradeMenu) f.host.until(TradeMenu.class, 100);
		f.menu(m, 14);
		f.host.dialog(DialogInterface.BUTTON_POSITIVE);
		f.host.until(MainMenuScreen.class, 100);
		f.item(R.id.mainmenu_gridall, 2);
		f.host.tick(3);
		assertTrue(f.host.current instanceof AccountList);
	}

	/** Job 51: the chosen idle time ends the session at the next input; input before keeps it. */
	@Test
	public void timeoutProtection() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 12);
		assertTrue(f.host.current instanceof ProtectorForm);
		assertTrue(f.host.texts().contains("10分钟"));
		((Spinner) f.host.current.findViewById(R.id.pf_spinner)).setSelection(1);
		f.clearToast();
		f.click(R.id.pf_btn);
		assertEquals("　　超时保护已设为：5分钟", f.toast(5));
		f.host.current = m;
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		f.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(f.host.current instanceof TradeMenu);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		f.clearToast();
		f.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("　　交易超时，请重新登录。", f.toast(5));
		assertTrue(f.host.current instanceof MainMenuScreen);
		f.item(R.id.mainmenu_gridall, 2);
		f.host.tick(3);
		assertTrue(f.host.current instanceof AccountList);
	}

	/** Job 51: a tap on a menu row after the idle time ends the session as a key does. */
	@Test
	public void timeoutOnTap() throws Exception {
		f.tradeMenu();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
		f.clearToast();
		// a finger on row 6.资产查询, handed to the screen as Android hands touches
		View row = ((ListView) f.host.current.findViewById(R.id.TradeMenu_ListView)).getChildAt(5);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		QuoteSteps.tap(f.host, at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2 - Globe.beginY);
		assertEquals("　　交易超时，请重新登录。", f.toast(5));
		f.host.tick(3);
		assertTrue(f.host.current instanceof MainMenuScreen);
	}

	/** Job 52: the new trade password counts from the next login; the old one is refused then. */
	@Test
	public void changeTradePassword() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 13);
		assertTrue(f.host.current instanceof AccountPass);
		f.text(R.id.et2, "888888");
		f.text(R.id.et3, "135790");
		f.text(R.id.et4, "135790");
		f.clearToast();
		f.click(R.id.btn);
		assertEquals("　　交易密码修改成功，下次登录时生效。", f.toast(50));
		m = (TradeMenu) f.host.until(TradeMenu.class, 100);
		f.menu(m, 11);
		f.host.until(AccountList.class, 100);
		for (int i = 0; i < 50 && f.items(R.id.account_listview).size() < 3; i++)
			f.host.tick(1);
		f.item(R.id.account_listview, 0);
		f.host.until(TradeLogin.class, 100);
		f.text(R.id.tl_et3, "888888");
		f.clearToast();
		f.click(R.id.tl_btn);
		assertEquals("交易帐号或密码错误", f.toast(50));
		f.text(R.id.tl_et3, "135790");
		f.click(R.id.tl_btn);
		assertTrue(f.host.until(TradeMenu.class, 100) instanceof TradeMenu);
	}

	/** Job 52: the form's checks and a wrong old password refused by the server. */
	@Test
	public void changeTradePasswordRefusals() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 13);
		f.text(R.id.et2, "888888");
		f.text(R.id.et3, "135790");
		f.text(R.id.et4, "135791");
		f.clearToast();
		f.click(R.id.btn);
		assertEquals("　　两次输入的新密码不一致。", f.toast(5));
		f.text(R.id.et2, "000000");
		f.text(R.id.et4, "135790");
		f.clearToast();
		f.click(R.id.btn);
		assertEquals("原交易密码错误", f.toast(50));
		assertTrue(f.host.current instanceof AccountPass);
	}
}
