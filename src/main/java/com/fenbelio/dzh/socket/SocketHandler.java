/*
 * Runs an asynchronous request/response session over SocketClient for a SocketListener. connect()
 * starts a ConnectThread that tries up to retries times and, on success, adopts the client and
 * starts a loop that every 100 ms posts a message to RefreshHandler; each message reads any
 * waiting reply, hands it to the listener as a Response and writes the queued request. socketState
 * is shared by these threads and by SocketMonitor, which calls timeout() when a read, connect or
 * idle period runs too long. cleanup() flushes the queue, stops the monitor and the loop, and
 * closes the connection.
 */
package com.fenbelio.dzh.socket;

import android.os.Handler;
import android.os.Message;

import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.util.Functions;

import java.util.Vector;

public class SocketHandler implements Timeable, Runnable {
    /**
     * Number of the connect attempt in progress, from 1 up to retries; timeout() compares it with
     * retries.
     */
    private int connectCounter;
    private SocketClient socketClient = null;
    private SocketListener socketListener = null;
    /**
     * timer for socket
     */
    private SocketMonitor monitor = null;
    /**
     * whether the reading loop is active
     */
    private boolean isActiveReading = false;
    /**
     * data prepared for sending
     */
    private Vector vctReadyData = new Vector();
    /**
     * data for sending
     */
    private byte[] readyData = null;
    /**
     * current socket state
     */
    private int socketState;
    /**
     * timeout value
     */
    private int timeout;
    /**
     * connecting retry times
     */
    private int retries;
    private ConnectThread connectThread = null;
    private SendThread sendThread = null;
    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs this SocketHandler and handleMessage runs there; that thread needs a Looper.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    public SocketHandler(int timeout, int retries, SocketListener socketListener) {
        this.timeout = timeout;
        this.retries = retries;
        this.socketListener = socketListener;
        socketState = SocketConstants.STATE_UNAVAILABLE;
        // isActiveReading is still false, so this thread's loop exits at once; ConnectThread
        // starts the polling loop after a successful connect.
        new Thread(this).start();
    }

    public SocketHandler(SocketListener socketListener) {
        this(SocketConstants.DEFAULT_TRANS_OVERTIME, SocketConstants.DEFAULT_RETRIES, socketListener);
    }

