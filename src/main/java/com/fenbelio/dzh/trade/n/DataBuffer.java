/*
 * Turns ints and length-prefixed strings into bytes and reads them back. Each instance is either a
 * writer (made with no argument or with a capacity, which creates out) or a reader over given
 * bytes (which sets data). Calling a method of the other kind hits a null field. Reads must follow
 * the order of the writes, since nothing marks field types.
 */
package com.fenbelio.dzh.trade.n;

import java.io.ByteArrayOutputStream;

/**
 * Binary writer and reader. Ints are 4 bytes little-endian. A string is a 2-byte little-endian
 * length followed by that many UTF-8 bytes; null is written as "". Reading past the end throws
 * an unchecked exception.
 */
public class DataBuffer
{
    private ByteArrayOutputStream out;
    private byte[] data;
    /**
     * Read cursor, moved forward only by get.
     */
    private int pos;

    public DataBuffer()
    {
        this(64);
    }

    public DataBuffer(int initialCapacity)
    {
        out = new ByteArrayOutputStream(initialCapacity);
    }

    public DataBuffer(byte[] data)
    {
        this.data = data;
    }

    public DataBuffer put(byte[] b)
    {
        out.write(b, 0, b.length);
        return this;
    }

    public DataBuffer putInt(int v)
    {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 24) & 0xff);
        return this;
    }

    public DataBuffer putString(String s)
    {
        byte[] b;
        try
        {
            b = (s == null ? "" : s).getBytes("UTF-8");
        }
        catch (Exception e) { b = new byte[0]; }
        // A string over 65535 bytes is cut to fit the 2-byte length, possibly in the middle of a
        // UTF-8 character.
        int len = Math.min(b.length, 0xffff);
        out.write(len & 0xff);
        out.write((len >>> 8) & 0xff);
        out.write(b, 0, len);
        return this;
    }

    public byte[] getData()
    {
        return out.toByteArray();
    }

    public byte[] get(int n)
    {
        // For example, reading an int at pos 8 of 10 bytes throws and leaves pos at 8.
        if (n < 0 || pos + n > data.length)
            throw new IndexOutOfBoundsException("DataBuffer: " + pos + "+" + n + "/" + data.length);
        byte[] b = new byte[n];
        System.arraycopy(data, pos, b, 0, n);
        pos += n;
        return b;
    }

    public boolean getBoolean()
    {
        return get(1)[0] != 0;
    }

    public int getInt()
    {
        byte[] b = get(4);
        // Bytes 01 02 00 00 give 0x0201 = 513; a high bit in b[3] makes the result negative.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public String getString()
    {
        byte[] l = get(2);
        // The length is unsigned, from 0 to 65535.
        int len = (l[0] & 0xff) | (l[1] & 0xff) << 8;
        try
        {
            return new String(get(len), "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static byte[] encodeString(String s)
    {
        return new DataBuffer().putString(s).getData();
    }
}
