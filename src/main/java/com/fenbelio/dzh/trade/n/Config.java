package com.fenbelio.dzh.trade.n;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class Config
{
    /**
     * Reads the bundled config resource "/name" (key=value lines, e.g. tel and key) into a
     * table. A missing or unreadable resource gives an empty table, never null.
     */
    public static Hashtable getFrom(String name)
    {
        Properties p = new Properties();
        try
        {
            InputStream in = Config.class.getResourceAsStream("/" + name);
            if (in != null)
            {
                p.load(in);
                in.close();
            }
        }
        catch (Exception e) { }
        return p;
    }
}
