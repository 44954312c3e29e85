package com.fenbelio.dzh.trade.n;

import android.view.Gravity;
import android.widget.Toast;

import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.view.MainMenuScreen;

/**
 * 超时保护: ends a logged-in trade session after a period without user input. check runs on
 * every key and touch event, so it only compares two times.
 */
public class Protector
{
    private static Protector instance = new Protector();

    // 超时时间(分钟), 0 = 不保护
    private int timeout = 10;
    private long last;

    public static Protector getInstance()
    {
        return instance;
    }

    public void setTimeout(int minutes)
    {
        timeout = minutes;
    }

    public int getTimeout()
    {
        return timeout;
    }

    /**
     * Records the input time. When the session has been idle longer than the timeout, it is
     * cleared and the user is sent back to the main menu.
     */
    public void check(WindowsManager wm)
    {
        if (!TradeHelper.hasLogined())
        {
            last = 0;
            return;
        }
        long now = System.currentTimeMillis();
        if (timeout > 0 && last > 0 && now - last >= timeout * 60000L)
        {
            done();
            TradeHelper.clear();
            Toast to = Toast.makeText(wm, "　　交易超时，请重新登录。", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
            wm.changeTo(MainMenuScreen.class);
            return;
        }
        last = now;
    }

    public void done()
    {
        last = 0;
    }
}
