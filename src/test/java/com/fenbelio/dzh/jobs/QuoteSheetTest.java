package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.StockInfoScreen;
import com.fenbelio.dzh.view.StockListScreen;

/** Jobs 13 and 14: the detail quote sheet and the F10 information items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteSheetTest {

	private static final String WAIT = "正在连接网络…";

	private Host host;

	@After
	public void stop() {
		host.stop();
	}

	private Activity minute(String name, String code, String... keys) throws Exception {
		host = QuoteSteps.boot();
		QuoteSteps.type(host, keys);
		host.until(MinuteScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> host.texts().equals(Arrays.asList(name, code))));
		return host.current;
	}

	/** Job 13: 个股详情 lists the stock's fields with their values, as data.txt gives them. */
	@Test
	public void stockDetailSheet() throws Exception {
		minute("海康威视", "002415", "002", "4", "1", "5");
		QuoteSteps.option(host, "个股详情");
		host.until(StockListScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> !host.texts().contains(WAIT) && host.texts().contains("涨停")));
		List<String> t = host.texts();
		// label, value pairs: last 32.32, high 32.34, low 31.50; limits 31.56 +/- 10% rounded to the cent
		assertEquals("32.32", t.get(t.indexOf("最新") + 1));
		assertEquals("32.34", t.get(t.indexOf("最高") + 1));
		assertEquals("31.50", t.get(t.indexOf("最低") + 1));
		// the day's range 0.84 against the previous close 31.56
		assertEquals("+2.66%", t.get(t.indexOf("震幅") + 1));
		assertEquals("34.72", t.get(t.indexOf("涨停") + 1));
		assertEquals("28.40", t.get(t.indexOf("跌停") + 1));
		// today's 38643 lots against the last five days' 164067 / 5
		assertEquals("1.18", t.get(t.indexOf("量比") + 1));
		// the stock's own value in 10k CNY: 9331000000 shares, 8981000 float lots at 32.32
		assertEquals("30157792", t.get(t.indexOf("总市值") + 1));
		assertEquals("2902659", t.get(t.indexOf("流通") + 1));
	}

	/** Job 14: 个股资讯 shows the first news item; a tap fetches the next one until none is left. */
	@Test
	public void infoItemsStepThrough() throws Exception {
		minute("浦发银行", "600000", "600", "0", "0", "0");
		QuoteSteps.option(host, "个股资讯");
		host.until(StockInfoScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> !host.texts().isEmpty() && !host.texts().contains(WAIT)));
		String first = host.texts().get(0);
		assertTrue(first, first.contains("年度报告"));
		host.current.findViewById(R.id.stockinfo_text).performClick();
		assertTrue(QuoteSteps.await(host, 50, () -> !host.texts().contains(WAIT) && !host.texts().get(0).equals(first)));
		String second = host.texts().get(0);
		assertTrue(second, second.contains("利润分配") && second.contains("没有下一条"));
	}
}
