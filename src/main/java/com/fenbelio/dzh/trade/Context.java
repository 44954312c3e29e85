/*
 * Holds app-wide static state: the current stock code, type and page, menu indexes, and change
 * flags. `checkCode` keeps `Storage.LATE_CODES` as a most-recent-first list of at most 10 codes,
 * with the current code in front. `sameCode` and `tradeCode` compare and classify codes by their
 * two-letter prefixes.
 */
package com.fenbelio.dzh.trade;

public class Context {

	public static String DOWNLOAD_URL;
	public static String NEW_VERSION;

	public static final int PAGE_MINUTE = 0;
	public static final int PAGE_KLINE = 1;
	public static final int PAGE_PRICE = 2;
	public static final int PAGE_ORDER = 3;

	public static int MAIN_MENU_INDEX = 0;
	public static int ARRAY_MENU_INDEX = 0;
	public static int TOOL_MENU_INDEX = 0;
	public static int TRADE_MENU_INDEX = 0;
	public static int INPUT_TYPE = 0;
	// 股票代码
	public static String STOCK_CODE = "600000";
	public static int STOCK_TYPE = 1;
	public static int STOCK_PAGE = PAGE_MINUTE;

	// 自选股发生变化
	public static boolean MINE_CHANGED = false;
	// 最近看过的股票发生变化
	public static boolean LATE_CHANGED = false;

	/**
	 * Example: with [A,B,C] and current code C, the list becomes [C,A,B]. An unseen X added to a
	 * full list of 10 is put in front and the last entry is dropped. A code already in front
	 * changes nothing and leaves `LATE_CHANGED` untouched.
	 */
	public static void checkCode() {
		String[] codes = Storage.LATE_CODES;
		int index = -1;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(STOCK_CODE)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			Storage.LATE_CODES = new String[Math.min(10,
					codes.length + 1)];
			Storage.LATE_CODES[0] = Context.STOCK_CODE;
			System.arraycopy(codes, 0, Storage.LATE_CODES, 1,
					Storage.LATE_CODES.length - 1);
			LATE_CHANGED = true;
		} else if (index > 0) {
			Storage.LATE_CODES = new String[codes.length];
			Storage.LATE_CODES[0] = Context.STOCK_CODE;
			System.arraycopy(codes, 0, Storage.LATE_CODES, 1, index);
			System.arraycopy(codes, index + 1, Storage.LATE_CODES, index + 1,
					Storage.LATE_CODES.length - index - 1);
			LATE_CHANGED = true;
		}
	}

	/**
	 * 两个代码是否指代同一个股票
	 */
	public static boolean sameCode(String c1, String c2) {
		// Codes of equal length are compared as they are, so "SH600000" and "SZ600000" differ.
		// With unequal lengths, a prefix is stripped, so "SH600000" matches "600000".
		if (c1.length() == c2.length()) {
			return c1.equals(c2);
		}
		if (c1.startsWith("SH") || c1.startsWith("SZ") || c1.startsWith("HK")) {
			c1 = c1.substring(2);
		}
		if (c2.startsWith("SH") || c2.startsWith("SZ") || c2.startsWith("HK")) {
			c2 = c2.substring(2);
		}
		return c1.equals(c2);
	}

	/**
	 * Only SH and SZ codes count as tradable; HK codes do not.
	 */
	public static boolean tradeCode(String code) {
		return code.startsWith("SH") || code.startsWith("SZ");
	}

}
