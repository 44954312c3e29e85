/*
 * Compresses and expands byte arrays with JZlib's zlib streams. deflate uses level 9 and inflate
 * caps output at twice the expected length. Both return null instead of throwing.
 */
package com.fenbelio.dzh.trade.n;

import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ZLIB
{
    // 压缩
    public static byte[] deflate(byte[] src)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            ZOutputStream zOut = new ZOutputStream(out, 9);
            zOut.write(src);
            zOut.close();
            byte[] enc = out.toByteArray();
            out.close();
            return enc;
        }
        catch (Exception e) { return null; }
    }

    // 解压
    public static byte[] inflate(byte[] enc, int rawLen)
    {
        try
        {
            // Rejects negative lengths. The cap is computed in long so it cannot overflow: rawLen
            // 1000 allows 2000 bytes, and the 2001st returns null.
            if (rawLen < 0)
                return null;
            long maxLen = (long) rawLen * 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            ByteArrayInputStream in = new ByteArrayInputStream(enc);
            ZInputStream zIn = new ZInputStream(in);

            byte[] buf = new byte[1024];
            long len = 0;
            while (true)
            {
                int count = zIn.read(buf, 0, buf.length);
                // -1 marks the end of the compressed stream.
                if (count == -1)
                    break;
                len += count;
                if (len > maxLen)
                {
                    zIn.close();
                    in.close();
                    return null;
                }
                out.write(buf, 0, count);
            }

            byte[] src = out.toByteArray();

            zIn.close();
            in.close();
            out.close();

            return src;
        }
        catch (Exception e)
        {
            // Corrupt input also returns null, so callers cannot tell it apart from the size cap
            // or a negative length.
            return null;
        }
    }
}
