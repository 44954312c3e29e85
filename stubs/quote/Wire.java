// Stand-in support for the replacement quote server (stubs/quote/QuoteServer): the app's little-endian
// block encoding (as http.StructResponse and trade.n.DataBuffer read it) as a writer (Out) and a reader (In), JDK only.
package quote;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Wire {

	private Wire() {
	}

	/** Growable little-endian writer: u8, u16, i32, i64, str (u16 byte count + UTF-8). */
	static final class Out {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Out u8(int v) {
			buf.write(v & 0xFF);
			return this;
		}

		Out u16(int v) {
			buf.write(v & 0xFF);
			buf.write((v >>> 8) & 0xFF);
			return this;
		}

		Out i32(long v) {
			int x = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
			for (int i = 0; i < 4; i++) {
				buf.write((x >>> (8 * i)) & 0xFF);
			}
			return this;
		}

		/** Writes the low 32 bits as they are (for bit-packed fields). */
		Out raw32(int x) {
			for (int i = 0; i < 4; i++) {
				buf.write((x >>> (8 * i)) & 0xFF);
			}
			return this;
		}

		Out i64(long v) {
			for (int i = 0; i < 8; i++) {
				buf.write((int) (v >>> (8 * i)) & 0xFF);
			}
			return this;
		}

		Out str(String s) {
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			u16(b.length);
			buf.write(b, 0, b.length);
			return this;
		}

		Out bytes(byte[] b) {
			u16(b.length);
			buf.write(b, 0, b.length);
			return this;
		}

		Out raw(byte[] b) {
			buf.write(b, 0, b.length);
			return this;
		}

		int size() {
			return buf.size();
		}

		byte[] get() {
			return buf.toByteArray();
		}
	}

	/** Little-endian reader; missing bytes read as 0xFF and a missing string as "". */
	static final class In {
		private final byte[] d;
		private int p;

		In(byte[] d) {
			this.d = d == null ? new byte[0] : d;
		}

		int u8() {
			return p < d.length ? d[p++] & 0xFF : 0xFF;
		}

		int u16() {
			return u8() | (u8() << 8);
		}

		int i32() {
			return u8() | (u8() << 8) | (u8() << 16) | (u8() << 24);
		}

		long i64() {
			return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32);
		}

		String str() {
			if (d.length - p < 2) {
				p = d.length;
				return "";
			}
			int n = Math.min(u16(), d.length - p);
			String s = new String(d, p, n, StandardCharsets.UTF_8);
			p += n;
			return s;
		}

		int left() {
			return d.length - p;
		}
	}
}
