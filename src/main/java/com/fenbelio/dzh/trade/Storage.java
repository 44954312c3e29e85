/*
 * Record persistence through public statics. Callers change a static and call save with its record
 * number, and write and read turn string tables into one Base64 string per key. Because the
 * statics are shared, any Storage created later overwrites changes that were not saved.
 */
package com.fenbelio.dzh.trade;

import android.content.SharedPreferences;
import android.util.Base64;

import com.fenbelio.dzh.trade.n.DataBuffer;

/**
 * The trade records kept on the phone, in the private preferences file "trade_storage": record
 * 19 MOBILE_ACCOUNT {mobile, 通信密码}, 25 TRADE_ACCOUNTS rows {type, account, branch}, 28 HOST_ID.
 * Every new Storage reloads all records into the static fields; close() leaves it usable.
 */
public class Storage
{
    public static String[] MOBILE_ACCOUNT = new String[0];
    public static String[][] TRADE_ACCOUNTS = new String[0][];
    public static int HOST_ID;
    public static String[] LATE_CODES = new String[0];

    private SharedPreferences prefs;

    public Storage(android.content.Context ctx)
    {
        prefs = ctx.getSharedPreferences("trade_storage", android.content.Context.MODE_PRIVATE);
        String[][] m = read("r19");
        // Record 19 is stored as a one-row table; that row becomes MOBILE_ACCOUNT, or an empty
        // array when nothing is saved.
        MOBILE_ACCOUNT = m.length > 0 ? m[0] : new String[0];
        TRADE_ACCOUNTS = read("r25");
        HOST_ID = prefs.getInt("r28", 0);
    }

    public void save(int record)
    {
        SharedPreferences.Editor e = prefs.edit();
        // Only 19, 25 and 28 are written; any other number commits an empty edit. A null static is
        // saved as empty.
        if (record == 19)
            write(e, "r19", new String[][] { MOBILE_ACCOUNT == null ? new String[0] : MOBILE_ACCOUNT });
        else if (record == 25)
            write(e, "r25", TRADE_ACCOUNTS == null ? new String[0][] : TRADE_ACCOUNTS);
        else if (record == 28)
            e.putInt("r28", HOST_ID);
        e.commit();
    }

    public void close()
    {
    }

    // rows, then per row its cells; a cell is a flag (1 = present, 0 = null) and a string
    private void write(SharedPreferences.Editor e, String key, String[][] rows)
    {
        DataBuffer db = new DataBuffer();
        // E.g. {{"a", null}} is written as 1, 2, then flag 1 with "a", then flag 0 with the null
        // cell's string.
        db.putInt(rows.length);
        for (int i = 0; i < rows.length; i++)
        {
            // A null row is written with zero cells, so it reads back as an empty array, not null.
            int n = rows[i] == null ? 0 : rows[i].length;
            db.putInt(n);
            for (int j = 0; j < n; j++)
            {
                db.putInt(rows[i][j] == null ? 0 : 1);
                db.putString(rows[i][j]);
            }
        }
        e.putString(key, Base64.encodeToString(db.getData(), Base64.NO_WRAP));
    }

    private String[][] read(String key)
    {
        try
        {
            String s = prefs.getString(key, null);
            if (s == null)
                return new String[0][];
            DataBuffer db = new DataBuffer(Base64.decode(s, Base64.NO_WRAP));
            // Counts are read in the order write put them, and the flag turns absent cells back
            // into null.
            String[][] rows = new String[db.getInt()][];
            for (int i = 0; i < rows.length; i++)
            {
                rows[i] = new String[db.getInt()];
                for (int j = 0; j < rows[i].length; j++)
                {
                    boolean present = db.getInt() != 0;
                    String v = db.getString();
                    rows[i][j] = present ? v : null;
                }
            }
            return rows;
        }
        catch (Exception ex)
        {
            // A missing key already returned empty above; a corrupt value throws into here and
            // also loads as no data.
            return new String[0][];
        }
    }
}
