/*
 * Sends one request on a worker thread and publishes its reply into shared Globe state. The
 * request goes over a direct socket when Globe.GprsChoice was 1 at send time, and otherwise as an
 * HTTP POST, through a proxy if one is configured. Each transfer arms an HttpMonitor watchdog that
 * shares the connection fields with the worker, and on expiry or error timeout() closes them. The
 * reply's type 2207 block is read as a count followed by fixed records. Those records fill a new
 * Globe.m_flashIndexTextViews and set Globe.isFlashIndex.
 */
package com.fenbelio.dzh.http;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.FlashIndexTextView;
import com.fenbelio.dzh.socket.Timeable;
import com.fenbelio.dzh.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public class HttparallelClient implements Timeable, Runnable {

  private HttpURLConnection conn = null;
  private Socket socket = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;

  private Request request = null;

  private HttpMonitor monitor = null;

  /**
   * Pending requests; run consumes only the first, while sendRequest, getVctRequests and stop lock
   * the vector for access from other threads.
   */
  private Vector vctRequests = new Vector();

  private int gprsChoice = 0;

  private boolean isTimeout = false;
  private Response response = null;
  private boolean isResponse = false;
  private WindowsManager application;
  private int timeout;
  private Thread t;

  public HttparallelClient(WindowsManager wm) {
    this.application = wm;
    timeout = 15;
    // The worker is created once, and a Java Thread can be started only once, so send may be
    // called only once per instance.
    t = new Thread(this);
  }

  public void send() {
    // The mode is captured here, so run uses the value current at send time rather than at
    // transfer time.
    gprsChoice = Globe.GprsChoice;
    StructRequest output = new StructRequest(2207);
    Request request = new Request(output, 0);
    vctRequests.addElement(request);
    t.start();

  }

  @Override
  public void run() {

    int count;

    try {

      Request request = null;

      // With an empty queue request stays null, both transfer methods return null at once, and
      // nothing is parsed.
      if (vctRequests.size() > 0) {
        request = (Request) vctRequests.elementAt(0);
        vctRequests.removeElementAt(0);
      }

      isResponse = false;
      response = null;

      if (gprsChoice == 1) {
        response = getResponseNet(request);
      }
      else {
        response = getResponseWap(request);
      }

      if (response != null) {

        isResponse = true;
        // The block stored under type 2207 is looked up; null means the reply carried no such
        // block.
        byte[] tmp = response.getData(2207);
        if (tmp != null) {
          StructResponse in = new StructResponse(tmp);
          // Block layout: a short entry count, then per entry a string, a byte and three ints;
          // with a count of 2 the view is sized for 2 and filled at indexes 0 and 1.
          count = in.readShort();
          Globe.m_flashIndexTextViews = new FlashIndexTextView(this.application, count);
          for (int i = 0; i < count; i++) {
            String name = in.readString();
            int first = in.readByte();
            int second = in.readInt();
            int third = in.readInt();
            int fourth = in.readInt();
            Functions.Log(name + " " + first + " " + second + " " + third + " " + fourth);
            Globe.m_flashIndexTextViews.initData(name, first, second, third, fourth, i);
            // Set only inside the loop, so a count of 0 leaves the flag as it was.
            Globe.isFlashIndex = true;
          }
        }
        // The parsed reply is dropped, so getResponse returns null after a successful run while
        // isResponse stays true.
        response = null;
      }
    }
    catch (Exception e1) {
      Functions.Log("httparallel parse exceptions!");
      Globe.isFlashIndex = false;
      e1.printStackTrace();
    }
  }

  @Override
  public void timeout() {
    // Called by the watchdog thread on expiry and by both transfer methods on errors; it closes
    // the streams and connection that a blocked read is waiting on.
    isTimeout = true;
    response = null;
    close();
  }

  /**
   * 资源清理，release
   */
  public void cleanup() {
    t = null;
    response = null;
    close();
  }

  public void sendRequest(Request request) {

    if (request != null) {
      synchronized (vctRequests) {
        vctRequests.addElement(request);
      }
    }
  }

  /**
   * 获取接受到的数据
   * 
   * @param _request
   * @return
   */
  private Response getResponseWap(Request _request) {

    if (_request == null) {

      return null;
    }

    Response resp = new Response();

    this.request = _request;
    // Armed before connecting, so connect, write and read together must finish within the 15
    // second limit.
    startTimer();

    try {

      Functions.Log("cmwap Globe.serHangIP = " + Globe.serHangIP);
      URL mURL = new URL("http://" + Globe.serHangIP);
      // A proxy is used only when Globe.proxy is non-empty; a port of 0 or less becomes 80 and is
      // written back to Globe.port.
      boolean unusable = (Globe.proxy == null || Globe.proxy.length() <= 0);
      if (!unusable) {

        if (Globe.port <= 0) {
          Globe.port = 80;
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
        conn = (HttpURLConnection) mURL.openConnection(proxy);
      }
      else {
        conn = (HttpURLConnection) mURL.openConnection();
      }

      if (conn == null) {
        throw new IOException("URLConnection instance is null");
      }

      conn.setRequestProperty("accept", "*/*");
      conn.setRequestProperty("connection", "Keep-Alive");
      conn.setRequestProperty("Content-Type", "application/octet-stream");
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(true);

      // The body and its Content-Length are sent only when the request has content.
      if (request.getContent() != null) {
        conn.setRequestProperty("Content-Length", String.valueOf(request.getContent().length));
        outputStream = conn.getOutputStream();
        outputStream.write(request.getContent());
      }

      // Getting the input stream sends the POST and waits for the reply.
      inputStream = conn.getInputStream();

      String strContentLength = conn.getHeaderField("content-length");
      Functions.Log("httparallel length = " + strContentLength);
      if (strContentLength != null) {
        // The header is only recorded; the loop below reads to end of stream whatever it says, and
        // a non-numeric value throws into the error path.
        resp.contentLength = Integer.parseInt(strContentLength);
      }

      ByteArrayOutputStream baout = new ByteArrayOutputStream();

      byte[] buffer = new byte[2048];
      int count;
      while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
        baout.write(buffer, 0, count);
      }

      byte[] data = baout.toByteArray();
      baout.close();
      buffer = null;

      // A new Response has commId 0, so analysisData parses these bytes as a block frame.
      resp.analysisData(data);
      return resp;

    }
    catch (Exception ex) {

      Functions.Log("cmwap exceptions!");
      // Errors are reported as a timeout: isTimeout is set, the connection is closed and null is
      // returned.
      timeout();
      ex.printStackTrace();
    }
    finally {

      // This also runs after the return above, so every call ends with the watchdog stopped and
      // the connection closed.
      stopTimer();
      close();
      request = null;
    }

    return null;

  }

  /**
   * 通过socket直连服务器获取数据
   * 
   * @param _request
   * @return
   */
  private Response getResponseNet(Request _request) {

    if (_request == null) {

      return null;
    }

    Response resp = new Response();
    this.request = _request;
    startTimer();

    try {

      Functions.Log("cmnet Globe.serHangIP = " + Globe.serHangIP);
      socket = new Socket(Globe.serHangIP2, Globe.serHangPort);
      socket.setSendBufferSize(1024);
      socket.setReceiveBufferSize(1024 * 10);
      socket.setTcpNoDelay(true);

      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();

      // Unlike the HTTP path the content is written unconditionally, so a request without content
      // throws here and takes the error path.
      outputStream.write(request.getContent(), 0, request.getContent().length);
      outputStream.flush();

      // Polls every 50 ms until at least one byte is readable; the loop has no count limit of its
      // own.
      while (inputStream.available() <= 0) {
        Thread.sleep(50);
      }

      StructResponse struct = new StructResponse(inputStream);
      StructRequest data = new StructRequest();
      int v;
      // Copies the reply frame into data: each '{' (123) or ':' (58) is followed by four header
      // bytes and a length-prefixed array, and '}' (125) ends the frame and hands it to
      // analysisData. Any other byte returns null without setting isTimeout.
      for (;;) {
        v = struct.readByte();
        data.writeByte(v);
        if (v == 125) {
          byte[] tmp = data.getBytes();
          resp.analysisData(tmp);
          return resp;
        }
        else if (v == 123 || v == 58) {
          byte[] bat = struct.readBytesWithLength(4);
          for (int i = 0; i < 4; i++) {
            data.writeByte(bat[i]);
          }

          byte[] barray = struct.readByteArray();
          data.writeByteArray(barray);
        }
        else {
          return null;
        }
      }

    }
    catch (Exception ex) {

      Functions.Log("cmnet exceptions!");
      timeout();
      ex.printStackTrace();
    }
    finally {

      stopTimer();
      close();
      request = null;
    }

    return null;
  }

  /**
   * 关闭连接并取消计时
   */
  private void close() {
    try {
      // Cancelling ends the watchdog's loop, and dropping the reference makes the next startTimer
      // create and start a fresh watchdog.
      cancelTimer();
      monitor = null;
      // Each field is cleared before its resource is closed, so a later close finds nothing left
      // to close.
      InputStream in = inputStream;
      inputStream = null;
      OutputStream out = outputStream;
      outputStream = null;
      HttpURLConnection c = conn;
      conn = null;
      Socket s = socket;
      socket = null;
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
      if (c != null) {
        c.disconnect();
      }
      if (s != null) {
        s.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @return 当前是否有请求返回
   */
  public boolean isResponse() {

    return isResponse;
  }

  /**
   * @return 读取最后一次请求的结果
   */
  public Response getResponse() {

    return response;
  }

  /**
   * @return 获取待发送请求数
   */
  public int getVctRequests() {

    synchronized (vctRequests) {
      return vctRequests.size();
    }
  }

  public boolean getIsTimeout() {

    return isTimeout;
  }

  /**
   * Drops every queued request and closes any transfer in progress.
   */
  public void stop() {

    synchronized (vctRequests) {
      vctRequests.removeAllElements();
    }
    close();
  }

  // 计时操作begin
  @Override
  public void startTimer() {

    // A timeout of 0 or less disables the watchdog entirely; arming also clears the previous
    // timeout flag.
    if (timeout > 0) {
      monitor = getRequestTimer();
      monitor.startTimer();
      isTimeout = false;
    }
  }

  /**
   * Created lazily with its thread started at once; after close clears the reference, the next
   * request starts a new thread.
   */
  private HttpMonitor getRequestTimer() {

    if (monitor == null) {
      monitor = new HttpMonitor(this, timeout);
      monitor.start();
    }

    return monitor;
  }

  @Override
  public void stopTimer() {

    if (timeout > 0) {
      if (monitor != null) {
        monitor.stopTimer();
      }
    }
  }

  @Override
  public void cancelTimer() {

    if (timeout > 0) {
      if (monitor != null) {
        monitor.cancelTimer();
      }
    }
  }
  // 计时操作end

}
