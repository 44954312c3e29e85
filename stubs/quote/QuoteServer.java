// Replacement quote server for tests and local runs (stubs/quote). One port on 127.0.0.1 takes the app's
// raw TCP frames ('{' ... '}'), HTTP POSTs (frames or QuotePack bodies) and HTTP GETs of WML pages and
// images (also as a proxy, with an absolute URI). Every answer is computed from the shipped data file
// stubs/quote/data.txt and the pages under stubs/quote/pages/. Users, sessions, permissions and synced
// code lists live in memory; permission bits are set only by a test's own call to grant().
package quote;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

import com.fenbelio.dzh.trade.n.AES;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.MD5;
import com.fenbelio.dzh.trade.n.TradePack;

import quote.Market.Ins;
import quote.Wire.In;
import quote.Wire.Out;

public class QuoteServer {

	/** A registered mobile user (2903/2904) or a subscription account (account()). */
	private static final class User {
		String phone = "", password = "", smsCode = "";
		int userId, points;
		long bits;
		int[] expiry = new int[0];
	}

	private static final class Session {
		String user; // phone or account name; null for an anonymous session
		boolean taken; // its account has since logged in from another session
	}

	private final int wantedPort;
	private final String tradeAddress;
	private final Path dir;
	private final Market market;
	private final Map<String, User> users = new HashMap<>();
	private final Map<Long, Session> sessions = new HashMap<>();
	private final Map<String, List<String>> synched = new HashMap<>();
	private final Map<String, String> ranIds = new HashMap<>(); // RanId of a one-key registration SMS -> its sender
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 100001;
	private ServerSocket server;

	/**
	 * @param port         port on 127.0.0.1 (0 picks a free one)
	 * @param tradeAddress "host:port" of the trade server handed out in the 1000 reply
	 * @param dir          folder holding data.txt and pages/ (normally stubs/quote)
	 */
	public QuoteServer(int port, String tradeAddress, Path dir) throws IOException {
		this.wantedPort = port;
		this.tradeAddress = tradeAddress;
		this.dir = dir;
		this.market = new Market(dir.resolve("data.txt"));
	}

	public QuoteServer(int port, String tradeAddress) throws IOException {
		this(port, tradeAddress, Paths.get("stubs", "quote"));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12346;
		String trade = args.length > 1 ? args[1] : "127.0.0.1:12347";
		QuoteServer s = args.length > 2 ? new QuoteServer(port, trade, Paths.get(args[2])) : new QuoteServer(port, trade);
		s.start();
		System.out.println("quote server on " + s.getAddress() + ", trade server " + trade);
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "quote-server");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** This server's own "127.0.0.1:port", as handed out in the 1000 reply. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	/**
	 * Grants paid permission bits (GameConst bit numbers 0..10) to a mobile number or a subscription
	 * account, valid for one year from the market date. Only tests call this; nothing else sets bits.
	 */
	public synchronized void grant(String user, long bits) {
		User u = user(user);
		u.bits |= bits;
		int y = market.today / 10000 + 1, m = market.today / 100 % 100, d = market.today % 100;
		int packed = ((y - 2000) & 0x7f) << 16 | (m & 0xf) << 23 | (d & 0x1f) << 27;
		u.expiry = new int[Long.bitCount(u.bits)];
		java.util.Arrays.fill(u.expiry, packed);
	}

	/** Creates a subscription account that RegisterScreen's 2905 login checks. */
	public synchronized void account(String name, String password) {
		user(name).password = password;
	}

	/** The verification code the server "sent by SMS" to a phone after 2903, or null. */
	public synchronized String smsCode(String phone) {
		User u = users.get(phone);
		return u == null || u.smsCode.isEmpty() ? null : u.smsCode;
	}

	/**
	 * An SMS a phone sent: one to the service number (client text 11) carries the app's RanId, which
	 * registers the sender's number and binds the RanId to it for 2948.
	 */
	public synchronized void sms(String from, String to, String text) {
		if (!to.equals(market.rows("X", "11").get(0)[2])) {
			return;
		}
		User u = user(from);
		u.phone = from;
		if (u.userId == 0) {
			u.userId = nextUserId++;
		}
		ranIds.put(text, from);
	}

	private User user(String key) {
		return users.computeIfAbsent(key, k -> new User());
	}

