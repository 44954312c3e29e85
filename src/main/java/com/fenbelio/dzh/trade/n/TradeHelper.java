/*
 * Static helpers behind the trading screens, sharing state in static fields. checkMobile,
 * enterTrade and reEnterMobileLogin pick the next screen for a WindowsManager from config phone
 * data or the stored mobile account. A DataHolder set after login marks the session and seeds new
 * request holders, and clear drops that state. Date helpers derive yyyyMMdd strings from one
 * shared Calendar that setDateTime overwrites. The rest formats numeric strings, masks accounts,
 * maps codes to display names through lookup tables and picks colours from the sign of a
 * comparison.
 */
package com.fenbelio.dzh.trade.n;

import android.os.Bundle;

import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.trade.AccountList;
import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.trade.MobileLogin;
import com.fenbelio.dzh.trade.Storage;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TradeHelper
{
    public static String TRADER_NAME = "示例经纪商";
    public static String MobileData[] = new String[2];

    /**
     * Session marker: non-null means logged in, and it is the source that getDataHolder copies
     * fields from.
     */
    private static DataHolder DATA_HOLDER;
    /**
     * Filled on the first checkMobile call and reused after that; it holds no entries, the phone
     * alone, or the phone and key.
     */
    public static String[] INJECTED_MOBILE;

    /**
     * Reads config section "u" only while INJECTED_MOBILE is null. The phone is kept only if it
     * has exactly 11 characters and the key only if it is non-empty. A key without a valid phone
     * is dropped, so INJECTED_MOBILE ends up with no entries.
     */
    public static void checkMobile(WindowsManager application)
    {
        if (INJECTED_MOBILE == null)
        {
            Hashtable th = Config.getFrom("u");
            String tel = (String) th.get("tel");
            String key = (String) th.get("key");

            if (tel != null && tel.length() != 11)
            	tel = null;
            
            if (key != null && key.length() == 0)
            	key = null;
            
            if (tel != null)
            {
                if (key != null) INJECTED_MOBILE = new String[] {tel, key};
                else INJECTED_MOBILE = new String[] {tel};
            }
            else INJECTED_MOBILE = new String[0];
        }

        // Both branches open InitVerifed and differ only in the "hidden" flag, which is true when
        // any injected data exists.
        if (INJECTED_MOBILE.length > 0)
        {
            Bundle bd= new Bundle();
            bd.putBoolean("hidden", true);
            application.changeTo(InitVerifed.class,bd);
        }
        else
        {
                Bundle bd=new Bundle();
                bd.putBoolean("hidden", false);
                application.changeTo(InitVerifed.class,bd);
        }
    }
    
    public static boolean hasLogined()
    {
    	return DATA_HOLDER != null;
    }

    public static void setDataHolder(DataHolder dh)
    {
    	DATA_HOLDER = dh;
    }
    /**
     * Builds a request holder for func and copies each FIELDS key from the logged-in holder, so
     * setDataHolder must have been given a non-null holder first.
     */
    public static DataHolder getDataHolder(String func)
    {    	
    	DataHolder dh=new DataHolder(func);
		for(int i=0;i<FIELDS.length;i++){
			dh.setString(FIELDS[i],DATA_HOLDER.getString(FIELDS[i]));

		}
    	return dh;
    }

    private static String FIELDS[] = new String[] {
        "21010", "1205", "1207", "1203", "1005", "1016", "1030"
    };

    /**
     * After this, hasLogined returns false and STOCK_ACCOUNTS must be set again.
     */
    public static void clear()
    {
    	TradePack.clear();
    	DATA_HOLDER = null;
    	STOCK_ACCOUNTS = null;
    }

    private static Storage store;
    /**
     * Storage is built and closed before MOBILE_ACCOUNT is read. AccountList opens only when
     * MOBILE_ACCOUNT has two entries and the second is non-empty; every other case opens
     * MobileLogin.
     */
    public static void enterTrade(WindowsManager application)
    {
       store=new Storage(application);
       store.close();
   	if((Storage.MOBILE_ACCOUNT.length==2)&&!Storage.MOBILE_ACCOUNT[1].equals(""))	
        {
              Bundle bd= new Bundle();
              bd.putBoolean("accobool", true);
              application.changeTo(AccountList.class,bd);
        }
        else
        {
        	Bundle bd=new Bundle();
        	bd.putBoolean("hidden", false);
            application.changeTo(MobileLogin.class,bd);
        }
    }
    
    public static void reEnterMobileLogin(WindowsManager application)
    {
    	 store=new Storage(application);
    	 // Blanking the second entry is the condition that makes enterTrade choose MobileLogin
    	 // instead of AccountList.
    	 Storage.MOBILE_ACCOUNT[1]="";
    	 store.save(19);
    	 store.close();
    	
    	Bundle bd=new Bundle();
         bd.putBoolean("hidden", false);
         application.changeTo(MobileLogin.class,bd);
    }

    /**
     * Shared clock that starts at device time; setDateTime overwrites it and getCalendar copies
     * it.
     */
    private static Calendar CALENDAR = Calendar.getInstance();

    /**
     * date digits sit at 0-3 (year), 4-5 (month) and 6-7 (day). time digits sit at 0-1, 3-4 and
     * 6-7, so one separator character is expected at 2 and 5. Month is reduced by 1 because
     * Calendar months start at 0. A parse failure or short string is swallowed, and fields set
     * before the failure stay changed.
     */
    public static void setDateTime(String date, String time)
    {
        try
        {

            CALENDAR.set(CALENDAR.YEAR, Integer.parseInt(date.substring(0, 4)));
            CALENDAR.set(CALENDAR.MONTH, Integer.parseInt(date.substring(4, 6)) - 1 );
            CALENDAR.set(CALENDAR.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
            CALENDAR.set(CALENDAR.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            CALENDAR.set(CALENDAR.MINUTE, Integer.parseInt(time.substring(3, 5)));
            CALENDAR.set(CALENDAR.SECOND, Integer.parseInt(time.substring(6, 8)));
        }
        catch(Throwable e){ }
    }

    /**
     * Copies the six fields into a fresh instance, so callers can shift the result without moving
     * CALENDAR; milliseconds keep the current time.
     */
    public static Calendar getCalendar()
    {
        Calendar c = Calendar.getInstance();
        int[] fields = new int[]{c.YEAR, c.MONTH, c.DAY_OF_MONTH,
            c.HOUR_OF_DAY, c.MINUTE, c.SECOND};
        for (int i = 0; i < fields.length; i++)
            c.set(fields[i], CALENDAR.get(fields[i]));
        return c;
    }

    public static String getDate(int days)
    {
        Calendar c = getCalendar();
        // The cast makes the product long before multiplying, so large day counts do not wrap as
        // int.
        long l = c.getTime().getTime() + (long)days * 24 * 3600 * 1000;
        c.setTime(new Date(l));
        // Month and day each take two decimal digits, so month 3 day 7 ends the string in 0307.
        return String.valueOf(c.get(c.YEAR) * 10000 +
            (c.get(c.MONTH) + 1) * 100 + c.get(c.DAY_OF_MONTH));
    }

    public static String getBeginDate() { return getDate(-30); }
    public static String getEndDate() { return getDate(0); }


    /**
     * Clamps into the range from 90 days back to today. String comparison works because both
     * bounds are eight-digit yyyyMMdd values.
     */
    public static String getLimitedDate(String date)
    {
        String date1 = getDate(-90);
        String date2 = getDate(0);

        if(date.compareTo(date1) < 0) return date1;
        else if(date.compareTo(date2) > 0) return date2;
        else return date;
    }

    /**
     * Keeps the first two and last two characters: "12345678" becomes "12****78", and strings of
     * four or fewer characters stay unchanged.
     */
    public static String maskAccount(String s)
    {
        StringBuffer b = new StringBuffer(s.length());

        for (int i = 0; i < s.length(); i++)
        {
            if (i >= 2 && i <= s.length() - 3)
                b.append('*');
            else
                b.append(s.charAt(i));
        }

        return b.toString();
    }

    public static String filterNull(String v)
    {
        if (v == null || v.length() == 0) return "-";
        return v;
    }

    /**
     * Cuts the fraction without rounding: "12.9" gives "12", ".5" gives "0", null gives "-".
     */
    public static String trimToInt(String v)
    {
    	String s = filterNull(v);
        int p = s.indexOf(".");
        if (p < 0) return s;
        if (p == 0) return "0"; // 防止出现"."
        return s.substring(0, p);
    }

    /**
     * Strips trailing zeros only when a decimal point exists: "12.500" gives "12.5", "0.00" gives
     * "".
     */
    public static String trimPrice(String v)
    {
        if (v.indexOf(".") != -1)
        {
            while (v.charAt(v.length() - 1) == '0')
            {
                v = v.substring(0, v.length() - 1);
            }
            if (v.equals("0.") || v.equals(".")) {
            	v = "";
            }
        }
        return v;
    }

    /**
     * Truncates to d decimals without rounding: "3.14159" with d=2 has p=1, and 1+1+2=4 < 7 gives
     * "3.14".
     */
    public static String trimPrice(String v,int d)
    {
        int p = v.indexOf(".");
        if (p == -1) return v;
        if (p + 1 + d < v.length())
            return v.substring(0, p + 1 + d);
        return v;
    }

    public static String trimnull(String v)
    {
       String str="";
       String s;
       int len=v.length();

       for(int i=0;i<len;i++)
       {
    	   s=v.substring(i,i+1);
    	   if(!s.equals(" "))
    		   str+=s;
       	}
	   return str;
    }
    
  //去掉末尾的0后显示
    public static String trimPriceJudge(String v1,String v2)
    {
    	// Formats v1 unless it is one of the listed zero literals; in that case it formats v2 the
    	// same way. If both are zero literals, it returns "0". Any value without a point comes
    	// back unchanged through filterNull.
    	String svalue[] = {v1,v2};
    	int p,slen;
    	
    	for(int j=0;j<svalue.length;j++)
        	if(svalue[j].equals("0") || svalue[j].equals("0.0") || svalue[j].equals("0.00") || svalue[j].equals("0.000")
    		 || svalue[j].equals("0.0000") || svalue[j].equals("0.00000"))
    		 {
    			svalue[j] = "0";    			 
    		 }
    		 else
    		 {
    			svalue[j] = filterNull(svalue[j]);
    			
    	        p = svalue[j].indexOf(".");
    	       if(p < 0) return svalue[j];
    	       if (p >= 0)
    	       {
    	           if (p == 0)
    	           {
    	              svalue[j] = "0"; // 防止出现"."
    	           }
    	           else
    	           {
    	              int plen = svalue[j].length();
    	              // More than three digits after the point are cut: "1.23456" becomes "1.234".
    	              if ((plen - p) > 4)
    	                 svalue[j] = svalue[j].substring(0,p+4);
    	           }
    	       }
    	       int c = 0;
    	       // Counts trailing '0' characters among the fraction digits only, then cuts them and
    	       // drops a bare trailing point: "2.500" gives "2.5", "2.000" gives "2".
    	       slen = svalue[j].length()-p-1;
    	       for (int i=0;i<slen;i++)
    	       {
    	    	  int st = svalue[j].length() - 1 - i;
    	    	  int ed = svalue[j].length() - i;
    	          boolean bool = svalue[j].substring(st,ed).equals("0");
   	    	       
    	    	  if (!bool) 
    	              break;
    	          else if (bool) 
    	              c++;
    	       }
    	       c = svalue[j].length() - c;
    	       svalue[j] = svalue[j].substring(0,c);
    	       p = svalue[j].indexOf(".");
    	       if(svalue[j].length()==++p)
    	    	   svalue[j]=svalue[j].substring(0,svalue[j].length()-1);
    	       
    	       if(svalue[j].indexOf(".") == -1 || !svalue[j].equals("0"))
    	       return svalue[j];
    		}
    	return svalue[1];
    }

    /**
     * Returns returnCol of the first row whose matchCol equals matcher, or "" when no row matches.
     */
    public static String getMatch(String[][] items,
        String matcher, int matchCol, int returnCol)
    {
        for (int i = 0; i < items.length; i++)
            if (items[i][matchCol].equals(matcher))
                return items[i][returnCol];
        return "";
    }

    /**
     * ARGB colours: opaque yellow for column 0, opaque white for every other column.
     */
    public static int getCellColor(int row, int column)
    {
      if (column == 0)
    		return 0xffffff00;
    	else
    	{
			    return 0xFFFFFFFF;
    	}
    }

    private static String[][] CURRENCIES = {
        {"0", "人民币"},
        {"1", "美元"},
        {"2", "港币"}
    };

    public static String getCurrencyName(String v)
    {
        return getMatch(CURRENCIES, v, 0, 1);
    }

    private static String[][] TRANSFERS = {
        {"0", "资金转入"},
        {"1", "资金转出"},
        {"2", "余额查询"},
    };

    public static String getTransferName(String v)
    {
        return getMatch(TRANSFERS, v, 0, 1);
    }

    private static String[][] ENTRUST_TYPES = {
           {"0", "买入"},
           {"1", "卖出"},
           {"2", "转托管"},
           {"3", "配股"},
           {"4", "撤买"},
           {"5", "认购"},
           {"6", "撤卖"},
           {"7", "转股"},
           {"8", "红利"},
           {"9", "手续费"},
           {"10","申购"},
           {"11","赎回"},
           {"12","行权"},
           {"13","行权撤单"},
           {"18","撤单"},
           {"19","未知类别"},
           {"20","配股缴款"},
           {"21","转债转股"},
           {"22","转债回售"},
           {"23","新股申购"},
           {"24","新股缴款"},
           {"25","融资"},
           {"26","认购"},
           {"27","认估"},
           {"28","指定交易"},
           {"29","解除指定"},
           {"30","预受要约"},
           {"31","解除预受"},
           {"32","回购解除"},
           {"33","回购指定"},
           {"34","配债"},
           {"35","配售缴款"},
           {"36","配售放弃"},
           {"37","对方买入"},
           {"38","本方买入"},
           {"39","即时买入"},
           {"40","五档买入"},
           {"41","融券"},
           {"42","配号"},
           {"43","配售"},
           {"44","送股"},
           {"45","兑付"},
           {"46","托管转入"},
           {"47","托管转出"},
           {"48","调帐转入"},
           {"49","调帐转出"},
           {"50","成本调整"},
           {"51","费用返还"},
    };

    /**
     * Any code not in ENTRUST_TYPES yields "".
     */
    public static String getEntrustType(String v)
    {
        return getMatch(ENTRUST_TYPES, v, 0, 1);
    }

    private static String[][] MARKET_CODES = {
        {"2", "SZ"},
        {"3", "SH"},
        {"4", "SZ"},
        {"5", "SH"},
        {"12", "OF"},
    };

    public static String getMarketCode(String v)
    {
        return getMatch(MARKET_CODES, v, 0, 1);
    }

    private static String[][] CANCEL_CODES = {
        {"0", "不可撤"}, {"1", "可撤"},
    };

    public static String getCancelCode(String v)
    {
        return getMatch(CANCEL_CODES, v, 0, 1);
    }

    private static String[][] TRADETYPE_CODES = {
        { "0",  "资金帐户" },
        { "1",  "客户号" },
        { "2",  "深圳A股" },
        { "3",  "上海A股" },
        { "4",  "深圳B股" },
        { "5",  "上海B股" },
        { "6",  "深圳国债" },
        { "7",  "上海国债" },
        { "8",  "深圳创业" },
        { "9",  "A股特别转让"},
        { "10", "B股特别转让"},
        { "50", "其他类别账号"}
    };

    private static int count = 0;

    /**
     * Produces one [code, name] row per input. Unknown codes give ["", ""] instead of being
     * skipped, and count records the row total.
     */
    public static String[][] getTypes(String[] types)
    {
    	Vector vec = new Vector();
    	Vector vec2 = new Vector();
    	
    	for(int i=0;i < types.length; i++)
    	{
    		vec.addElement(getMatch(TRADETYPE_CODES,types[i], 0,0));
    		vec2.addElement(getMatch(TRADETYPE_CODES, types[i], 0, 1));
    	}
    	
    	String[][] str = new String[vec.size()][2];
    	count=vec.size();
    	for(int j=0;j<str.length;j++)
    	{
    		str[j][0]=(String) vec.elementAt(j);
    		str[j][1]=(String) vec2.elementAt(j);
    	}
    	
        return str;
    }

    public static String getTradeTypeCode(String v)
    {
        return getMatch(TRADETYPE_CODES, v, 0, 1);
    }

    /**
     * White for zero, red for positive, green for negative.
     */
    public static int getColor(int v)
    {
        if (v == 0) return 0xFFFFFFFF;
        else if (v > 0) return 0xFFFF0000;
        return 0xFF00FF00;
    }

    /**
     * Compares two decimal strings without parsing. It left-pads the integer parts with zeros,
     * adds a missing point and right-pads the fractions so both strings match in length, then
     * compares them as strings. Example: "9.5" and "10.25" become "09.50" and "10.25", the result
     * is negative, so the colour is green. A null on either side gives white.
     */
    public static int getColor(String r, String c)
    {
        if (r == null || c == null)
            return getColor(0);
        int pr = r.indexOf(".");
        int pc = c.indexOf(".");
        if (pr == -1) pr = r.length();
        if (pc == -1) pc = c.length();
        int pn = Math.max(pr, pc);
        // 左侧补0使整数部分等长，以便按字符串比较
        for (int i = pr; i < pn; i++) r = "0" + r;
        for (int i = pc; i < pn; i++) c = "0" + c;
        if (r.indexOf(".") == -1) r = r + ".";
        if (c.indexOf(".") == -1) c = c + ".";
        while (r.length() < c.length()) r = r + "0";
        while (c.length() < r.length()) c = c + "0";
        return getColor(r.compareTo(c));
    }

    /**
     * Cleared by clear; assigned by callers outside this class.
     */
    public static String[][] STOCK_ACCOUNTS;

}
