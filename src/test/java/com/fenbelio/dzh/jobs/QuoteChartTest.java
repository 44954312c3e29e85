package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.ctrl.MinuteCtrl;
import com.fenbelio.dzh.ctrl.MinuteWordsCtrl;
import com.fenbelio.dzh.view.InquireListScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.RegisterScreen;

/** Jobs 7-11: code look-up, stock, Level-2, index and futures minute screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteChartTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = QuoteSteps.boot();
	}

	@After
	public void stop() {
		host.stop();
	}

	private <T> T control(Class<T> c) {
		return host.find(c);
	}

	/** Job 7: a code two markets share gives the search list; picking a row opens that stock. */
	@Test
	public void typedCodeMatchingTwoOffersTheListThenOpensThePick() throws Exception {
		QuoteSteps.type(host, "000", "0", "0", "1");
		host.until(InquireListScreen.class, 100);
		assertEquals(Arrays.asList("SH000001", "上证指数", "SZ000001", "平安银行"), host.texts());
		ListView list = (ListView) host.current.findViewById(R.id.inquirelistview);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		assertEquals(Arrays.asList("平安银行", "000001"), host.texts());
	}

	/** Job 7: a code the server does not know tells the user so. */
	@Test
	public void unknownCodeIsReported() throws Exception {
		QuoteSteps.type(host, "9", "9", "9", "9", "9", "9");
		host.until(WarnActivity.class, 100);
		assertEquals("没有该股票代码的信息，请重新输入。",
				((TextView) host.current.findViewById(R.id.warn_text)).getText().toString());
	}

	/** Job 8: the stock's minute chart, quote words and five-level book. */
	@Test
	public void stockMinuteChartAndQuote() throws Exception {
		QuoteSteps.type(host, "600", "0", "0", "0");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		assertEquals(Arrays.asList("浦发银行", "600000"), host.texts());
		String[] words = QuoteSteps.field(control(MinuteWordsCtrl.class), "sOneDetail");
		// last, average, change, rate, volume, last lots ... high, low, previous close
		assertEquals("6.38", words[0]);
		assertEquals("81872", words[4]);
		assertEquals("436", words[5]);
		assertEquals("6.42", words[10]);
		assertEquals("6.35", words[11]);
		String[] book = QuoteSteps.field(control(MinuteWordsCtrl.class), "sTwoDetail");
		assertEquals("6.43", book[0]);
		assertEquals("6.38", book[10]);
		MinuteCtrl chart = control(MinuteCtrl.class);
		int[][] points = QuoteSteps.field(chart, "data");
		assertEquals(240, chart.getPosition());
		// time, price, average, lots of that minute (data.txt: first 635:260, last 638:436)
		assertArrayEquals(new int[] {930, 635, 635, 260}, points[0]);
		assertArrayEquals(new int[] {1500, 638, 638, 436}, points[240]);
	}

	/** Job 8: a screen sent to the background stops refreshing, and starts again on its return. */
	@Test
	public void pausedMinuteSendsNoRefresh() throws Exception {
		QuoteSteps.type(host, "600", "0", "0", "0");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		new Instrumentation().callActivityOnPause(host.current);
		host.tick(60);
		assertNull(QuoteSteps.field(host.current, "socketHandler"));
		new Instrumentation().callActivityOnResume(host.current);
		host.tick(60);
		assertNotNull(QuoteSteps.field(host.current, "socketHandler"));
	}

	/** Job 9: Level-2 money flow is paid: registration first, then after a paid login the DDE shows. */
	@Test
	public void level2NeedsPaidLoginThenShowsMoneyFlow() throws Exception {
		QuoteSteps.type(host, "600", "0", "0", "0");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		Activity minute = host.current;
		QuoteSteps.menu(host, 2);
		QuoteSteps.subMenu(host, 2);
		host.until(RegisterScreen.class, 100);
		assertTrue(host.current instanceof RegisterScreen);

		host.quote.account("vip8", "pw8888");
		host.quote.grant("vip8", 1L << 8);
		QuoteSteps.subscribe(host, minute, "13900139000", "vip8", "pw8888");
		// 资金, the row's third item, where it shows on the 320-px screen
		assertEquals(320, Globe.fullScreenWidth);
		QuoteSteps.subMenu(host, 2);
		MinuteWordsCtrl words = control(MinuteWordsCtrl.class);
		assertTrue(QuoteSteps.await(host, 50, () -> QuoteSteps.field(words, "sSixDetail") != null));
		String[] dde = QuoteSteps.field(words, "sSixDetail");
		assertTrue(Arrays.asList(dde).contains("40486"));
		MinuteCtrl chart = control(MinuteCtrl.class);
		Object strip = QuoteSteps.field(chart, "recLv2");
		QuoteSteps.tap(host, chart.x + chart.width / 2, (Integer) QuoteSteps.field(strip, "y") + 5);
		assertTrue(QuoteSteps.await(host, 50, () -> chart.getLevel2BUYSELL() != null));
		assertEquals(241, chart.getLevel2BUYSELL().length);
	}

	/** Job 10: an index's minute screen counts rising, flat and falling stocks. */
	@Test
	public void indexMinuteShowsBreadth() throws Exception {
		QuoteSteps.type(host, "3", "9", "9", "0", "0", "1");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		assertEquals(Arrays.asList("深证成指", "399001"), host.texts());
		String[] words = QuoteSteps.field(control(MinuteWordsCtrl.class), "sOneDetail");
		assertEquals("8753.61", words[0]);
		// SZ members in data.txt: three up, none flat, two down
		assertEquals(Arrays.asList("3", "0", "2"), Arrays.asList(words).subList(10, 13));
	}

	/** Job 11: an index future's minute screen. */
	@Test
	public void futuresMinute() throws Exception {
		QuoteSteps.type(host, "ABC", "I", "F", "123", "2", "4", "0", "6");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		assertEquals(Arrays.asList("沪深300指数期货2406", "IF2406"), host.texts());
		MinuteCtrl chart = control(MinuteCtrl.class);
		int[][] points = QuoteSteps.field(chart, "data");
		// 09:15-11:30, 13:01-15:15; time, price, average, lots, open interest
		assertEquals(270, chart.getPosition());
		assertArrayEquals(new int[] {915, 31016, 31016, 1584, 85768}, points[0]);
		String[] words = QuoteSteps.field(control(MinuteWordsCtrl.class), "sFutureOneDetail");
		assertEquals("3060.6", words[0]);
	}
}
