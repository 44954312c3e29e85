package com.fenbelio.dzh.trade.n;

import java.security.MessageDigest;

public class MD5
{
    /**
     * Raw 16-byte MD5 digest of data, or null when the digest is unavailable.
     */
    public static byte[] getMD5(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("MD5").digest(data);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