    /**
     * @param socketListener
     */
    public void setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
    }

    public int getBufferSize() {
        // Needs a connected client: socketClient stays null until ConnectThread adopts one.
        return socketClient.getBufferSize();
    }

    public int getRemainBytes() {
        return socketClient.getRemainBytes();
    }

    public void run() {
        while (isActiveReading) {
            try {
                // Removing any pending message 1 before posting keeps at most one read request
                // queued even if the Looper thread falls behind; the 100 ms sleep sets the polling
                // rate.
                mRedrawHandler.removeMessages(1);
                Message msg = mRedrawHandler.obtainMessage(1, 1, 1, "Message order");
                mRedrawHandler.sendMessage(msg);
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    /**
     * notify the listener of an exception
     *
     * @param ex
     */
    private void handleException(Exception ex, String style) {
        if (socketListener != null) {
            // The listener receives a new Exception carrying only the style string, such as
            // SOCKET_ABNORMITY; the original exception is dropped.
            socketListener.exception(new Exception(style), this);
        }
    }

    private void handleConnSucess() {
        if (socketListener != null) {
            socketListener.connectSuccess(this);
        }
    }

    public int getCurrentState() {
        return socketState;
    }

    /**
     * connect
     */
    public void connect() {
        if (connectThread != null && connectThread.isAlive()) {
            // disable() only sets a flag; an attempt already blocked in connect finishes, then its
            // client is closed instead of adopted.
            connectThread.disable();
        }
        if (socketClient != null) {
            // Closing the old client first means isSocketAvailable is false until ConnectThread
            // adopts a new one.
            socketClient.close();
            socketClient = null;
        }
        connectThread = new ConnectThread(this);
        connectThread.start();

    }

    /**
     * @return true : green,  false : otherwise
     */
    public boolean isSocketAvailable() {
        // AVAILABLE 0 plus READING 2 or WRITING 4 gives 2, 4 or 6, all still available; CONNECTING
        // and UNAVAILABLE are negative. A non-null client is also required because ConnectThread
        // sets AVAILABLE before it assigns socketClient.
        return socketState >= SocketConstants.STATE_AVAILABLE && socketClient != null;
    }

    /**
     * read data.
     */
    public byte[] readResponse() {
        if (!isSocketAvailable()) {
            return null;
        }
        byte[] data = null;
        try {
            // Reading is marked by adding 2, so an overlapping write makes 6; the finally block
            // subtracts it again.
            socketState += SocketConstants.STATE_READING;
            startTimer();
            data = socketClient.readResponse();
            // The transfer timer is stopped only when the client reports no remaining bytes;
            // otherwise it keeps running toward timeout().
            if (socketClient.getRemainBytes() == 0) {
                stopTimer();
            }
        } catch (Exception e) {
            stopTimer();
            if (SocketConstants.EXCEPTION_PACKAGE_ILLEGIMATE.equals(e.getMessage())) {
                handleException(e, SocketConstants.EXCEPTION_PACKAGE_ILLEGIMATE);
            } else {
                handleException(e, SocketConstants.EXCEPTION_SOCKET_ABNORMITY);
            }
        } finally {
            // If a failed write set UNAVAILABLE meanwhile, the subtraction is skipped so the state
            // stays -2 instead of dropping to -4.
            if (socketState > SocketConstants.STATE_UNAVAILABLE) {
                socketState -= SocketConstants.STATE_READING;
            }
        }
        return data;
    }

    /**
     * send data asynchronously
     *
     * @param data
     */
    public void sendData(byte[] data) {
        // Only queues: the bytes are written later by RefreshHandler, SendThread or cleanup().
        if (!isSocketAvailable()) {
            Functions.Log("Socket is not available.");
            return;
        }
        if (data != null) {
            synchronized (vctReadyData) {
                // The queue holds at most one request; a newer request replaces one not yet sent.
                if (vctReadyData.size() > 0) {
                    vctReadyData.removeAllElements();
                }
                vctReadyData.addElement(data);
            }
        }
    }

    /**
     * deliver data synchronously
     */
    private boolean sendData(byte[] data, int numberOfBytesToWrite) {
        if (!isSocketAvailable()) {
            Functions.Log("Socket is not available.");
            return false;
        }
        boolean ret = false;
        try {
            socketState += SocketConstants.STATE_WRITING;
            socketClient.sendData(data, numberOfBytesToWrite);
            Functions.Log("Socket sent data " + numberOfBytesToWrite + " bytes.");
            ret = true;
        } catch (Exception e) {
            // A write failure marks the connection UNAVAILABLE, so later reads and sends return at
            // once until a new connect succeeds.
            socketState = SocketConstants.STATE_UNAVAILABLE;
            stopTimer();
            handleException(e, SocketConstants.EXCEPTION_SOCKET_ABNORMITY);
            Functions.Log("Socket send data failed.");
            ret = false;
        } finally {
            if (socketState > SocketConstants.STATE_UNAVAILABLE) {
                socketState -= SocketConstants.STATE_WRITING;
            }
        }
        return ret;
    }

    /**
     * clean up connection and data in sending
     * This procedure is always performed when handle completely.
     */
    public void cleanup() {
        try {
            Functions.Log("...Socket cleanup");
            if (connectThread != null && connectThread.isAlive()) {
                connectThread.disable();
            }

            // Requests still queued are written synchronously, while the socket is still
            // available, before the connection is closed.
            synchronized (vctReadyData) {
                while (vctReadyData.size() > 0) {
                    readyData = (byte[]) vctReadyData.elementAt(0);
                    vctReadyData.removeElementAt(0);
                    sendData(readyData, readyData.length);
                    readyData = null;
                }
            }
            // cancelTimer ends the monitor thread, and clearing the field lets the next startTimer
            // create and start a fresh one.
            cancelTimer();
            monitor = null;
            // Ends the 100 ms polling loop in run().
            isActiveReading = false;
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if closing threw, so the handler is left UNAVAILABLE with an empty queue.
            socketState = SocketConstants.STATE_UNAVAILABLE;
            synchronized (vctReadyData) {
                vctReadyData.removeAllElements();
            }
        }
    }


    /**
     * start monitor
     */
    public void startTimer() {
        // A timeout of 0 or less turns monitoring off entirely; otherwise one monitor thread is
        // created on first use and reused.
        if (timeout > 0) {
            monitor = getRequestTimer();
            monitor.startTimer();
        }
    }

    /**
     * stop monitor
     */
    public void stopTimer() {
        if (timeout > 0 && monitor != null) {
            monitor.stopTimer();
        }
    }

    /**
     * stop and cancel monitor
     */
    public void cancelTimer() {
        if (timeout > 0 && monitor != null) {
            monitor.cancelTimer();
        }
    }

    /**
     * call while monitor is timeout
     */
    public void timeout() {
        // While connected, a timeout is only reported. While connecting, an attempt before the
        // last is abandoned so the connect thread retries; on the last, cleanup disables the
        // connect thread and the listener is told.
        if (isSocketAvailable()) {    //if connect is available, then timeout ..
            if (socketListener != null) {
                socketListener.timeout(this);
            }
        } else if (socketState == SocketConstants.STATE_CONNECTING) {
            if (connectCounter >= retries) {
                cleanup();
                if (socketListener != null) {
                    socketListener.timeout(this);
                }
            } else {
                socketState = SocketConstants.STATE_UNAVAILABLE;
            }
        }
    }


    /**
     * suspend monitor
     */
    public void pause() {
        if (monitor != null) {
            monitor.pauseMonitor();
        }
    }

    /**
     * release monitor
     */
    public void resume() {
        if (monitor != null) {
            monitor.resumeMonitor();
        }
    }

    /**
     * @return monitor
     */
    private SocketMonitor getRequestTimer() {
        if (monitor == null) {
            // Seconds are passed through and SocketMonitor converts them to milliseconds, so the
            // default 60 becomes 60000 ms.
            monitor = new SocketMonitor(this, timeout);
            monitor.start();
        }
        return monitor;
    }

    /**
     * Runs on the Looper thread once per posted message: one read, then at most one queued write.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                byte[] data = readResponse();
                if (data != null && data.length > 0) {
                    if (monitor != null) {
                        // A received reply resets the monitor's idle clock and heartbeat count.
                        monitor.setResponseTime(System.currentTimeMillis());
                    }
                    if (socketListener != null) {
                        Response resp = new Response();
                        resp.analysisData(data);
                        socketListener.completed(resp);
                    }
                    data = null;
                }
                // The size check is outside the lock; the element is taken inside it, and the
                // write is done after releasing it so sendData does not hold the queue lock.
                if (vctReadyData.size() > 0) {
                    synchronized (vctReadyData) {
                        readyData = (byte[]) vctReadyData.elementAt(0);
                        vctReadyData.removeElementAt(0);
                    }
                    sendData(readyData, readyData.length);
                    readyData = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    ;

    /**
     * Sender that drains the queue on its own thread; after emptying it, it waits on vctReadyData
     * and continues only once something calls notify on that object.
     */
    class SendThread extends Thread {
        private boolean sendRun = true;

        public SendThread() {
        }

        public void endSend() {
            sendRun = false;
        }

        public void run() {
            while (sendRun) {
                if (!vctReadyData.isEmpty()) {
                    synchronized (vctReadyData) {
                        readyData = (byte[]) vctReadyData.elementAt(0);
                        vctReadyData.removeElementAt(0);
                    }
                    sendData(readyData, readyData.length);
                    readyData = null;
                    synchronized (vctReadyData) {
                        if (vctReadyData.size() == 0) {
                            try {
                                vctReadyData.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                try {
                    sleep(50);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs one sequence of connect attempts; disable() lets a newer connect() or cleanup() cancel
     * it without interrupting a blocking connect.
     */
    class ConnectThread extends Thread {
        SocketHandler socketHandler = null;
        boolean available = true;

        public ConnectThread(SocketHandler socketHandler) {
            this.socketHandler = socketHandler;
        }

        public void disable() {
            available = false;
        }

        /**
         * create connect
         */
        public void run() {
            SocketClient socketClient = new SocketClient();
            // Shared with timeout(), which reads it while this loop runs; with retries 3 the
            // attempts are numbered 1, 2, 3.
            connectCounter = 1;
            while (connectCounter <= retries && available) {
                try {
                    // The monitor times this attempt; if it expires before connect returns,
                    // timeout() acts while this thread is still blocked.
                    startTimer();
                    socketState = SocketConstants.STATE_CONNECTING;
                    socketClient.connect();
                    stopTimer();
                    Functions.Log("Now end connect");
                    // If a timeout during the attempt reset the state to UNAVAILABLE, this check
                    // fails, the loop does not break, and another attempt follows while the
                    // counter allows.
                    if (socketState == SocketConstants.STATE_CONNECTING) {
                        socketState = SocketConstants.STATE_AVAILABLE;
                        break;
                    }
                } catch (Exception e) {
                    Functions.Log("connect error : " + e.getMessage() + " Times: " + connectCounter);
                    stopTimer();
                    // Before the last attempt, or once disabled, wait 1 s and loop, and the loop
                    // condition then ends a disabled thread; on the last failure, such as attempt
                    // 3 of 3, it reports and returns without reaching the adoption code below.
                    if (connectCounter < retries || !available) {
                        try {
                            sleep(1000);
                        } catch (Exception e1) {
                        }
                    } else {
                        socketState = SocketConstants.STATE_UNAVAILABLE;
                        handleException(e, SocketConstants.EXCEPTION_SOCKET_ABNORMITY);
                        Functions.Log("Socket Connect Failed!");
                        return;
                    }
                } finally {
                    // Counts every attempt, successful or not, so after a break on attempt 2 the
                    // counter reads 3.
                    connectCounter++;
                }
            }
            if (available) {
                if (socketState == SocketConstants.STATE_AVAILABLE) {
                    // Assigned only now, after the state is AVAILABLE, which is when
                    // isSocketAvailable first turns true.
                    socketHandler.socketClient = socketClient;
                    if (monitor != null) {
                        // Gives the heartbeat logic a fresh starting point for idle time.
                        monitor.setResponseTime(System.currentTimeMillis());
                    }
                    isActiveReading = true;
                    Thread thread = new Thread(socketHandler);
                    thread.start();
                    handleConnSucess();

                } else {
                    Functions.Log("Socket Connect Failed.");
                }
            } else {
                // A disabled sequence closes its own client so a superseded connection is not left
                // open.
                socketClient.close();
            }
            // Clears the field only if no newer connect() has replaced this thread.
            if (connectThread == this) {
                connectThread = null;
            }
        }
    }


}
