/*
 * Checks the fund query screens: each test reaches FundMenu through FundTradeTest.fundMenu, which
 * logs in to trading as a user would, then opens a menu item and waits with await until the
 * TableCtrl rows arrive. The imported FundTradeTest helpers do the clicks, form filling,
 * confirmation and toast waits, and Host.until waits for a given activity class. Dates that the
 * replacement servers derive from today are compared through day, so the expected strings follow
 * the clock. Each test gets a fresh Host that the @After method stops.
 */
package com.fenbelio.dzh.jobs;

import static com.fenbelio.dzh.jobs.FundTradeTest.confirm;
import static com.fenbelio.dzh.jobs.FundTradeTest.confirmation;
import static com.fenbelio.dzh.jobs.FundTradeTest.fundMenu;
import static com.fenbelio.dzh.jobs.FundTradeTest.item;
import static com.fenbelio.dzh.jobs.FundTradeTest.order;
import static com.fenbelio.dzh.jobs.FundTradeTest.rows;
import static com.fenbelio.dzh.jobs.FundTradeTest.type;
import static com.fenbelio.dzh.jobs.FundTradeTest.await;
import static com.fenbelio.dzh.jobs.FundTradeTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fenbelio.dzh.DateActivity;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.trade.FundBargainTable;
import com.fenbelio.dzh.trade.FundCompanyTable;
import com.fenbelio.dzh.trade.FundEntrust;
import com.fenbelio.dzh.trade.FundEntrustTable;
import com.fenbelio.dzh.trade.FundHoldingTable;
import com.fenbelio.dzh.trade.FundMenu;
import com.fenbelio.dzh.trade.FundOpenForm;
import com.fenbelio.dzh.trade.FundOpenTable;

/**
 * Fund queries (jobs 57, 60-63): from InitScreen through the app's trade login, TradeMenu item 8
 * and the FundMenu item, against the replacement servers; the tables' rows are what TableCtrl draws.
 */
