package com.fenbelio.dzh.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenbelio.dzh.Globe;

/**
 * 文字绘制、数值格式化及涨跌颜色
 * Prices travel as integers with decLen implied decimals, so 1234 with decLen 2 is "12.34".
 * Text anchors follow J2ME: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre,
 * otherwise x, y is the top left corner.
 */
public class Drawer {
	/**
	 * Height of one row of the number font, in pixels. Set by init().
	 */
	public static int NUMBER_HEIGHT = 16;
	/**
	 * Width of one digit of the number font, in pixels. Set by init().
	 */
	public static int NUMBER_WIDTH = 8;

	private static final int COLOR_UP = 0xffff0000;
	private static final int COLOR_DOWN = 0xff00ff00;
	private static final int COLOR_EVEN = 0xffffffff;

	/**
	 * Sizes the number font from Globe.gameFontHeight (set by InitScreen.windowInit) and derives
	 * NUMBER_HEIGHT and NUMBER_WIDTH from it.
	 */
	public static void init() {
		Paint p = BaseFuction.numberPaint;
		p.setTextSize(Globe.gameFontHeight * 2 / 3);
		Paint.FontMetrics fm = p.getFontMetrics();
		NUMBER_HEIGHT = Math.max((int) Math.ceil(fm.descent - fm.ascent), (int) p.getTextSize());
		NUMBER_WIDTH = Math.max((int) Math.ceil(p.measureText("0")), 1);
	}

	/**
	 * Label text in the colour of BaseFuction.mPaint.
	 */
	public static void paintWords(Canvas g, String s, int x, int y, int anchor) {
		drawText(g, s, x, y, BaseFuction.mPaint.getColor(), anchor);
	}

	public static void paintWords(Canvas g, String s, int x, int y, int color, int anchor) {
		drawText(g, s, x, y, color, anchor);
	}

	public static void paintWords2(Canvas g, String s, int x, int y, int anchor) {
		drawText(g, s, x, y, BaseFuction.mPaint2.getColor(), anchor);
	}

	public static void paintWords3(Canvas g, String s, int x, int y, int anchor) {
		drawText(g, s, x, y, BaseFuction.mPaint2.getColor(), anchor);
	}

	public static void paintWords4(Canvas g, String s, int x, int y, int anchor) {
		drawText(g, s, x, y, BaseFuction.mPaint2.getColor(), anchor);
	}

	/**
	 * Numbers in the colour of BaseFuction.mPaint2.
	 */
	public static void drawNumber(Canvas g, String s, int x, int y, int anchor) {
		drawText(g, s, x, y, BaseFuction.mPaint2.getColor(), anchor);
	}

	private static void drawText(Canvas g, String s, int x, int y, int color, int anchor) {
		String t = (s == null) ? "--" : s;
		Paint p = BaseFuction.numberPaint;
		int w = BaseFuction.stringWidth2(t);
		if ((anchor & 8) != 0)
			x -= w;
		else if ((anchor & 1) != 0)
			x -= w / 2;
		if ((anchor & 0x20) != 0)
			y -= NUMBER_HEIGHT;
		else if ((anchor & 2) != 0)
			y -= NUMBER_HEIGHT / 2;
		p.setColor(color | 0xff000000);
		g.drawText(t, x, y - p.ascent(), p);
	}

	/**
	 * Like format, but 0 (no price) is shown as "-".
	 */
	public static String formatPrice(int v, int decLen) {
		if (v == 0)
			return "-";
		return format(v, decLen);
	}

	/**
	 * v / 10^decLen with exactly decLen decimals, keeping the sign: (-5, 2) gives "-0.05".
	 */
	public static String format(int v, int decLen) {
		return fixed(v, decLen);
	}

	public static String formatLeve2Price(int v, int decLen) {
		return fixed(v, decLen);
	}

	/**
	 * Change of price against base in percent with 2 decimals, rounded: (10150, 10000) gives
	 * "+1.50%", a fall gives "-x.xx%" and no change "0.00%". A zero base or price gives "-".
	 */
	public static String formatRate(int price, int base) {
		if (base == 0 || price == 0)
			return "-";
		String s = fixed(ratio((long) price - base, base, 10000), 2) + "%";
		return price > base ? "+" + s : s;
	}

