/*
 * Shows one page of fund trade history for the date range passed in from FundBargainForm, fetched
 * with a "11912" request and drawn in a TableCtrl. init reads the dates, builds the table and
 * calls sendFundBargain. httpCompleted turns the reply rows into the data and colors arrays and
 * sets the title to the current and total page. clickSpecItem shifts beginID by one page of number
 * rows, rebuilds the table and resends the request. Key, touch, fling and long-press events are
 * forwarded to whichever tableCtrl is current.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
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

public class FundBargainTable extends WindowsManager {
	private FrameLayout m_FrameLayout;
	/**
	 * Page size: the count of rows requested per request, and the step by which beginID moves.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Offset of the first row requested; page changes adjust it and then call sendFundBargain
	 * again.
	 */
	private int beginID = 0;
	/**
	 * Column titles come from TradeLogin when it supplies them, with built-in defaults otherwise.
	 */
	String[] headers =
	        TradeLogin.Headers11913 != null ? TradeLogin.Headers11913 : new String[] {
	                "基金名称", "申请日期", "成交份额", "委托类别", "预约日期", "基金代码"
	        };
	/**
	 * Reply keys that run parallel to headers: column col is read from fields[col] for each col
	 * below headers.length, so this array must be at least as long as headers.
	 */
	String[] fields = TradeLogin.fields11913 != null ? TradeLogin.fields11913 : new String[] {
	        "1091",
	        "1045",
	        "1112",
	        "1027",
	        "1287",
	        "1090"
	};
	private TableCtrl tableCtrl;
	private byte turn = 1;
	protected DataHolder holder;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	private int curPage;
	private int totalPage;
	private int totalNumber;
	private String sdate;
	private String edate;

	int keyCode;

	public void init() {
		Intent intent = super.getIntent(); // 获取已传入的Intent对象
		Bundle bd = intent.getExtras(); // 获取Bundle

		// Reads the Bundle that FundBargainForm puts under "sdate" and "edate".
		sdate = bd.getString("sdate");
		edate = bd.getString("edate");
		screenId = 3063;

		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendFundBargain();

	}

	public void sendFundBargain() {
		// Sends the date range, the starting row beginID and the page size number. The request id
		// 2 passed to sendRequest is the one httpCompleted checks through HttpHandler.getID().
		DataHolder dh = TradeHelper.getDataHolder("11912").setString("1022", sdate).setString("1023", edate)
		        .setInt("1206", beginID).setInt("1277", number);
		TradePack[] packs = new TradePack[] {
			new TradePack(dh.getData()),
		};
		Request request = new Request(packs,
		        21000, screenId);
		sendRequest(request, 2);
	}

	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response response) {
		DataHolder dh;
		// Clears the more-rows marker first; it is turned back on below only when a full page
		// arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = response.getTradePack();
		// A reply with no packs is reported as a connection failure, and the table keeps its
		// current contents.
		if (packs == null) {
			Toast toast = Toast.makeText(this,
			        "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (HttpHandler.getID() == 2) {
			TradePack pack = packs[0];
			dh = DataHolder.getFrom(pack.getData());
			// When the server reports an error, its message is shown and the table and page title
			// stay unchanged.
			if (dh.isOK() == false) {
				Toast toast = Toast.makeText(this,
				        dh.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				count = dh.getRowCount();
				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0) {
					// The total row count from "1289" is read only when rows came back; an empty
					// reply leaves totalCount at its previous value.
					totalCount = dh.getInt("1289");
					data = new String[count][headers.length];
					for (int i = 0; i < count; i++) {
						for (int col = 0; col < headers.length; col++) {
							data[i][col] = dh.getString(i, fields[col]);
						}
					}
					holder = dh;
					setValue(dh);
					tableCtrl.setFields(fields);
					tableCtrl.setData(data, colors);
				} else {
					tableCtrl.clearData();
				}
				// A full page means more rows may follow.
				if (count == number) {
					tableCtrl.setMoreInfo(true);
				}
				totalNumber = totalCount;
				// This is a ceiling division. For example, 45 rows with number 20 gives 45/20 = 2,
				// and the remainder of 5 makes it 3 pages. With beginID 40 the current page is
				// 40/20+1 = 3, and a total of zero still shows as page 1.
				totalPage = totalNumber / number;
				totalPage = totalNumber % number == 0 ? totalPage : totalPage + 1;
				curPage = beginID == 0 ? 1 : beginID / number + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}
				super.setTitle("基金历史成交" + curPage + "/" + totalPage);

			}
		}
	}

	/**
	 * Fills colors cell by cell from TradeHelper.getCellColor, using the row and column index;
	 * count must already hold the row count from the reply.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] =
			        TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] =
				        TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		boolean result = false;
		// In state 2 with beginID above zero, the view moves back one page, clamped at 0, so 20
		// with number 20 becomes 0. In state 3 it moves forward only while beginID+number <
		// totalNumber, so 20+20 < 45 moves it to 40. In state 2 at offset 0 it refetches the first
		// page. Each branch swaps in a fresh TableCtrl before resending, and the method returns
		// true whenever a request was sent.
		if (tableCtrl.state == 2 && beginID > 0) {
			// 刷新当前的数据
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendFundBargain();
			result = true;
		} else if (tableCtrl.state == 3 && (beginID + number) < totalNumber) {
			// 刷新当前的数据
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendFundBargain();
			result = true;
		} else if (tableCtrl.state == 2 && beginID == 0) {
			// 刷新当前的数据
			turn = (byte) (turn == 0 ? 1 : 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendFundBargain();
			result = true;
		}
		return result;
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

	@Override
	public void clean() {
	}

	/**
	 * The center D-pad key calls goToMinute and every other key goes to the table; keyCode holds
	 * the pressed key until onKeyUp resets it.
	 */
	public boolean onKeyDown(int ActKeyCode, KeyEvent event) {
		Functions.Log("keyCode=" + ActKeyCode); // 调试
		keyCode = ActKeyCode;

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				goToMinute();
				break;
			default:
				if (tableCtrl != null) {
					tableCtrl.onPressed(ActKeyCode);
				}
				break;
		}

		return super.onKeyDown(ActKeyCode, event);
	}

	public boolean onKeyUp(int ActKeyCode, KeyEvent event) {
		keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(ActKeyCode);
		}

		return super.onKeyUp(ActKeyCode, event);
	}

	/**
	 * The gesture detector sees every event first. y is shifted by Globe.beginY so coordinates
	 * match the table's origin before they are passed on as press, release or drag.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		Functions.Log("touch begin");
		mGestureDetector.onTouchEvent(event);

		if (tableCtrl == null) {
			return true;
		}

		int action = event.getAction();
		int x = (int) event.getX() + 0;

		int y = (int) event.getY() - Globe.beginY;
		// 判断当前是按下、弹起或是拖动
		switch (action) {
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

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY() - Globe.beginY;

			// 判断当前是否按下
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int index) {
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate lets a redraw be requested from outside the UI thread.
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception e) {
	}

}
