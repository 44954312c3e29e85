package com.fenbelio.dzh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.Host;
import com.fenbelio.dzh.ctrl.KlineCtrl;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.view.KlineScreen;
import com.fenbelio.dzh.view.MinuteScreen;

/** Job 12: K-line chart, its periods and indicators. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteKlineTest {

	private Host host;

	@After
	public void stop() {
		host.stop();
	}

	private int[][] bars() throws Exception {
		return QuoteSteps.field(host.find(KlineCtrl.class), "data");
	}

	/** From the main menu, 招商银行's minute chart and then its daily K-line, once the bars are in. */
	private void openKline() throws Exception {
		host = QuoteSteps.boot();
		QuoteSteps.type(host, "600", "0", "3", "6");
		host.until(MinuteScreen.class, 100);
		host.tick(10);
		QuoteSteps.option(host, "K线图");
		host.until(KlineScreen.class, 100);
		assertTrue(QuoteSteps.await(host, 50, () -> bars() != null));
	}

	@Test
	public void klineDailyThenWeeklyWithMacd() throws Exception {
		openKline();
		int[][] day = bars();
		// data.txt: 61 daily bars of SH600036, the last dated 20240614
		assertEquals(61, day.length);
		assertEquals(20240322, day[0][0]);
		assertEquals(20240614, day[60][0]);

		QuoteSteps.option(host, "周线");
		assertTrue(QuoteSteps.await(host, 50, () -> bars() != null && bars() != day));
		int[][] week = bars();
		assertTrue(week.length < day.length);
		assertEquals(20240614, week[week.length - 1][0]);
		// the week's high is the highest day of that week
		int high = 0;
		for (int[] d : day)
			if (d[0] >= 20240610)
				high = Math.max(high, d[2]);
		assertEquals(high, week[week.length - 1][2]);

		QuoteSteps.option(host, "MACD");
		KlineCtrl k = host.find(KlineCtrl.class);
		int[][] macd = QuoteSteps.field(k, "macd");
		assertNotNull(macd);
		assertEquals(week.length, macd.length);
	}

	/** Job 12: the KDJ item's lower panel draws the BIAS lines with their scale. */
	@Test
	public void klineBiasPanel() throws Exception {
		openKline();
		QuoteSteps.option(host, "KDJ");
		List<String> drawn = host.drawn();
		KlineCtrl k = host.find(KlineCtrl.class);
		int max = QuoteSteps.<Integer>field(k, "maxBias");
		int min = QuoteSteps.<Integer>field(k, "minBias");
		assertTrue(max > min);
		assertTrue(drawn.toString(), drawn.contains(Drawer.formatPrice(max, 1)) && drawn.contains(Drawer.formatPrice(min, 1)));
	}
}
