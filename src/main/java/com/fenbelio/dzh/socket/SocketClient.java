/*
 * Wraps one TCP socket to the server: connect opens it, sendData writes a request and restarts the
 * clock, and readResponse pulls one framed reply off the stream once bytes are waiting. A reply
 * frame opens with '{', may hold further ':' sections, and closes with '}'; each section is a
 * marker byte, a 4-byte header and a byte array. readResponse and sendData also publish into Globe
 * the reply size and the time since the last send or connect. getPartData separately walks such a
 * frame held in memory and copies sections with a nonzero type into partDataBuffer.
 */
package com.fenbelio.dzh.socket;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketClient {
    private Socket conn;
    private InputStream in;
    private OutputStream out;
    private int remainBytes;
    private int bufferSize = 0;
    private boolean avaliable = true;
    private int packSize = 0;
    private long time = 0;
    private ByteArrayOutputStream partDataBuffer = new ByteArrayOutputStream();

    public SocketClient() {
    }

    public void connect() throws Exception {
        // Start of the clock that readResponse uses for Globe.dataTime until the next sendData
        // restarts it.
        time = System.currentTimeMillis();
        Functions.Log("Now Start connect: " + Globe.serHangIP);
        conn = new Socket(Globe.serHangIP2, Globe.serHangPort);
        conn.setSendBufferSize(1024);
        conn.setReceiveBufferSize(10 * 1024);
        conn.setTcpNoDelay(true);
        in = conn.getInputStream();
        out = conn.getOutputStream();
        // Reset because close() clears it; sendData rethrows write failures only while it is true.
        avaliable = true;
        Functions.Log("in len=" + in.available());
        Functions.Log("Socket Connect OK. time = " + (System.currentTimeMillis() - time));
    }

    /**
     * read response completely
     *
     * @return data in Bytes
     * @throws Exception
     */
    public byte[] readResponse() throws Exception {
        byte[] data = readResponsedata();
        // Globe figures are left unchanged when nothing was read.
        if (data != null) {
            Globe.dataLength = data.length;
            Functions.Log("data.length = " + data.length);
            Globe.dataTime = System.currentTimeMillis() - time;
        }
        return data;
    }

    /**
     * Returns null when not connected, when no bytes are waiting yet, when a byte other than '{',
     * ':' or '}' appears, or when reading throws; the exception is printed, not propagated.
     * Otherwise the frame up to and including '}' is copied into a StructRequest and its bytes
     * returned.
     */
    private byte[] readResponsedata() {
        byte[] bs = null;
        if (conn == null || in == null) {
            return null;
        }
        try {
            // Polling check: only when some bytes have arrived does it go on to read the whole
            // frame.
            if (in.available() > 0) {
                Functions.Log("do responsedata");
                StructResponse struct = new StructResponse(in);
                StructRequest data = new StructRequest();
                while (true) {
                    int v = struct.readByte();
                    data.writeByte(v);
                    if (v == '}') {
                        bs = data.getBytes();
                        break;
                    } else if (v == '{' || v == ':') {
                        byte[] bat = struct.readBytesWithLength(4);
                        for (int i = 0; i < 4; i++) {
                            data.writeByte(bat[i]);
                        }
                        byte[] barray = struct.readByteArray();
                        data.writeByteArray(barray);
                    } else return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bs;
    }

    private void clearReceivedBuffer() throws Exception {
    }

    public void getPartData(byte[] _data, boolean isStart) {
        StructResponse struct = new StructResponse(_data);
        try {
            // index counts bytes of _data consumed so far, so the prefix up to the current section
            // end can be copied; the arithmetic treats readShort as 2 bytes and readByteArray as a
            // 2-byte length plus its contents. Example: '{', type, two skipped bytes, a 3-byte
            // array, then '}' gives index 1+2+2+5 = 10, and 11 bytes including the '}' are copied.
            int v, type, index = 0;
            do {
                v = struct.readByte();
                index++;
                // Input ended before any '{' or ':' marker; the exception is caught below and
                // nothing is buffered.
                if (v == -1) {
                    throw new IOException(" DATA");
                }
            } while (v != '{' && v != ':');

            type = struct.readShort();
            index += 2;
            struct.readByte();
            struct.readByte();
            index += 2;
            byte[] bs = struct.readByteArray();
            index += 2 + bs.length;
            byte tmp = (byte) struct.readByte();
            if (tmp == '}') {
                if (type != 0) {
                    partDataBuffer.write(_data, 0, index + 1);
                }
            } else if (tmp == ':') {
                if (type != 0) {
                    partDataBuffer.write(_data, 0, index);
                }
                byte[] data = new byte[_data.length - index];
                System.arraycopy(_data, index, data, 0, data.length);
                getPartData(data, false);
            } else {
                throw new IOException("BAD DATA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getRemainBytes() {
        return (remainBytes < 0) ? 0 : remainBytes;
    }

    public void sendData(byte[] data, int numberOfBytesToWrite) throws Exception {
        try {
            Globe.dataLength = 0;
            time = System.currentTimeMillis();
            Globe.dataTime = 0;
            // Resetting Globe figures and the clock here makes the next readResponse report size
            // and latency for this request.
            out.write(data, 0, numberOfBytesToWrite);
            out.flush();
        } catch (Exception e) {
            // Once close() has cleared avaliable, write failures are swallowed so a deliberately
            // closed socket does not raise.
            if (avaliable) {
                throw e;
            }
        }
    }

    public void close() {
        try {
            // Cleared first so a send racing with this close does not rethrow.
            avaliable = false;
            if (conn != null) {
                conn.close();
                conn = null;
            }
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
