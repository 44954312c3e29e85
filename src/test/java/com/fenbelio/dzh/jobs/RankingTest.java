/*
 * Robolectric tests of the ranking, period-statistics, Level-2 money-flow and sector screens,
 * driven through the ListsTest helpers, with checks on the order and contents of the drawn table
 * columns. Each test gets a fresh Host, which up() brings to the main menu through ListsTest.start
 * and down() stops. Column text goes through num and sorted, so a sort check fails on disorder and
 * also on a column with equal end values. The Level-2 test first passes the paid gate with
 * QuoteSteps.subscribe, using an account it creates and grants on the quote stub.
 */
package com.fenbelio.dzh.jobs;

import static com.fenbelio.dzh.jobs.ListsTest.await;
import static com.fenbelio.dzh.jobs.ListsTest.bar;
import static com.fenbelio.dzh.jobs.ListsTest.col;
import static com.fenbelio.dzh.jobs.ListsTest.icon;
import static com.fenbelio.dzh.jobs.ListsTest.key;
import static com.fenbelio.dzh.jobs.ListsTest.menu;
import static com.fenbelio.dzh.jobs.ListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.Level2RankingScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.PartstaticScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.StockRegionListScreen;

/** Jobs 20-23: price-change rankings, period statistics, Level-2 money flow, sector monitor. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	Host host;

	@Before
	public void up() throws Exception {
		host = new Host();
		ListsTest.start(host);
	}

	@After
	public void down() {
		host.stop();
	}

	/** A drawn number such as "-1.41%", "13.96万" or "1.23亿". */
	static double num(String s) {
		// The suffix picks the scale: "13.96万" gives 13.96 × 1e4 = 139600 and "1.23亿" gives
		// 1.23e8, while "-1.41%" keeps k = 1 and parses to -1.41.
		double k = s.endsWith("万") ? 1e4 : s.endsWith("亿") ? 1e8 : 1;
		// Removes %, 万, 亿 and a plus sign but keeps a minus, so "-1.41" stays negative; any other
		// unit left in the text makes parseDouble throw.
		return Double.parseDouble(s.replaceAll("[%万亿+]", "")) * k;
	}

	static List<Double> nums(Host host, int c) throws Exception {
		List<Double> out = new ArrayList<Double>();
		for (String s : col(host, c))
			out.add(num(s));
		return out;
	}

	/**
	 * Compares v with a sorted copy. The last assert also needs two or more values with different
	 * ends, so an empty, one-row or constant column never counts as sorted.
	 */
	static void sorted(List<Double> v, boolean descending) {
		List<Double> s = new ArrayList<Double>(v);
		Collections.sort(s);
		if (descending)
			Collections.reverse(s);
		assertEquals(s, v);
		assertTrue(v.size() > 1 && !v.get(0).equals(v.get(v.size() - 1)));
	}

	private String title() {
		return host.texts().toString();
	}

	// ---- job 20 ----

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rankingSortsReversesAndSwitchesList() throws Exception {
		icon(host, 1, CashRankingScreen.class);
		assertTrue(title(), host.texts().containsAll(Arrays.asList("涨跌排行", "沪深Ａ股[1-7]")));
		// the first row's name and figures drawn whole
		List<String> top = Arrays.asList(rows(host)[0]).subList(0, 4);
		assertTrue(top + " in " + host.drawn(), host.drawn().containsAll(top));
		// The screen opens in descending order on column 2.
		sorted(nums(host, 2), true);
		menu(host, "排序", "成交量");
		sorted(nums(host, 5), true);
		menu(host, "排序", "升序/降序");
		sorted(nums(host, 5), false);
		List<Double> amp = new ArrayList<Double>();
		menu(host, "排序", "振幅");
		// Recomputes each row's ratio from columns 7, 8 and 4. For example, (10.5 - 10.0) / 10.0 =
		// 0.05. The check therefore does not depend on a drawn figure.
		for (String[] r : rows(host))
			amp.add((num(r[7]) - num(r[8])) / num(r[4]));
		sorted(amp, true);
		menu(host, "列表", "深证Ａ股");
		assertTrue(title(), host.texts().contains("深证Ａ股[1-3]"));
		// Column 9 holds the codes; after the list switch only the three SZ rows remain, in this
		// order.
		assertEquals(Arrays.asList("SZ000063", "SZ000001", "SZ002415"), col(host, 9));
		// Center opens the selected row, the top one, SZ000063.
		key(host, KeyEvent.KEYCODE_DPAD_CENTER);
		await(host, MinuteScreen.class);
		assertTrue(title(), host.texts().contains("中兴通讯"));
	}

	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void rankingPagesAndReversesAtTheEdges() throws Exception {
		icon(host, 1, CashRankingScreen.class);
		// Table_Number is the row count of one page on the 320x300 screen set by @Config; the
		// title shows [first-last] of 7 rows.
		int n = Globe.Table_Number;
		assertTrue(title(), host.texts().contains("沪深Ａ股[1-" + n + "]"));
		List<String> first = col(host, 9);
		// n + 1 presses go one past the page's last row, so the page moves on and the old last
		// row, first.get(n - 1), becomes the top row.
		for (int i = 0; i <= n; i++)
			key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(title(), host.texts().contains("沪深Ａ股[" + n + "-7]"));
		assertEquals(first.get(n - 1), col(host, 9).get(0));
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(first, col(host, 9));
		// Two more presses at the top edge reverse the list, so column 2 turns ascending.
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		sorted(nums(host, 2), false);
		assertEquals("东方财富", rows(host)[0][0]);
	}

	// ---- job 21 ----

	@Test
	public void periodStatsSortAndSwitchMarket() throws Exception {
		icon(host, 7, PartstaticScreen.class);
		assertTrue(title(), host.texts().containsAll(Arrays.asList("阶段统计", "沪深Ａ股[1-7]")));
		sorted(nums(host, 1), true);
		menu(host, "7日换手", "降序");
		sorted(nums(host, 2), true);
		menu(host, "30日涨幅", "升序");
		sorted(nums(host, 3), false);
		menu(host, "市场", "上证Ａ股");
		await(host, PartstaticScreen.class);
		assertTrue(title(), host.texts().contains("上证Ａ股[1-3]"));
		assertEquals(Arrays.asList("SH600000", "SH601398", "SH600036"), col(host, 7));
	}

	@Test
	public void periodStatsFromTheBarNeedsItsPermission() throws Exception {
		// Bar slot 1 leads to the registration screen, because this account lacks the needed
		// permission.
		icon(host, 1, CashRankingScreen.class);
		bar(host, 1);
		await(host, RegisterScreen.class);
	}

	// ---- job 22 ----

	@Test
	public void level2RankingIsPaidThenSortsAndSwitchesList() throws Exception {
		Activity main = host.current;
		BrowserJobTest.link(host, 25);
		await(host, RegisterScreen.class);
		// Grants bits 7 and 8 (3 << 7 = 384) to the new account before the login.
		host.quote.account("vip78", "pw7878");
		host.quote.grant("vip78", 3L << 7);
		QuoteSteps.subscribe(host, main, "13900139000", "vip78", "pw7878");
		// Viewing 浦发银行 once puts it in 最新浏览; the minute screen is finished and current reset to
		// main, so the second link starts from the menu.
		QuoteSteps.type(host, "600", "0", "0", "0");
		await(host, MinuteScreen.class).finish();
		host.current = main;
		BrowserJobTest.link(host, 25);
		await(host, Level2RankingScreen.class);
		assertTrue(title(), host.texts().containsAll(Arrays.asList("资金流向", "最新浏览[1-1]")));
		assertEquals("浦发银行", rows(host)[0][0]);
		// Sorting by 60日ddx widens the list from the one viewed stock to all 7 rows.
		menu(host, "排序", "60日ddx");
		assertTrue(title(), host.texts().contains("最新浏览[1-7]"));
		sorted(nums(host, 4), true);
		menu(host, "列表", "深证Ａ股");
		assertTrue(title(), host.texts().contains("深证Ａ股[1-3]"));
		assertEquals(Arrays.asList("SZ000063", "SZ002415", "SZ000001"), col(host, 10));
		sorted(nums(host, 2), true);
	}

	// ---- job 23 ----

	@Test
	public void sectorsOpenMembersAndReverse() throws Exception {
		icon(host, 9, StockRegionListScreen.class);
		assertEquals(Arrays.asList("银行板块", "电子信息"), col(host, 0));
		// Opens the first sector; its member list shows the sector itself as row 0, ahead of the
		// members.
		key(host, KeyEvent.KEYCODE_DPAD_CENTER);
		await(host, StockRegionListScreen.class);
		assertTrue(title(), host.texts().contains("银行板块[1-4]"));
		assertEquals(Arrays.asList("SH880471", "SZ000001", "SH600000", "SH601398", "SH600036"), col(host, 9));
		assertEquals("902.56", rows(host)[0][1]);
		// Two presses at the top reverse only the members; the sector row stays at index 0.
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		key(host, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(Arrays.asList("SH880471", "SH600036", "SH601398", "SH600000", "SZ000001"), col(host, 9));
		// Moves to row 1, SH600036, after the reversal.
		key(host, KeyEvent.KEYCODE_DPAD_DOWN);
		android.app.Activity sector = host.current;
		key(host, KeyEvent.KEYCODE_DPAD_CENTER);
		await(host, MinuteScreen.class);
		assertTrue(title(), host.texts().contains("招商银行"));
		// back on the sector, reversed again: row 0 still is the sector, not the stock just viewed
		key(host, KeyEvent.KEYCODE_BACK);
		// The kept sector screen is made current by hand before the keys go to it.
		host.current = sector;
		for (int i = 0; i < 3; i++)
			key(host, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(Arrays.asList("SH880471", "SZ000001", "SH600000", "SH601398", "SH600036"), col(host, 9));
		assertEquals("902.56", rows(host)[0][1]);
	}
}