	// ------------------------------------------------------------------------------------------
	// transport

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "quote-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			in.mark(1);
			int first = in.read();
			if (first == -1) {
				return;
			}
			in.reset();
			if (first == '{') {
				// raw TCP: one reply frame per request frame, connection kept open
				while (true) {
					int b = in.read();
					if (b == -1) {
						return;
					}
					if (b != '{') {
						continue;
					}
					byte[] reply = answerFrame(readFrameRest(in));
					out.write(reply);
					out.flush();
				}
			}
			http(in, out);
		} catch (IOException e) {
			// client went away
		}
	}

	/** Reads the entries of a frame after its '{' and returns them as {type, body}. */
	private static List<Object[]> readFrameRest(InputStream in) throws IOException {
		List<Object[]> entries = new ArrayList<>();
		while (true) {
			byte[] head = readN(in, 6);
			int type = (head[0] & 0xFF) | (head[1] & 0xFF) << 8;
			int len = (head[4] & 0xFF) | (head[5] & 0xFF) << 8;
			entries.add(new Object[] { type, readN(in, len) });
			int sep = in.read();
			if (sep != ':') {
				return entries;
			}
		}
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = in.readNBytes(n);
		if (b.length < n) {
			throw new IOException("short frame");
		}
		return b;
	}

	private void http(InputStream in, OutputStream out) throws IOException {
		String requestLine = line(in);
		String[] parts = requestLine.split(" ");
		int length = 0;
		String h;
		while (!(h = line(in)).isEmpty()) {
			int c = h.indexOf(':');
			if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("Content-Length")) {
				length = Integer.parseInt(h.substring(c + 1).trim());
			}
		}
		byte[] body = readN(in, length);
		if (parts.length < 2) {
			respond(out, 400, "text/plain", new byte[0]);
			return;
		}
		if (parts[0].equals("POST")) {
			if (body.length > 0 && body[0] == '{') {
				List<Object[]> entries = readFrameRest(new java.io.ByteArrayInputStream(body, 1, body.length - 1));
				respond(out, 200, "application/octet-stream", answerFrame(entries));
			} else {
				respond(out, 200, "application/octet-stream", answerPacks(body));
			}
			return;
		}
		String path = parts[1];
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash < 0 ? "/" : path.substring(slash);
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		path = java.net.URLDecoder.decode(path, StandardCharsets.UTF_8);
		byte[] page = page(path);
		if (page == null) {
			respond(out, 404, "text/plain", new byte[0]);
		} else {
			respond(out, 200, path.endsWith(".wml") ? "text/vnd.wap.wml; charset=utf-8"
					: path.endsWith(".png") ? "image/png" : "application/octet-stream", page);
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Bad Request")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/**
	 * A page file under pages/ for the URL path. When a path names an instrument folder that has no
	 * file of its own (/stock/SH/600000/index.wml, /spsc/cu2407/1.wml) the folder's "_" template is used
	 * with {code} and {name} filled in from the data file.
	 */
	private byte[] page(String path) throws IOException {
		Path root = dir.resolve("pages").normalize();
		Path f = root.resolve(path.substring(1)).normalize();
		if (!f.startsWith(root)) {
			return null;
		}
		if (Files.isRegularFile(f)) {
			return Files.readAllBytes(f);
		}
		Path parent = f.getParent();
		if (parent == null || parent.getParent() == null || !path.endsWith(".wml")) {
			return null;
		}
		String folder = parent.getFileName().toString();
		String prefix = parent.getParent().getFileName().toString();
		Path tplDir = prefix.length() == 2 ? parent.getParent().getParent() : parent.getParent();
		Path tpl = tplDir.resolve("_").resolve(f.getFileName());
		Ins s = market.find(prefix.length() == 2 ? prefix + folder : folder);
		if (s == null || !Files.isRegularFile(tpl)) {
			return null;
		}
		String text = new String(Files.readAllBytes(tpl), StandardCharsets.UTF_8);
		return text.replace("{code}", s.code).replace("{name}", s.name).getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------------------------------
	// frames

	private synchronized byte[] answerFrame(List<Object[]> entries) {
		Session session = null;
		for (Object[] e : entries) {
			if ((Integer) e[0] == 2925) {
				session = sessions.get(new In((byte[]) e[1]).i64());
			}
		}
		if (session != null && session.taken) {
			// one session per paid account: the session it was taken from is ended with 2907 code 1
			Session ended = session;
			sessions.values().removeIf(x -> x == ended);
			return new Out().u8('{').u16(2907).u8(0).u8(0).bytes(new byte[] { 1 }).u8('}').get();
		}
		Map<Integer, byte[]> reply = new LinkedHashMap<>();
		for (Object[] e : entries) {
			int type = (Integer) e[0];
			try {
				answer(type, new In((byte[]) e[1]), session, reply);
			} catch (RuntimeException ex) {
				// a malformed request block gets no reply block
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (reply.isEmpty()) {
			reply.put(0, new byte[0]); // type 0 is skipped by the client
		}
		char sep = '{';
		for (Map.Entry<Integer, byte[]> e : reply.entrySet()) {
			b.write(sep);
			byte[] body = e.getValue();
			Out o = new Out().u16(e.getKey()).u8(0).u8(0).bytes(body);
			b.writeBytes(o.get());
			sep = ':';
		}
		b.write('}');
		return b.toByteArray();
	}

	private void answer(int type, In in, Session session, Map<Integer, byte[]> reply) {
		Out o = new Out();
		switch (type) {
		case 1000: {
			String version = in.str();
			String[] v = market.rows("V", null).get(0);
			boolean newer = v[1].compareTo(version) > 0;
			o.u16(1).str(getAddress()).u16(1).str(tradeAddress).str(v[4]).str(v[1]).str(v[2]);
			o.u8(newer && v[3].equals("1") ? 1 : 0).u8(0);
			break;
		}
		case 2914: {
			Session s = new Session();
			reply.put(2905, login(0, newKey(s), null).get());
			byte[] ad = adImage();
			if (ad != null) {
				reply.put(2902, new Out().i32(ad.length).bytes(ad).get());
			}
			List<String[]> texts = market.rows("X", null);
			Out t = new Out().u16(texts.size());
			for (String[] x : texts) {
				t.u8(Integer.parseInt(x[1])).str(x[2]);
			}
			reply.put(2947, t.get());
			return;
		}
		case 2905: {
			in.i32();
			String phone = in.str(), account = in.str(), password = in.str();
			User acc = account.isEmpty() ? null : users.get(account);
			Session s = session != null ? session : new Session();
			if (acc != null && acc.password.equals(password) && !password.isEmpty()) {
				s.user = account;
				for (Session other : sessions.values()) {
					other.taken |= other != s && account.equals(other.user);
				}
				reply.put(2905, login(0, newKey(s), phone).get());
			} else if (acc != null) {
				reply.put(2905, login(6, newKey(s), phone).get());
			} else {
				reply.put(2905, login(1, 0, phone).get());
			}
			return;
		}
		case 2903: {
			String phone = in.str();
			if (phone.length() == 11 && phone.chars().allMatch(Character::isDigit)) {
				User u = user(phone);
				u.phone = phone;
				u.smsCode = String.valueOf(100000 + random.nextInt(900000));
				o.u8(0);
			} else {
				o.u8(1);
			}
			break;
		}
		case 2904: {
			int code = in.i32();
			String phone = in.str();
			User u = users.get(phone);
			if (u == null || u.smsCode.isEmpty()) {
				o.u8(4);
			} else if (!u.smsCode.equals(String.valueOf(code))) {
				o.u8(2);
			} else {
				if (u.userId == 0) {
					u.userId = nextUserId++;
				}
				if (session != null) {
					session.user = phone;
				}
				o.u8(0).i32(u.userId).i64(u.bits).u16(u.expiry.length);
				for (int x : u.expiry) {
					o.raw32(x);
				}
			}
			break;
		}
		case 2910: {
			User u = session == null || session.user == null ? null : users.get(session.user);
			int points = u == null ? 0 : u.points;
			o.i32(points).i32(1 + points / 100);
			break;
		}
		case 2948: {
			int kind = in.u8();
			String value = in.str();
			String phone = kind == 2 ? ranIds.getOrDefault(value, "") : value;
			User u = kind == 1 || kind == 2 ? users.get(phone) : null;
			o.str(phone).i32(u == null ? 0 : u.userId);
			break;
		}
		case 2908: {
			String sender = in.str();
			int n = in.u16();
			boolean ok = n > 0;
			for (int i = 0; i < n; i++) {
				String f = in.str();
				ok &= f.length() == 11 && f.chars().allMatch(Character::isDigit);
			}
			User from = users.get(sender);
			ok &= from != null && from.userId != 0; // only a registered number may recommend
			User u = session == null || session.user == null ? from : users.get(session.user);
			if (ok && u != null) {
				u.points += 10 * n;
			}
			o.u8(ok ? 0 : 1);
			break;
		}
		case 2207: {
			List<Ins> t = list(100);
			o.u16(t.size());
			for (Ins s : t) {
				o.str(s.name).u8(s.dec).i32(s.last()).i32(s.prev()).i32(s.amt());
			}
			break;
		}
		case 2946: {
			int last = in.i32();
			String[] newest = null;
			for (String[] w : market.rows("W", null)) {
				if (Integer.parseInt(w[1]) > last && (newest == null || Integer.parseInt(w[1]) > Integer.parseInt(newest[1]))) {
					newest = w;
				}
			}
			if (newest == null) {
				return;
			}
			o.i32(Integer.parseInt(newest[1])).str(newest[2]);
			break;
		}
		case 2945: {
			StringBuilder m = new StringBuilder();
			for (String[] a : market.rows("M", null)) {
				m.append("<marquee direction=\"").append(a[1]).append("\" scrollamount=\"").append(a[2])
						.append("\" color=\"").append(a[3]).append("\">")
						.append(a[4].replace("&", "&amp;").replace("<", "&lt;")).append("</marquee>");
			}
			reply.put(type, m.toString().getBytes(StandardCharsets.UTF_8)); // the markup itself, read by wml.Browser
			return;
		}
		case 2925:
			return;
		case 2100:
		case 2101:
			quoteList(type, in, o);
			break;
		case 2102:
		case 2929: {
			String prefix = "" + (char) in.u8() + (char) in.u8();
			in.u8();
			int begin = in.u16(), count = in.u16();
			contributions(prefix, begin, count, type == 2929, o);
			break;
		}
		case 2103:
			partStat(in, o);
			break;
		case 2105:
			level2List(in, o);
			break;
		case 2204:
		case 2915: {
			Ins s = market.find(in.str());
			if (s == null) {
				return;
			}
			if (type == 2204) {
				o.i32(s.prev()).u16(10);
				for (int k = 5; k >= 1; k--) {
					o.i32(s.last() + k).i32(level(s, k));
				}
				for (int k = 1; k <= 5; k++) {
					o.i32(s.last() - k + 1).i32(level(s, -k));
				}
			} else {
				o.i32(0).i32(0).i32(0).i32(0).u16(10);
				for (int k = 10; k >= 6; k--) {
					o.i32(s.last() + k).i32(level(s, k));
				}
				for (int k = 6; k <= 10; k++) {
					o.i32(s.last() - k + 1).i32(level(s, -k));
				}
			}
			break;
		}
		case 2205: {
			Ins s = market.find(in.str());
			in.i32();
			int count = in.u16();
			if (s == null) {
				return;
			}
			int from = Math.max(0, s.mp.length - count);
			if (s.code.startsWith("HK")) {
				o.i32(0);
				type = 2916;
			} else {
				o.i32(s.prev()).i32(0);
			}
			o.u16(s.mp.length - from);
			for (int i = from; i < s.mp.length; i++) {
				o.i32(s.mt[i]).i32(s.mp[i]).i32(s.mv[i]);
			}
			break;
		}
		case 2206: {
			Ins s = market.find(in.str());
			if (s == null) {
				return;
			}
			// a stock: its own figures in 10k CNY; an index: its market's, in 100M CNY
			breadth(s.stock() ? s.code : s.code.substring(0, 2), s.stock() ? 10000 : 100000000, o);
			break;
		}
		case 2917: {
			Ins s = market.find(in.str());
			if (s == null) {
				return;
			}
			o.i32(0).u8(2);
			for (int side = 0; side < 2; side++) {
				int price = side == 0 ? s.last() : s.last() + 1;
				int total = level(s, side == 0 ? -1 : 1);
				int n = Math.min(10, Math.max(1, s.mp.length));
				o.u8(side).i32(price).i32(n).u16(n);
				for (int i = 0; i < n; i++) {
					o.i32(Math.max(1, (long) total * s.mv[s.mp.length - 1 - i] / Math.max(1, s.volTo(s.mp.length) - s.volTo(s.mp.length - n))));
				}
			}
			break;
		}
		case 2922:
		case 2923:
		case 2924: {
			Ins s = market.find(in.str());
			int pos = in.i32();
			if (s == null) {
				return;
			}
			int from = Math.max(0, Math.min(pos, s.mp.length));
			o.u16(s.mp.length - from);
			for (int i = from; i < s.mp.length; i++) {
				if (type == 2922) {
					o.u16((int) s.ddxTo(i + 1));
				} else if (type == 2923) {
					o.i32(s.buyVol(i) - s.sellVol(i));
				} else {
					o.i32(s.buyVol(i)).i32(s.sellVol(i));
				}
			}
			break;
		}
		case 2930: {
			Ins s = market.find(in.str());
			if (s == null) {
				return;
			}
			long buy = 0, sell = 0, buyTurn = 0, sellTurn = 0;
			int[] counts = new int[6]; // 特大买, 特大卖, 大买, 大卖, 中买, 中卖
			for (int i = 0; i < s.mp.length; i++) {
				buy += s.buyVol(i);
				sell += s.sellVol(i);
				buyTurn += s.buyVol(i) * s.mp[i];
				sellTurn += s.sellVol(i) * s.mp[i];
				int c = s.sizeClass(i);
				counts[(2 - c) * 2 + (s.dir(i) < 0 ? 1 : 0)]++;
			}
			o.i32(sell).i32(sell == 0 ? 0 : sellTurn / sell).i32(buy).i32(buy == 0 ? 0 : buyTurn / buy);
			o.u16((int) s.ddxTo(s.mp.length)).i32(counts[0] + counts[2] + counts[4] - counts[1] - counts[3] - counts[5]);
			for (int c : counts) {
				o.i32(c);
			}
			break;
		}
		case 2931: {
			Ins s = market.find(in.str());
			in.u16();
			int count = in.u16();
			if (s == null) {
				return;
			}
			long[] vol = new long[6]; // 中买, 大买, 特大买, 中卖, 大卖, 特大卖
			int eat = 0, spit = 0;
			List<Integer> big = new ArrayList<>();
			for (int i = 0; i < s.mp.length; i++) {
				int c = s.sizeClass(i);
				vol[c] += s.buyVol(i);
				vol[3 + c] += s.sellVol(i);
				if (c == 2) {
					if (s.dir(i) >= 0) {
						eat++;
					} else {
						spit++;
					}
				}
				if (c > 0) {
					big.add(i);
				}
			}
			long total = Math.max(1, s.vol());
			for (long v : vol) {
				o.u16((int) (v * 1000 / total));
			}
			o.u16(0).u16(0).u16(eat).u16(spit).u16(0);
			List<Integer> rows = big.subList(Math.max(0, big.size() - count), big.size());
			o.u16(rows.size());
			for (int i : rows) {
				o.u8(s.dir(i) < 0 ? 1 : 0).u16(s.mt[i]).i32(s.mv[i]);
			}
			break;
		}
		case 2932: {
			String prefix = in.str();
			in.u16();
			int count = in.u16();
			List<Object[]> big = new ArrayList<>();
			for (Ins s : market.ins.values()) {
				if (s.stock() && s.code.startsWith(prefix)) {
					for (int i = 0; i < s.mp.length; i++) {
						if (s.sizeClass(i) == 2) {
							big.add(new Object[] { s, i });
						}
					}
				}
			}
			big.sort(Comparator.comparingInt(x -> ((Ins) x[0]).mt[(Integer) x[1]]));
			List<Object[]> rows = big.subList(Math.max(0, big.size() - count), big.size());
			o.u16(0).u16(rows.size());
			for (Object[] r : rows) {
				Ins s = (Ins) r[0];
				int i = (Integer) r[1];
				o.str(s.code).str(s.name).u8(s.dir(i) < 0 ? 1 : 0).u16(s.mt[i]).i32(s.mv[i]);
			}
			break;
		}
		case 2939: {
			List<Ins> found = market.lookup(in.str());
			if (found.size() > 1) {
				Out m = new Out().u16(found.size());
				for (Ins s : found) {
					m.str(s.code).str(s.name).u8(s.type);
				}
				reply.put(2943, m.get());
				return;
			}
			if (found.size() == 1) {
				Ins s = found.get(0);
				o.str(s.code).str(s.name).u8(s.type).u8(s.dec).u16(0).i32(s.prev()).i32(s.limitUp()).i32(s.limitDown())
						.i32(s.fl).i32(s.tot);
			}
			break;
		}
		case 2940: {
			Ins s = market.find(in.str());
			if (s == null) {
				return;
			}
			long inner = 0;
			for (int i = 0; i < s.mp.length; i++) {
				inner += s.sellVol(i);
			}
			o.u8(s.future() ? 1 : 0).i32(s.last()).i32(s.open()).i32(s.high()).i32(s.low()).i32(s.vol()).i32(s.amt());
			o.i32(inner).i32(s.mv.length == 0 ? 0 : s.mv[s.mv.length - 1]).i32(s.avg(s.mp.length));
			if (s.future()) {
				o.i32(s.avg(s.mp.length)).i32(s.oi()).i32(s.oi() - s.fl);
			}
			o.u16((int) Math.min(0xFFFF, s.volRatio())).u16(2).i32(s.last() + 1).i32(level(s, 1)).i32(s.last()).i32(level(s, -1));
			break;
		}
		case 2941: {
			Ins s = market.find(in.str());
			in.i32();
			int count = in.u16();
			if (s == null) {
				return;
			}
			int from = Math.max(0, s.mp.length - count - 1);
			o.u8(1).i32(s.mp.length).u16(s.mp.length - from);
			for (int i = from; i < s.mp.length; i++) {
				o.i32(s.mt[i] * 100).raw32((s.dir(i) < 0 ? 0x80000000 : 0) | s.mp[i]).i32(s.mv[i]).i32(s.oiAt(i));
			}
			break;
		}
		case 2942: {
			Ins s = market.find(in.str());
			int pos = in.u16();
			if (s == null) {
				return;
			}
			int from = Math.max(0, Math.min(pos, s.mp.length - 1));
			boolean oi = s.future();
			o.u8(oi ? 1 : 0).u8(market.rows("A", s.code).isEmpty() ? 0 : 1).u8(0).u16(s.mp.length - 1).u16(s.mp.length - from);
			for (int i = from; i < s.mp.length; i++) {
				o.i32(s.mt[i]).i32(s.mp[i]).i32((int) s.volTo(i + 1)).i32(s.avg(i + 1));
				if (oi) {
					o.i32(s.oiAt(i));
				}
			}
			break;
		}
		case 2944: {
			Ins s = market.find(in.str());
			int period = in.u8();
			int start = in.i32();
			int count = in.u16();
			if (s == null) {
				return;
			}
			List<int[]> bars = market.kline(s, period);
			int end = bars.size();
			if (start != 0) {
				end = 0;
				while (end < bars.size() && bars.get(end)[0] < start) {
					end++;
				}
			}
			List<int[]> rows = bars.subList(Math.max(0, end - count), end);
			o.u8(0).u16(rows.size());
			for (int[] b : rows) {
				for (int v : b) {
					o.i32(v);
				}
			}
			break;
		}
		case 2918:
		case 2919:
		case 2920:
		case 2928:
		case 2933: {
			Ins s = market.find(in.str());
			int start = in.i32();
			int count = in.u16();
			if (s == null) {
				return;
			}
			dailyIndicator(type, s, start, count, o);
			break;
		}
		case 2300:
		case 2301:
			fundList(type, in, o);
			break;
		case 2310:
		case 2311:
		case 2312:
		case 2313:
		case 2314:
		case 2315:
			fundDetail(type, in.str(), o);
			break;
		case 2500: {
			o.i32(market.today);
			List<Ins> fx = list(104);
			o.u16(fx.size());
			for (Ins s : fx) {
				o.str(s.name).u8(s.dec).i32(s.last());
			}
			break;
		}
		case 2600: {
			String code = in.str();
			int infoType = in.u16();
			int index = in.i32();
			Ins s = market.find(code);
			List<String[]> texts = new ArrayList<>();
			for (String[] a : market.rows("A", s == null ? code : s.code)) {
				if (Integer.parseInt(a[2]) == infoType) {
					texts.add(a);
				}
			}
			if (index < 0 || index >= texts.size()) {
				o.i32(0).str("");
			} else {
				o.i32(index + 1 < texts.size() ? index + 1 : 0).str(texts.get(index)[3]);
			}
			break;
		}
		case 2935: {
			int kind = in.u8();
			int broker = in.u16();
			Set<String> names = new LinkedHashSet<>();
			for (String[] b : market.rows("B", null)) {
				names.add(b[1]);
			}
			o.u8(kind);
			if (kind == 0) {
				o.u16(names.size());
				names.forEach(o::str);
			} else {
				String name = broker < names.size() ? new ArrayList<>(names).get(broker) : "";
				List<String[]> rows = market.rows("B", name);
				o.u16(rows.size());
				for (String[] b : rows) {
					o.u8(Integer.parseInt(b[2])).str(b[3]).str(b[4]);
				}
			}
			break;
		}
		case 2937:
			futuresTree(o);
			break;
		case 2938:
			futuresTable(in, o);
			break;
		default:
			break; // 2700/2701/2710 and unknown types: an empty block of the same type
		}
		reply.put(type, o.get());
	}

	private long newKey(Session s) {
		long key;
		do {
			key = random.nextLong() & Long.MAX_VALUE;
		} while (key == 0 || sessions.containsKey(key));
		sessions.put(key, s);
		return key;
	}

	/** The 2905 block: sign, [key], limits of the session's user and the phone user, expiry, texts. */
	private Out login(int sign, long key, String phone) {
		Session s = sessions.get(key);
		long bits = 0;
		List<Integer> expiry = new ArrayList<>();
		for (String who : new String[] { s == null ? null : s.user, phone }) {
			User u = who == null ? null : users.get(who);
			if (u != null) {
				bits |= u.bits;
			}
		}
		for (int bit = 0; bit < 64; bit++) {
			if ((bits >>> bit & 1) != 0) {
				int e = 0;
				for (String who : new String[] { s == null ? null : s.user, phone }) {
					User u = who == null ? null : users.get(who);
					if (u != null && (u.bits >>> bit & 1) != 0) {
						e = Math.max(e, u.expiry[Long.bitCount(u.bits & ((1L << bit) - 1))]);
					}
				}
				expiry.add(e);
			}
		}
		Out o = new Out().u8(sign);
		if (sign == 0 || sign == 6) {
			o.i64(key);
		}
		o.i64(bits).u16(expiry.size());
		for (int e : expiry) {
			o.raw32(e);
		}
		List<String[]> texts = market.rows("P", null);
		o.u16(texts.size());
		for (String[] p : texts) {
			o.u8(Integer.parseInt(p[1])).str(p[2]);
		}
		return o;
	}

	private byte[] adImage() {
		try {
			Path f = dir.resolve("pages").resolve("ad.png");
			return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
		} catch (IOException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// lists and computed tables

	private List<Ins> list(int code) {
		List<Ins> r = new ArrayList<>();
		for (Ins s : market.ins.values()) {
			if (s.in(code)) {
				r.add(s);
			}
		}
		return r;
	}

	/** Sort fields of quote lists: 0 code, 1 涨幅, 2 最新, 3 涨跌, 4 成交量, 5 成交额, 6 最高, 7 最低, 20 振幅, 21 量比, 22 换手率. */
	private static ToLongFunction<Ins> quoteKey(int field) {
		switch (field) {
		case 2: return s -> s.last();
		case 3: return s -> s.change();
		case 4: return Ins::vol;
		case 5: return Ins::amt;
		case 6: return s -> s.high();
		case 7: return s -> s.low();
		case 20: return Ins::amplitudeBp;
		case 21: return Ins::volRatio;
		case 22: return Ins::turnoverBp;
		default: return Ins::chgBp;
		}
	}

	/** Sorts (dir 0 descending, 1 ascending; field 0 = by code) and pages (count 0 = all). */
	private static <T> List<T> page(List<T> all, Comparator<T> order, int dir, int begin, int count) {
		List<T> r = new ArrayList<>(all);
		r.sort(dir == 0 ? order.reversed() : order);
		int from = Math.min(begin, r.size());
		int to = count == 0 ? r.size() : Math.min(r.size(), from + count);
		return r.subList(from, to);
	}

	private static void quoteRow(Ins s, Out o) {
		o.str(s.code).str(s.name).u8(s.dec).i32(s.last()).i32(s.prev()).i32(s.vol()).i32(s.amt()).i32(s.high()).i32(s.low())
				.u8(s.mp.length == 0 ? 1 : 0);
	}

	private void quoteList(int type, In in, Out o) {
		int list, field, dir, begin, count;
		List<Ins> all = new ArrayList<>();
		if (type == 2100) {
			int mode = in.u8();
			if (mode == 2) {
				int n = in.u16();
				for (int i = 0; i < n; i++) {
					Ins s = market.find(in.str());
					if (s != null) {
						all.add(s);
					}
				}
				o.u16(all.size());
				for (Ins s : all) {
					quoteRow(s, o);
				}
				o.u16(all.size());
				return;
			}
			list = in.u8();
			all = list(list);
		} else {
			int region = in.u16();
			list = -1;
			for (Ins s : market.ins.values()) {
				if (s.stock() && s.region == region) {
					all.add(s);
				}
			}
		}
		field = in.u8();
		dir = in.u8();
		begin = in.u16();
		count = in.u16();
		ToLongFunction<Ins> key = quoteKey(field);
		Comparator<Ins> order = field == 0 ? Comparator.comparing((Ins s) -> s.code) : Comparator.comparingLong(key);
		List<Ins> rows = page(all, order, dir, begin, count);
		o.u16(rows.size());
		for (Ins s : rows) {
			quoteRow(s, o);
			if (list == 105) {
				o.u16(s.region);
			}
		}
		o.u16(all.size());
	}

	/** Index contribution points (2 decimals) of each stock of a market, largest first. */
	private void contributions(String prefix, int begin, int count, boolean withChange, Out o) {
		Ins index = market.find(prefix.equals("SZ") ? "SZ399001" : "SH000001");
		List<Ins> stocks = new ArrayList<>();
		double cap = 0;
		for (Ins s : market.ins.values()) {
			if (s.stock() && s.code.startsWith(prefix) && s.tot > 0) {
				stocks.add(s);
				cap += (double) s.tot * s.prev();
			}
		}
		final double total = cap;
		ToLongFunction<Ins> points = s -> index == null || total == 0 ? 0
				: Math.round((double) s.tot * s.change() / total * index.prev());
		List<Ins> rows = page(stocks, Comparator.comparingLong(points), 0, begin, count);
		o.u16(rows.size());
		for (Ins s : rows) {
			o.str(s.code).str(s.name).i32(points.applyAsLong(s) * 100 / Market.pow(index.dec));
			if (withChange) {
				o.u16((int) s.chgBp());
			}
		}
	}

	private void breadth(String prefix, long unit, Out o) {
		int up = 0, flat = 0, down = 0;
		long sumPrice = 0, turn = 0, vol = 0, floatMv = 0, totalMv = 0;
		int n = 0;
		for (Ins s : market.ins.values()) {
			if (!s.stock() || !s.code.startsWith(prefix)) {
				continue;
			}
			int c = Integer.signum(s.change());
			if (c > 0) {
				up++;
			} else if (c < 0) {
				down++;
			} else {
				flat++;
			}
			long scale = Market.pow(s.dec);
			sumPrice += s.last() * 100 / scale;
			turn += s.turnoverTo(s.mp.length) * 100 / scale;
			vol += s.vol();
			floatMv += s.fl * 100 * s.last() / scale / unit;
			totalMv += s.tot * s.last() / scale / unit;
			n++;
		}
		o.u16(up).u16(flat).u16(down).i32(n == 0 ? 0 : sumPrice / n).i32(vol == 0 ? 0 : turn / vol).i32(floatMv).i32(totalMv);
	}

	/** Period statistics 2103: 5 7日涨幅, 6 7日换手, 7 30日涨幅, 8 30日换手, else 涨幅. */
	private void partStat(In in, Out o) {
		in.u8();
		int list = in.u8(), field = in.u8(), dir = in.u8(), begin = in.u16(), count = in.u16();
		List<Ins> all = new ArrayList<>();
		for (Ins s : list(list)) {
			if (!s.days.isEmpty()) {
				all.add(s);
			}
		}
		ToLongFunction<Ins> key = field == 5 ? s -> periodChg(s, 7) : field == 6 ? s -> periodTurn(s, 7)
				: field == 7 ? s -> periodChg(s, 30) : field == 8 ? s -> periodTurn(s, 30) : Ins::chgBp;
		List<Ins> rows = page(all, Comparator.comparingLong(key), dir, begin, count);
		o.u16(rows.size());
		for (Ins s : rows) {
			o.str(s.code).str(s.name).u8(s.dec).u8(0).i32(s.last()).i32(s.prev()).i32(0).i32(0).i32(0).i32(0);
			o.i32(periodChg(s, 7)).i32(periodTurn(s, 7)).i32(periodChg(s, 30)).i32(periodTurn(s, 30)).u8(s.mp.length == 0 ? 1 : 0);
			if (list == 105) {
				o.u16(s.region);
			}
		}
		o.u16(all.size());
	}

	private long periodChg(Ins s, int n) {
		List<int[]> d = s.daily(market.today);
		int base = d.get(Math.max(0, d.size() - 1 - n))[4];
		return base == 0 ? 0 : (long) (s.last() - base) * 10000 / base;
	}

	private long periodTurn(Ins s, int n) {
		List<int[]> d = s.daily(market.today);
		long v = 0;
		for (int i = Math.max(0, d.size() - n); i < d.size(); i++) {
			v += d.get(i)[5];
		}
		return s.fl == 0 ? 0 : v * 10000 / s.fl;
	}

	/** Level-2 ranking 2105: 10 ddx, 11 ddy, 12 ddz, 13 60日ddx, 14 60日ddy, 15 10日飘红, 16 连续飘红, else 涨幅. */
	private void level2List(In in, Out o) {
		int mode = in.u8();
		List<Ins> all = new ArrayList<>();
		int field = 11, dir = 0, begin = 0, count = 0;
		if (mode == 2) {
			int n = in.u16();
			for (int i = 0; i < n; i++) {
				Ins s = market.find(in.str());
				if (s != null && s.stock()) {
					all.add(s);
				}
			}
		} else {
			int list = in.u8();
			field = in.u8();
			dir = in.u8();
			begin = in.u16();
			count = in.u16();
			for (Ins s : list(list)) {
				if (s.stock()) {
					all.add(s);
				}
			}
		}
		Map<Ins, long[]> l2 = new HashMap<>();
		for (Ins s : all) {
			l2.put(s, level2(s));
		}
		final int f = field;
		Comparator<Ins> order = mode == 2 ? (a, b) -> 0
				: Comparator.comparingLong(s -> f >= 10 && f <= 16 ? l2.get(s)[f - 10] : s.chgBp());
		List<Ins> rows = mode == 2 ? all : page(all, order, dir, begin, count);
		o.u16(rows.size());
		for (Ins s : rows) {
			long[] v = l2.get(s);
			o.str(s.code).str(s.name).u8(s.dec).u8(0).i32(s.last()).i32(s.prev()).i32(0).i32(0).i32(0).i32(0);
			o.u16((int) v[0]).u16((int) v[1]).i32(v[2]).i32(v[3]).i32(v[4]).u8((int) v[5]).u8((int) v[6]).u8(s.mp.length == 0 ? 1 : 0);
		}
		o.u16(all.size());
	}

	/** {ddx, ddy, ddz, ddx60, ddy60, redDays10, redStreak} for today, 3 decimals. */
	private long[] level2(Ins s) {
		List<int[]> d = s.daily(market.today);
		long[] today = Ins.dayL2(d.get(d.size() - 1), s.fl);
		long ddx = s.ddxTo(s.mp.length), ddx60 = 0, ddy60 = 0, red10 = 0, streak = 0;
		boolean run = true;
		for (int i = d.size() - 1, k = 0; i >= 0 && k < 60; i--, k++) {
			long[] v = i == d.size() - 1 ? new long[] { ddx, today[1], today[2] } : Ins.dayL2(d.get(i), s.fl);
			ddx60 += v[0];
			ddy60 += v[1];
			if (k < 10 && v[0] > 0) {
				red10++;
			}
			run &= v[0] > 0;
			if (run) {
				streak++;
			}
		}
		return new long[] { ddx, today[1], today[2], ddx60, ddy60, red10, streak };
	}

	/** Daily DDX 2918, DDY 2919, DDZ 2920, support/pressure 2928 and buy/sell points 2933, oldest first. */
	private void dailyIndicator(int type, Ins s, int start, int count, Out o) {
		List<int[]> d = s.daily(market.today);
		int end = d.size();
		if (start != 0) {
			end = 0;
			while (end < d.size() && d.get(end)[0] <= start) {
				end++;
			}
		}
		int from = Math.max(0, end - count);
		o.u16(end - from);
		for (int i = from; i < end; i++) {
			int[] b = d.get(i);
			long[] v = Ins.dayL2(b, s.fl);
			if (type == 2933) {
				long ma5 = ma(d, i, 5), ma10 = ma(d, i, 10), ma20 = ma(d, i, 20), ma60 = ma(d, i, 60);
				long prevMa5 = i == 0 ? ma5 : ma(d, i - 1, 5);
				int prevClose = i == 0 ? b[1] : d.get(i - 1)[4];
				int flags = (prevClose <= prevMa5 && b[4] > ma5 ? 1 : 0) | (prevClose >= prevMa5 && b[4] < ma5 ? 2 : 0)
						| (b[4] > ma20 ? 4 : 0);
				o.u8(flags).i32(ma5).i32(ma10).i32(ma20).i32(ma60).u16((int) ((b[4] - ma20) * 1000 / Math.max(1, ma20)));
				continue;
			}
			o.i32(b[0]);
			if (type == 2918) {
				o.u16((int) v[0]);
			} else if (type == 2919) {
				o.u16((int) v[1]);
			} else if (type == 2920) {
				o.i32(v[2]).u8(v[0] > 0 ? 1 : 0);
			} else {
				long ma20 = ma(d, i, 20);
				o.u16((int) Math.max(-9999, Math.min(9999, (b[4] - ma20) * 10000 / Math.max(1, ma20))));
			}
		}
	}

	private static long ma(List<int[]> d, int i, int n) {
		long s = 0;
		int k = 0;
		for (int j = i; j >= 0 && k < n; j--, k++) {
			s += d.get(j)[4];
		}
		return k == 0 ? 0 : s / k;
	}

	/** The 2204/2915/2940 book: level k above (k > 0) or below (k < 0) the last price, sized from recent minute volumes. */
	private static int level(Ins s, int k) {
		int n = s.mv.length;
		if (n == 0) {
			return 0;
		}
		int i = Math.max(0, n - 1 - Math.abs(k) * 2 - (k < 0 ? 1 : 0));
		return Math.max(1, s.mv[i] / (Math.abs(k) + 1));
	}

	// ------------------------------------------------------------------------------------------
	// funds

	private void fundList(int type, In in, Out o) {
		int kind = in.u8(), dir = in.u8(), begin = in.u16(), count = in.u16();
		List<String[]> funds = new ArrayList<>();
		for (String[] f : market.rows("F", null)) {
			if (Integer.parseInt(f[3]) == kind) {
				funds.add(f);
			}
		}
		Comparator<String[]> order = Comparator.comparingLong(f -> {
			List<String[]> n = market.rows("N", f[1]);
			long a = Long.parseLong(n.get(n.size() - 1)[3]), b = Long.parseLong(n.get(Math.max(0, n.size() - 2))[3]);
			return b == 0 ? 0 : (a - b) * 100000 / b;
		});
		List<String[]> rows = page(funds, order, dir, begin, count);
		o.u16(rows.size());
		for (String[] f : rows) {
			List<String[]> n = market.rows("N", f[1]);
			String[] last = n.get(n.size() - 1), prev = n.get(Math.max(0, n.size() - 2));
			o.str(f[1]).str(f[2]).u8(Integer.parseInt(f[4]));
			if (type == 2300) {
				o.i32(Long.parseLong(last[3])).i32(Long.parseLong(prev[3])).i32(Long.parseLong(last[4]));
			} else {
				o.i32(Long.parseLong(last[3])).i32(Long.parseLong(last[4])).i32(Long.parseLong(prev[3])).i32(Long.parseLong(prev[4]));
			}
			o.i32(Integer.parseInt(last[2]));
		}
	}

	private void fundDetail(int type, String code, Out o) {
		List<String[]> f = market.rows("F", code);
		switch (type) {
		case 2310:
			if (!f.isEmpty()) {
				o.str(code).str(f.get(0)[2]).u8(Integer.parseInt(f.get(0)[3])).u8(Integer.parseInt(f.get(0)[4]));
			}
			break;
		case 2311: {
			List<String[]> n = market.rows("N", code);
			o.u16(n.size());
			for (String[] r : n) {
				o.i32(Integer.parseInt(r[2])).i32(Long.parseLong(r[3])).i32(Long.parseLong(r[4]));
			}
			break;
		}
		case 2312: {
			List<String[]> h = market.rows("H", code);
			o.u16(h.size());
			for (String[] r : h) {
				Ins s = market.find(r[2]);
				long hold = Long.parseLong(r[4]);
				o.str(r[2]).str(s == null ? "" : s.name).i32(Long.parseLong(r[3])).i32(hold).i32(Long.parseLong(r[5]));
				o.i32(s == null || s.fl == 0 ? 0 : hold * 10000 / (s.fl * 100));
			}
			break;
		}
		case 2313: {
			List<String[]> r = market.rows("S", code);
			o.u16(r.size());
			for (String[] x : r) {
				o.i32(Integer.parseInt(x[2])).i32(Long.parseLong(x[3])).i32(Long.parseLong(x[4])).i32(Long.parseLong(x[5]));
			}
			break;
		}
		case 2314: {
			List<String[]> r = market.rows("R", code);
			o.u16(r.size());
			for (String[] x : r) {
				long holders = Long.parseLong(x[3]), inst = Long.parseLong(x[4]), pers = Long.parseLong(x[5]);
				o.i32(Integer.parseInt(x[2])).i32(holders).i32(holders == 0 ? 0 : (inst + pers) * 10000 / holders).i32(inst).i32(pers);
			}
			break;
		}
		default: {
			List<String[]> g = market.rows("G", code);
			o.str(g.isEmpty() ? "" : g.get(0)[2]);
		}
		}
	}

	// ------------------------------------------------------------------------------------------
	// futures

	/** Tree 2937: one root, one node per exchange (E rows) whose leaves are its products; leaf v = table id. */
	private void futuresTree(Out o) {
		List<String[]> ex = market.rows("E", null);
		o.u16(1).str("期货").u8(0).u8(0).u8(1).u16(ex.size());
		for (int k = 0; k < ex.size(); k++) {
			String[] e = ex.get(k);
			List<String> products = new ArrayList<>();
			for (Ins s : market.ins.values()) {
				String p = product(s);
				if (s.future() && s.code.startsWith(e[1]) && !products.contains(p)) {
					products.add(p);
				}
			}
			int kind = e[1].equals("SF") ? 8 : 7;
			o.str(e[2]).u8(1).u8(kind).u8(1).u16(products.size() + 1);
			o.str("全部").u8(1).u8(kind).u8(0).u16(e[1].equals("SF") ? 0xfffd : (k + 1) * 100);
			for (int p = 0; p < products.size(); p++) {
				o.str(products.get(p)).u8(1).u8(kind).u8(0).u16((k + 1) * 100 + p + 1);
			}
		}
	}

	/** Product name: the instrument name without its trailing contract month digits. */
	private static String product(Ins s) {
		return s.name.replaceAll("[0-9]+$", "");
	}

	/** Table 2938: id 0xfffd = index futures; id k*100 = all of exchange k; k*100+p = product p of exchange k;
	 * sort field 0 code, 1 涨幅, 2 最新, 3 总手, 4 持仓, 5 日增 (FutruesScreen sends menu item + 1); volume in 10k lots. */
	private void futuresTable(In in, Out o) {
		int id = in.u16(), dir = in.u8(), field = in.u8(), begin = in.u16(), count = in.u16();
		List<String[]> ex = market.rows("E", null);
		String prefix = id == 0xfffd ? "SF" : id / 100 >= 1 && id / 100 <= ex.size() ? ex.get(id / 100 - 1)[1] : "";
		List<Ins> all = new ArrayList<>();
		List<String> products = new ArrayList<>();
		for (Ins s : market.ins.values()) {
			if (s.future() && !prefix.isEmpty() && s.code.startsWith(prefix)) {
				if (!products.contains(product(s))) {
					products.add(product(s));
				}
				if (id == 0xfffd || id % 100 == 0 || products.indexOf(product(s)) + 1 == id % 100) {
					all.add(s);
				}
			}
		}
		ToLongFunction<Ins> key = field == 2 ? s -> s.last() : field == 3 ? Ins::vol : field == 4 ? Ins::oi
				: field == 5 ? s -> s.oi() - s.fl : Ins::chgBp;
		List<Ins> rows = page(all, field == 0 ? Comparator.comparing((Ins s) -> s.code) : Comparator.comparingLong(key), dir, begin, count);
		o.u16(all.size()).u16(rows.size());
		for (Ins s : rows) {
			o.str(s.code).str(s.name).u8(s.dec).u16(0).i32(s.last()).i32(s.prev()).i32((s.vol() + 5000) / 10000).i32(s.high()).i32(s.low());
			o.i32(0).i32(0).i32(0).i32(s.tot).i32(s.oi()).i32(s.fl);
		}
	}

	// ------------------------------------------------------------------------------------------
	// QuotePack bodies (kind-1 HTTP POSTs): u16 count, then per pack u16 type, i32 length, data

	private synchronized byte[] answerPacks(byte[] body) {
		In in = new In(body);
		int n = in.u16();
		Out reply = new Out();
		List<byte[]> out = new ArrayList<>();
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int type = in.u16();
			int len = in.i32();
			byte[] data = new byte[Math.max(0, Math.min(len, in.left()))];
			for (int k = 0; k < data.length; k++) {
				data[k] = (byte) in.u8();
			}
			byte[] r = pack(type, new DataIn(data));
			if (r != null) {
				types.add(type);
				out.add(r);
			}
		}
		reply.u16(out.size());
		for (int i = 0; i < out.size(); i++) {
			reply.u16(types.get(i)).i32(out.get(i).length).raw(out.get(i));
		}
		return reply.get();
	}

	private byte[] pack(int type, DataIn in) {
		DataOut o = new DataOut();
		String mobile = in.string();
		if (!commPassword(mobile, in.string())) {
			String refused = "手机号码或通信密码错误";
			if (type == 1901) {
				o.integer(-1); // no list: the message follows
			}
			o.string(refused);
			return o.get();
		}
		if (type == 1903) {
			User u = users.get(mobile);
			List<String> codes = synched.getOrDefault(mobile, new ArrayList<>());
			StringBuilder b = new StringBuilder("手机号码：").append(mobile).append('\n');
			b.append("注册状态：").append(u != null && u.userId != 0 ? "已注册（用户号" + u.userId + "）" : "未注册").append('\n');
			b.append("已开通权限：").append(u == null ? 0 : Long.bitCount(u.bits)).append("项\n");
			b.append("已同步自选股：").append(codes.size()).append("只");
			o.string(b.toString());
			return o.get();
		}
		if (type == 1901) {
			int direction = in.integer();
			if (direction == 0) {
				List<String> codes = new ArrayList<>();
				int n = in.integer();
				for (int i = 0; i < n; i++) {
					codes.add(in.string());
				}
				synched.put(mobile, codes);
			}
			List<String> codes = synched.getOrDefault(mobile, new ArrayList<>());
			o.integer(codes.size());
			for (String c : codes) {
				o.string(c);
			}
			return o.get();
		}
		return null;
	}

	/**
	 * Whether pass is the communication password the trade server holds for mobile: asked of the
	 * trade server with its own handshake (pack 13) and checked as the app checks the reply.
	 */
	private boolean commPassword(String mobile, String pass) {
		try {
			byte[] rc = TradePack.randomBytes(16);
			DataBuffer req = new DataBuffer().put(TradePack.toBytes("quote", 20)).putInt(0).put(TradePack.toBytes(mobile, 20))
					.put(rc).putInt(0x01010101);
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + tradeAddress + "/").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(TradePack.encode(new TradePack[] { new TradePack(13, req.getData()) }));
			DataBuffer in = new DataBuffer(TradePack.decode(c.getInputStream().readAllBytes())[0].getData());
			boolean known = in.getBoolean();
			byte[] rs = in.get(16), enc = in.get(16), p = pass.getBytes(StandardCharsets.UTF_8);
			byte[] all = new byte[rs.length + p.length + rc.length];
			System.arraycopy(rs, 0, all, 0, rs.length);
			System.arraycopy(p, 0, all, rs.length, p.length);
			System.arraycopy(rc, 0, all, rs.length + p.length, rc.length);
			return known && TradePack.match(rs, AES.decrypt(enc, MD5.getMD5(all)));
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** Reader of trade.n.DataBuffer contents. */
	private static final class DataIn {
		private final In in;

		DataIn(byte[] b) {
			in = new In(b);
		}

		String string() {
			return in.str();
		}

		int integer() {
			return in.i32();
		}
	}

	/** Writer of trade.n.DataBuffer contents. */
	private static final class DataOut {
		private final Out out = new Out();

		void string(String s) {
			out.str(s);
		}

		void integer(int v) {
			out.i32(v);
		}

		byte[] get() {
			return out.get();
		}
	}
}
