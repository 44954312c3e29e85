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

	private Activity minute() throws Exception {
		host = QuoteSteps.boot();
		QuoteSteps.type(host, "600", "0", "0", "0");
		host.until(MinuteScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> host.texts().equals(Arrays.asList("浦发银行", "600000"))));
		return host.current;
	}

	/** Job 13: 个股详情 lists the stock's fields with their values. */
	@Test
	public void stockDetailSheet() throws Exception {
		minute();
		QuoteSteps.option(host, "个股详情");
		host.until(StockListScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> !host.texts().contains(WAIT) && host.texts().contains("涨停")));
		List<String> t = host.texts();
		// label, value pairs: last 6.38, high 6.42, low 6.35, limit up/down of a 6.38 close
		assertEquals("6.38", t.get(t.indexOf("最新") + 1));
		assertEquals("6.42", t.get(t.indexOf("最高") + 1));
		assertEquals("6.35", t.get(t.indexOf("最低") + 1));
		assertEquals("7.01", t.get(t.indexOf("涨停") + 1));
		assertEquals("5.75", t.get(t.indexOf("跌停") + 1));
	}

	/** Job 14: 个股资讯 shows the first news item; a tap fetches the next one until none is left. */
	@Test
	public void infoItemsStepThrough() throws Exception {
		minute();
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
