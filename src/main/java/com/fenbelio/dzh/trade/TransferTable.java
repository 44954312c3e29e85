/*
 * Fetches transfer records one page at a time and shows them in a TableCtrl placed in the frame
 * layout. init builds the table and calls sendQueryTransfer, which asks for number rows starting
 * at beginID. The reply reaches httpCompleted under request id 2, which fills data and colors,
 * marks whether more rows may follow and writes the page position into the title. clickSpecItem
 * moves beginID by one page, swaps in a fresh TableCtrl and queries again, while key, touch and
 * fling input is forwarded to the current tableCtrl.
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

/**
 * 转账查询表
 */
public class TransferTable extends WindowsManager {

	// 可见行数目
	private int number = Globe.Table_Number;
	// 起始编号 即当前页第一行的ID
	private int beginID = 0; // 起始ID
	// 翻页标识
	private byte turn = 1;
	// 表头
	private String[] headers = TradeLogin.Headers11125 == null ? new String[] {
			"流水号", "银行名称", "转帐方向", "转帐金额", "转帐日期", "转帐时间" }
			: TradeLogin.Headers11125;
	/**
	 * Column j is read from field fields[j], so this array lines up with headers, and both fall
	 * back to built-in lists when TradeLogin has none.
	 */
	private String[] fields = TradeLogin.fields11125 == null ? new String[] {
			"1191", "1187", "1083", "1192", "1195", "1196" }
			: TradeLogin.fields11125;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;

	public int[][] colors = null;
	protected DataHolder holder;

	private int totalNumber; // 总行数
	private int totalPage; // 总页数
	private int curPage; // 当前页

	private TableCtrl tableCtrl;
	private FrameLayout m_FrameLayout;

	@Override
	public void init() {
		screenId = 3066;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendQueryTransfer();
	}

	public void sendQueryTransfer() {
		// Request 11124 carries the date range from TradeHelper, with the first row beginID under
		// "1206" and the row count number under "1277".
		DataHolder dh = TradeHelper.getDataHolder("11124")
				.setString("1186", "")
				.setString("1022", TradeHelper.getBeginDate())
				.setString("1023", TradeHelper.getEndDate())
				.setInt("1206", beginID).setInt("1277", number);// 发送一个请求包
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000,
				screenId);
		// Id 2 is the value httpCompleted switches on to handle this reply.
		sendRequest(request, 2);
	}

	/**
	 * Only stores the start row, and nothing is fetched until sendQueryTransfer runs.
	 */
	public void setBeginID(int _beginID) {
		this.beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp) {
		// The more-rows marker is cleared first, so it stays off for a failed or short reply.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		// With no packs, the toast is shown and the table keeps what it showed before.
		if (packs == null) {
			Toast t = Toast.makeText(this, "\u3000\u3000连接失败，请重试!",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			return;
		}
		switch (HttpHandler.getID()) {
		// 第一次自动请求和下一页
		case 2: {
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());

			if (!dh.isOK()) {
				Toast t = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {

				// An empty reply clears the table but leaves totalCount at its earlier value.
				count = dh.getRowCount();
				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0) {
					totalCount = dh.getInt("1289");
					data = new String[count][headers.length];

					for (int i = 0; i < count; i++) {
						for (int j = 0; j < headers.length; j++) {
							// Cell (i, j) holds row i's value for field fields[j].
							data[i][j] = dh.getString(i, fields[j]);
						}
					}
					holder = dh;
					// 设置单元格颜色
					setValue(dh);

					// 设置标题和数据
					tableCtrl.setFields(fields);
					tableCtrl.setData(data, colors);
				} else
					tableCtrl.clearData();

				// A full page, such as 10 rows when number is 10, means more rows may follow, so
				// the marker is turned on.
				if (count == number) {
					tableCtrl.setMoreInfo(true);
				}

				totalNumber = totalCount;
				// For example, totalCount 23 with number 10 gives 23 / 10 = 2 plus one for the
				// remainder 3, so 3 pages. beginID 20 then gives curPage 20 / 10 + 1 = 3 and the
				// title 转账查询3/3. With no records, the page count is forced to 1.
				totalPage = totalNumber / number;
				if (totalNumber % number != 0)
					totalPage++;

				curPage = beginID == 0 ? 1 : beginID / number + 1;
				if (totalPage == 0)
					totalPage = 1;
				super.setTitle("转账查询" + curPage + "/"
						+ totalPage);
			}

		}
			break;
		}
	}

	// 设置单元格颜色
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		// state 2: 上一页, state 3: 下一页
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryTransfer();
			return true;
		} else if (tableCtrl.state == 3
				&& (beginID + number) < totalNumber) {

			// The next page is allowed only while rows remain past this page, so beginID 10
			// becomes 20 when 10 + 10 < 23.
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryTransfer();
			return true;
		} else if (tableCtrl.state == 2 && beginID == 0) {
			// Pressing previous on the first page flips turn between 1 and 0 and reloads from row
			// 0.
			turn = (byte) (turn ^ 1);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryTransfer();
			return true;
		}
		// In any other state or position the table is left as it is.
		return false;
	}

	// 向左手势事件
	@Override
	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	@Override
	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}

	@Override
	public void onFlingUp() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	@Override
	public void onFlingDown() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}

	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);

		this.keyCode = keyCode;
		switch (this.keyCode) {
		// The center key goes to goToMinute instead of the table, other keys go to
		// tableCtrl.onPressed, and super receives every key.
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
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		// The gesture detector receives each event first, even when there is no table yet.
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl == null) {
			return true;
		}
		int eventAction = event.getAction();

		int x = (int) event.getX();
		int y = (int) event.getY();
		x = x + 0;
		// y is shifted by Globe.beginY, the same offset LongPressControl subtracts, before the
		// table receives it.
		y = y - Globe.beginY;
		switch (eventAction) {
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
	public void LongPressControl(final MotionEvent e) { //longPress事件处理
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			y = y - Globe.beginY;
	
			// Only a long press whose event action is ACTION_DOWN reaches the table.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			} 
		}
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate requests a redraw and can be called off the UI thread.
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int codeID) {

	}

	@Override
	public void httpException(Exception e) {
	}
}
