package com.fenbelio.dzh.trade.n;

import java.io.ByteArrayOutputStream;

/**
 * One pack for the quote server's HTTP channel (service info 1903, watch-list sync 1901). A body
 * is a 2-byte pack count, then for each pack a 2-byte type, a 4-byte data length and the data, all
 * little-endian. Its first byte is never '{', which is how the server tells it from a framed quote
 * request sent to the same address.
 */
public class QuotePack
{
    private int type;
    private byte[] data;

    public QuotePack(int type, byte[] data)
    {
        this.type = type;
        this.data = data == null ? new byte[0] : data;
    }

    public int getType()
    {
        return type;
    }

    public byte[] getData()
    {
        return data;
    }

    public static byte[] encode(QuotePack[] packs)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(packs.length & 0xFF);
        out.write((packs.length >>> 8) & 0xFF);
        for (int i = 0; i < packs.length; i++)
        {
            byte[] d = packs[i].data;
            out.write(packs[i].type & 0xFF);
            out.write((packs[i].type >>> 8) & 0xFF);
            for (int k = 0; k < 32; k += 8)
                out.write((d.length >>> k) & 0xFF);
            out.write(d, 0, d.length);
        }
        return out.toByteArray();
    }

    /**
     * Returns null when the body is missing or shorter than the packs it declares.
     */
    public static QuotePack[] decode(byte[] body)
    {
        if (body == null || body.length < 2)
            return null;
        QuotePack[] packs = new QuotePack[(body[0] & 0xFF) | ((body[1] & 0xFF) << 8)];
        int pos = 2;
        for (int i = 0; i < packs.length; i++)
        {
            if (body.length - pos < 6)
                return null;
            int t = (body[pos] & 0xFF) | ((body[pos + 1] & 0xFF) << 8);
            int len = 0;
            for (int k = 0; k < 4; k++)
                len |= (body[pos + 2 + k] & 0xFF) << (8 * k);
            pos += 6;
            if (len < 0 || body.length - pos < len)
                return null;
            byte[] d = new byte[len];
            System.arraycopy(body, pos, d, 0, len);
            pos += len;
            packs[i] = new QuotePack(t, d);
        }
        return packs;
    }
}
