/*
 * Callbacks SocketMonitor drives; SocketHandler implements them.
 */
package com.fenbelio.dzh.socket;

public interface Timeable {
    public void timeout();

    public void startTimer();

    public void stopTimer();

    public void cancelTimer();
}
