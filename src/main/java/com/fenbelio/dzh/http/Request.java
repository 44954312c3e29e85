/*
 * Builds the byte payload of one server request. The three StructRequest-based constructors frame
 * blocks as '{' block, then ':' block for each further one, then '}'. Each block is a
 * little-endian two-byte type, a flag byte, a zero byte, a little-endian two-byte length and the
 * data. Around the caller's blocks they may add a type 2925 block holding Globe.httpKey first, a
 * type 2207 block, and a type 2946 block holding Globe.warningId for screen ids of 1000 or more.
 * The other constructors delegate encoding to QuotePack or TradePack or keep only a URL.
 */
package com.fenbelio.dzh.http;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.trade.n.QuotePack;
import com.fenbelio.dzh.trade.n.TradePack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Request {

  private byte[] content = null;
  private int screenId = 0;
  private int commId; // 协议号
  private String wmlUrl; // 从wml地址提交请求
  /**
   * 0 for a block frame, 1 for quote packs, 2 for trade packs, 3 for a URL-only request.
   */
  private int kind = 0;

  /**
   * 构造空请求对象
   */
  public Request(int screeID) {
    this.kind = 0;
    this.screenId = screeID;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The empty frame is eight bytes: '{', a zero type, flag, pad byte and length, then '}';
      // Response skips blocks of type 0.
      out.write('{');
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write('}');
    }
    catch (Exception ex) {
    }
    content = out.toByteArray();
    try {
      out.close();
    }
    catch (IOException e) {
    }
  }

  public Request(StructRequest _output, int screenID) {
    StructRequest[] dataOutput = null;
    // Screen 100 sends the caller's block alone, with none of the added blocks.
    if (screenID == 100) {
      dataOutput = new StructRequest[1];
      dataOutput[0] = _output;
    }
    else {
      if (Globe.httpKey == 0) {
        // Example: with no key and screen 1000 the frame holds the caller's block, a type 2207
        // block and a type 2946 block with Globe.warningId, in that order.
        if (screenID >= 1000) {
          dataOutput = new StructRequest[3];
          dataOutput[0] = _output;
          dataOutput[1] = new StructRequest(2207);
          dataOutput[2] = new StructRequest(2946);
          dataOutput[2].writeInt(Globe.warningId);
        }
        else {
          dataOutput = new StructRequest[2];
          dataOutput[0] = _output;
          dataOutput[1] = new StructRequest(2207);
        }
      }
      else {
        if (screenID >= 1000) {
          // With a non-zero Globe.httpKey a type 2925 block carrying the key as a long comes
          // first.
          dataOutput = new StructRequest[4];
          dataOutput[0] = new StructRequest(2925);
          dataOutput[0].writeLong(Globe.httpKey);
          dataOutput[1] = _output;
          dataOutput[2] = new StructRequest(2207);
          dataOutput[3] = new StructRequest(2946);
          dataOutput[3].writeInt(Globe.warningId);
        }
        else {
          dataOutput = new StructRequest[3];
          dataOutput[0] = new StructRequest(2925);
          dataOutput[0].writeLong(Globe.httpKey);
          dataOutput[1] = _output;
          dataOutput[2] = new StructRequest(2207);
        }
      }
    }
    this.kind = 0;
    this.screenId = screenID;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write('{');
      for (int i = 0; i < dataOutput.length; i++) {
        // The type goes out low byte first; 2207 is 0x089F, written as 0x9F then 0x08.
        out.write(dataOutput[i].getType() & 0xff);
        out.write((dataOutput[i].getType() >>> 8) & 0xff);

        if (dataOutput[i].getType() == 2942 || dataOutput[i].getType() == 2944 || dataOutput[i].getType() == 2933) {
          // Flag 2 is stored per block by Response, and its getData expands these three types only
          // when it sees that flag.
          out.write(2);
        }
        else {
          out.write(0);
        }
        out.write(0);
        // The length takes two bytes, low first, so only its low 16 bits survive: a block of 70000
        // bytes would be announced as 4464.
        out.write((dataOutput[i].getBytes().length) & 0xFF);
        out.write((dataOutput[i].getBytes().length >>> 8) & 0xFF);
        out.write(dataOutput[i].getBytes());

        // Blocks are separated by ':' with none after the last.
        if (i < dataOutput.length - 1) {
          out.write(':');
        }
      }
      out.write('}');
    }
    catch (Exception ex) {
    }
    content = out.toByteArray();
    try {
      out.close();
    }
    catch (IOException e) {
    }
  }

  /**
   * No content is built; the HTTP path sends such a request without a body, while the socket path
   * fails on it.
   */
  public Request(String url, int commId, int screenId) {
    kind = 3;
    this.wmlUrl = url;
    this.commId = commId;
    this.screenId = screenId;
  }

  public Request(StructRequest[] _output, int screeID) {
    StructRequest[] dataOutput = null;
    if (Globe.httpKey == 0) {
      if (screeID >= 1000) {
        // Here the warning block precedes the type 2207 block, which is last in every branch; two
        // caller blocks at screen 1000 give [a, b, 2946, 2207].
        dataOutput = new StructRequest[_output.length + 2];
        for (int i = 0; i < _output.length; i++) {
          dataOutput[i] = _output[i];
        }
        dataOutput[dataOutput.length - 1] = new StructRequest(2207);
        dataOutput[dataOutput.length - 2] = new StructRequest(2946);
        dataOutput[dataOutput.length - 2].writeInt(Globe.warningId);
      }
      else {
        dataOutput = new StructRequest[_output.length + 1];
        for (int i = 0; i < _output.length; i++) {
          dataOutput[i] = _output[i];
        }
        dataOutput[dataOutput.length - 1] = new StructRequest(2207);
      }
    }
    else {
      if (screeID >= 1000) {
        // With a key the 2925 block takes index 0 and the caller's blocks shift up by one.
        dataOutput = new StructRequest[_output.length + 3];
        dataOutput[0] = new StructRequest(2925);
        dataOutput[0].writeLong(Globe.httpKey);
        for (int i = 0; i < _output.length; i++) {
          dataOutput[i + 1] = _output[i];
        }
        dataOutput[dataOutput.length - 1] = new StructRequest(2207);
        dataOutput[dataOutput.length - 2] = new StructRequest(2946);
        dataOutput[dataOutput.length - 2].writeInt(Globe.warningId);
      }
      else {
        dataOutput = new StructRequest[_output.length + 2];
        dataOutput[0] = new StructRequest(2925);
        dataOutput[0].writeLong(Globe.httpKey);
        for (int i = 0; i < _output.length; i++) {
          dataOutput[i + 1] = _output[i];
        }
        dataOutput[dataOutput.length - 1] = new StructRequest(2207);
      }
    }
    this.kind = 0;
    this.screenId = screeID;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write('{');
      for (int i = 0; i < dataOutput.length; i++) {
        out.write(dataOutput[i].getType() & 0xff);
        out.write((dataOutput[i].getType() >>> 8) & 0xff);

        if (dataOutput[i].getType() == 2942 || dataOutput[i].getType() == 2944 || dataOutput[i].getType() == 2933) {
          out.write(2);
        }
        else {
          out.write(0);
        }
        out.write(0);
        out.write((dataOutput[i].getBytes().length) & 0xFF);
        out.write((dataOutput[i].getBytes().length >>> 8) & 0xFF);
        out.write(dataOutput[i].getBytes());

        if (i < dataOutput.length - 1) {
          out.write(':');
        }
      }
      out.write('}');
    }
    catch (Exception ex) {
    }
    content = out.toByteArray();
    try {
      out.close();
    }
    catch (IOException e) {
    }
  }

  /**
   * 构造通信对象
   * 
   * @param packs
   */
  public Request(QuotePack[] packs, int screenId) {

    this.kind = 1;
    this.screenId = screenId;
    // Encoding is left to QuotePack, and commId stays 0 in this form.
    this.content = QuotePack.encode(packs);
  }

  /**
   * 构造通信对象
   * 
   * @param packs
   */
  public Request(QuotePack[] packs, int commId, int screenId) {
    this.kind = 1;
    this.commId = commId;
    this.screenId = screenId;
    this.content = QuotePack.encode(packs);
  }

  /**
   * 构造交易请求对象
   */
  public Request(TradePack[] packs, int commId, int screenId) {

    this.kind = 2;
    this.commId = commId;
    this.screenId = screenId;
    this.content = TradePack.encode(packs);
  }

  /**
   * 获取请求应答标志
   * 
   * @return 请求屏幕标志
   */
  public int getScreenId() {

    return screenId;
  }

  /**
   * get commId
   */
  public int getCommId() {
    return commId;
  }

  public String getWmlUrl() {
    return wmlUrl;
  }

  public int getServerKind() {
    return kind;
  }

  /**
   * 获取请求数据包
   * 
   * @return 数据包
   */
  public byte[] getContent() {

    return content;
  }
}
