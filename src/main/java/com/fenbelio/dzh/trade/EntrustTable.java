/*
 * Lists the day's orders one page at a time. init attaches a TableCtrl and requests function 11134
 * for number rows starting at beginID. httpCompleted fills the text and colour grids, flags when
 * more rows may follow, and titles the screen with the current and total page. clickSpecItem moves
 * beginID back or forward by one page, replaces the TableCtrl with a fresh one and asks again.
 * Column labels and field keys come from TradeLogin when it provides them, and the centre key or
 * the menu item opens Cancel with a text summary of the selected row.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.util.Functions;

import java.lang.reflect.Array;

public class EntrustTable extends WindowsManager {

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Rows per page, from Globe.Table_Number; it sets the request size, the more-rows flag and all
	 * page arithmetic, so it must not be 0.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Offset of the first row of the current page, sent under key 1206; clickSpecItem moves it by
	 * number and never below 0.
	 */
	private int beginID = 0;
	private int totalNumber;
	private int totalPage;
	private int curPage;
	/**
	 * Flipped between 1 and 0 each time clickSpecItem reloads the first page.
	 */
	private byte turn = 1;
	private String[] headers;
	protected DataHolder holder;
	private String[] fields;

	public EntrustTable() {
		// Labels and field keys are chosen separately, so when TradeLogin supplies one array it
		// must supply the other with matching length and order, since column c is read from
		// fields[c].
		headers = (TradeLogin.Headers11135 == null) ? new String[] { "股票名称",
				"委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码",
				"合同号" } : TradeLogin.Headers11135;
		fields = (TradeLogin.fields11135 == null) ? new String[] { "1037",
				"1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036",
				"1042" } : TradeLogin.fields11135;
	}

	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;

	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void init() {
		screenId = 3055;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendEntrust();
	}

	/**
	 * Sends one pack with id 2, the value httpCompleted matches, asking for number rows from
	 * beginID; keys 1036 and 1026 are sent empty.
	 */
	public void sendEntrust() {

		DataHolder dh = TradeHelper.getDataHolder("11134").setInt(
				"1206", beginID).setInt(
				"1277", number).setString(
				"1036", "").setString(
				"1026", "");

		TradePack[] packs = new TradePack[1];
		TradePack otherPack = new TradePack(dh.getData());
		packs[0] = otherPack;
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	/**
	 * Only stores the offset; sendEntrust must be called afterwards to load that page.
	 */
	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp) {
		// The more-rows flag is cleared on every reply and set again below only when a full page
		// came back.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			switch (HttpHandler.getID()) {
			case 2:
				TradePack pack = packs[0];
				DataHolder dh = DataHolder.getFrom(pack.getData());
				if (dh.isOK()) {
					count = dh.getRowCount();
					int[] size = { count, headers.length };
					data = (String[][]) Array.newInstance(String.class, size);

					int[] size1 = { count, headers.length };
					colors = (int[][]) Array.newInstance(int.class, size1);

					if (count > 0) {
						totalCount = dh.getInt("1289");
						int[] size2 = { count, headers.length };
						data = (String[][]) Array.newInstance(String.class,
								size2);
						for (int i = 0; i < count; i++) {
							for (int c = 0; c < headers.length; c++) {
								data[i][c] = dh.getString(i, fields[c]);
							}
						}
						holder = dh;
						setValue(dh);
						tableCtrl.setFields(fields);
						tableCtrl.setData(data, colors);
					} else {
						// An empty reply clears the table but keeps holder and totalCount from the
						// last reply that had rows.
						tableCtrl.clearData();
					}

					// A full page, e.g. 20 rows when number is 20, is taken as a sign that more
					// rows may follow.
					if (count == number) {
						tableCtrl.setMoreInfo(true);
					}
					totalNumber = totalCount;
					// With number 20 and a total of 45: page 2, remainder 5, so 3 pages; beginID
					// 40 gives page 40/20+1 = 3 and the title reads 3/3. A total of 0 yields 0
					// pages, which is raised to 1.
					int page = totalNumber / number;
					int mode = totalNumber % number;
					totalPage = mode != 0 ? (page + 1) : page;
					curPage = beginID == 0 ? 1 : (beginID / number + 1);
					totalPage = (totalPage == 0) ? 1 : totalPage;
					super.setTitle("当日委托" + curPage + "/" + totalPage);
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(),
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				break;
			}
		}
	}

	/**
	 * Fills each cell of colors from TradeHelper.getCellColor(row, column); colors must already be
	 * sized for the current count.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {
	}

	// 判断是否可以翻页
	@Override
	public boolean clickSpecItem() {
		boolean b = false;
		if (tableCtrl.state == 2 && beginID > 0) {// 可以向上
			// Steps back one page but not below 0, e.g. beginID 10 with number 20 becomes 0.
			beginID = beginID - number < 0 ? 0 : beginID - number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendEntrust();
			b = true;
		} else if (tableCtrl.state == 3 // 可以向下
				&& beginID + number < totalNumber) {
			beginID = beginID + number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendEntrust();
			b = true;
		} else if (tableCtrl.state == 2 && beginID == 0) {// 第一页
			// On the first page a backward request reloads the same page and flips turn.
			turn = (byte) (turn == 0 ? 1 : 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendEntrust();
			b = true;
		}
		return b;

	}

	@Override
	public void goToMinute() {
		// Does nothing while the last reply had no rows.
		if (count != 0) {
			int index = tableCtrl.getSelectIndex();
			String[] row = data[index];
			StringBuffer info = new StringBuffer();
			info.append("合 同 号: ").append(
					holder.getString(index, "1042"));
			// Reads the first nine columns of the row and shows "-" for nulls, so headers and each
			// row need at least nine entries; the line labelled 合 同 号 takes its value from holder
			// under 1042.
			for (int i = 0; i < 9; i++) {
				String str = row[i];
				if (str == null)
					str = "-";
				info.append("\n").append(headers[i]).append(": ").append(str);
			}
			Bundle bd = new Bundle();
			bd.putString("str", info.toString());
			changeTo(Cancel.class, bd);
		}
	}

	@Override
	public void onFlingLeft() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingLeft();
		}
	}

	@Override
	public void onFlingRight() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingRight();
		}
	}

	@Override
	public void onFlingUp() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		}
	}

	@Override
	public void onFlingDown() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		}
	}

	/**
	 * Last key held down, reset to 0 on key up.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("release=" + keyCode);
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 手势自定义触屏事件
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		// Gestures are detected before the table sees the event; the method returns false whenever
		// a table exists and true only when it does not.
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl != null) {

			int touchAction = event.getAction();
			int x = (int) event.getX();
			// Globe.beginY is subtracted from the raw y before the table sees it; x passes
			// unchanged.
			int y = (int) event.getY() - Globe.beginY;
			x = x + 0;
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
				break;
			}
			Functions.Log("touch end");
			return false;
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY() - Globe.beginY;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.entrusttable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.tradetable_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}
}
