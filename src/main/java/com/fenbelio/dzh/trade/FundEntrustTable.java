/*
 * Shows the current day's fund orders as a paged table. init builds a TableCtrl inside the
 * layout's frame and calls sendTodayFund, which sends request 11908 for the page that starts at
 * beginID and holds number rows. httpCompleted fills data and colors from the reply, hands them to
 * the table and writes the page position into the title. clickSpecItem moves beginID a page back
 * or forward and rebuilds the table before sending again. Key, touch and fling events go to the
 * current tableCtrl, and goToMinute opens Cancel with a text summary of the selected row.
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

public class FundEntrustTable extends WindowsManager {// 基金当日委托
	private FrameLayout m_FrameLayout;
	/**
	 * Page size. It is sent as the row count of each request and used as the divisor for the page
	 * numbers in the title.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Offset of the first row of the current page; 0 means the first page.
	 */
	private int beginID = 0;

	private TableCtrl tableCtrl;
	private int totalNumber, curPage, totalPage;
	private byte turn = 1;

	/**
	 * headers and fields are matched by position, so column j shows the reply field named
	 * fields[j]. The TradeLogin arrays are used when set; otherwise the eight built-in columns are
	 * used.
	 */
	String[] headers = (TradeLogin.Headers11909 == null ? new String[] {
			"基金名称", "委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号",
				"基金代码" } : TradeLogin.Headers11909),

	fields = (TradeLogin.fields11909 == null ? new String[] { "1091", "1043",
			"1111", "1093", "1283", "1038", "1042", "1090" }
			: TradeLogin.fields11909);

	protected boolean showHeader = true;
	protected DataHolder holder;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	public void init() {
		screenId = 3064;
		// The content view must be set before the frame is looked up, or findViewById finds
		// nothing.
		super.setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) this
				.findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendTodayFund();
	}

	public void sendTodayFund() {
		// 1022起始日期 1023结束日期 1206开始位置 1277请求记录数
		DataHolder dh = TradeHelper.getDataHolder("11908")
				.setString("1022", TradeHelper.getBeginDate())
				.setString("1023", TradeHelper.getEndDate())
				.setInt("1206", beginID).setInt("1277", number);

		// The request carries a single pack, and httpCompleted reads its reply back as pack[0].
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);

		// The 2 given here is the value httpCompleted checks through HttpHandler.getID() before it
		// reads the reply.
		this.sendRequest(request, 2);
	}

	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	public void httpCompleted(Response response) {
		// The more-rows mark is cleared first and set again below only when a full page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] pack = response.getTradePack();
		// A null pack array means there is no usable reply, so a toast is shown and the table
		// keeps what it already held.
		if (pack == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (HttpHandler.getID() == 2) {
			TradePack tradePack = pack[0];
			DataHolder dh = DataHolder.getFrom(tradePack.getData());
			if (!dh.isOK()) {
				Toast toast = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			count = dh.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				// totalCount is refreshed only when rows come back, so an empty page keeps the
				// previous total for paging.
				totalCount = dh.getInt("1289");
				data = new String[count][headers.length];
				for (int i = 0; i < count; i++)
					for (int j = 0; j < headers.length; j++)
						data[i][j] = dh.getString(i, fields[j]);
				holder = dh;
				setValue(dh);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);
			} else {
				tableCtrl.clearData();
			}
			// A full page, where count equals number, is taken as a sign that more rows may
			// follow.
			if (count == number) {
				tableCtrl.setMoreInfo(true);
			}
			totalNumber = totalCount;
			// Example with number 10: a total of 25 gives n 2, m 5 and totalPage 3, and beginID 20
			// gives curPage 20/10+1 = 3, so the title ends in 3/3. A total of 0 gives totalPage 0,
			// which is raised to 1 below.
			int n = totalNumber / number;
			int m = totalNumber % number;
			totalPage = m == 0 ? n : n + 1;
			curPage = (beginID == 0 ? 1 : beginID / number + 1);
			if (totalPage == 0)
				totalPage = 1;
			super.setTitle("基金当日委托" + curPage + "/" + totalPage);
		}
	}

	/**
	 * Fills colors row by row from TradeHelper.getCellColor using only the row and column index;
	 * the reply passed in is not read here.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);

			for (int j = 1; j < headers.length; j++)
				colors[i][j] = TradeHelper.getCellColor(i, j);

		}
	}

	/**
	 * Acts on the table's page-change state. State 2 with beginID above 0 steps back one page,
	 * clamped at 0. State 3 steps forward only while another page starts before totalNumber. State
	 * 2 on the first page flips turn and reloads the same page. Each case swaps in a fresh
	 * TableCtrl so that old rows are not shown, then sends again. False means nothing was done.
	 */
	public boolean clickSpecItem() {
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendTodayFund();
			return true;
		}
		if (tableCtrl.state == 3
				&& beginID + number < totalNumber) {
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendTodayFund();
			return true;
		}
		if (tableCtrl.state == 2 && beginID == 0) {
			turn = (turn == 0 ? (byte) 1 : (byte) 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendTodayFund();
			return true;
		}
		return false;
	}

	/**
	 * Builds the detail text for the selected row: the contract number read from holder, then the
	 * first six columns as "header: value" lines, with null shown as -. The text is passed to
	 * Cancel under the key str. The method returns at once when the page has no rows.
	 */
	public void goToMinute() {
		if (count == 0)
			return;
		int n = tableCtrl.getSelectIndex();
		String[] thisData = data[n];
		StringBuffer info = new StringBuffer().append("合 同 号: ").append(
				holder.getString(n, "1042"));
		for (int i = 0; i < 6; i++) {
			String s = thisData[i];
			if (s == null)
				s = "-";
			info.append("\n").append(headers[i]).append(": ").append(s);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", info.toString());
		changeTo(Cancel.class, bundle);
	}

	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}

	public void onFlingUp() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	public void onFlingDown() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}

	int keyCode;

	/**
	 * The center key opens the detail view, and every other key goes to the table. keyCode keeps
	 * the key that is held down and is reset to 0 in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确定
			goToMinute();
			break;
		default:
			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Every event goes to the gesture detector first. The y coordinate is shifted by Globe.beginY
	 * before it reaches the table. The method returns false after dispatch, and true when there is
	 * no table.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl == null)
			return true;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x = x + 0;
		y = y - Globe.beginY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tableCtrl.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			tableCtrl.onPointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(x, y);
			break;
		}
		Functions.Log("touch end");
		return false;
	}

	/**
	 * Only an ACTION_DOWN event is passed on as a long press, with the same y shift as in
	 * onTouchEvent.
	 */
	public void LongPressControl(MotionEvent e) {
		int x = 0, y = 0;
		if (tableCtrl != null) {
			x = (int) e.getX();
			y = (int) e.getY();
			y = y - Globe.beginY;
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				tableCtrl.onLongPress(x, y);
		}
	}

	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.entrusttable_menu, menu);
	}

	/**
	 * The single menu item opens the same detail view as the center key.
	 */
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.tradetable_menuitem1:
			goToMinute();
			break;
		}
	}

	public void update() {
		// postInvalidate asks for a redraw and may be called off the UI thread.
		if (tableCtrl != null)
			tableCtrl.postInvalidate();
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception e) {
	}
}
