package com.fenbelio.dzh.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the little-endian layout StructRequest writes, from a byte array or straight from a socket
 * stream. Nothing is read ahead. A missing byte reads as 0xFF, so readByte gives -1 at the end of
 * the data, and no read throws.
 */
public class StructResponse {

	private InputStream in;

	public StructResponse(byte[] data) {
		this.in = new ByteArrayInputStream(data);
	}

	public StructResponse(InputStream in) {
		this.in = in;
	}

	/**
	 * Next byte as 0..255, or -1 when the data has ended or the stream failed.
	 */
	private int read() {
		try {
			return in.read();
		} catch (IOException e) {
			return -1;
		}
	}

	public byte readByte() {
		return (byte) read();
	}

	public int readShort() {
		int lo = read() & 0xFF;
		return lo | ((read() & 0xFF) << 8);
	}

	public int readShortWithSign() {
		return (short) readShort();
	}

	public int readInt() {
		int lo = readShort();
		return lo | (readShort() << 16);
	}

	public int readIntWithSign() {
		return readInt();
	}

	public int readSpecialSignInt() {
		return readInt();
	}

	public long readLong() {
		long lo = readInt() & 0xFFFFFFFFL;
		return lo | ((long) readInt() << 32);
	}

	/**
	 * Returns null when the 2 length bytes are not there.
	 */
	public String readString() {
		int lo = read();
		int hi = read();
		if (lo < 0 || hi < 0) {
			return null;
		}
		byte[] b = readBytesWithLength(lo | (hi << 8));
		try {
			return new String(b, "UTF-8");
		} catch (IOException e) {
			return new String(b);
		}
	}

	public String[] readStrings() {
		String[] a = new String[readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = readString();
		}
		return a;
	}

	public int[] readInts() {
		int[] a = new int[readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = readInt();
		}
		return a;
	}

	public Vector readVector() {
		int n = readShort();
		Vector v = new Vector(n);
		for (int i = 0; i < n; i++) {
			v.addElement(readString());
		}
		return v;
	}

	public byte[] readByteArray() {
		return readBytesWithLength(readShort());
	}

	/**
	 * Reads exactly n bytes, waiting on a stream until they arrive; bytes past the end read as 0xFF.
	 */
	public byte[] readBytesWithLength(int n) {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int count;
			try {
				count = in.read(b, off, n - off);
			} catch (IOException e) {
				count = -1;
			}
			if (count < 0) {
				break;
			}
			off += count;
		}
		for (; off < n; off++) {
			b[off] = -1;
		}
		return b;
	}

	/**
	 * The unread rest of the data as a new array.
	 */
	public byte[] getOthers() {
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		int v;
		while ((v = read()) != -1) {
			rest.write(v);
		}
		return rest.toByteArray();
	}
}
