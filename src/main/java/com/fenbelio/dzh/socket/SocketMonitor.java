/*
 * A polling thread that checks once per second for two kinds of expiry and calls the Timeable's
 * timeout(). While the socket is available and not paused, it counts idle time since the last
 * response, triggering heartbeats and finally a timeout; independently, while timing is on, it
 * times out once the configured seconds since startTimer have passed. Either expiry ends the
 * thread.
 */
package com.fenbelio.dzh.socket;

public class SocketMonitor extends Thread {
    private volatile boolean active = false;
    private volatile boolean timing = false;
    private Timeable timeable;
    private long timeout;
    private long startTime;
    private long lastResponseTime;
    private int heartHitCount = 0;
    private long muteTime;
    private volatile boolean bPaused = false;

    public SocketMonitor(Timeable _timeable, int _timeout) {
        // Given in seconds, kept in milliseconds: 60 becomes 60000.
        timeout = _timeout * 1000;
        timeable = _timeable;
    }

    //heart hits after 30s and 45s without response, timeout after 60s
    public void setResponseTime(long time) {
        lastResponseTime = time;
        heartHitCount = 0;
    }

    public void pauseMonitor() {
        bPaused = true;
    }

    public void resumeMonitor() {
        // Restarting both clocks on resume keeps paused time from counting as idle or transfer
        // time.
        startTime = System.currentTimeMillis();
        lastResponseTime = startTime;
        bPaused = false;
    }

    public void run() {
        active = true;
        timing = false;
        heartHitCount = 0;
        startTime = System.currentTimeMillis();
        while (active) {
            // Requires the Timeable to be a SocketHandler; the cast fails otherwise.
            if (((SocketHandler) timeable).isSocketAvailable()) {
                if (!bPaused) {
                    if (heartHitCount < 2) {
                        // Whole seconds, truncated: 44.9 s counts as 44, so the second heartbeat
                        // waits for the next one-second check.
                        muteTime = (System.currentTimeMillis() - lastResponseTime) / 1000L;
                        if ((muteTime >= 30 && heartHitCount == 0) || (muteTime >= 45 && heartHitCount == 1)) {
                            sendHeartHit();
                            heartHitCount++;
                        }
                    } else if ((System.currentTimeMillis() - lastResponseTime) / 1000L >= 60) {
                        timeable.timeout();
                        stopTimer();
                        active = false;
                        heartHitCount = 0;
                        break;
                    }
                }
            }

            if (timing && (System.currentTimeMillis() - getStartTime(0)) > timeout) {
                timeable.timeout();
                stopTimer();
                active = false;
                heartHitCount = 0;
            }
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
    }

    private void sendHeartHit() {
    }

    public synchronized long getStartTime(long _startTime) {
        if (_startTime != 0) {
            startTime = _startTime;
        }
        return startTime;
    }

    public void startTimer() {
        if (!timing) {
            timing = true;
            getStartTime(System.currentTimeMillis());
        }
    }

    public void stopTimer() {
        timing = false;
    }

    public void cancelTimer() {
        active = false;
    }
}
