/*
 * Walks the fund pages behind main-menu icon 8 with FHelp: a list choice, then D-pad keys and
 * options-menu items, each followed by FHelp's settle so that the replies have arrived before the
 * checks. Rows are read from TableCtrl's private datas field and chart points from FundLineCtrl's
 * private data field, so the checks see the values the controls draw rather than view texts.
 */
package com.fenbelio.dzh.jobs;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.ctrl.FundLineCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.view.FundListScreen;

/** Job 24: open-end fund lists (2300/2301) and a fund's detail pages (2310-2315), from main-menu icon 8. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FundListTest {

	FHelp f;

	@After
	public void stop() {
		// f stays null if a test fails before creating its FHelp, so a host is stopped only when
		// one was made.
		if (f != null)
			f.host.stop();
	}

	private String[][] rows() throws Exception {
		return FHelp.rows(f.find(TableCtrl.class));
	}

	@Test
	public void allFundsOpenNavChartAndDetailPages() throws Exception {
		f = new FHelp();
		f.start();
		assertTrue(f.icon(8) instanceof FundListScreen);
		assertTrue(f.host.texts().containsAll(Arrays.asList("全部基金", "货币基金")));
		f.item(R.id.fundlist, 0);
		assertEquals("全部基金[1-2]", f.host.texts().get(0));
		assertArrayEquals(new String[] { "易方达中小盘", "3.0782", "-0.02%", "4.2782", "110011", "20240613", "3.0787" }, rows()[0]);
		assertEquals("华夏成长混合", rows()[1][0]);

		// Centre on the focused first row opens that fund's net-value chart.
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("易方达中小盘(净值走势)", f.host.texts().get(0));
		Field d = FundLineCtrl.class.getDeclaredField("data");
		d.setAccessible(true);
		int[][] nav = (int[][]) d.get(f.find(FundLineCtrl.class));
		// Thirty points, each a date and two values scaled by 10000: the list row's 3.0782 and
		// 4.2782 appear in the last point as 30782 and 42782.
		assertEquals(30, nav.length);
		assertArrayEquals(new int[] { 20240613, 30782, 42782 }, nav[29]);

		// Options-menu items switch the same fund among its detail pages; each check reads the new
		// title or table.
		f.option(R.id.fundqb2);
		assertEquals("易方达中小盘(持股列表)", f.host.texts().get(0));
		assertArrayEquals(new String[] { "东方财富", "6200000", "5.78%", "0.46%", "5100000", "+21.57%", "SZ300059" }, rows()[0]);
		f.option(R.id.fundhb1);
		assertEquals(Arrays.asList("易方达中小盘(基本概况)", "易方达中小盘混合基金重点投资于具有良好成长性的中小盘股票。"), f.host.texts());
		f.option(R.id.fundhb2);
		// 截止日期, 期初份额, 本期申购, 本期赎回, 期末份额, 本期净购
		assertArrayEquals(new String[] { "20240331", "1970000", "205000", "269000", "1906000", "-64000" }, rows()[1]);
		f.option(R.id.fundhb3);
		assertArrayEquals(new String[] { "20231231", "610000", "30327", "820000", "44.32%", "1030000", "55.68%" }, rows()[0]);

		// The first Back returns from the detail pages to the fund list, the second to the choice
		// of lists.
		f.key(KeyEvent.KEYCODE_BACK);
		assertEquals("全部基金[1-2]", f.host.texts().get(0));
		f.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList("开放基金", "全部基金", "货币基金"), f.host.texts());
	}

	/** The header row reverses the sort; a money-fund row opens its overview and Back returns to the money list. */
	@Test
	public void headerReversesOrderAndMoneyFundRowOpensOverview() throws Exception {
		f = new FHelp();
		f.start();
		f.icon(8);
		f.item(R.id.fundlist, 0);
		// Up moves focus from the first row onto the header row; centre there reverses the order,
		// so the two funds swap places.
		f.key(KeyEvent.KEYCODE_DPAD_UP);
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("华夏成长混合", rows()[0][0]);
		assertEquals("易方达中小盘", rows()[1][0]);
		f.key(KeyEvent.KEYCODE_BACK);

		f.item(R.id.fundlist, 1);
		assertEquals("货币基金[1-1]", f.host.texts().get(0));
		// 万份收益, 7日年化收益率, 上期万份收益, 上期7日年化收益率
		assertArrayEquals(new String[] { "汇添富收益快线", "0.4467", "1.6304", "0.4017", "1.4664", "519888", "20240613" }, rows()[0]);
		// On the money-fund list, centre opens the fund's overview directly rather than a chart.
		f.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Arrays.asList("汇添富收益快线(基本概况)", "汇添富收益快线货币基金投资于短期货币市场工具，追求流动性与稳定收益。"), f.host.texts());
		f.key(KeyEvent.KEYCODE_BACK);
		assertEquals("货币基金[1-1]", f.host.texts().get(0));
	}
}
