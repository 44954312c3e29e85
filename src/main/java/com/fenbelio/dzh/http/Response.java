/*
 * Holds one server reply and decodes it according to commId. Codes 999 and 998 keep the raw bytes,
 * 1904 and 1902 decode quote packs, and codes above 10000 decode trade packs. Any other code walks
 * the block frame that Request also writes, storing each block's data and flag by type in two
 * hashtables. getData(key) then returns a block, expanding it first when its flag is 2 and the
 * type is one of three compressed kinds.
 */
package com.fenbelio.dzh.http;

import com.fenbelio.dzh.trade.n.QuotePack;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.zip.CSimpleBitStream;

import java.io.IOException;
import java.util.Hashtable;

public class Response {

  private int screenId;
  private int commId;
  private byte[] data;
  private QuotePack[] qvalues;
  private TradePack[] tvalues;
  /**
   * Keys are decimal strings of the block type; hash holds the data and hashTab the flag byte as a
   * string.
   */
  public Hashtable hash = new Hashtable();
  public Hashtable hashTab = new Hashtable();

  public int responseCode;

  public int contentLength;

  public String nextUrl = null; // 返回数据后判断下次该请求哪个地址
  public String wmlUrl = "";

  public void analysisDataOthers(byte[] _data, boolean isStart) {
    StructResponse struct = new StructResponse(_data);
    try {
      int v;
      if (isStart) {
        for (;;) {
          v = struct.readByte();
          // Bytes before the first '{' or ':' are skipped, and -1 is treated as end of data.
          if (v == -1) {
            throw new IOException(" DATA");
          }
          else if (v == 123 || v == 58) {
            break;
          }
        }
      }

      // Reads the header the way Request writes it: a short type, the flag byte, one ignored byte,
      // then the length-prefixed data.
      int type = struct.readShort();
      int tab = struct.readByte();
      struct.readByte();
      byte[] data = struct.readByteArray();

      byte tmp = (byte) struct.readByte();
      if (tmp == 125) {
        // Type 0 blocks are not stored, and a repeated type overwrites the earlier block.
        if (type != 0) {
          hash.put(String.valueOf(type), data);
          hashTab.put(String.valueOf(type), String.valueOf(tab));
        }
        return;
      }
      else if (tmp == 58) {
        if (type != 0) {
          hash.put(String.valueOf(type), data);
          hashTab.put(String.valueOf(type), String.valueOf(tab));
        }
        // The separator is already consumed, so the remainder is parsed with isStart false.
        analysisDataOthers(struct.getOthers(), false);
      }
      else {
        throw new IOException("BAD DATA");
      }

    }
    catch (IOException ex) {
      // Blocks stored before a malformed one are kept.
      Functions.Log(ex.toString());
    }
  }

  public int getResponseCode() {
    return responseCode;
  }

  public int getContentLength() {
    return contentLength;
  }

  public void setCommId(int commId) {

    this.commId = commId;
  }

  public int getCommId() {
    return commId;
  }

  /**
   * 设定请求屏幕标志
   * 
   * @param screenId
   *          - 请求屏幕标志
   */

  public void setScreenId(int screenId) {

    this.screenId = screenId;
  }

  /**
   * 读取请求屏幕标志
   * 
   * @return 请求屏幕标志
   */
  public int getScreenId() {

    return screenId;
  }

  public byte[] getData(int key) {
    byte[] tmp = (byte[]) hash.get(Integer.toString(key));
    int tab = getTab(key);
    try {
      // A missing key gives null data and tab 0; a failed expansion also yields null.
      if (tab == 2) {
        if (key == 2942) {
          tmp = CSimpleBitStream.ExpandMinData(tmp);
        }
        else if (key == 2944) {
          tmp = CSimpleBitStream.ExpandKLineData(tmp);
        }
        else if (key == 2933) {
          tmp = CSimpleBitStream.ExpandBSData(tmp);
        }
      }
    }
    catch (Exception ex) {
      tmp = null;
    }
    return tmp;
  }

  public int getTab(int key) {
    String tmp = (String) hashTab.get(Integer.toString(key));
    // An absent type counts as flag 0.
    return tmp == null ? 0 : Integer.parseInt(tmp);
  }

  public byte[] getData() {

    return data;
  }

  /**
   * @return 返回值-应答屏数
   */
  public int getResponseNum() {

    // Counts distinct stored types, not blocks in the frame.
    return hash.size();
  }

  /**
   * @return 返回行情数据包数组
   */
  public QuotePack[] getQuotePack() {

    return qvalues;
  }

  public TradePack[] getTradePack() {

    return tvalues;
  }

  /**
   * 分析服务器响应数据
   * 
   * @param _data
   *          - 服务端响应数据
   */
  public void analysisData(byte[] _data) {

    // commId defaults to 0, which falls through to the frame parser.
    if (commId == 999 || commId == 998) {

      data = _data;
    }
    else if (commId == 1904) {

      qvalues = QuotePack.decode(_data);
    }
    else if (commId == 1902) {
      qvalues = QuotePack.decode(_data);
    }
    else if (commId > 10000) {

      tvalues = TradePack.decode(_data);
    }
    else {
      analysisDataOthers(_data, true);
    }
  }
}
