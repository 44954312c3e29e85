/*
 * Runs requests one at a time on its own polling thread through an HttpClient. Each non-null
 * response goes to the listener through an Android Handler, so completed runs on that Handler's
 * Looper thread. sendRequest queues through a short-lived ConnectThread that drops whatever is
 * still pending. An HttpMonitor armed with the timeout calls timeout, which closes the connection;
 * the volatile state field then decides whether failures reach the listener and whether retries
 * continue.
 */
package com.fenbelio.dzh.http;

import android.os.Handler;
import android.os.Message;

import com.fenbelio.dzh.socket.Timeable;
import com.fenbelio.dzh.util.Functions;

import java.util.Vector;

public class HttpHandler implements Timeable, Runnable {

	private static final int STATE_REST = 0; 		// 等待状态
	private static final int STATE_CANCEL = 1; 		// 取消状态
	private static final int STATE_ACTIVE = 2; 		// 活动状态
	private static final int MESSAGETYPE_01 = 0x01; //在handle  接受到消息之后  进行重绘   

	/**
	 * ************************* 线程参数
	 * ******************************************************
	 */
	private volatile boolean isRunning = false; // 线程运行标志

	/**
	 * ************************* 数据成员
	 * ******************************************************
	 */
	private Request httpRequest;
	private HttpClient httpClient = null;
	private HttpListener httpListener = null; // 监听器
	private HttpMonitor monitor = null; // 超时监测器
	/**
	 * Guarded by synchronizing on the Vector itself; ConnectThread keeps at most one entry in it,
	 * and the run loop takes element 0.
	 */
	private Vector vctRequests = new Vector(); // 待处理请求链表
	
	private long lWaitTime = 0; // 超时等待的时间

	private volatile int state = STATE_REST; // 网络连接状态

	private ConnectThread connectThread = null; // 投递请求的线程

	private int retries = HttpConstants.DEFAULT_RETRIES; // 最大的尝试次数

	private int timeout = HttpConstants.DEFAULT_OVERTIME; // 超时时间
	
	/**
	 * Static, so it is shared by every handler; it holds the ID from the latest
	 * sendRequest(Request, int).
	 */
	private static int ID;

	/**
	 * **************************** 方法实现
	 * ***************************************************
	 */
	public HttpHandler(int timeout, int retries, HttpListener listener) {
		this.retries = retries;
		this.timeout = timeout;
		this.httpListener = listener;
		this.isRunning = true;
		httpClient = new HttpClient();

		// 启动线程
		new Thread(this).start();
	}

	/**
	 * 默认的尝试次数,为1
	 * @param listener 监听器
	 */
	public HttpHandler(HttpListener listener) {
		this(HttpConstants.DEFAULT_OVERTIME, HttpConstants.DEFAULT_RETRIES, listener);
	}

	public void setHttpListener(HttpListener httpListener) {
		this.httpListener = httpListener;
	}
	
	/**
	 * 线程入口
	 */
	public void run() {
		// Polls every MONITOR_INTERVAL ms, and any exception is swallowed so polling continues;
		// once stop clears isRunning, the loop ends at its next check.
		while (isRunning) {
			try {
				if (vctRequests.size() > 0) {
					lWaitTime = 0;
					Request request = null;
					// 防止异步请求
					synchronized (vctRequests) {
						// The size is checked again under the lock because ConnectThread or stop
						// may have emptied the queue since the unlocked check.
						if (vctRequests.size() > 0) {
							request = (Request) vctRequests.elementAt(0);
							vctRequests.removeElementAt(0);
						}
					}
					
					// Each response travels in its own message; RefreshHandler reads msg.obj.
					Response resp = request != null ? getResponse(request) : null;
					
					if(resp!=null){
						//清理handleMessage之前先清理掉所有队列中的消息
						mRedrawHandler.removeMessages(0);
				        Message msg = mRedrawHandler.obtainMessage(MESSAGETYPE_01,1, 1,resp);
				        mRedrawHandler.sendMessage(msg);
					}
				}
				// 等待检测间隔
				Thread.sleep(HttpConstants.MONITOR_INTERVAL);
			} catch (Exception e) {
				
			}
		}
	}

