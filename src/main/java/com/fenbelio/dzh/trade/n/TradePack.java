package com.fenbelio.dzh.trade.n;

import java.security.SecureRandom;
import java.util.zip.CRC32;

/**
 * One message to or from the trade server, plus the session key state.
 * HTTP body (all ints 4-byte little-endian, written with DataBuffer):
 *   int count, then per pack: int type, int flags (1 = zlib, 2 = AES), int seqId, int rawLen
 *   (plain payload length), int dataLen (length after zlib, before AES padding), int crc (CRC32
 *   of the plain payload), int bodyLen, byte[bodyLen].
 * A payload is deflated when that makes it shorter. After setKey, default-type packs are
 * encrypted with the session key (AES) and carry the session's seqId; types 13 (handshake) and
 * 15 (mobile registration) always go in clear.
 */
public class TradePack
{
    private static final int DEFAULT_TYPE = 14;
    private static final int FLAG_ZLIB = 1;
    private static final int FLAG_AES = 2;

    private static byte[] KEY;
    private static int SEQ_ID;
    private static SecureRandom RANDOM = new SecureRandom();

    private int type;
    private byte[] data;

    public TradePack(byte[] data)
    {
        this(DEFAULT_TYPE, data);
    }

    public TradePack(int type, byte[] data)
    {
        this.type = type;
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData()
    {
        return data;
    }

    public static byte[] encode(TradePack[] packs)
    {
        DataBuffer db = new DataBuffer(256);
        db.putInt(packs.length);
        for (int i = 0; i < packs.length; i++)
        {
            byte[] raw = packs[i].data;
            byte[] body = raw;
            int flags = 0;
            byte[] z = ZLIB.deflate(raw);
            if (z != null && z.length < raw.length)
            {
                body = z;
                flags |= FLAG_ZLIB;
            }
            int dataLen = body.length;
            if (packs[i].type == DEFAULT_TYPE && KEY != null)
            {
                body = AES.encrypt(body, KEY);
                flags |= FLAG_AES;
            }
            CRC32 crc = new CRC32();
            crc.update(raw);
            db.putInt(packs[i].type);
            db.putInt(flags);
            db.putInt(SEQ_ID);
            db.putInt(raw.length);
            db.putInt(dataLen);
            db.putInt((int) crc.getValue());
            db.putInt(body.length);
            db.put(body);
        }
        return db.getData();
    }

    /**
     * null on any failure (bad frame, no key for an encrypted pack, wrong key, bad checksum);
     * otherwise at least one pack.
     */
    public static TradePack[] decode(byte[] body)
    {
        try
        {
            DataBuffer db = new DataBuffer(body);
            int n = db.getInt();
            if (n <= 0 || n > body.length / 28)
                return null;
            TradePack[] packs = new TradePack[n];
            for (int i = 0; i < n; i++)
            {
                int type = db.getInt();
                int flags = db.getInt();
                db.getInt(); // seqId
                int rawLen = db.getInt();
                int dataLen = db.getInt();
                int crc = db.getInt();
                byte[] b = db.get(db.getInt());
                if ((flags & FLAG_AES) != 0)
                {
                    if (KEY == null)
                        return null;
                    b = AES.decrypt(b, KEY);
                    if (b == null || dataLen < 0 || dataLen > b.length)
                        return null;
                    byte[] t = new byte[dataLen];
                    System.arraycopy(b, 0, t, 0, dataLen);
                    b = t;
                }
                if ((flags & FLAG_ZLIB) != 0)
                    b = ZLIB.inflate(b, rawLen);
                if (b == null || b.length != rawLen)
                    return null;
                CRC32 c = new CRC32();
                c.update(b);
                if ((int) c.getValue() != crc)
                    return null;
                packs[i] = new TradePack(type, b);
            }
            return packs;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void clear()
    {
        KEY = null;
        SEQ_ID = 0;
    }

    public static void setKey(byte[] key, int seqId)
    {
        KEY = key;
        SEQ_ID = seqId;
    }

    public static byte[] randomBytes(int n)
    {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    public static int randomInt()
    {
        return RANDOM.nextInt();
    }

    /**
     * Exactly len bytes: the UTF-8 bytes of s, cut or padded with zero bytes.
     */
    public static byte[] toBytes(String s, int len)
    {
        byte[] b = new byte[len];
        try
        {
            byte[] v = s.getBytes("UTF-8");
            System.arraycopy(v, 0, b, 0, Math.min(len, v.length));
        }
        catch (Exception e) { }
        return b;
    }

    /**
     * Byte-array equality; false when either side is null.
     */
    public static boolean match(byte[] a, byte[] b)
    {
        return a != null && b != null && java.util.Arrays.equals(a, b);
    }
}
