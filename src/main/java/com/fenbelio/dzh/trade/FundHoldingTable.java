/*
 * Shows the account's fund holdings as a paged table. init builds a TableCtrl in the layout's
 * frame and calls sendQueryFund, which sends request 11906 with only a start position and a row
 * count. httpCompleted fills data and colors from the reply, shows them and writes the page
 * position into the title. clickSpecItem changes beginID by one page and rebuilds the table before
 * sending again, and input events go to the current tableCtrl. The options menu handlers are
 * empty.
 */
package com.fenbelio.dzh.trade;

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

public class FundHoldingTable extends WindowsManager {
	private FrameLayout m_FrameLayout;
	/**
	 * Page size, used as the row count of each request and as the divisor for page numbers.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0;

	private TableCtrl tableCtrl;
	private int totalNumber, curPage, totalPage;
	private byte turn = 1;

	/**
	 * The six headers pair by position with the six fields, so column j shows reply field
	 * fields[j]; the TradeLogin arrays win when set.
	 */
	String[] headers = (TradeLogin.Headers11907 == null ? new String[] {
			"基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码" }
			: TradeLogin.Headers11907),

	fields = (TradeLogin.fields11907 == null ? new String[] { "1091", "1092",
			"1098", "1065", "1123", "1090" } : TradeLogin.fields11907);

	protected boolean showHeader = true;
	protected DataHolder holder;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	public void init() {
		screenId = 3062;
		super.setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) this
				.findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendQueryFund();
	}

	public void sendQueryFund() {
		// 1206开始位置 1277请求记录数
		DataHolder dh = TradeHelper.getDataHolder("11906").setInt(
				"1206", beginID).setInt("1277", number);
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		// The 2 here is the id that httpCompleted expects from HttpHandler.getID().
		this.sendRequest(request, 2);
	}

	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	public void httpCompleted(Response response) {
		tableCtrl.setMoreInfo(false);
		TradePack[] pack = response.getTradePack();
		if (pack == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Only a reply tagged with id 2 is read, and its first pack answers the single pack that
		// was sent.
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
				// The total is updated only when rows arrive, so an empty reply leaves the old
				// total in place for paging.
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
			// A page filled to number rows marks the table as having more rows.
			if (count == number) {
				tableCtrl.setMoreInfo(true);
			}
			totalNumber = totalCount;
			// Example with number 10: a total of 30 gives n 3, m 0 and totalPage 3, and beginID 10
			// gives curPage 2, so the title ends in 2/3. A total of 0 is shown as page 1/1.
			int n = totalNumber / number;
			int m = totalNumber % number;
			totalPage = m == 0 ? n : n + 1;
			curPage = (beginID == 0 ? 1 : beginID / number + 1);
			if (totalPage == 0)
				totalPage = 1;
			super.setTitle("基金份额查询" + curPage + "/" + totalPage);
		}
	}

	/**
	 * Colors come only from the row and column index through TradeHelper.getCellColor.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);

			for (int j = 1; j < headers.length; j++)
				colors[i][j] = TradeHelper.getCellColor(i, j);

		}
	}

	/**
	 * State 2 goes back one page, clamped at 0, or on the first page flips turn and reloads. State
	 * 3 goes forward only while beginID + number is below totalNumber. Each case installs a new
	 * TableCtrl before sending again, and false means no page change.
	 */
	public boolean clickSpecItem() {
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
			return true;
		}
		if (tableCtrl.state == 3
				&& beginID + number < totalNumber) {
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
			return true;
		}
		if (tableCtrl.state == 2 && beginID == 0) {
			turn = (turn == 0 ? (byte) 1 : (byte) 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
			return true;
		}
		return false;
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
	 * The center key calls goToMinute; other keys go to the table. keyCode holds the pressed key
	 * until onKeyUp resets it to 0.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	 * The gesture detector sees each event first, then the table gets coordinates with
	 * Globe.beginY taken off y.
	 */
	public boolean onTouchEvent(MotionEvent event) {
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
	 * A long press reaches the table only on ACTION_DOWN, shifted the same way as touches.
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
	}

	public void onOptionMenuSelect(int id) {
	}

	public void update() {
		// The redraw is posted so that it can be requested from any thread.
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
