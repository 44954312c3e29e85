package com.fenbelio.dzh.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Body of one framed entry: a growable buffer of little-endian values tagged with the entry type.
 * Strings are a 2-byte little-endian byte count followed by UTF-8 bytes; StructResponse reads the
 * same layout back.
 */
public class StructRequest {

	private int type = 0;

	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public StructRequest() {
	}

	public StructRequest(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns a copy of everything written so far; the buffer is left as it is.
	 */
	public byte[] getBytes() {
		return out.toByteArray();
	}

	public void writeByte(int v) {
		out.write(v & 0xFF);
	}

	public void writeShort(int v) {
		out.write(v & 0xFF);
		out.write((v >>> 8) & 0xFF);
	}

	public void writeInt(int v) {
		writeShort(v);
		writeShort(v >>> 16);
	}

	public void writeLong(long v) {
		writeInt((int) v);
		writeInt((int) (v >>> 32));
	}

	public void writeString(String s) {
		byte[] b = null;
		try {
			b = (s == null ? "" : s).getBytes("UTF-8");
		} catch (IOException e) {
			b = new byte[0];
		}
		writeByteArray(b);
	}

	public void writeStrings(String[] a) {
		writeShort(a.length);
		for (int i = 0; i < a.length; i++) {
			writeString(a[i]);
		}
	}

	public void writeVector(Vector v) {
		writeShort(v.size());
		for (int i = 0; i < v.size(); i++) {
			writeString((String) v.elementAt(i));
		}
	}

	public void writeVectorReverse(Vector v) {
		writeShort(v.size());
		for (int i = v.size() - 1; i >= 0; i--) {
			writeString((String) v.elementAt(i));
		}
	}

	public void writeByteArray(byte[] b) {
		writeShort(b.length);
		out.write(b, 0, b.length);
	}

	/**
	 * Closes the buffer; what was written stays readable through getBytes.
	 */
	public void cloese() {
		try {
			out.close();
		} catch (IOException e) {
		}
	}
}
