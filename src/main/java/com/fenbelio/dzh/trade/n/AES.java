package com.fenbelio.dzh.trade.n;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with an all-zero IV and no padding. For a single 16-byte block this is the
 * same as ECB, which is what the handshake check needs. encrypt pads with zero bytes to a multiple
 * of 16; the caller keeps the true length. Both return null on any error.
 */
public class AES
{
    private static byte[] run(int mode, byte[] data, byte[] key)
    {
        try
        {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return c.doFinal(data);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key)
    {
        if (data == null) return null;
        byte[] b = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, b, 0, data.length);
        return run(Cipher.ENCRYPT_MODE, b, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key)
    {
        if (data == null || data.length % 16 != 0) return null;
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