	private void handleException(Exception ex) {
		if (httpListener != null) {
			// Only an active request is reported, so failures after completion or after
			// cancelAccess stay silent.
			if (state == STATE_ACTIVE) {
				try {
					Functions.Log("handleException");
					//清理handleMessage之前先清理掉所有队列中的消息
					mRedrawHandler.removeMessages(0);
					httpListener.exception(ex, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @see Timeable#timeout()
	 */
	public void timeout() {
		// Called by the monitor. Closing the streams makes the blocked read in getResponse fail,
		// the listener gets a Timeout exception, and the cancelled state makes that catch stop
		// without retrying.
		cleanup();
		// 处理异常
		Exception e = new Exception("Timeout!!");
		handleException(e);
		// The interrupted attempt then ends without retrying or notifying again.
		state = STATE_CANCEL;
	}
	
	public void sendRequest(Request request) {
		this.httpRequest = request;
		
		connectThread = new ConnectThread();
		connectThread.start();
	}

	class ConnectThread extends Thread {
		// Taken when sendRequest creates the thread, so a later call cannot replace it.
		private final Request request = httpRequest;

		public void run() {
			if (request != null) {
				synchronized (vctRequests) {
					if (vctRequests.size() > 0) {
						// A new request replaces any still queued, so only one request waits at a
						// time.
						vctRequests.removeAllElements();
					}
					vctRequests.addElement(request);
				}
				
				connectThread = null;
			}
		}
	}
	
	// 判断请求响应
	public Response getResponse( Request request ) {
		Response response = null;
		// retries is the total number of attempts: with 1 there is one try, and with zero or less
		// there is none and null is returned.
		for (int ii = 1; ii <= retries; ii++) {
			try {
				// 启动监测器
				this.startTimer();

				state = STATE_ACTIVE;
				
				// 获取HTTP包体
				response = httpClient.getResponse(request);
				// A null result from HttpClient makes this call throw, which sends the attempt
				// into the catch and on to the next try.
				Functions.Log("resp="+response.toString());
				// 停止监测
				this.stopTimer();

				state = STATE_REST;
				return response;
			} catch (Exception e) {
				this.stopTimer();
				// Cancelled by timeout or cancelAccess, so it gives up without retrying or
				// reporting.
				if (state == STATE_CANCEL) {
					state = STATE_REST;
					break;
				}
				
				// Only the final failed attempt reaches the listener; state has not been reset
				// yet, so handleException reports it.
				if(ii>=retries){
					Functions.Log("retris over 3");
					cleanup();
					handleException(e);
				}
				
				state = STATE_REST;
			}
		}
		
		return response;
	}
	
	/**
	 * 清理资源
	 */
	public void cleanup() {
		try {
			// 停止监测器
			cancelTimer();
			// Dropping the monitor makes the next startTimer create and start a new HttpMonitor,
			// and isCleanup reports this null state.
			this.monitor = null;

			httpClient.cleanup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getVctRequests() {
		synchronized (vctRequests) {
			return vctRequests.size();
		}
	}

	/**
	 * 停止服务
	 */

	public void stop() {
		// 清空待处理链表中的数据
		synchronized (vctRequests) {
			vctRequests.removeAllElements();
		}

		// 清理网络资源
		this.httpListener = null;
		// The listener is cleared just before this, so RefreshHandler drops a response that was
		// already posted.
		this.cleanup();
		this.isRunning = false;
		this.httpClient = null;
	}

	/**
	 * 取消当前的请求
	 */
	public void cancelAccess() {
		// Has no effect unless a request is in flight.
		if (state == STATE_ACTIVE) {
			state = STATE_CANCEL;
			this.cleanup();
		}
	}
	
	public void startTimer() {
		// A timeout of zero or less disables monitoring.
		if (timeout > 0) {
			this.monitor = getRequestTimer();
			monitor.startTimer();
		}
	}

	private HttpMonitor getRequestTimer() {
		if (this.monitor == null) {
			this.monitor = new HttpMonitor(this, timeout);
			monitor.start();
		}
		return monitor;
	}

	public boolean isCleanup() {
		return monitor == null;
	}

	public void stopTimer() {
		if (timeout > 0 && this.monitor != null) {
			monitor.stopTimer();
		}
	}

	public void cancelTimer() {
		if (timeout > 0 && this.monitor != null) {
			monitor.cancelTimer();
		}
	}

	public void pauseTimer() {
		if (this.monitor != null) {
			monitor.pauseMonitor();
		}
	}

	public void resumeTimer() {
		if (this.monitor != null) {
			monitor.resumeMonitor();
		}
	}

	public void sendRequest(Request request ,int ID) {
		// Stores the ID in the shared static field, then queues the request like
		// sendRequest(Request).
		HttpHandler.ID = ID;
		this.httpRequest = request;

		connectThread = new ConnectThread();
		connectThread.start();
	}
	
	public static int getID() {
		return ID;
	}

	class RefreshHandler extends Handler {

        /**
         * Runs on the constructing thread's Looper and delivers the response the message carries.
         */
        @Override
        public void handleMessage(Message msg) {
        	Response resp = (Response) msg.obj;
        	if(resp!=null){
        		if (httpListener != null) {
        				
        			httpListener.completed(resp);    	          	
        				
        		}
        	}
              
        }
};
	
	/**
	 * Built during HttpHandler construction on the constructing thread, which therefore needs a
	 * Looper.
	 */
	private RefreshHandler mRedrawHandler =  new RefreshHandler();
}