	/**
	 * part as a percentage of whole with 2 decimals and no sign: (1, 4) gives "25.00%". A zero
	 * whole gives "-".
	 */
	public static String formatPercent(int part, int whole) {
		if (whole == 0)
			return "-";
		return fixed(ratio(part, whole, 10000), 2) + "%";
	}

	/**
	 * A rate in thousandths as a percentage: 123 gives "12.3%".
	 */
	public static String formatRateHuge1000(int v) {
		return fixed(v, 1) + "%";
	}

	/**
	 * price - base with decLen decimals, "+" when positive. A zero price (no trade) gives "-".
	 */
	public static String formatDelta(int price, int base, int decLen) {
		if (price == 0)
			return "-";
		long d = (long) price - base;
		String s = fixed(d, decLen);
		return d > 0 ? "+" + s : s;
	}

	/**
	 * Volume as plain decimal digits (MinuteWordsCtrl parses or re-scales the text); 0 gives "-".
	 */
	public static String formatVolumn(long v) {
		if (v == 0)
			return "-";
		return String.valueOf(v);
	}

	/**
	 * Shares to lots of 100, a result of 0 shown as 1 (the same rule as the 2916 ticks).
	 */
	public static String formatVolumnHand(int v) {
		int h = v / 100;
		if (h == 0)
			h = 1;
		return String.valueOf(h);
	}

	/**
	 * HHMM as "HH:MM": 930 gives "09:30".
	 */
	public static String formatTime(int t) {
		return two(t / 100) + ":" + two(t % 100);
	}

	/**
	 * HHMMSS as "HH:MM:SS": 93005 gives "09:30:05".
	 */
	public static String formatTime2(int t) {
		return two(t / 10000) + ":" + two(t / 100 % 100) + ":" + two(t % 100);
	}

	/**
	 * Rise red, fall green, unchanged (or no price) white.
	 */
	public static int getColor(int price, int base) {
		if (price == 0 || price == base)
			return COLOR_EVEN;
		return price > base ? COLOR_UP : COLOR_DOWN;
	}

	public static int getColor(int delta) {
		if (delta == 0)
			return COLOR_EVEN;
		return delta > 0 ? COLOR_UP : COLOR_DOWN;
	}

	/**
	 * Compares two decimal strings like getColor(int, int); text that is not a number gives white.
	 */
	public static int getColor(String price, String base) {
		double p, b;
		try {
			p = Double.parseDouble(price.trim());
			b = Double.parseDouble(base.trim());
		} catch (Exception e) {
			return COLOR_EVEN;
		}
		if (p == 0 || p == b)
			return COLOR_EVEN;
		return p > b ? COLOR_UP : COLOR_DOWN;
	}

	/**
	 * Trade direction of a futures tick: sign -1 (buyer initiated) red, 0 green.
	 */
	public static int getColor2(int sign) {
		return sign < 0 ? COLOR_UP : COLOR_DOWN;
	}

	/**
	 * A 32-bit wire volume or amount, read as unsigned.
	 */
	public static long parseLong(int raw) {
		return raw & 0xffffffffL;
	}

	/**
	 * num * scale / den rounded half away from zero.
	 */
	static long ratio(long num, long den, long scale) {
		long q = num * scale;
		long r = (Math.abs(q) * 2 + Math.abs(den)) / (Math.abs(den) * 2);
		return ((q < 0) != (den < 0)) ? -r : r;
	}

	/**
	 * v / 10^decLen written with decLen decimals; decLen 0 or less gives the integer.
	 */
	static String fixed(long v, int decLen) {
		if (decLen <= 0)
			return String.valueOf(v);
		StringBuffer sb = new StringBuffer(String.valueOf(Math.abs(v)));
		while (sb.length() <= decLen)
			sb.insert(0, '0');
		sb.insert(sb.length() - decLen, '.');
		if (v < 0)
			sb.insert(0, '-');
		return sb.toString();
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
