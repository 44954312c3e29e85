/*
 * Shared settings for the socket classes. Timeouts are in seconds, which SocketMonitor turns into
 * milliseconds, and the exception strings become messages passed to SocketListener.exception.
 */
package com.fenbelio.dzh.socket;

// 这里定义了基于socket的一些常量．
public interface SocketConstants {
    public static final int DEFAULT_DISCONNECT_TIME = 60;
    public static final int DEFAULT_TRANS_OVERTIME = 60;
    public static final int DEFAULT_RETRIES = 1;
    public static final int STATE_CONNECTING = -1;
    public static final int STATE_UNAVAILABLE = -2;
    public static final int STATE_AVAILABLE = 0;
    /**
     * States combine by addition: AVAILABLE 0 + READING 2 + WRITING 4 = READING_WRITING 6, while
     * the negative states mark no usable connection.
     */
    public static final int STATE_READING = 2;
    public static final int STATE_WRITING = 4;
    public static final int STATE_READING_WRITING = 6;
    public static final long MONITOR_INTERVAL = 1000;
    public static final String EXCEPTION_PACKAGE_ILLEGIMATE = "PACKAGE_ILLEGIMATE";
    public static final String EXCEPTION_SOCKET_TIMEOUT = "SOCKET_TIMEOUT";
    public static final String EXCEPTION_SOCKET_ABNORMITY = "SOCKET_ABNORMITY";
    public static final int TYPE_GAME_PACK = 2;
    public static final int TYPE_WMLC = 1;
    public static final int BUFFER_SIZE = 1024;
}
