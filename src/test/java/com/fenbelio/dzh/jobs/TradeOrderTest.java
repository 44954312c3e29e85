package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.trade.BargainTable;
import com.fenbelio.dzh.trade.Cancel;
import com.fenbelio.dzh.trade.CancelTable;
import com.fenbelio.dzh.trade.Entrust;
import com.fenbelio.dzh.trade.EntrustTable;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.view.MinuteScreen;

/** Jobs 41-44: orders, their cancel, today's orders and today's fills. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {
	private final TradeFlow f;

	public TradeOrderTest() throws Exception {
		f = new TradeFlow();
	}

	@After
	public void stop() {
		f.stop();
	}

	/** Job 41: the quote and buyable quantity fill the form, but not over a typed price; the confirmed order gets a number. */
	@Test
	public void buyOrder() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 0);
		f.text(R.id.entrust_et1, "600036");
		// 100000.00 cash at the last price 15.20: 6578 shares, in lots of 100
		assertEquals("6500", f.waitText(R.id.entrust_et5));
		assertEquals("招商银行", f.view(R.id.entrust_tx5).getText().toString());
		assertEquals("15.2", f.view(R.id.entrust_et2).getText().toString());
		// limit up and down from the previous close 15.60
		java.util.List<String> t = f.host.texts();
		assertEquals("17.16", t.get(t.indexOf("涨停") + 1));
		assertEquals("14.04", t.get(t.indexOf("跌停") + 1));
		// the code typed again and a price typed before the quote's reply: the price stays
		f.text(R.id.entrust_et1, "");
		f.text(R.id.entrust_et1, "600036");
		f.text(R.id.entrust_et2, "15.00");
		assertEquals("6500", f.waitText(R.id.entrust_et5));
		f.text(R.id.entrust_et3, "200");
		f.click(R.id.entrust_btn);
		assertTrue(f.host.current.getClass().getSimpleName(), f.host.texts().get(0).contains("股票代码：600036"));
		assertTrue(f.host.texts().get(0).contains("买入价格: 15.00"));
		f.clearToast();
		f.click(R.id.message_btn);
		assertEquals("　　委托请求提交成功。合同号为：1", f.toast(50));
		assertTrue(Entrust.getEntrustInstance().isFinishing());
	}

	/** Job 41: the form's checks and orders the server refuses against cash and shares. */
	@Test
	public void orderRefusals() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 0);
		f.clearToast();
		f.click(R.id.entrust_btn);
		assertEquals("　　股票代码、价格、数量都必须填写。", f.toast(5));
		f.text(R.id.entrust_et1, "60003");
		f.text(R.id.entrust_et2, "15.00");
		f.text(R.id.entrust_et3, "100");
		f.clearToast();
		f.click(R.id.entrust_btn);
		assertEquals("　　股票代码须为完整 6 位。", f.toast(5));
		f.order(m, 0, "600036", "15.00", "10000");
		assertEquals("可用资金不足", f.toast(50));
		f.order(m, 1, "600000", "11.00", "1100");
		assertEquals("可用股份不足", f.toast(50));
	}

	/** Job 41: the order goes out under the holder account picked after the quote, the one the confirmation shows. */
	@Test
	public void orderUnderPickedAccount() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 0);
		f.text(R.id.entrust_et1, "600036");
		f.waitText(R.id.entrust_et5);
		// the quote picked the Shanghai holder; the Shenzhen one is picked instead
		((Spinner) f.host.current.findViewById(R.id.entrust_spinner1)).setSelection(1);
		f.text(R.id.entrust_et3, "100");
		f.click(R.id.entrust_btn);
		assertTrue(f.host.texts().get(0).startsWith("股东帐号: 0100000001"));
		f.clearToast();
		f.click(R.id.message_btn);
		assertEquals("股东帐号与证券市场不符", f.toast(50));
	}

	/** Job 42: an open order is listed, confirmed and cancelled; the list then is empty. */
	@Test
	public void cancelOrder() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.order(m, 0, "600036", "15.00", "200");
		f.toast(50);
		f.menu(m, 2);
		assertTrue(f.host.current instanceof CancelTable);
		String[][] rows = f.tableRows(50);
		assertEquals(1, rows.length);
		assertEquals("招商银行", rows[0][0]);
		assertEquals("已报", rows[0][1]);
		assertEquals("1", rows[0][9]);
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.texts().contains("是否撤单?"));
		f.clearToast();
		f.host.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("　　撤单请求提交成功。", f.toast(50));
		f.host.tick(10);
		assertEquals(0, f.rows().length);
	}

	/** Job 43: today's orders list the order just placed and open its details. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void todaysOrders() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.order(m, 1, "000001", "13.00", "300");
		assertEquals("　　委托请求提交成功。合同号为：1", f.toast(50));
		f.menu(m, 3);
		assertTrue(f.host.current instanceof EntrustTable);
		String[][] rows = f.tableRows(50);
		assertEquals(1, rows.length);
		assertEquals("平安银行", rows[0][0]);
		assertEquals("已报", rows[0][1]);
		assertEquals("300", rows[0][2]);
		assertEquals("13.00", rows[0][3]);
		f.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 买卖类别 comes into view
		assertTrue(f.host.drawn().toString(), f.host.drawn().contains("卖出"));
		// the row's details, with its contract number
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.current instanceof Cancel);
		assertTrue(f.host.texts().get(0).startsWith("合 同 号: 1\n股票名称: 平安银行"));
	}

	/** Job 44: OK on the empty list does nothing; an order at or above the last price fills and shows. */
	@Test
	public void todaysFills() throws Exception {
		TradeMenu m = f.tradeMenu();
		f.menu(m, 4);
		for (int i = 0; i < 50 && !f.host.texts().contains("当日成交1/1"); i++)
			f.host.tick(1);
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.current instanceof BargainTable);
		f.order(m, 0, "600000", "10.60", "100");
		f.toast(50);
		f.menu(m, 4);
		assertTrue(f.host.current instanceof BargainTable);
		String[][] rows = f.tableRows(50);
		assertEquals(1, rows.length);
		assertEquals("浦发银行", rows[0][0]);
		assertEquals("100", rows[0][1]);
		assertEquals("10.50", rows[0][2]);
		// the row opens that stock's minute chart
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.host.current instanceof MinuteScreen);
		for (int i = 0; i < 50 && !f.host.texts().contains("浦发银行"); i++)
			f.host.tick(1);
		assertTrue(f.host.texts().contains("600000"));
		assertTrue(f.host.texts().contains("浦发银行"));
	}
}
