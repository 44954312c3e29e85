// Replacement trade server for tests and local runs: answers the app's trade HTTP POSTs (TradePack
// frames) on 127.0.0.1 from the accounts, cash, holdings and funds in trade/data.txt, kept in memory.
package trade;

import com.fenbelio.dzh.trade.n.AES;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Wire format (the same as the app's TradePack, all ints 4-byte little-endian): int count, then
 * per pack int type, int flags (1 zlib, 2 AES), int seqId, int rawLen, int dataLen, int crc32 of
 * the plain payload, int bodyLen, body. Type 13 is the handshake, 15 the mobile registration
 * 13028 (both clear), 14 every other message (AES with the session key of seqId). Payloads are
 * DataHolder bytes: str func, int status (0 OK), str message, int rows, per row int n and n
 * key/value strings. Errors are replies with status 1 and a message, always with HTTP 200.
 */
public class TradeServer {

	private static final int HANDSHAKE = 13, REGISTER = 15, DEFAULT_TYPE = 14;

	private static class Stock { String code, name, market; BigDecimal last, prev; }
	private static class Fund { String code, name, company; BigDecimal nav; }
	private static class Holding { String code; long qty, frozen; BigDecimal cost; }
	private static class Bank { String code, name, password; BigDecimal balance; }
	private static class FundShare { String code, mode; long shares, frozen; }
	private static class Order { String no, code, side, holder, time, status; long qty, filledQty; BigDecimal price, filledPrice; }
	private static class Fill { String no, date, time, code, side; long qty; BigDecimal price; }
	private static class FundOrder { String no, code, type, time, status, target; long shares; BigDecimal amount; }
	private static class Session { byte[] key; String mobile; Map<String, String> logins = new HashMap<String, String>(); }

	private static class Account {
		String id, branch, password, name;
		Set<String> mobiles = new HashSet<String>();
		BigDecimal cash, frozen = BigDecimal.ZERO;
		List<String[]> holders = new ArrayList<String[]>();
		Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		Map<String, Bank> banks = new LinkedHashMap<String, Bank>();
		Map<String, FundShare> funds = new LinkedHashMap<String, FundShare>();
		List<String[]> fundAccounts = new ArrayList<String[]>();
		List<String[]> fundConfirms = new ArrayList<String[]>();
		List<String[]> lucky = new ArrayList<String[]>();
		List<Order> orders = new ArrayList<Order>();
		List<Fill> fills = new ArrayList<Fill>();
		List<FundOrder> fundOrders = new ArrayList<FundOrder>();
		List<String[]> transfers = new ArrayList<String[]>();
	}

	private final Map<String, String> mobiles = new LinkedHashMap<String, String>();
	private final Map<String, String> sentPasswords = new HashMap<String, String>();
	private final List<String[]> regions = new ArrayList<String[]>();
	private final List<String[]> branches = new ArrayList<String[]>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	private final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextSeq = 1000, nextOrder = 1, nextSerial = 1;
	private HttpServer http;

	/** Loads trade/data.txt from the class path, else stubs/trade/data.txt. */
	public TradeServer() throws IOException {
		InputStream in = TradeServer.class.getResourceAsStream("/trade/data.txt");
		if (in == null)
			in = new FileInputStream(new File("stubs/trade/data.txt"));
		load(in);
	}

	public TradeServer(InputStream data) throws IOException {
		load(data);
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		http.start();
		return getPort();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "127.0.0.1:port", what the quote server's 1000 reply hands to the app. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	/** The communication password last "sent by SMS" to mobile (13028), or null. */
	public synchronized String getSentPassword(String mobile) {
		return sentPasswords.get(mobile);
	}

	public static void main(String[] args) throws Exception {
		TradeServer s = new TradeServer();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("trade server on 127.0.0.1:" + port);
	}

	// ---------------------------------------------------------------- data file

	private static String date(String v) {
		if (v.startsWith("-") || v.equals("0"))
			return dayString(Integer.parseInt(v));
		return v;
	}

	private static String dayString(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private void load(InputStream data) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			String k = f[0];
			if (k.equals("mobile")) mobiles.put(f[1], f[2]);
			else if (k.equals("region")) regions.add(new String[] { f[1], f[2] });
			else if (k.equals("branch")) branches.add(new String[] { f[1], f[2], f[3] });
			else if (k.equals("account")) {
				Account a = new Account();
				a.id = f[1]; a.branch = f[2]; a.password = f[3]; a.name = f[4]; a.cash = new BigDecimal(f[5]);
				if (f[6].length() > 0) a.mobiles.add(f[6]);
				accounts.put(a.id, a);
			}
			else if (k.equals("stock")) {
				Stock s = new Stock();
				s.code = f[1]; s.name = f[2]; s.market = f[3]; s.last = new BigDecimal(f[4]); s.prev = new BigDecimal(f[5]);
				stocks.put(s.code, s);
			}
			else if (k.equals("fund")) {
				Fund d = new Fund();
				d.code = f[1]; d.name = f[2]; d.nav = new BigDecimal(f[3]); d.company = f[4];
				funds.put(d.code, d);
			}
			else {
				Account a = accounts.get(f[1]);
				if (k.equals("holder")) a.holders.add(new String[] { f[2], f[3] });
				else if (k.equals("holding")) {
					Holding h = new Holding();
					h.code = f[2]; h.qty = Long.parseLong(f[3]); h.cost = new BigDecimal(f[4]);
					a.holdings.put(h.code, h);
				}
				else if (k.equals("bank")) {
					Bank b = new Bank();
					b.code = f[2]; b.name = f[3]; b.balance = new BigDecimal(f[4]); b.password = f[5];
					a.banks.put(b.code, b);
				}
				else if (k.equals("fundshare")) {
					FundShare s = new FundShare();
					s.code = f[2]; s.shares = Long.parseLong(f[3]); s.mode = f[4];
					a.funds.put(s.code, s);
				}
				else if (k.equals("fundaccount")) a.fundAccounts.add(new String[] { f[2], f[3], date(f[4]), a.name });
				else if (k.equals("fundconfirm")) a.fundConfirms.add(new String[] { date(f[2]), f[3], f[4], f[5], date(f[6]) });
				else if (k.equals("fill")) {
					Fill x = new Fill();
					x.no = ""; x.date = date(f[2]); x.time = f[3]; x.code = f[4]; x.side = f[5];
					x.qty = Long.parseLong(f[6]); x.price = new BigDecimal(f[7]);
					a.fills.add(x);
				}
				else if (k.equals("lucky")) a.lucky.add(new String[] { date(f[2]), f[3], f[4], f[5], f[6] });
			}
		}
		r.close();
	}

	// ---------------------------------------------------------------- HTTP and frames

	private void serve(HttpExchange ex) throws IOException {
		byte[] reply;
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				b.write(buf, 0, n);
			synchronized (this) {
				reply = handle(b.toByteArray());
			}
		}
		catch (RuntimeException e) {
			reply = frame(DEFAULT_TYPE, holder("", false, "服务器内部错误", null), null, 0);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** One reply pack for the first request pack. */
	byte[] handle(byte[] body) {
		DataBuffer db;
		int type, flags, seq, rawLen, dataLen, crc;
		byte[] data;
		try {
			db = new DataBuffer(body);
			if (db.getInt() < 1)
				throw new IllegalArgumentException();
			type = db.getInt(); flags = db.getInt(); seq = db.getInt(); rawLen = db.getInt();
			dataLen = db.getInt(); crc = db.getInt(); data = db.get(db.getInt());
		}
		catch (RuntimeException e) {
			return frame(DEFAULT_TYPE, holder("", false, "请求格式错误", null), null, 0);
		}
		Session s = null;
		if ((flags & 2) != 0) {
			s = sessions.get(seq);
			if (s == null)
				return frame(type, holder("", false, "会话已失效，请重新验证通信密码", null), null, 0);
			data = AES.decrypt(data, s.key);
			if (data == null || dataLen > data.length)
				return frame(type, holder("", false, "数据解密失败", null), null, 0);
			byte[] t = new byte[dataLen];
			System.arraycopy(data, 0, t, 0, dataLen);
			data = t;
		}
		if ((flags & 1) != 0)
			data = inflate(data, rawLen);
		CRC32 c = new CRC32();
		if (data != null)
			c.update(data);
		if (data == null || data.length != rawLen || (int) c.getValue() != crc)
			return frame(type, holder("", false, "数据校验失败", null), s == null ? null : s.key, seq);

		if (type == HANDSHAKE)
			return frame(HANDSHAKE, handshake(data), null, 0);
		DataHolder req = DataHolder.getFrom(data);
		String func;
		try {
			func = new DataBuffer(data).getString();
		}
		catch (RuntimeException e) {
			func = "";
		}
		byte[] out;
		if (type == REGISTER)
			return frame(REGISTER, register(func, req), null, 0);
		if (data.length == 2 && func.length() == 0)
			out = DataBuffer.encodeString(""); // heartbeat
		else if (s == null)
			out = holder(func, false, "请先验证通信密码", null);
		else
			out = dispatch(func, req, s, seq);
		return frame(type, out, s == null ? null : s.key, seq);
	}

	private static byte[] inflate(byte[] z, int rawLen) {
		try {
			Inflater inf = new Inflater();
			inf.setInput(z);
			byte[] out = new byte[rawLen];
			int n = 0;
			while (n < rawLen && !inf.finished()) {
				int k = inf.inflate(out, n, rawLen - n);
				if (k == 0 && (inf.needsInput() || inf.needsDictionary()))
					break;
				n += k;
			}
			boolean done = inf.finished();
			inf.end();
			return done && n == rawLen ? out : null;
		}
		catch (Exception e) {
			return null;
		}
	}

	private static byte[] frame(int type, byte[] raw, byte[] key, int seq) {
		byte[] body = raw;
		int flags = 0;
		Deflater d = new Deflater(9);
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		if (z.size() < raw.length) {
			body = z.toByteArray();
			flags |= 1;
		}
		int dataLen = body.length;
		if (key != null) {
			body = AES.encrypt(body, key);
			flags |= 2;
		}
		CRC32 c = new CRC32();
		c.update(raw);
		DataBuffer db = new DataBuffer();
		db.putInt(1);
		db.putInt(type);
		db.putInt(flags);
		db.putInt(key == null ? 0 : seq);
		db.putInt(raw.length);
		db.putInt(dataLen);
		db.putInt((int) c.getValue());
		db.putInt(body.length);
		db.put(body);
		return db.getData();
	}

	/** DataHolder bytes of a reply; rows may be null. */
	private static byte[] holder(String func, boolean ok, String message, List<Map<String, String>> rows) {
		DataBuffer db = new DataBuffer();
		db.putString(func);
		db.putInt(ok ? 0 : 1);
		db.putString(message);
		db.putInt(rows == null ? 0 : rows.size());
		if (rows != null)
			for (Map<String, String> row : rows) {
				db.putInt(row.size());
				for (Map.Entry<String, String> e : row.entrySet()) {
					db.putString(e.getKey());
					db.putString(e.getValue());
				}
			}
		return db.getData();
	}

	private static byte[] ok(String func, String message, Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (row != null)
			rows.add(row);
		return holder(func, true, message, rows);
	}

	private static byte[] fail(String func, String message) {
		return holder(func, false, message, null);
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The page asked by 1206 (offset) and 1277 (count); row 0 carries 1289, the total. */
	private static byte[] page(String func, DataHolder req, List<Map<String, String>> all) {
		int begin = Math.max(0, req.getInt("1206"));
		int count = req.getInt("1277");
		if (count <= 0)
			count = all.size();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = begin; i < all.size() && rows.size() < count; i++)
			rows.add(all.get(i));
		if (rows.size() > 0)
			rows.get(0).put("1289", String.valueOf(all.size()));
		return holder(func, true, "", rows);
	}

	// ---------------------------------------------------------------- handshake and registration

	private byte[] handshake(byte[] data) {
		DataBuffer db = new DataBuffer();
		try {
			DataBuffer in = new DataBuffer(data);
			in.get(20);
			in.getInt();
			String mobile = new String(in.get(20), StandardCharsets.UTF_8).trim().replace("\0", "");
			byte[] rc = in.get(16);
			in.getInt();
			String pass = mobiles.get(mobile);
			if (pass == null)
				throw new IllegalArgumentException("unknown mobile");
			byte[] rs = new byte[16];
			random.nextBytes(rs);
			byte[] p = pass.getBytes(StandardCharsets.UTF_8);
			byte[] all = new byte[rs.length + p.length + rc.length];
			System.arraycopy(rs, 0, all, 0, rs.length);
			System.arraycopy(p, 0, all, rs.length, p.length);
			System.arraycopy(rc, 0, all, rs.length + p.length, rc.length);
			Session s = new Session();
			s.key = MD5.getMD5(all);
			s.mobile = mobile;
			int seq = nextSeq++;
			sessions.put(seq, s);
			db.put(new byte[] { 1 });
			db.put(rs);
			db.put(AES.encrypt(rs, s.key));
			db.putInt(seq);
		}
		catch (RuntimeException e) {
			db = new DataBuffer();
			db.put(new byte[33]);
			db.putInt(0);
		}
		return db.getData();
	}

	private byte[] register(String func, DataHolder req) {
		if (!"13028".equals(func))
			return fail(func, "不支持的功能号" + func);
		String mobile = req.getString("2002");
		if (mobile == null || !mobile.matches("\\d{11}"))
			return fail(func, "手机号码须为 11 位数字。");
		String pass = mobiles.get(mobile);
		if (pass == null) {
			// The stub sends no SMS. For a number it doesn't know, it makes up a six-digit
			// password, then prints it to standard output and keeps it for getSentPassword. A real
			// registration service would deliver the communication password to the phone by text
			// message.
			pass = String.valueOf(100000 + random.nextInt(900000));
			mobiles.put(mobile, pass);
		}
		sentPasswords.put(mobile, pass);
		System.out.println("[trade server] SMS to " + mobile + ": 通信密码 " + pass);
		return ok(func, "通信密码已发送", null);
	}

	// ---------------------------------------------------------------- functions

	private byte[] dispatch(String func, DataHolder req, Session s, int seq) {
		if (func.equals("13008") || func.equals("13010") || func.equals("13006")) {
			if (!s.mobile.equals(req.getString("2002")) || !mobiles.get(s.mobile).equals(req.getString("2007")))
				return fail(func, "手机号码或通信密码错误");
			if (func.equals("13008")) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Account a : accounts.values())
					if (a.mobiles.contains(s.mobile))
						rows.add(row("1021", "0", "1016", a.id, "1019", "", "1005", a.branch));
				return holder(func, true, "", rows);
			}
			Account a = accounts.get(nz(req.getString("1016")).length() > 0 ? req.getString("1016") : nz(req.getString("1019")));
			if (func.equals("13010")) {
				if (a == null || !a.mobiles.remove(s.mobile))
					return fail(func, "该帐号未绑定本手机");
				return ok(func, "删除成功", null);
			}
			if (a == null || !s.logins.containsValue(a.id))
				return fail(func, "请先登录该交易帐号");
			a.mobiles.add(s.mobile);
			return ok(func, "绑定成功", null);
		}
		if (func.equals("12058")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] r : regions)
				rows.add(row("1296", r[1], "1295", r[0]));
			return page(func, req, rows);
		}
		if (func.equals("12056")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] b : branches)
				if (b[0].equals(req.getString("1295")))
					rows.add(row("1006", b[2], "1005", b[1]));
			return page(func, req, rows);
		}
		if (func.equals("11100"))
			return login(func, req, s);

		// everything else needs the session fields of a login on this connection
		String id = tokens.get(nz(req.getString("21010")));
		Account a = id == null ? null : accounts.get(id);
		if (a == null || !id.equals(s.logins.get(req.getString("21010"))) || !id.equals(req.getString("1016")))
			return fail(func, "尚未登录或登录已失效，请重新登录");

		if (func.equals("12064"))
			return holder(func, true, "", null); // no server-side column dictionary: built-in columns
		if (func.equals("11154")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] h : a.holders)
				rows.add(row("1021", h[0], "1019", h[1]));
			return page(func, req, rows);
		}
		if (func.equals("11102")) {
			Stock st = stocks.get(nz(req.getString("1036")));
			if (st == null)
				return fail(func, "无此证券代码");
			return ok(func, "", row("1021", st.market, "1003", st.market, "1036", st.code, "1037", st.name,
					"1181", money(st.last), "1178", money(st.prev),
					"1172", money(st.last.subtract(new BigDecimal("0.01"))), "1173", money(st.last.add(new BigDecimal("0.01"))),
					"1156", money(st.prev.multiply(new BigDecimal("1.1"))), "1167", money(st.prev.multiply(new BigDecimal("0.9")))));
		}
		if (func.equals("11110")) {
			Stock st = stocks.get(nz(req.getString("1036")));
			if (st == null)
				return fail(func, "无此证券代码");
			BigDecimal price = dec(req.getString("1041"));
			if (price == null || price.signum() <= 0)
				price = st.last;
			long n = available(a).divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
			return ok(func, "", row("1036", st.code, "1061", String.valueOf(n)));
		}
		if (func.equals("11146")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String holder = nz(req.getString("1019")), code = nz(req.getString("1036"));
			for (Holding h : a.holdings.values()) {
				Stock st = stocks.get(h.code);
				String hid = holderOf(a, st.market);
				if ((code.length() > 0 && !code.equals(h.code)) || (holder.length() > 0 && !holder.equals(hid)))
					continue;
				BigDecimal value = st.last.multiply(BigDecimal.valueOf(h.qty));
				rows.add(row("1037", st.name, "1060", String.valueOf(h.qty), "1061", String.valueOf(h.qty - h.frozen),
						"1181", money(st.last), "1062", money(h.cost),
						"1064", money(value.subtract(h.cost.multiply(BigDecimal.valueOf(h.qty)))), "1065", money(value),
						"1036", h.code, "1003", st.market, "1019", hid));
			}
			return page(func, req, rows);
		}
		if (func.equals("11116"))
			return entrust(func, req, a);
		if (func.equals("11114")) {
			for (Order o : a.orders)
				if (o.no.equals(req.getString("1042")) && o.status.equals("已报")) {
					o.status = "已撤";
					if (o.side.equals("0"))
						a.frozen = a.frozen.subtract(o.price.multiply(BigDecimal.valueOf(o.qty)));
					else
						a.holdings.get(o.code).frozen -= o.qty;
					return ok(func, "撤单成功", row("1042", o.no));
				}
			return fail(func, "无可撤委托：合同号" + nz(req.getString("1042")));
		}
		if (func.equals("11104")) {
			BigDecimal mv = marketValue(a);
			return page(func, req, list(row("1028", "0", "1077", money(a.cash), "1078", money(available(a)),
					"1065", money(mv), "1087", money(a.cash.add(mv)))));
		}
		if (func.equals("11134") || func.equals("11132")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String code = nz(req.getString("1036")), side = nz(req.getString("1026"));
			for (Order o : a.orders) {
				if (func.equals("11132") ? !o.status.equals("已报")
						: (code.length() > 0 && !code.equals(o.code)) || (side.length() > 0 && !side.equals(o.side)))
					continue;
				Stock st = stocks.get(o.code);
				rows.add(row("1037", st.name, "1043", o.status, "1040", String.valueOf(o.qty), "1041", money(o.price),
						"1026", o.side, "1039", o.time, "1047", String.valueOf(o.filledQty),
						"1048", o.filledPrice == null ? "0.00" : money(o.filledPrice), "1036", o.code, "1042", o.no,
						"1003", st.market, "1019", o.holder));
			}
			return page(func, req, rows);
		}
		if (func.equals("11140") || func.equals("11142")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String code = nz(req.getString("1036")), side = nz(req.getString("1026"));
			boolean today = func.equals("11140");
			for (Fill x : a.fills) {
				if (today ? !x.date.equals(dayString(0)) : !inRange(x.date, req))
					continue;
				if ((code.length() > 0 && !code.equals(x.code)) || (side.length() > 0 && !side.equals(x.side)))
					continue;
				Stock st = stocks.get(x.code);
				rows.add(row("1037", st.name, "1047", String.valueOf(x.qty), "1048", money(x.price), "1026", x.side,
						"1045", x.date, "1046", x.time, "1003", st.market, "1036", x.code, "1042", x.no));
			}
			return page(func, req, rows);
		}
		if (func.equals("11148")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] l : a.lucky)
				if (inRange(l[0], req))
					rows.add(row("1037", l[2], "1057", l[3], "1058", l[4], "1056", l[0], "1036", l[1]));
			return page(func, req, rows);
		}
		if (func.equals("11136")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Bank b : a.banks.values())
				rows.add(row("1186", b.code, "1187", b.name));
			return page(func, req, rows);
		}
		if (func.equals("11118"))
			return transfer(func, req, a);
		if (func.equals("11124")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String bank = nz(req.getString("1186"));
			for (String[] t : a.transfers)
				if (inRange(t[4], req) && (bank.length() == 0 || bank.equals(t[6])))
					rows.add(row("1191", t[0], "1187", t[1], "1083", t[2], "1192", t[3], "1195", t[4], "1196", t[5], "1186", t[6]));
			return page(func, req, rows);
		}
		if (func.equals("11120")) {
			String pass = nz(req.getString("1031"));
			if (!a.password.equals(req.getString("1030")))
				return fail(func, "原交易密码错误");
			if (pass.length() == 0)
				return fail(func, "新密码不能为空");
			a.password = pass;
			return ok(func, "交易密码已修改，下次登录生效", null);
		}
		if (func.equals("11928") || func.equals("11930"))
			return fundOpen(func, req, a);
		if (req.getString("1019") != null)
			return listedFund(func, req, a);
		return fund(func, req, a);
	}

	/** 11928 lists the companies of the funds in the data; 11930 opens a fund account at one of them. */
	private byte[] fundOpen(String func, DataHolder req, Account a) {
		Set<String> companies = new LinkedHashSet<String>();
		for (Fund d : funds.values())
			companies.add(d.company);
		if (func.equals("11928")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String c : companies)
				rows.add(row("1089", c));
			return page(func, req, rows);
		}
		if (!companies.contains(req.getString("1089")))
			return fail(func, "无此基金公司");
		// 1116 证件号码, 1020 客户姓名, 1117 联系电话
		for (String k : new String[] { "1116", "1020", "1117" })
			if (nz(req.getString(k)).trim().length() == 0)
				return fail(func, "证件号码、客户姓名、联系电话都必须填写");
		String no = String.format("F%07d", nextSerial++);
		a.fundAccounts.add(new String[] { req.getString("1089"), no, dayString(0), req.getString("1020") });
		return ok(func, "开户成功", row("1114", no));
	}

	/** 场内 fund orders: the fund functions through one of the client's stock-holder accounts (1019). */
	private byte[] listedFund(String func, DataHolder req, Account a) {
		for (String[] h : a.holders)
			if (h[1].equals(req.getString("1019")))
				return fund(func, req, a);
		return fail(func, "股东帐号错误");
	}

	private byte[] login(String func, DataHolder req, Session s) {
		String type = nz(req.getString("1021")), text = nz(req.getString("1016")), branch = nz(req.getString("1005"));
		Account found = null;
		for (Account a : accounts.values()) {
			if (type.equals("0") ? a.id.equals(text) : holderMatches(a, type, text))
				found = a;
		}
		if (found == null || (branch.length() > 0 && !branch.equals(found.branch))
				|| !found.password.equals(req.getString("1030")) || !s.mobile.equals(req.getString("1203")))
			return fail(func, "交易帐号或密码错误");
		byte[] t = new byte[8];
		random.nextBytes(t);
		StringBuilder token = new StringBuilder();
		for (byte b : t)
			token.append(String.format("%02x", b & 0xff));
		tokens.put(token.toString(), found.id);
		s.logins.put(token.toString(), found.id);
		Date now = new Date();
		return ok(func, "", row("21010", token.toString(), "1207", String.valueOf(s.logins.size()), "1005", found.branch,
				"1016", found.id, "1020", found.name, "1215", new SimpleDateFormat("yyyyMMdd").format(now),
				"1216", new SimpleDateFormat("HH:mm:ss").format(now)));
	}

	private static boolean holderMatches(Account a, String type, String text) {
		String t = strip(text);
		for (String[] h : a.holders)
			if (h[0].equals(type) && (h[1].equals(text) || strip(h[1]).equals(t)))
				return true;
		return false;
	}

	private static String strip(String s) {
		return s.startsWith("A") || s.startsWith("C") ? s.substring(1) : s;
	}

	private static String holderOf(Account a, String market) {
		for (String[] h : a.holders)
			if (h[0].equals(market))
				return h[1];
		return "";
	}

	private byte[] entrust(String func, DataHolder req, Account a) {
		Stock st = stocks.get(nz(req.getString("1036")));
		if (st == null)
			return fail(func, "无此证券代码");
		String side = nz(req.getString("1026"));
		if (!side.equals("0") && !side.equals("1"))
			return fail(func, "委托类别错误");
		String holder = nz(req.getString("1019"));
		if (!holder.equals(holderOf(a, st.market)))
			return fail(func, "股东帐号与证券市场不符");
		BigDecimal price = dec(req.getString("1041"));
		long qty;
		try {
			qty = Long.parseLong(nz(req.getString("1040")).trim());
		}
		catch (NumberFormatException e) {
			qty = 0;
		}
		if (price == null || price.signum() <= 0)
			return fail(func, "委托价格错误");
		if (qty <= 0)
			return fail(func, "委托数量错误");
		BigDecimal q = BigDecimal.valueOf(qty);
		Holding h = a.holdings.get(st.code);
		if (side.equals("0") && available(a).compareTo(price.multiply(q)) < 0)
			return fail(func, "可用资金不足");
		if (side.equals("1") && (h == null || h.qty - h.frozen < qty))
			return fail(func, "可用股份不足");
		Order o = new Order();
		o.no = String.valueOf(nextOrder++);
		o.code = st.code; o.side = side; o.holder = holder; o.qty = qty; o.price = price;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		a.orders.add(o);
		// No exchange matching happens here. A buy at or above, or a sell at or below, the stock's
		// last price from the data file fills at once, in full, at that last price. Every other
		// order stays reported, with its cash or shares frozen, until 11114 cancels it. Prices in
		// this stub never change, so unlike on a real market such an order never fills later or in
		// part.
		boolean fills = side.equals("0") ? price.compareTo(st.last) >= 0 : price.compareTo(st.last) <= 0;
		if (!fills) {
			o.status = "已报";
			if (side.equals("0"))
				a.frozen = a.frozen.add(price.multiply(q));
			else
				h.frozen += qty;
		}
		else {
			o.status = "已成";
			o.filledQty = qty;
			o.filledPrice = st.last;
			BigDecimal amount = st.last.multiply(q);
			if (side.equals("0")) {
				a.cash = a.cash.subtract(amount);
				if (h == null) {
					h = new Holding();
					h.code = st.code; h.cost = BigDecimal.ZERO;
					a.holdings.put(st.code, h);
				}
				h.cost = h.cost.multiply(BigDecimal.valueOf(h.qty)).add(amount)
						.divide(BigDecimal.valueOf(h.qty + qty), 3, RoundingMode.HALF_UP);
				h.qty += qty;
			}
			else {
				a.cash = a.cash.add(amount);
				h.qty -= qty;
				if (h.qty == 0)
					a.holdings.remove(st.code);
			}
			Fill x = new Fill();
			x.no = o.no; x.date = dayString(0); x.time = o.time; x.code = st.code; x.side = side; x.qty = qty; x.price = st.last;
			a.fills.add(x);
		}
		return ok(func, "委托已提交", row("1042", o.no));
	}

	private byte[] transfer(String func, DataHolder req, Account a) {
		Bank b = a.banks.get(nz(req.getString("1186")));
		if (b == null)
			return fail(func, "无此银行");
		if (!b.password.equals(req.getString("1031")))
			return fail(func, "银行密码错误");
		String dir = nz(req.getString("1083"));
		if (dir.equals("2"))
			return ok(func, "", row("1186", b.code, "1187", b.name, "1192", money(b.balance)));
		BigDecimal amount = dec(req.getString("1192"));
		if (amount == null || amount.signum() <= 0)
			return fail(func, "转帐金额错误");
		if (!nz(req.getString("1028")).equals("0") && nz(req.getString("1028")).length() > 0)
			return fail(func, "该币种不支持转帐");
		if (dir.equals("0")) {
			if (b.balance.compareTo(amount) < 0)
				return fail(func, "银行余额不足");
			// The transfer settles at once against the bank balance loaded from the data file and
			// held in memory. No bank takes part, unlike a real bank-securities transfer.
			b.balance = b.balance.subtract(amount);
			a.cash = a.cash.add(amount);
		}
		else if (dir.equals("1")) {
			if (available(a).compareTo(amount) < 0)
				return fail(func, "可取资金不足");
			a.cash = a.cash.subtract(amount);
			b.balance = b.balance.add(amount);
		}
		else
			return fail(func, "转帐方向错误");
		String serial = String.valueOf(nextSerial++);
		a.transfers.add(new String[] { serial, b.name, dir, money(amount), dayString(0),
				new SimpleDateFormat("HH:mm:ss").format(new Date()), b.code });
		return ok(func, "转帐成功", row("1191", serial));
	}

	private byte[] fund(String func, DataHolder req, Account a) {
		if (func.equals("11906")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (FundShare f : a.funds.values()) {
				Fund d = funds.get(f.code);
				rows.add(row("1091", d.name, "1092", String.valueOf(f.shares), "1098", String.valueOf(f.shares - f.frozen),
						"1065", money(d.nav.multiply(BigDecimal.valueOf(f.shares))), "1123", "正常", "1090", f.code));
			}
			return page(func, req, rows);
		}
		if (func.equals("11908") || func.equals("11916")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (FundOrder o : a.fundOrders) {
				if (func.equals("11916") ? !o.status.equals("已报") : !inRange(dayString(0), req))
					continue;
				rows.add(row("1091", funds.get(o.code).name, "1043", o.status, "1111", String.valueOf(o.shares),
						"1093", money(o.amount), "1283", o.type, "1038", o.time, "1042", o.no, "1090", o.code));
			}
			return page(func, req, rows);
		}
		if (func.equals("11912")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] c : a.fundConfirms)
				if (inRange(c[0], req))
					rows.add(row("1091", funds.get(c[1]).name, "1045", c[0], "1112", c[2], "1027", c[3], "1287", c[4], "1090", c[1]));
			return page(func, req, rows);
		}
		if (func.equals("11926")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String[] f : a.fundAccounts)
				rows.add(row("1089", f[0], "1114", f[1], "1020", f[3], "1288", f[2]));
			return page(func, req, rows);
		}
		if (func.equals("11918")) {
			for (FundOrder o : a.fundOrders)
				if (o.no.equals(req.getString("1042")) && o.status.equals("已报")) {
					o.status = "已撤";
					if (o.type.equals("5") || o.type.equals("10"))
						a.frozen = a.frozen.subtract(o.amount);
					else
						a.funds.get(o.code).frozen -= o.shares;
					return ok(func, "撤单成功", row("1042", o.no));
				}
			return fail(func, "无可撤基金委托：合同号" + nz(req.getString("1042")));
		}
		Fund d = funds.get(nz(req.getString("1090")));
		if (d == null)
			return fail(func, "无此基金代码");
		FundShare share = a.funds.get(d.code);
		if (func.equals("11920")) {
			if (share == null)
				return fail(func, "未持有该基金");
			return ok(func, "", row("1090", d.code, "1091", d.name, "1124", share.mode));
		}
		if (func.equals("11922")) {
			String mode = nz(req.getString("1124"));
			if (share == null)
				return fail(func, "未持有该基金");
			if (!mode.equals("0") && !mode.equals("1"))
				return fail(func, "分红方式错误");
			share.mode = mode;
			return ok(func, "分红方式已修改", null);
		}
		FundOrder o = new FundOrder();
		o.code = d.code;
		o.amount = BigDecimal.ZERO;
		if (func.equals("11910")) {
			BigDecimal amount = dec(req.getString("1093"));
			String kind = nz(req.getString("1283"));
			if (!kind.equals("0") && !kind.equals("1"))
				return fail(func, "委托类别错误");
			o.type = kind.equals("0") ? "5" : "10"; // entrust types (TradeHelper): 5 认购, 10 申购, 11 赎回, 7 转股
			if (amount == null || amount.signum() <= 0)
				return fail(func, "委托金额错误");
			if (available(a).compareTo(amount) < 0)
				return fail(func, "可用资金不足");
			o.amount = amount;
			a.frozen = a.frozen.add(amount);
		}
		else if (func.equals("11914") || func.equals("11924")) {
			long shares;
			try {
				shares = Long.parseLong(nz(req.getString("1111")).trim());
			}
			catch (NumberFormatException e) {
				shares = 0;
			}
			if (shares <= 0)
				return fail(func, "委托份额错误");
			if (share == null || share.shares - share.frozen < shares)
				return fail(func, "可用份额不足");
			if (func.equals("11924")) {
				Fund target = funds.get(nz(req.getString("1125")));
				if (target == null || target.code.equals(d.code))
					return fail(func, "转入基金代码错误");
				o.target = target.code;
			}
			o.type = func.equals("11914") ? "11" : "7";
			o.shares = shares;
			share.frozen += shares;
		}
		else
			return fail(func, "不支持的功能号" + func);
		o.no = String.valueOf(nextOrder++);
		// Fund orders are only recorded. The stub never confirms or settles them and never adds
		// them to the confirmations list, so each stays reported until 11918 cancels it. A real
		// fund order is confirmed later by the fund company.
		o.status = "已报";
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		a.fundOrders.add(o);
		return ok(func, "委托已提交", row("1042", o.no));
	}

	// ---------------------------------------------------------------- helpers

	private static List<Map<String, String>> list(Map<String, String> row) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		l.add(row);
		return l;
	}

	private static boolean inRange(String date, DataHolder req) {
		String b = nz(req.getString("1022")), e = nz(req.getString("1023"));
		return (b.length() == 0 || date.compareTo(b) >= 0) && (e.length() == 0 || date.compareTo(e) <= 0);
	}

	private BigDecimal available(Account a) {
		return a.cash.subtract(a.frozen);
	}

	private BigDecimal marketValue(Account a) {
		BigDecimal v = BigDecimal.ZERO;
		for (Holding h : a.holdings.values())
			v = v.add(stocks.get(h.code).last.multiply(BigDecimal.valueOf(h.qty)));
		return v;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.trim());
		}
		catch (RuntimeException e) {
			return null;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
