package com.fenbelio.dzh.util;

import com.fenbelio.dzh.GameConst;
import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.rms.RmsAdapter;

/**
 * 通用函数: 调试输出、自选股列表、数值及文字格式化
 */
public class Functions {
	private static final String TAG = "dzh";

	/**
	 * 调试输出, only when Globe.debug is set.
	 */
	public static void Log(String msg) {
		Log(TAG, msg);
	}

	public static void Log(String tag, String msg) {
		if (Globe.debug)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Appends code to the my-stocks list. Returns false when it is already listed or the list
	 * holds GameConst.STOCK_MAX_NUM_FREE codes. The caller saves with saveFreeStock().
	 */
	public static boolean addFreeStock(String code) {
		if (Globe.vecFreeStock.contains(code) || Globe.vecFreeStock.size() >= GameConst.STOCK_MAX_NUM_FREE)
			return false;
		Globe.vecFreeStock.addElement(code);
		return true;
	}

	/**
	 * Removes code from the my-stocks list and saves the list.
	 */
	public static void delFreeStock(String code) {
		Globe.vecFreeStock.removeElement(code);
		saveFreeStock();
	}

	/**
	 * 保存自选股: the whole list goes to the record store under GameConst.STOCK_FREE, where
	 * InitScreen.readRMS reads it back.
	 */
	public static void saveFreeStock() {
		RmsAdapter rms = new RmsAdapter(WindowsManager.getInstance());
		StructRequest out = new StructRequest();
		out.writeVector(Globe.vecFreeStock);
		rms.put(GameConst.STOCK_FREE, out.getBytes());
		rms.close();
	}

	/**
	 * Volume or amount for a table cell: below 100000 the plain number, else in 万 or 亿 with
	 * about four significant digits, e.g. 350000 gives "35.00万", 123456789 gives "1.23亿".
	 */
	public static String formatNumString(long v) {
		long a = Math.abs(v);
		String s;
		if (a < 100000L)
			s = String.valueOf(a);
		else if (a < 100000000L)
			s = unit(a, 10000L) + "万";
		else
			s = unit(a, 100000000L) + "亿";
		return v < 0 ? "-" + s : s;
	}

	private static String unit(long a, long u) {
		int dec = a < u * 100 ? 2 : (a < u * 1000 ? 1 : 0);
		long scale = dec == 2 ? 100 : (dec == 1 ? 10 : 1);
		return Drawer.fixed(Drawer.ratio(a, u, scale), dec);
	}

	/**
	 * Server text for display: a null text becomes "", CR LF or CR become a line break, and the
	 * two characters backslash n become a line break.
	 */
	public static String formatSpecString(String s) {
		if (s == null)
			return "";
		return s.replace("\r\n", "\n").replace('\r', '\n').replace("\\n", "\n");
	}

	/**
	 * Minute K-line time MMDDHHMM as "MM/DD HH:MM": 3151030 gives "03/15 10:30".
	 */
	public static String getDay(int v) {
		return two(v / 1000000) + "/" + two(v / 10000 % 100) + " " + two(v / 100 % 100) + ":" + two(v % 100);
	}

	/**
	 * Server-provided text number index (block 2947), or "" when it has not arrived.
	 */
	public static String getTextView(int index) {
		if (Globe.TEXTVIEW_DATA == null || index < 0 || index >= Globe.TEXTVIEW_DATA.length
				|| Globe.TEXTVIEW_DATA[index] == null)
			return "";
		return Globe.TEXTVIEW_DATA[index];
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
