package com.fenbelio.dzh.socket;

import com.fenbelio.dzh.http.Response;

/**
 * completed runs on the RefreshHandler thread; the other callbacks can also come from the connect
 * or monitor thread.
 */
public interface SocketListener {
    /**
     * call back when a response is received
     *
     * @param resp
     */
    public void completed(Response resp);

    /**
     * connection succussful
     *
     * @param handler
     */
    public void connectSuccess(SocketHandler handler);

    /**
     * exception occur
     *
     * @param e
     * @param handler
     */
    public void exception(Exception e, SocketHandler handler);

    /**
     * timeout
     *
     * @param handler
     */
    public void timeout(SocketHandler handler);
}
