/*
 * Wraps one private SharedPreferences file; every put commits synchronously before returning. The
 * getters return 0 or null when a key is missing or holds another type. Byte arrays are written as
 * unwrapped Base64 strings and decoded on read.
 */
package com.fenbelio.dzh.rms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The app's key/value store, kept in the private preferences file "rms". Missing keys read as 0
 * or null; byte arrays are stored as Base64. close() leaves the object usable.
 */
public class RmsAdapter
{
    private SharedPreferences prefs;

    public RmsAdapter(Context ctx)
    {
        prefs = ctx.getSharedPreferences("rms", Context.MODE_PRIVATE);
    }

    public void put(String key, int value)
    {
        prefs.edit().putInt(key, value).commit();
    }

    public void put(String key, String value)
    {
        prefs.edit().putString(key, value).commit();
    }

    public void put(String key, byte[] value)
    {
        // A null array stores a null string, which SharedPreferences treats as removing the key,
        // so getByteArray then returns null.
        prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public int getInt(String key)
    {
        try
        {
            return prefs.getInt(key, 0);
        }
        catch (ClassCastException e)
        {
            // Reached when the key holds a value of another type, such as a string.
            return 0;
        }
    }

    public String getString(String key)
    {
        try
        {
            return prefs.getString(key, null);
        }
        catch (ClassCastException e)
        {
            return null;
        }
    }

    public byte[] getByteArray(String key)
    {
        String s = getString(key);
        if (s == null)
            return null;
        try
        {
            // Decoded with the same NO_WRAP flag used to encode; text that is not Base64 gives
            // null below.
            return Base64.decode(s, Base64.NO_WRAP);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public void close()
    {
    }
}