@RunWith(RobolectricTestRunner.class)
public class FundQueryTest {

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
	 * Calendar.add carries the shift across month and year ends, so from 20240613, day(-30) gives
	 * 20240514.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** Job 57: a 申购 placed through the app shows in 当日委托 (11908); its row opens the detail text. */
	@Test
	public void todayOrders() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 1);
		// A purchase is placed first so that the orders table has one row; contract number 1 is
		// expected because it is the first order placed in this test.
		order(host.until(FundEntrust.class, 100), "000011", "2500");
		confirmation(host);
		confirm(host);
		waitToast(host, "合同号为：1");
		item(fm, R.id.FundMenu_ListView, 5);
		FundEntrustTable t = (FundEntrustTable) host.until(FundEntrustTable.class, 100);
		// await ticks up to 50 times until the table holds one row and fails with the screen's
		// texts if it never does.
		await(host, () -> rows(host).length == 1, 50);
		// 委托类别 10: TradeHelper's code for 申购
		assertEquals("[华夏大盘精选, 已报, 0, 2500.00, 10]", Arrays.asList(rows(host)[0]).subList(0, 5).toString());
		// Centre on the table opens the selected order's detail on the confirmation screen, whose
		// text confirmation returns.
		t.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		String detail = confirmation(host);
		assertTrue(detail, detail.startsWith("合 同 号: 1\n基金名称: 华夏大盘精选\n委托状态: 已报"));
	}

	/** Job 60: 历史确认 → DateActivity (3070) with the last 30 days → FundBargainTable (11912). */
	@Test
	public void history() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 8);
		DateActivity d = (DateActivity) host.until(DateActivity.class, 100);
		// DateActivity opens with the range preset to the last 30 days, from day(-30) to day(0).
		assertEquals(day(-30), ((TextView) d.findViewById(R.id.bf_tx1)).getText().toString());
		assertEquals(day(0), ((TextView) d.findViewById(R.id.bf_tx2)).getText().toString());
		d.findViewById(R.id.bf_btn).performClick();
		host.until(FundBargainTable.class, 100);
		await(host, () -> rows(host).length == 1, 50);
		// The row's dates are relative to today as well, so they are built with day(-20) and
		// day(-21).
		assertEquals(Arrays.asList("华夏大盘精选", day(-20), "5000", "申购", day(-21), "000011"), Arrays.asList(rows(host)[0]));
	}

	/** Job 60's date check: a start date after the end date is refused and nothing opens. */
	@Test
	public void historyDatesRefused() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 8);
		DateActivity d = (DateActivity) host.until(DateActivity.class, 100);
		// sd_btn opens the start-date picker; setting it to tomorrow and confirming writes day(1)
		// into the start field, after the end date.
		d.findViewById(R.id.sd_btn).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		host.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(day(1), ((TextView) d.findViewById(R.id.bf_tx1)).getText().toString());
		d.findViewById(R.id.bf_btn).performClick();
		host.tick(2);
		assertEquals("　　起始日期,不能比结束日期晚。", ShadowToast.getTextOfLatestToast());
		// The refusal is only a toast; d must still be the current screen, so no table opened.
		assertTrue(host.current == d);
	}

	/** Job 61: 份额明细 lists the fund shares (11906). */
	@Test
	public void shares() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 9);
		host.until(FundHoldingTable.class, 100);
		await(host, () -> rows(host).length == 2, 50);
		assertEquals("[华夏大盘精选, 5000, 5000, 6170.00, 正常, 000011]", Arrays.asList(rows(host)[0]).toString());
		assertEquals("[华安创新, 2000, 2000, 1712.00, 正常, 040001]", Arrays.asList(rows(host)[1]).toString());
	}

	/**
	 * Job 62: 基金开户's notice → the fund companies (11928) → a company's form (3071): an empty
	 * required field is refused, the filled form opens the account (11930) that 开户查询 lists.
	 */
	@Test
	public void openAccount() throws Exception {
		FundMenu fm = fundMenu(host);
		item(fm, R.id.FundMenu_ListView, 10);
		// The account-opening notice is a WarnActivity; its OK button leads on to the company
		// list.
		host.until(WarnActivity.class, 100).findViewById(R.id.warn_ok).performClick();
		FundCompanyTable ct = (FundCompanyTable) host.until(FundCompanyTable.class, 100);
		await(host, () -> rows(host).length == 3, 50);
		assertEquals("南方基金", rows(host)[2][0]);
		// Two downs and centre select row 2, 南方基金, whose form opens with that name filled in.
		for (int k : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER })
			ct.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
		FundOpenForm f = (FundOpenForm) host.until(FundOpenForm.class, 100);
		assertEquals("南方基金", ((TextView) f.findViewById(R.id.ff_tx1)).getText().toString());
		type(f, R.id.ff_tx3, "110101198001010011");
		type(f, R.id.ff_tx4, "张三");
		// The phone field is still empty, so the first submit is refused with a toast and the form
		// stays open.
		f.findViewById(R.id.ff_btn).performClick();
		assertEquals("　　证件号码、客户姓名、联系电话都必须填写。", ShadowToast.getTextOfLatestToast());
		type(f, R.id.ff_tx5, "13800138000");
		f.findViewById(R.id.ff_btn).performClick();
		waitToast(host, "开户成功。基金账号为：F0000001");
		// After success the form finishes, and 开户查询 then lists three accounts: the two that
		// openings expects plus the new one, dated today.
		assertTrue(f.isFinishing());
		item(fm, R.id.FundMenu_ListView, 11);
		host.until(FundOpenTable.class, 100);
		await(host, () -> rows(host).length == 3, 50);
		assertEquals("[南方基金, F0000001, 张三, " + day(0) + "]", Arrays.asList(rows(host)[2]).toString());
	}

	/** Job 63: 开户查询 lists the fund accounts (11926). */
	@Test
	public void openings() throws Exception {
		FundMenu fm = fundMenu(host);
		// Without an account opened first, the list holds only the two accounts checked below.
		item(fm, R.id.FundMenu_ListView, 11);
		host.until(FundOpenTable.class, 100);
		await(host, () -> rows(host).length == 2, 50);
		assertEquals("[华夏基金, F0011001, 张三, 20080315]", Arrays.asList(rows(host)[0]).toString());
		assertEquals("[华安基金, F0400102, 张三, 20090520]", Arrays.asList(rows(host)[1]).toString());
	}
}
