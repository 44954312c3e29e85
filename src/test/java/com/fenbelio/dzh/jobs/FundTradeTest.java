package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.Cancel;
import com.fenbelio.dzh.trade.FundAtone;
import com.fenbelio.dzh.trade.FundCancelTable;
import com.fenbelio.dzh.trade.FundDividend;
import com.fenbelio.dzh.trade.FundTransfer;
import com.fenbelio.dzh.trade.IFundMenu;
import com.fenbelio.dzh.trade.FundEntrust;
import com.fenbelio.dzh.trade.FundEntrustTable;
import com.fenbelio.dzh.trade.FundMenu;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.trade.MobileLogin;
import com.fenbelio.dzh.trade.TradeLogin;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

/**
 * Fund orders (jobs 53-56, 58, 59): from InitScreen through the app's trade login, TradeMenu item 8
 * and the FundMenu item, against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {

	Host host;

	@Before
	public void up() throws Exception {
		host = new Host();
	}

	@After
	public void down() {
		host.stop();
	}

	/** InitScreen → main menu → 交易 → mobile and trade login → TradeMenu 8 → FundMenu. */
	static FundMenu fundMenu(Host host) throws Exception {
		Activity shown = host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		for (int i = 0; i < 400 && !(host.current instanceof MainMenuScreen); i++) {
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
		item(host.current, R.id.mainmenu_gridall, 2);
		await(host, () -> host.current instanceof MobileLogin || host.current instanceof TradeMenu, 20);
		if (host.current instanceof TradeMenu) {
			// still logged in from an earlier test in this JVM: 退出委托 first, as a person would
			item(host.current, R.id.TradeMenu_ListView, 14);
			host.dialog(DialogInterface.BUTTON_POSITIVE);
			item(host.until(MainMenuScreen.class, 100), R.id.mainmenu_gridall, 2);
		}
		MobileLogin ml = (MobileLogin) host.until(MobileLogin.class, 100);
		((EditText) ml.findViewById(R.id.ml_password)).setText("246810");
		ml.findViewById(R.id.ml_btn).performClick();
		AccountList al = (AccountList) host.until(AccountList.class, 100);
		ListView lv = (ListView) al.findViewById(R.id.account_listview);
		await(host, () -> lv.getAdapter().getCount() > 2, 100);
		item(al, R.id.account_listview, 0);
		TradeLogin tl = (TradeLogin) host.until(TradeLogin.class, 100);
		((EditText) tl.findViewById(R.id.tl_et3)).setText("888888");
		tl.findViewById(R.id.tl_btn).performClick();
		TradeMenu tm = (TradeMenu) host.until(TradeMenu.class, 200);
		item(tm, R.id.TradeMenu_ListView, 7);
		return (FundMenu) host.until(FundMenu.class, 100);
	}

	/** Clicks item i of the list or grid view id, as a tap on it would. */
	static void item(Activity a, int id, int i) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		v.performItemClick(null, i, i);
	}

	static void await(Host host, BooleanSupplier done, int ticks) throws Exception {
		for (int i = 0; i < ticks && !done.getAsBoolean(); i++)
			host.tick(1);
		assertTrue("timed out on " + host.current.getClass().getSimpleName() + " " + host.texts(), done.getAsBoolean());
	}

	static void waitToast(Host host, String part) throws Exception {
		await(host, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part), 100);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Waits for the confirmation screen the form opens and returns its text. */
	static String confirmation(Host host) throws Exception {
		Activity before = host.current;
		await(host, () -> host.current != before && host.current instanceof Cancel, 20);
		return ((TextView) host.current.findViewById(R.id.show)).getText().toString();
	}

	/** Presses the confirmation screen's button. */
	static void confirm(Host host) {
		host.current.findViewById(R.id.message_btn).performClick();
	}

	/** Fills the fund code and amount or shares of an order form (场内 or not) and presses its button. */
	static void order(Activity form, String code, String amount) {
		boolean listed = form.findViewById(R.id.if_btn) != null;
		type(form, listed ? R.id.if_tx2 : R.id.fe_tx1, code);
		type(form, listed ? R.id.if_tx3 : R.id.fe_tx2, amount);
		form.findViewById(listed ? R.id.if_btn : R.id.fe_btn).performClick();
	}

	/** Opens item i of 场内基金 and returns the order form it shows. */
	static Activity listed(Host host, IFundMenu im, int i) throws Exception {
		Activity was = host.current;
		item(im, R.id.IFundMenu_ListView, i);
		await(host, () -> host.current != was && host.current instanceof FundEntrust, 100);
		return host.current;
	}

	/** Places an order on a form, confirms it and waits for the toast that tells the result. */
	static void placed(Host host, Activity form, String code, String amount, String result) throws Exception {
		order(form, code, amount);
		confirmation(host);
		confirm(host);
		waitToast(host, result);
	}

	/** The rows the table control of the current screen draws. */
	static String[][] rows(Host host) {
		try {
			Field f = TableCtrl.class.getDeclaredField("datas");
			f.setAccessible(true);
			String[][] d = (String[][]) f.get(host.find(TableCtrl.class));
			return d == null ? new String[0][] : d;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Job 53: 基金认购 → confirmation on Cancel → 11910 → contract number. */
	@Test
	public void subscribe() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 0);
		order(host.until(FundEntrust.class, 100), "000011", "1000");
		assertEquals("基金代码: 000011\n认购金额: 1000\n\n    是否认购?", confirmation(host));
		confirm(host);
		waitToast(host, "委托请求提交成功。合同号为：1");
	}

	/** Job 53's checks: empty field, short code, and the server refusing more than the cash. */
	@Test
	public void purchaseRefused() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 1);
		FundEntrust fe = (FundEntrust) host.until(FundEntrust.class, 100);
		order(fe, "000011", "");
		assertEquals("　　基金代码、委托金额都必须填写。", ShadowToast.getTextOfLatestToast());
		order(fe, "00001", "500");
		assertEquals("　　基金代码须为完整 6 位。", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current instanceof FundEntrust);
		order(fe, "000011", "200000");
		assertTrue(confirmation(host).contains("申购金额: 200000"));
		confirm(host);
		waitToast(host, "可用资金不足");
		assertTrue(!fe.isFinishing());
	}

	/** Job 54: 基金赎回 → confirmation on Cancel (messageid 2) → 11914; over the shares is refused. */
	@Test
	public void redeem() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 2);
		FundAtone fa = (FundAtone) host.until(FundAtone.class, 100);
		order(fa, "040001", "2001");
		confirmation(host);
		confirm(host);
		waitToast(host, "可用份额不足");
		order(fa, "040001", "500");
		assertEquals("基金代码: 040001\n赎回份额: 500\n\n    是否赎回?", confirmation(host));
		confirm(host);
		waitToast(host, "合同号为：1");
		assertTrue(fa.isFinishing());
	}

	/**
	 * Job 55: 场内基金's 场内认购 (3081), 场内申购 (3079) and 场内赎回 (3080) order through a
	 * stock-holder account; over the cash or the shares is refused; the orders show in 当日委托.
	 */
	@Test
	public void listedFund() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 3);
		IFundMenu im = (IFundMenu) host.until(IFundMenu.class, 100);
		Activity form = listed(host, im, 0);
		order(form, "000011", "1000");
		assertEquals("股东帐号: A100000001\n基金代码: 000011\n认购金额: 1000\n\n    是否认购?", confirmation(host));
		confirm(host);
		waitToast(host, "合同号为：1");
		form = listed(host, im, 1);
		placed(host, form, "160105", "200000", "可用资金不足");
		placed(host, form, "160105", "3000", "合同号为：2");
		form = listed(host, im, 2);
		placed(host, form, "040001", "2001", "可用份额不足");
		placed(host, form, "040001", "500", "合同号为：3");
		assertTrue(form instanceof FundAtone && form.isFinishing());
		item(fm, R.id.FundMenu_ListView, 5);
		host.until(FundEntrustTable.class, 100);
		await(host, () -> rows(host).length == 3, 50);
		String shown = "";
		for (String[] r : rows(host))
			shown += Arrays.asList(r).subList(0, 4);
		assertEquals("[华夏大盘精选, 已报, 0, 1000.00][南方积极配置, 已报, 0, 3000.00][华安创新, 已报, 500, 0.00]", shown);
	}

	/** Job 56: an order placed through 基金申购 shows in 基金撤单 and is cancelled (11916/11918). */
	@Test
	public void cancelOrder() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 1);
		order(host.until(FundEntrust.class, 100), "160105", "3000");
		confirmation(host);
		confirm(host);
		waitToast(host, "合同号为：1");
		item(fm, R.id.FundMenu_ListView, 4);
		FundCancelTable ct = (FundCancelTable) host.until(FundCancelTable.class, 100);
		await(host, () -> rows(host).length == 1, 50);
		assertEquals("南方积极配置 已报 3000.00", rows(host)[0][0] + " " + rows(host)[0][1] + " " + rows(host)[0][3]);
		ct.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(host.texts().toString(), host.texts().contains("是否撤单?"));
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		waitToast(host, "撤单请求提交成功");
		await(host, () -> rows(host).length == 0, 50);
	}

	/** Job 58: 分红方式 shows the fund's mode (11920), sets the other (11922); a fund not held is refused. */
	@Test
	public void dividend() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 6);
		FundDividend fd = (FundDividend) host.until(FundDividend.class, 100);
		TextView mode = (TextView) fd.findViewById(R.id.fe_tx3);
		type(fd, R.id.fe_tx1, "160105");
		waitToast(host, "未持有该基金");
		type(fd, R.id.fe_tx1, "000011");
		await(host, () -> mode.getText().length() > 0, 50);
		assertEquals("华夏大盘精选 现金分红", ((TextView) fd.findViewById(R.id.fe_tx2)).getText() + " " + mode.getText());
		((Spinner) fd.findViewById(R.id.fe_spinner3)).setSelection(1);
		fd.findViewById(R.id.fe_btn).performClick();
		waitToast(host, "分红方式已设为：红利再投资");
		type(fd, R.id.fe_tx1, "");
		type(fd, R.id.fe_tx1, "000011");
		await(host, () -> mode.getText().length() > 0, 50);
		assertEquals("红利再投资", mode.getText().toString());
	}

	/** Job 59: 基金转换 sends 11924; converting a fund into itself is refused. */
	@Test
	public void convert() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 7);
		FundTransfer ft = (FundTransfer) host.until(FundTransfer.class, 100);
		type(ft, R.id.fe_tx3, "000011");
		order(ft, "000011", "100");
		waitToast(host, "转入基金代码错误");
		type(ft, R.id.fe_tx3, "040001");
		order(ft, "000011", "100");
		waitToast(host, "合同号为：1");
		assertTrue(ft.isFinishing());
	}
}
