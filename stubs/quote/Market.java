// Stand-in support for the replacement quote server (stubs/quote/QuoteServer): loads the shipped
// data file (stubs/quote/data.txt) and computes quotes, rankings, K-lines and minute series from it.
package quote;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Market {

	/** One instrument: static fields, daily bars before today and today's minute points. */
	static final class Ins {
		String code, name;
		int type, dec, region;
		int[] lists;
		long fl, tot;
		final List<int[]> days = new ArrayList<>(); // {date, open, high, low, close, volume, amount}
		int[] mt = new int[0], mp = new int[0], mv = new int[0]; // minute HHMM, price, volume

		boolean in(int list) {
			for (int l : lists) {
				if (l == list) {
					return true;
				}
			}
			return false;
		}

		boolean future() {
			return type == 7 || type == 8 || type == 17;
		}

		boolean stock() {
			return type == 1;
		}

		int prev() {
			return days.isEmpty() ? open() : days.get(days.size() - 1)[4];
		}

		int last() {
			return mp.length == 0 ? prev() : mp[mp.length - 1];
		}

		int open() {
			return mp.length == 0 ? 0 : mp[0];
		}

		int high() {
			int h = 0;
			for (int p : mp) {
				h = Math.max(h, p);
			}
			return h;
		}

		int low() {
			int l = Integer.MAX_VALUE;
			for (int p : mp) {
				l = Math.min(l, p);
			}
			return mp.length == 0 ? 0 : l;
		}

		long vol() {
			return volTo(mp.length);
		}

		long volTo(int n) {
			long s = 0;
			for (int i = 0; i < n; i++) {
				s += mv[i];
			}
			return s;
		}

		/** Amount in 10k CNY: sum(price x lots x 100) / 10^dec / 10000. */
		long amt() {
			return turnoverTo(mp.length) / pow(dec) / 100;
		}

		long turnoverTo(int n) {
			long s = 0;
			for (int i = 0; i < n; i++) {
				s += (long) mp[i] * mv[i];
			}
			return s;
		}

		/** Volume-weighted average price of the first n minutes (futures settlement uses the whole day). */
		int avg(int n) {
			long v = volTo(n);
			return v == 0 ? prev() : (int) (turnoverTo(n) / v);
		}

		int change() {
			return last() - prev();
		}

		/** Change in parts of 10000 of the previous close. */
		long chgBp() {
			return prev() == 0 ? 0 : (long) change() * 10000 / prev();
		}

		long amplitudeBp() {
			return prev() == 0 ? 0 : (long) (high() - low()) * 10000 / prev();
		}

		long turnoverBp() {
			return fl == 0 || future() ? 0 : vol() * 10000 / fl;
		}

		/**
		 * Volume ratio x10000, as the app reads it (lb / 100 shown with two decimals): today's volume
		 * against the average of the last five daily volumes, rounded to hundredths.
		 */
		long volRatio() {
			int n = Math.min(5, days.size());
			long s = 0;
			for (int i = days.size() - n; i < days.size(); i++) {
				s += days.get(i)[5];
			}
			return n == 0 || s == 0 ? 0 : (vol() * 100 * n + s / 2) / s * 100;
		}

		/** Limit prices: the previous close +/- the limit percentage, rounded to the price's last decimal. */
		int limitUp() {
			return type == 0 ? 0 : (int) ((prev() * (100L + limitPct()) + 50) / 100);
		}

		int limitDown() {
			return type == 0 ? 0 : (int) ((prev() * (100L - limitPct()) + 50) / 100);
		}

		private int limitPct() {
			return code.startsWith("SZ300") ? 20 : 10;
		}

		/** Direction of minute i against the minute before (the previous close for the first). */
		int dir(int i) {
			int before = i == 0 ? prev() : mp[i - 1];
			return Integer.signum(mp[i] - before);
		}

		long buyVol(int i) {
			int d = dir(i);
			return d > 0 ? mv[i] * 7L / 10 : d < 0 ? mv[i] * 3L / 10 : mv[i] / 2;
		}

		long sellVol(int i) {
			return mv[i] - buyVol(i);
		}

		/** Order size class of minute i: 2 very large, 1 large, 0 medium (against the day's mean minute volume). */
		int sizeClass(int i) {
			long mean = mp.length == 0 ? 1 : Math.max(1, vol() / mp.length);
			return mv[i] > 2 * mean ? 2 : mv[i] * 2 > 3 * mean ? 1 : 0;
		}

		/** Cumulative DDX after minute i, 3 decimals of a percent of float shares. */
		long ddxTo(int n) {
			if (fl == 0) {
				return 0;
			}
			long s = 0;
			for (int i = 0; i < n; i++) {
				if (sizeClass(i) > 0) {
					s += buyVol(i) - sellVol(i);
				}
			}
			return s * 100000 / fl;
		}

		/** Open interest after minute i (futures): the previous interest moved by the signed volume. */
		long oiAt(int i) {
			long oi = fl;
			for (int k = 0; k <= i && k < mp.length; k++) {
				oi += dir(k) * (long) mv[k] / 4;
			}
			return oi;
		}

		long oi() {
			return mp.length == 0 ? fl : oiAt(mp.length - 1);
		}

		/** Daily bars including today's, oldest first. */
		List<int[]> daily(int today) {
			List<int[]> r = new ArrayList<>(days);
			if (mp.length > 0) {
				r.add(new int[] { today, open(), high(), low(), last(), (int) vol(), (int) amt() });
			}
			return r;
		}

		/** Daily DDX/DDY/DDZ estimates (3 decimals) from one bar. */
		static long[] dayL2(int[] b, long fl) {
			long range = Math.max(1, b[2] - b[3]);
			long diff = (long) (b[4] - b[1]) * 1000 / range; // -1000..1000 per mille of the range
			long ddx = fl == 0 ? 0 : b[5] * diff * 40 / fl; // 20% of volume at most leans one way
			long ddy = diff / 10;
			long ddz = ddx * Math.abs(diff) / 1000;
			return new long[] { ddx, ddy, ddz };
		}
	}

	final Map<String, Ins> ins = new LinkedHashMap<>();
	final List<String[]> rows = new ArrayList<>(); // every line other than I/D/T, split on '|'
	int today;

	Market(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "I": {
				Ins s = new Ins();
				s.code = f[1];
				s.name = f[2];
				s.type = Integer.parseInt(f[3]);
				s.dec = Integer.parseInt(f[4]);
				String[] l = f[5].isEmpty() ? new String[0] : f[5].split(",");
				s.lists = new int[l.length];
				for (int i = 0; i < l.length; i++) {
					s.lists[i] = Integer.parseInt(l[i]);
				}
				s.region = Integer.parseInt(f[6]);
				s.fl = Long.parseLong(f[7]);
				s.tot = Long.parseLong(f[8]);
				ins.put(s.code, s);
				break;
			}
			case "D": {
				int[] b = new int[7];
				for (int i = 0; i < 7; i++) {
					b[i] = Integer.parseInt(f[2 + i]);
				}
				ins.get(f[1]).days.add(b);
				today = Math.max(today, b[0]);
				break;
			}
			case "T": {
				Ins s = ins.get(f[1]);
				List<Integer> times = new ArrayList<>();
				for (String r : f[2].split(",")) {
					int a = minutes(r.substring(0, 4)), e = minutes(r.substring(5, 9));
					for (int t = a; t <= e; t++) {
						times.add(t / 60 * 100 + t % 60);
					}
				}
				String[] pts = f[3].trim().split(" ");
				int n = Math.min(pts.length, times.size());
				s.mt = new int[n];
				s.mp = new int[n];
				s.mv = new int[n];
				for (int i = 0; i < n; i++) {
					int c = pts[i].indexOf(':');
					s.mt[i] = times.get(i);
					s.mp[i] = Integer.parseInt(pts[i].substring(0, c));
					s.mv[i] = Integer.parseInt(pts[i].substring(c + 1));
				}
				break;
			}
			default:
				rows.add(f);
			}
		}
		today = nextWeekday(today);
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
	}

	private static int nextWeekday(int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		do {
			c.add(Calendar.DAY_OF_MONTH, 1);
		} while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	static long pow(int dec) {
		long p = 1;
		for (int i = 0; i < dec; i++) {
			p *= 10;
		}
		return p;
	}

	/** Rows of the given tag whose second field equals key (all rows of the tag when key is null). */
	List<String[]> rows(String tag, String key) {
		List<String[]> r = new ArrayList<>();
		for (String[] f : rows) {
			if (f[0].equals(tag) && (key == null || f[1].equals(key))) {
				r.add(f);
			}
		}
		return r;
	}

	/**
	 * Instruments matching a typed code: the exact code first, otherwise every code that ends with
	 * the typed text (so "600000" finds SH600000), ignoring case.
	 */
	List<Ins> lookup(String typed) {
		List<Ins> r = new ArrayList<>();
		if (typed == null || typed.isEmpty()) {
			return r;
		}
		for (Ins s : ins.values()) {
			if (s.code.equalsIgnoreCase(typed)) {
				r.clear();
				r.add(s);
				return r;
			}
			if (s.code.toUpperCase().endsWith(typed.toUpperCase())) {
				r.add(s);
			}
		}
		return r;
	}

	/** The single instrument a typed code stands for, or null when it is unknown or ambiguous. */
	Ins find(String typed) {
		List<Ins> r = lookup(typed);
		return r.size() == 1 ? r.get(0) : null;
	}

	/**
	 * K-line bars for a period (1=1m, 2=5m, 3=15m, 4=30m, 5=60m, 7=day, 8=week, 9=month):
	 * {date, open, high, low, close, volume, amount}, oldest first. Minute bars are dated MMDDHHMM.
	 */
	List<int[]> kline(Ins s, int period) {
		List<int[]> out = new ArrayList<>();
		int[] per = { 0, 1, 5, 15, 30, 60 };
		if (period >= 1 && period <= 5) {
			int m = per[period];
			for (int i = 0; i < s.mp.length; i += m) {
				int e = Math.min(s.mp.length, i + m);
				int[] b = { today % 10000 * 10000 + s.mt[e - 1], s.mp[i], s.mp[i], s.mp[i], s.mp[e - 1], 0, 0 };
				long turn = 0;
				for (int k = i; k < e; k++) {
					b[2] = Math.max(b[2], s.mp[k]);
					b[3] = Math.min(b[3], s.mp[k]);
					b[5] += s.mv[k];
					turn += (long) s.mp[k] * s.mv[k];
				}
				b[6] = (int) (turn / pow(s.dec) / 100);
				out.add(b);
			}
			return out;
		}
		for (int[] d : s.daily(today)) {
			int key = period == 8 ? weekKey(d[0]) : period == 9 ? d[0] / 100 : d[0];
			int[] b = out.isEmpty() ? null : out.get(out.size() - 1);
			if (b != null && (period == 8 ? weekKey(b[0]) : period == 9 ? b[0] / 100 : b[0]) == key) {
				b[0] = d[0];
				b[2] = Math.max(b[2], d[2]);
				b[3] = Math.min(b[3], d[3]);
				b[4] = d[4];
				b[5] += d[5];
				b[6] += d[6];
			} else {
				out.add(d.clone());
			}
		}
		return out;
	}

	private static int weekKey(int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		return c.getWeekYear() * 100 + c.get(Calendar.WEEK_OF_YEAR);
	}
}
