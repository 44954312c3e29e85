/*
 * Opens the world-market list from main-menu icon 6 and checks its global indices, forex, RMB
 * rates, Hong Kong boards and futures tree. world builds an FHelp around a fresh Host and can
 * grant and log in a paid account first; each test after that walks list items, reads the table
 * through rows and the header through title, and uses options, keys or bottom-bar menus to re-sort
 * or filter.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.view.FutruesScreen;
import com.fenbelio.dzh.view.HKMarketScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.ctrl.MinuteCtrl;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.WorldMarketScreen;

/** Jobs 25-27: world markets (gated bits 0-2), Hong Kong boards and the futures tree, from main-menu icon 6. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketsTest {

	/**
	 * Set only inside world, so it stays null if a test fails before that call.
	 */
	FHelp f;

	@After
	public void stop() {
		// The null check keeps teardown from throwing when no FHelp was made.
		if (f != null)
			f.host.stop();
	}

	private String[][] rows() throws Exception {
		return FHelp.rows(f.find(TableCtrl.class));
	}

	private String title() {
		// The first text on these screens is the header, e.g. "全球指数".
		return f.host.texts().get(0);
	}

	/** Starts, opens the world-market list and, with a paid account, passes the bit-0..2 gate by logging in. */
	private Activity world(boolean paid) throws Exception {
		// Bits 0-2 are granted as 7 (binary 111); the first paid item then leads to
		// RegisterScreen, and after a successful login back returns to the world list.
		f = new FHelp();
		if (paid) {
			f.host.quote.grant("vip8888", 7);
			f.host.quote.account("vip8888", "pw8888");
		}
		f.start();
		Activity wm = f.icon(6);
		assertTrue(wm instanceof WorldMarketScreen);
		if (paid) {
			assertTrue(f.item(R.id.wm_list1, 0) instanceof RegisterScreen);
			assertEquals("订购用户登录成功！", f.register("13900139000", "vip8888", "pw8888"));
			f.back(wm);
		}
		return wm;
	}

	@Test
	public void worldIndicesForexAndRmbRates() throws Exception {
		// worldmenu3 re-sorts the indices so that 道琼斯, row 2 before, comes first; item 1 is forex
		// and item 4 the RMB rate page.
		world(true);
		f.item(R.id.wm_list1, 0);
		assertEquals("全球指数", title());
		String[][] r = rows();
		assertArrayEquals(new String[] { "纳斯达克", "15877.67", "+1.91%", "+297.43", "15580.24", "285.2万", "44800亿", "15877.67",
				"15580.24", "GINDX" }, r[0]);
		assertEquals("道琼斯", r[2][0]);
		f.option(R.id.worldmenu3);
		assertEquals("道琼斯", rows()[0][0]);
		f.key(KeyEvent.KEYCODE_BACK);

		f.item(R.id.wm_list1, 1);
		assertEquals("外汇市场", title());
		assertEquals("FXHKDCNY", rows()[0][9]);
		assertEquals("7.9834", rows()[2][1]);
		f.key(KeyEvent.KEYCODE_BACK);

		f.item(R.id.wm_list1, 4);
		assertEquals(java.util.Arrays.asList("人民币汇率", "2024年06月14日", "美元", "7.9834", "欧元", "8.0418", "港币", "0.8864"), f.host.texts());
	}

	/** Without the paid bits, global indices, forex and Hong Kong send an unregistered user to registration. */
	@Test
	public void paidListsNeedRegistration() throws Exception {
		Activity wm = world(false);
		for (int item : new int[] { 0, 1, 3 }) {
			// Each tap moves to another screen, so current is reset to the world list before the
			// next item.
			f.host.current = wm;
			assertTrue("item " + item, f.item(R.id.wm_list1, item) instanceof RegisterScreen);
		}
	}

	@Test
	public void hongKongBoards() throws Exception {
		// Item 3 leads to HKMarketScreen; worldmenu3 puts 恒生指数 first, and board 5 then shows its
		// three rows in ascending order.
		world(true);
		f.item(R.id.wm_list1, 3);
		assertTrue(f.next() instanceof HKMarketScreen);
		assertTrue(f.host.texts().contains("香港主板"));
		f.item(R.id.wmgghq_list1, 0);
		assertEquals("香港指数", title());
		assertArrayEquals(new String[] { "国企指数", "恒生指数" }, new String[] { rows()[0][0], rows()[1][0] });
		f.option(R.id.worldmenu3);
		assertEquals("恒生指数", rows()[0][0]);
		f.key(KeyEvent.KEYCODE_BACK);
		f.item(R.id.wmgghq_list1, 5);
		assertEquals("香港主板", title());
		assertEquals(3, rows().length);
		// ascending, as last chosen on the index board
		assertArrayEquals(new String[] { "建设银行", "4.606", "+3.72%", "+0.165", "4.441", "12.59万", "5667万", "4.606", "4.407", "HK00939" },
				rows()[2]);
		// a board row opens its minute chart on the Hong Kong day: 09:30-12:00 and 13:31-16:00
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.next() instanceof MinuteScreen);
		MinuteCtrl chart = f.host.find(MinuteCtrl.class);
		// Waits up to 50 for the minute chart's position to reach 300.
		assertTrue(QuoteSteps.await(f.host, 50, () -> chart.getPosition() == 300));
	}

	private void menu(int slot, int choice) throws Exception {
		// Taps a bottom-bar slot, then picks an entry in the list of the dialog that slot opens,
		// then settles.
		f.slot(slot);
		Dialog d = ShadowDialog.getLatestDialog();
		((AdapterView<?>) d.findViewById(R.id.alert_menu_list)).performItemClick(null, choice, choice);
		f.settle();
	}

	@Test
	public void futuresTreeTablesCategoryAndSort() throws Exception {
		world(false);
		// Item 2 may open the futures tree directly or after one more screen, so either case is
		// accepted.
		assertTrue(f.item(R.id.wm_list1, 2) instanceof FutruesScreen || f.next() instanceof FutruesScreen);
		assertTrue(f.host.texts().containsAll(java.util.Arrays.asList("中金所股指期货", "上海期货交易所", "大连商品交易所", "郑州商品交易所")));
		f.item(R.id.futures_list1, 1);
		assertEquals("上海期货交易所-全部", title());
		// 名称 最新 涨幅% 涨跌 昨收 日增 总手 持仓 最高 最低 代码, against the previous settlement 70943
		assertArrayEquals(new String[] { "沪铜2407", "70402", "-0.76%", "-541", "70959", "-1276", "18.00万", "15.90万", "70411", "70005", "SCcu2407" },
				rows()[1]);
		assertEquals("沪金2408", rows()[0][0]);

		// Choosing the same sort field twice reverses the order; category choice 2 then filters
		// the table to the single 沪金 row.
		menu(2, 3); // 排序: 持仓, ascending
		assertEquals("沪铜2407", rows()[0][0]);
		menu(2, 3); // the same field again reverses
		assertEquals("沪金2408", rows()[0][0]);
		menu(1, 2); // 类别: 沪金
		assertEquals("上海期货交易所-沪金", title());
		assertEquals(1, rows().length);
		assertEquals("SCau2408", rows()[0][10]);

		f.key(KeyEvent.KEYCODE_BACK);
		// Item 0 lists the index futures, and centre on the first row opens its minute chart.
		f.item(R.id.futures_list1, 0);
		assertEquals("中金所股指期货-全部", title());
		assertEquals("SFIF2406", rows()[0][10]);
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(f.next() instanceof MinuteScreen);
	}
}
