/*
 * Performs one HTTP exchange per getResponse call and picks the connection from the request's
 * server kind. Kinds 0 and 1 send a binary POST to Globe.serHangIP, kind 2 sends a POST to
 * Globe.setTradeIP, and kind 3 sends a GET of the request URL through an HTTP proxy. The
 * connection and its streams live in fields, so a make method, the header and body reads in
 * getResponse, and cleanup must run in that order on one instance, with no overlapping calls.
 * Proxy settings, byte counters and debug text are shared through Globe. Socket2http instead
 * writes and parses a raw HTTP/1.0 exchange over a plain socket.
 */
package com.fenbelio.dzh.http;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpClient {

	/**
	 * Overwritten by every constructor call, so getInstance returns the most recently built
	 * client, or null before any is built.
	 */
	private static HttpClient instance = null;

	/**
	 * Matches runs of CJK ideographs in U+4E00..U+9FA5; encode percent-encodes only these runs.
	 */
	private static String zhPattern = "[\u4e00-\u9fa5]+";

	/**
	 * ***************** 网络请求地址信息
	 * **************************************************************
	 */
	private HttpURLConnection conn = null; // URL连接信息

	private Socket sconn = null;

	private URL mURL = null;

	private InputStream inputStream = null; // 输入流

	private OutputStream outputStream = null; // 输出流

	private Request request = null; // 请求信息

	/**
	 * Body length that readByteStream expects; zero or less means read until the stream ends.
	 */
	int len = 0; // 返回数据的长度

	/**
	 * **************** 应答请求的信息 *******************************************************
	 */
	private int count = 0; // 计数

	private long time = 0;

	/**
	 * ************************ 方法实现 ********************************************************
	 */

	/**
	 * 构造函数
	 */
	public HttpClient() {

		HttpClient.instance = this;

	}

	/**
	 * 构造一个与服务器的连接<br>
	 * 
	 */
	private void makeConnectionHang() throws Exception {
		Functions.Log("Globe.serHangIP = " + Globe.serHangIP);
		Functions.Log("Globe.GprsChoice = " + Globe.GprsChoice);

		mURL = new URL("http://" + Globe.serHangIP);

		// A non-empty Globe.proxy routes the request through that HTTP proxy; a port of zero or
		// less is replaced by 80 and written back to Globe.port.
		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}

			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestMethod("POST");

		Functions.Log("conn over");

		conn.setUseCaches(false);

		conn.setDoInput(true);
		conn.setDoOutput(true);

		byte[] data = request.getContent();

		Functions.Log("getContent over");

		// With null content, no Content-Length is set and no output stream is opened, so the POST
		// goes out with an empty body.
		if (data != null) {
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}

		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}

		Functions.Log("send length = " + (data != null ? data.length : 0));

		// getInputStream sends the request and reads the response headers; it throws on connection
		// failures and error statuses, and getResponse catches these.
		inputStream = conn.getInputStream();

	}

	/**
	 * 按请求地址用GET方式建立连接，地址中的中文先做编码
	 */
	private void makeConnectionMessage() throws Exception {
		// Only Chinese characters are encoded; the rest of the URL, including spaces and
		// punctuation, is kept as given.
		String url = encode(request.getWmlUrl(), "UTF-8");
		mURL = new URL(url);

		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}

			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			// Pages go through the server set by the "quote.server" property ("host:port") as HTTP proxy.
			String[] server = System.getProperty("quote.server", "127.0.0.1:12346").split(":");
			// The property must have the host:port form, because the port is taken from the second
			// part after splitting on the colon.
			conn = (HttpURLConnection) mURL.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server[0], Integer.parseInt(server[1]))));
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		// No method is set, so this is a GET; connect opens it before the input stream is
		// requested.
		conn.connect();

		inputStream = conn.getInputStream();

		System.out.println(111);
	}

	/**
	 * Example with UTF-8: "a中文b" becomes "a%E4%B8%AD%E6%96%87b". URLEncoder output holds no $ or
	 * backslash, so appendReplacement copies it literally.
	 */
	public static String encode(String str, String charset) throws UnsupportedEncodingException {
		Pattern p = Pattern.compile(zhPattern);
		Matcher m = p.matcher(str);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
		}

		m.appendTail(b);
		return b.toString();
	}

	/**
	 * 获取HTTP响应消息
	 */
	private byte[] readResponse() throws Exception {
		byte[] data = null;
		try {
			if (conn != null && inputStream != null) {
				ByteArrayOutputStream tmp = new ByteArrayOutputStream();
				byte[] buffer = new byte[HttpConstants.BUFFER_SIZE];
				int count;
				// Reads in BUFFER_SIZE chunks until end of stream and adds each chunk to
				// Globe.dataLength, so the caller sees the bytes received for this exchange.
				while ((count = inputStream.read(buffer, 0, HttpConstants.BUFFER_SIZE)) != -1) {
					tmp.write(buffer, 0, count);

					Globe.dataLength += count;
				}

				data = tmp.toByteArray();

				tmp.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Read errors are swallowed here, and the caller gets null instead of an exception.
			return null;
		}
		return data;
	}

	/**
	 * 通过Socket用POST方式发送请求
	 */
	private byte[] Socket2http() throws Exception {
		// Closes whatever the previous exchange left open before the socket and streams are
		// replaced.
		this.cleanup();

		String url = request.getWmlUrl();
		Functions.Log("" + url);

		if (url.startsWith("http://news.ab.example:12345")) {
			url = url.substring(22, url.length());
		}

		// 连接指定服务端
		sconn = new Socket("203.0.113.10", 8083);

		// 发送缓冲区
		sconn.setSendBufferSize(1024);

		// 接收缓冲区
		sconn.setReceiveBufferSize(10240);

		// 创建输出流对象
		ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);

		// request headers
		bo.write(("POST " + url + " HTTP/1.0\r\n").getBytes());
		// begin: headers
		bo.write(("Content-Type: application/octet-stream\r\n").getBytes());
		bo.write(("Accept: application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,"
				+ "text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,"
				+ "image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6\r\n").getBytes());
		// A zero length followed by the blank line ends the headers, so the request content itself
		// is not sent.
		bo.write("Content-Length: 0\r\n\r\n".getBytes());

		outputStream = sconn.getOutputStream();

		outputStream.write(bo.toByteArray());
		outputStream.flush();

		// 创建输入流对象
		inputStream = sconn.getInputStream();

		// 读取响应头，取得状态码和内容长度
		int v;
		// Headers are read byte by byte up to each LF, and trim drops the CR. The first empty line
		// ends the header block and leaves the stream at the body.
		int rc = 0;
		int strContentLength = 0;
		StringBuffer buf = new StringBuffer(0x100);
		while ((v = inputStream.read()) != -1) {
			if (v == 10) {
				String s = buf.toString().trim().toUpperCase();
				if (s.length() == 0) {
					break;
				}

				if (s.startsWith("HTTP")) {
					int p1 = s.indexOf(' ');
					int p2 = s.indexOf(' ', p1 + 1);
					// For example, "HTTP/1.1 200 OK" gives p1 = 8 and p2 = 12, so the code between
					// them parses to 200.
					rc = Integer.parseInt(s.substring(p1 + 1, p2).trim());
				} else if (s.startsWith("CONTENT-LENGTH")) {
					// For example, "Content-Length: 512" (after upper-casing) yields 512 from the
					// text after the colon.
					strContentLength = Integer.parseInt(s.substring(s.indexOf(':') + 1).trim());
				}
				buf.delete(0, buf.length());
			} else {
				buf.append((char) v);
			}
		}
		byte[] data;
		// Any status other than 200, redirects included, returns null without reading the body.
		if (rc != 200) {
			data = null;
		} else {
			if (strContentLength > 0) {
				ByteArrayOutputStream body = new ByteArrayOutputStream(
						Math.min(strContentLength, HttpConstants.BUFFER_SIZE));
				byte[] buffer = new byte[HttpConstants.BUFFER_SIZE];
				int offset = 0;
				// Reads exactly the announced length, at most BUFFER_SIZE per call; for example,
				// 5000 bytes arrive as 2048, 2048 and 904 when each read fills its request.
				while (offset < strContentLength) {
					int read = inputStream.read(buffer, 0,
							Math.min(buffer.length, strContentLength - offset));
					if (read == -1) {
						break;
					}

					body.write(buffer, 0, read);
					offset = offset + read;
					Globe.dataLength += read;
				}
				// A stream that ends early throws with the received and expected counts instead of
				// returning a partial body.
				if (offset != strContentLength) {
					throw new IOException("数据未收全: " + offset + "/" + strContentLength);
				}
				data = body.toByteArray();
			} else {
				// Without a length, the body runs to end of stream; it is read one byte at a time
				// and not counted in Globe.dataLength.
				ByteArrayOutputStream baout = new ByteArrayOutputStream(1024);
				while ((v = inputStream.read()) != -1) {
					baout.write(v);
				}
				data = baout.toByteArray();
			}
		}
		return data;
	}

	/**
	 * 清理资源
	 */
	public void cleanup() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}

			if (conn != null) {
				conn.disconnect();
				conn = null;
			}

			if (sconn != null) {
				sconn.close();
				sconn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得HTTP客户端的实例
	 */
	public static HttpClient getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null request, and also when any step fails, because the catch below turns
	 * exceptions into a null response.
	 */
	public Response getResponse(Request request) throws Exception {
		if (request == null) {
			return null;
		} else {

			Response resp = null;
			try {
				// Reset on each call, so Globe.dataLength counts only this exchange's body bytes.
				Globe.dataTime = 0;
				Globe.dataLength = 0;

				this.request = request;

				// 构造响应对象
				resp = new Response();

				// 生成请求连接
				switch (request.getServerKind()) {

				case 0:
					makeConnectionHang();
					break;
				case 1:
					makeConnectionTradeHang();
					break;
				case 2:
					makeConnectionTrade();
					break;
				case 3:
					makeConnectionMessage();
					break;
				default:
					break;
				}

				// 获取HTTP头状态
				byte[] tmp;
				if (request.getServerKind() != 2) {
					resp.responseCode = conn.getResponseCode();
					// A 301 or 302 is returned at once with nextUrl set and no body read; the
					// caller decides whether to follow it.
					if (resp.responseCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| resp.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {

						// 获取自动跳转的地址头字段信息
						String url = conn.getHeaderField("Location");
						// 做参数再处理
						if (url != null && url.startsWith("/")) {
							StringBuffer b = new StringBuffer();
							b.append("http://");
							b.append(conn.getURL().getHost());
							b.append(':');
							b.append(conn.getURL().getPort());
							b.append(url);
							url = b.toString();
						}
						Functions.Log("自动跳转 地址 = " + url);

						resp.nextUrl = url;
						resp.setCommId(request.getCommId());
						return resp;
					}

					String strContentLength = conn.getHeaderField("content-length");
					if (strContentLength != null) {
						// The length is only recorded on the response; readResponse still reads to
						// end of stream.
						resp.contentLength = Integer.parseInt(strContentLength);
						Functions.Log("strContentLength=" + strContentLength);
					}

					resp.wmlUrl = request.getWmlUrl();
					resp.setCommId(request.getCommId());

					// 读取包体
					tmp = readResponse();
				} else {
					// Kind 2 skips the status check. len from Content-Length bounds
					// readByteStream, and a missing header leaves 0, so it reads to end of stream.
					len = 0;
					String strContentLength = conn.getHeaderField("content-length");
					if (strContentLength != null) {
						len = Integer.parseInt(strContentLength);
					}
					resp.setCommId(request.getCommId());
					// 读取包体
					tmp = readByteStream();

					Functions.Log("id:  " + request.getCommId());
				}
				// 解析数据，生成响应消息
				resp.analysisData(tmp);
			} catch (Exception e) {
				Functions.Log(e.getMessage());

				// Each failure message is appended to Globe.debugWords, which keeps growing across
				// calls.
				Globe.debugWords += e.getMessage();

				resp = null;

			} finally {
				// Runs after success, redirect or failure. For Globe.GprsChoice 2 or 3 and kind 0,
				// it then prepares a new POST connection to the hang server without opening it; an
				// exception thrown in this block escapes getResponse despite the catch above.
				this.cleanup();
				if (Globe.GprsChoice == 2 || Globe.GprsChoice == 3) {
					if (request.getServerKind() == 0) {
						mURL = new URL("http://" + Globe.serHangIP);
						if (Globe.proxy != null && Globe.proxy.length() > 0) {
							if (Globe.port <= 0) {
								Globe.port = 80;
							}

							Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy,
									Globe.port));
							conn = (HttpURLConnection) mURL.openConnection(proxy);
						} else {
							conn = (HttpURLConnection) mURL.openConnection();
						}

						if (conn == null) {
							throw new IOException("URLConnection instance is null");
						}

						conn.setConnectTimeout(10000);
						conn.setRequestProperty("accept", "*/*");
						conn.setRequestProperty("connection", "Keep-Alive");

						conn.setRequestProperty("Content-Type", "application/octet-stream");
						conn.setRequestMethod("POST");
					}
				}

				// 释放请求引用
				this.request = null;
			}

			return resp;
		}
	}

	/**
	 * 构造一个与服务器的连接<br>
	 * 
	 */
	private void makeConnectionTradeHang() throws Exception {
		// Same as makeConnectionHang, including the server address, except that it also records
		// the response length in len.
		Functions.Log("Globe.serTradeHangIP = " + Globe.serHangIP);

		mURL = new URL("http://" + Globe.serHangIP);

		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}

			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestMethod("POST");

		Functions.Log("conn over");

		conn.setUseCaches(false);

		conn.setDoInput(true);
		conn.setDoOutput(true);

		byte[] data = request.getContent();

		Functions.Log("getContent over");

		if (data != null) {
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}

		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}

		// getContentLength already performs the exchange, and it returns -1 when the response
		// gives no length.
		len = conn.getContentLength();
		inputStream = conn.getInputStream();

	}

	/**
	 * 构造一个与服务器的连接<br>
	 * 
	 */
	private void makeConnectionTrade() throws Exception {
		Functions.Log("Globe.serTradeIP = " + Globe.setTradeIP);

		// Differs from makeConnectionTradeHang only in the target address and in leaving len
		// untouched.
		mURL = new URL("http://" + Globe.setTradeIP);

		if (Globe.proxy != null && Globe.proxy.length() > 0) {
			if (Globe.port <= 0) {
				Globe.port = 80;
			}

			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
			conn = (HttpURLConnection) mURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) mURL.openConnection();
		}

		if (conn == null) {
			throw new IOException("URLConnection instance is null");
		}

		conn.setConnectTimeout(10000);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");

		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestMethod("POST");

		Functions.Log("conn over");

		conn.setUseCaches(false);

		conn.setDoInput(true);
		conn.setDoOutput(true);

		byte[] data = request.getContent();

		Functions.Log("getContent over");

		if (data != null) {
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		}

		if (data != null) {
			outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
		}

		inputStream = conn.getInputStream();

	}

	/**
	 * Unlike readResponse, it lets read errors propagate and does not add to Globe.dataLength; len
	 * bounds the read as in Socket2http.
	 */
	private byte[] readByteStream() throws Exception {
		byte[] data;
		if (len > 0) {
			ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(len, HttpConstants.BUFFER_SIZE));
			byte[] buffer = new byte[HttpConstants.BUFFER_SIZE];
			int offset = 0;
			while (offset < len) {
				int read = inputStream.read(buffer, 0, Math.min(buffer.length, len - offset));
				if (read == -1) {
					break;
				} else {
					body.write(buffer, 0, read);
					offset = offset + read;
				}
			}
			if (offset != len) {
				throw new IOException("数据未收全: " + offset + "/" + len);
			}
			data = body.toByteArray();
		} else {
			ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
			int v;
			while ((v = inputStream.read()) != -1) {
				bo.write(v);
			}
			data = bo.toByteArray();
		}
		return data;
	}
}
