package com.fenbelio.dzh.trade.n;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One trade message: the function id, a status and message, and rows of key/value strings. A
 * request uses row 0 only; reply-level values such as 1289 (total records) travel in row 0.
 * Bytes (DataBuffer): func, int status (0 = OK), message, int rows, then per row int n and n
 * key/value string pairs. A null value travels as "".
 */
public class DataHolder
{
    private String func;
    private int status;
    private String message = "";
    private Vector<Map<String, String>> rows = new Vector<Map<String, String>>();

    public DataHolder(String func)
    {
        this.func = func;
        rows.addElement(new LinkedHashMap<String, String>());
    }

    public DataHolder setString(String key, String value)
    {
        rows.elementAt(0).put(key, value);
        return this;
    }

    public DataHolder setInt(String key, int value)
    {
        return setString(key, String.valueOf(value));
    }

    public String getString(String key)
    {
        return getString(0, key);
    }

    /**
     * null when the row or the field is absent.
     */
    public String getString(int row, String key)
    {
        if (row < 0 || row >= rows.size()) return null;
        return rows.elementAt(row).get(key);
    }

    /**
     * The row-0 value as an int; absent or not a number gives 0.
     */
    public int getInt(String key)
    {
        try
        {
            return Integer.parseInt(getString(key).trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public boolean isOK()
    {
        return status == 0;
    }

    public String getMessage()
    {
        return message;
    }

    public byte[] getData()
    {
        DataBuffer db = new DataBuffer();
        db.putString(func);
        db.putInt(status);
        db.putString(message);
        db.putInt(rows.size());
        for (int i = 0; i < rows.size(); i++)
        {
            Map<String, String> row = rows.elementAt(i);
            db.putInt(row.size());
            for (Map.Entry<String, String> e : row.entrySet())
            {
                db.putString(e.getKey());
                db.putString(e.getValue());
            }
        }
        return db.getData();
    }

    /**
     * Never null: bytes that do not parse give a holder whose isOK() is false.
     */
    public static DataHolder getFrom(byte[] data)
    {
        DataHolder dh = new DataHolder(null);
        try
        {
            DataBuffer db = new DataBuffer(data);
            dh.func = db.getString();
            dh.status = db.getInt();
            dh.message = db.getString();
            int n = db.getInt();
            if (n < 0 || n > data.length) throw new IllegalArgumentException("rows " + n);
            dh.rows.removeAllElements();
            for (int i = 0; i < n; i++)
            {
                Map<String, String> row = new LinkedHashMap<String, String>();
                int m = db.getInt();
                if (m < 0 || m > data.length) throw new IllegalArgumentException("fields " + m);
                for (int j = 0; j < m; j++)
                {
                    String k = db.getString();
                    row.put(k, db.getString());
                }
                dh.rows.addElement(row);
            }
        }
        catch (Exception e)
        {
            dh = new DataHolder(null);
            dh.status = -1;
            dh.message = "数据格式错误";
            dh.rows.removeAllElements();
        }
        return dh;
    }

    public String toString()
    {
        return "DataHolder[" + func + " status=" + status + " message=" + message + " rows=" + rows + "]";
    }
}
