/*
 * Pins the text and colour rules of Drawer and Functions for quote cells. Prices are ints with an
 * implied number of decimals. Rates and deltas are worked out from the current and base values.
 * Volumes can be abbreviated with 万/亿. Times are packed HHMM or HHMMSS integers. In most
 * formatters a zero value or a zero base gives "-" instead of a number.
 */
package com.fenbelio.dzh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The number formats the quote screens build their cells from (plain JVM, no graphics needed).
 */
public class DrawerTest {

	@Test
	public void pricesUseImpliedDecimalsAndKeepTheSign() {
		// The second argument is the count of implied decimals: 1234 with 2 gives 12.34.
		assertEquals("12.34", Drawer.formatPrice(1234, 2));
		assertEquals("100.0", Drawer.formatPrice(1000, 1));
		assertEquals("0.05", Drawer.formatPrice(5, 2));
		assertEquals("-0.05", Drawer.formatPrice(-5, 2));
		assertEquals("-12.345", Drawer.formatLeve2Price(-12345, 3));
		assertEquals("1234", Drawer.format(1234, 0));
		// a zero price is "no price"; format shows the value itself (the KDJ zero line)
		assertEquals("-", Drawer.formatPrice(0, 2));
		assertEquals("0.0", Drawer.format(0, 1));
	}

	@Test
	public void ratesArePercentagesWithTwoDecimals() {
		// (10150 - 10000) / 10000 = 1.5%, shown signed with two decimals; 1033333 / 1000000 gives
		// 3.3333%, cut to +3.33.
		assertEquals("+1.50%", Drawer.formatRate(10150, 10000));
		assertEquals("-1.50%", Drawer.formatRate(9850, 10000));
		assertEquals("0.00%", Drawer.formatRate(1000, 1000));
		assertEquals("+3.33%", Drawer.formatRate(1033333, 1000000));
		assertEquals("-", Drawer.formatRate(1234, 0));
		assertEquals("25.00%", Drawer.formatPercent(1, 4));
		assertEquals("-", Drawer.formatPercent(1, 0));
		// The argument is in thousandths, so 123 gives 12.3%.
		assertEquals("12.3%", Drawer.formatRateHuge1000(123));
	}

	@Test
	public void deltasCarryAPlusWhenUp() {
		// 1250 - 1235 = 15 hundredths, so +0.15; an unchanged value has no sign.
		assertEquals("+0.15", Drawer.formatDelta(1250, 1235, 2));
		assertEquals("-0.15", Drawer.formatDelta(1220, 1235, 2));
		assertEquals("0.00", Drawer.formatDelta(1235, 1235, 2));
		assertEquals("+120", Drawer.formatDelta(5120, 5000, 0));
		// A zero current value shows "-" rather than a delta against the base.
		assertEquals("-", Drawer.formatDelta(0, 1235, 2));
	}

	@Test
	public void volumesArePlainDigitsOrAbbreviatedInTables() {
		// MinuteWordsCtrl parses formatVolumn text and rescales 万 amounts itself
		assertEquals("1234567", Drawer.formatVolumn(1234567));
		assertEquals(1234567, Integer.parseInt(Drawer.formatVolumn(1234567)));
		assertEquals("-", Drawer.formatVolumn(0));
		assertEquals("12", Drawer.formatVolumnHand(1234));
		// 1234 gives 12, yet 40 gives 1, not 0.
		assertEquals("1", Drawer.formatVolumnHand(40));
		// The int is read as unsigned 32 bits: -1 becomes 2^32 - 1.
		assertEquals(4294967295L, Drawer.parseLong(-1));
		assertEquals(35L, Drawer.parseLong(35));
		assertEquals("99999", Functions.formatNumString(99999));
		assertEquals("35.00万", Functions.formatNumString(Drawer.parseLong(35) * 10000));
		// 12345678 is 1234.5678万, shown as 1235万; 123456789 becomes 1.23亿.
		assertEquals("1235万", Functions.formatNumString(12345678));
		assertEquals("1.23亿", Functions.formatNumString(123456789));
		assertEquals("350.0亿", Functions.formatNumString(35000000000L));
	}

	@Test
	public void timesArePaddedAndLongerThanSequenceNumbers() {
		// HHMM is zero-padded to HH:MM; the five-character result is longer than any four-digit
		// sequence number.
		assertEquals("09:30", Drawer.formatTime(930));
		assertEquals("14:05", Drawer.formatTime(1405));
		assertTrue(Drawer.formatTime(930).length() > 4);
		String t = Drawer.formatTime2(93005);
		assertEquals("09:30:05", t);
		assertEquals("09:30", t.substring(0, 5));
		// 3151030 is read as MMDDHHMM, giving 03/15 10:30.
		assertEquals("03/15 10:30", Functions.getDay(3151030));
	}

	@Test
	public void colorsAreRedUpGreenDownWhiteEven() {
		// Red when above the base, green when below, white when equal or when the value is 0.
		assertEquals(0xffff0000, Drawer.getColor(1250, 1235));
		assertEquals(0xff00ff00, Drawer.getColor(1220, 1235));
		assertEquals(0xffffffff, Drawer.getColor(1235, 1235));
		assertEquals(0xffffffff, Drawer.getColor(0, 1235));
		assertEquals(0xff00ff00, Drawer.getColor(-3));
		assertEquals(0xffff0000, Drawer.getColor("12.50", "12.35"));
		// In the string form an empty value compares as even and shows white.
		assertEquals(0xffffffff, Drawer.getColor("", "12.35"));
		// getColor2 uses its own rule: -1 is red and 0 is green.
		assertEquals(0xffff0000, Drawer.getColor2(-1));
		assertEquals(0xff00ff00, Drawer.getColor2(0));
	}
}
