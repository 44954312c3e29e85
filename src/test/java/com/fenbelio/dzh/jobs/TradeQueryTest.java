/*
 * Robolectric tests of the trade query and bank transfer screens, run through the shared TradeFlow
 * helper. Each test logs in to the trade menu, opens a row by its index, and checks the rows held
 * by the screen's table, the texts it shows or the text it draws. JUnit builds a new instance per
 * test, so each one gets a fresh TradeFlow with the trade session cleared, and the After method
 * stops its host. Expected dates come from day(), counted from the current day, so they follow
 * whatever day the tests run on.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenbelio.dzh.DateActivity;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.trade.BargainTableH;
import com.fenbelio.dzh.trade.CapitalTable;
import com.fenbelio.dzh.trade.Entrust;
import com.fenbelio.dzh.trade.HoldingTable;
import com.fenbelio.dzh.trade.LuckyTable;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.trade.Transfer;
import com.fenbelio.dzh.trade.TransferMenu;
import com.fenbelio.dzh.trade.TransferTable;

/** Jobs 45-50: capital, holdings, historical fills, new-share numbers, bank transfers. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {
	private final TradeFlow f;

	public TradeQueryTest() throws Exception {
		f = new TradeFlow();
	}

	@After
	public void stop() {
		f.stop();
	}

	/**
	 * Today shifted by offset days, as yyyyMMdd; Calendar.add carries over month and year ends, so
	 * -30 may land in an earlier month.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** Job 45: currency, balance, available, market value and total assets. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void capital() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 5);
		assertTrue(f.host.current instanceof CapitalTable);
		// The expected values work out as 1000 × 10.50 + 500 × 12.80 = 16900.00 market value, and
		// 100000.00 + 16900.00 = 116900.00 total assets.
		String[][] rows = f.tableRows(50);
		// 1000 浦发银行 at 10.50 and 500 平安银行 at 12.80
		assertArrayEquals(new String[] { "0", "100000.00", "100000.00", "16900.00", "116900.00" }, rows[0]);
		assertTrue(f.host.texts().contains("资产查询1/1"));
		// drawn() checks the text the table actually painted, not just its data array, which is
		// why this test runs in native graphics mode.
		assertTrue(f.host.drawn().toString(), f.host.drawn().containsAll(java.util.Arrays.asList("人民币", "100000.00", "16900.00")));
	}

	/** Job 46: the holdings, and a row opens the sell form for that stock. */
	@Test
	public void holdingsOpenSell() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 6);
		assertTrue(f.host.current instanceof HoldingTable);
		String[][] rows = f.tableRows(50);
		assertEquals(2, rows.length);
		// Cost is 8.50, so profit is 1000 × (10.50 − 8.50) = 2000.00 and value is 1000 × 10.50 =
		// 10500.00.
		assertArrayEquals(new String[] { "浦发银行", "1000", "1000", "10.50", "8.50", "2000.00", "10500.00", "600000" }, rows[0]);
		// OK on the first row opens the sell form for 600000, and the sellable 1000 shares fill
		// the quantity field.
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.current instanceof Entrust);
		assertEquals("1000", f.waitText(R.id.entrust_et5));
		assertEquals("600000", f.view(R.id.entrust_et1).getText().toString());
		assertEquals("卖出价格", f.view(R.id.entrust_tx3).getText().toString());
	}

	/** Job 47: the default range lists both past fills, a later start one, a still later none (OK then does nothing). */
	@Test
	public void historicalFills() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 9);
		assertTrue(f.host.current instanceof DateActivity);
		DateActivity d = (DateActivity) f.host.current;
		// The default range is the last 30 days up to today.
		assertEquals(day(-30), f.view(R.id.bf_tx1).getText().toString());
		assertEquals(day(0), f.view(R.id.bf_tx2).getText().toString());
		f.click(R.id.bf_btn);
		assertTrue(f.host.current instanceof BargainTableH);
		String[][] rows = f.tableRows(50);
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "浦发银行", "1000", "8.50", "0", day(-12), "10:15:02" }, rows[0]);
		// The table screen sits above the date form, so the form is made current again by hand
		// before its buttons are used.
		f.host.current = d;
		// A start 10 days back leaves out the fill from 12 days ago, so only the later 平安银行 fill
		// remains.
		pickStart(-10);
		f.click(R.id.bf_btn);
		rows = f.tableRows(50);
		assertEquals(1, rows.length);
		assertEquals("平安银行", rows[0][0]);
		// no fills in the range: OK on the empty list does nothing
		f.host.current = d;
		// A start 5 days back leaves out both fills.
		pickStart(-5);
		f.click(R.id.bf_btn);
		// An empty table gives no rows to wait for, so the test waits for the title instead.
		for (int i = 0; i < 50 && !f.host.texts().contains("历史成交1/1"); i++)
			f.host.tick(1);
		assertEquals(0, f.rows().length);
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.current instanceof BargainTableH);
	}

	/**
	 * Opens the start-date picker, sets the date split out of day(offset), and confirms it.
	 * DatePickerDialog months are 0-based, hence the − 1.
	 */
	private void pickStart(int offset) throws Exception {
		f.click(R.id.sd_btn);
		String s = day(offset);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(Integer.parseInt(s.substring(0, 4)),
				Integer.parseInt(s.substring(4, 6)) - 1, Integer.parseInt(s.substring(6)));
		f.host.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(s, f.view(R.id.bf_tx1).getText().toString());
	}

	/** Job 47: a start date after the end date is refused before any query. */
	@Test
	public void dateRangeChecked() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 9);
		// Tomorrow is later than the default end date, which is today.
		pickStart(1);
		f.clearToast();
		f.click(R.id.bf_btn);
		assertEquals("　　起始日期,不能比结束日期晚。", f.toast(5));
		assertTrue(f.host.current instanceof DateActivity);
	}

	/** Job 48: the new-share numbers of the range. */
	@Test
	public void newShareNumbers() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 10);
		assertTrue(f.host.texts().contains("新股配号查询"));
		f.click(R.id.bf_btn);
		assertTrue(f.host.current instanceof LuckyTable);
		String[][] rows = f.tableRows(50);
		assertEquals(1, rows.length);
		// The allotment of 5 days ago lies inside the default 30-day range.
		assertArrayEquals(new String[] { "中国国旅", "10023561", "2", day(-5), "601888" }, rows[0]);
	}

	/** Jobs 49 and 50: bank to securities transfer, then it shows in the transfer history. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void transferAndHistory() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 8);
		// The transfer menu is kept so it can be made current again once the transfer screen has
		// been used.
		TransferMenu t = (TransferMenu) f.host.current;
		f.item(R.id.TransferMenu_ListView, 0);
		assertTrue(f.host.current instanceof Transfer);
		// Gives the bank list time to load before its name is checked.
		f.host.tick(10);
		assertTrue(f.host.texts().contains("工商银行"));
		f.text(R.id.tf_tx3, "1000");
		f.text(R.id.tf_tx4, "1234");
		f.clearToast();
		f.click(R.id.tf_btn);
		assertEquals("　　转账请求提交成功。流水号为：1", f.toast(50));
		f.host.current = t;
		f.item(R.id.TransferMenu_ListView, 2);
		assertTrue(f.host.current instanceof TransferTable);
		String[][] rows = f.tableRows(50);
		assertEquals(1, rows.length);
		assertEquals("1", rows[0][0]);
		assertEquals("工商银行", rows[0][1]);
		assertEquals("0", rows[0][2]);
		assertEquals("1000.00", rows[0][3]);
		assertEquals(day(0), rows[0][4]);
		assertTrue(f.host.drawn().toString(), f.host.drawn().containsAll(java.util.Arrays.asList("工商银行", "资金转入")));
		// The table shows only some columns at a time, so the date is checked as drawn only after
		// scrolling right.
		f.key(KeyEvent.KEYCODE_DPAD_RIGHT); // the date column comes into view
		assertTrue(f.host.drawn().toString(), f.host.drawn().contains(day(0)));
	}

	/** Job 49: an empty amount asks the bank balance; a wrong bank password is refused. */
	@Test
	public void transferBalanceAndRefusal() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 8);
		f.item(R.id.TransferMenu_ListView, 1);
		f.host.tick(10);
		f.text(R.id.tf_tx4, "1234");
		f.clearToast();
		f.click(R.id.tf_btn);
		// With the amount field empty, the submit reports the bank balance instead of making a
		// transfer.
		assertEquals("　　银行余额：50000.00", f.toast(50));
		f.text(R.id.tf_tx3, "500");
		f.text(R.id.tf_tx4, "4321");
		f.clearToast();
		f.click(R.id.tf_btn);
		assertEquals("银行密码错误", f.toast(50));
	}
}
