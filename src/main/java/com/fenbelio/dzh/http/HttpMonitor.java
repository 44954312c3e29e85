/*
 * Watchdog thread that wakes every 100 ms and, once an unpaused timing window has run longer than
 * the limit, calls the Timeable's timeout() and ends that window. Callers open and close windows
 * with startTimer and stopTimer, suspend one with pause and resume, and end the thread's loop with
 * cancelTimer.
 */
package com.fenbelio.dzh.http;

import com.fenbelio.dzh.socket.Timeable;
import com.fenbelio.dzh.util.Functions;

public class HttpMonitor extends Thread {
  
  private long startTime;
  private volatile boolean active = false;
  private volatile boolean timing = false;
  private volatile boolean bPaused = false;
  private long timeout;
  private Timeable timeable;

  public HttpMonitor(Timeable timeable, int timeout) {
    // Seconds are stored as milliseconds, so 15 becomes 15000, and getTimeout divides back.
    this.timeout = timeout*1000;
    this.timeable = timeable;
    timing = false;
  }
  
  public void pauseMonitor()
  {
    bPaused = true;
  }
  
  public void resumeMonitor()
  {
    // Restarting the clock means time spent paused never counts toward the limit.
    startTime = System.currentTimeMillis();
    bPaused = false;
  }

  @Override
  public void run() {
    long tmp;
    active = true;
    while (active) {
      if (timing) {
        tmp = System.currentTimeMillis() - startTime;
        if (!bPaused && (tmp > timeout)) {
          Functions.Log("httpMonitor time out");
          timeable.timeout();
          // Ending the window here makes the callback fire only once per window.
          stopTimer();
          continue;
        }
        try {
          sleep(100);
        }
        catch (InterruptedException e) {
          active = false;
        }
      }
      else {
        try {
          sleep(100);
        }
        catch (Exception e) {
          e.printStackTrace();
          active = false;
        }
      }
    }
  }

  public void startTimer() {
    // A second call while timing keeps the original start time.
    if (!timing) {
      startTime = System.currentTimeMillis();
      timing = true;
    }
  }

  public void setTimeout() {
    try {
      stopTimer();
      timeable.timeout();
    }
    catch (Exception e) {
    }
  }

  public void stopTimer() {
    timing = false;
  }

  public void cancelTimer() {
    active = false;
    timing = false;
    synchronized (this) {
      notifyAll();
    }
  }
  
  public long getTimeout()
  {
    return timeout / 1000;
  }
}
