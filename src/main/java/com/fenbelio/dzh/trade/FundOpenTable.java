/*
 * Shows a paged table of fund account openings. init puts a TableCtrl into the layout's frame and
 * sends request 11926 for the page that starts at beginID, with number rows per page.
 * httpCompleted copies the reply rows into data and colors, hands them to the table and writes
 * "current/total" pages into the title. clickSpecItem moves beginID back or forward by one page,
 * rebuilds the table control and sends the request again. Fling, key, touch and long-press events
 * are passed on to whichever tableCtrl is current, with y shifted by Globe.beginY.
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

/**
 * 基金开户查询
 */
public class FundOpenTable extends WindowsManager {

	private FrameLayout m_FrameLayout;

	private TableCtrl tableCtrl;

	private int number = Globe.Table_Number;// 每页条数
	private int beginID = 0; // 起始（请求的位置）

	private int totalNumber;// 总条数
	private int totalPage; // 一共有多少页
	private int curPage;  // 当前第几页

	private byte turn = 1;

	/**
	 * When TradeLogin gives no column set, these four defaults are used; headers[j] is shown above
	 * the value read with fields[j], so fields must have at least headers.length entries.
	 */
	String[] headers = (TradeLogin.Headers11927 == null) ? new String[]{
			"基金公司", "基金账号", "客户姓名", "开户日期" } : TradeLogin.Headers11927;

	String[] fields = (TradeLogin.fields11927 == null) ? new String[] { "1089",
			"1114", "1020", "1288" } : TradeLogin.fields11927;


	protected boolean showHeader = true;

	protected DataHolder holder;

	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;

	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void init() {
		this.screenId = 3061;
		this.setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) this
				.findViewById(R.id.stockregionlist_framelayout);

		tableCtrl = new TableCtrl(this,2);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);

		sendQueryFund();

	}

	/**
	 * FUNC 11926 基金开户查询
	 */
	public void sendQueryFund() {
		// Field 1206 carries the start position and 1277 the page size; the request goes out with
		// id 2, and httpCompleted only parses replies while HttpHandler.getID() is 2.
		DataHolder holder = TradeHelper.getDataHolder("11926")
				.setInt("1206", beginID)
				.setInt("1277",
						number);

		TradePack pack = new TradePack(holder.getData());

		Request req = new Request(new TradePack[] { pack },
				21000, screenId);

		sendRequest(req, 2);
	}

	public void setBeginID(int beginID){
		this.beginID=beginID;
	}

	@Override
	public void httpCompleted(Response response) {
		// The more-rows mark is cleared first and set again below only when a full page comes
		// back.
		tableCtrl.setMoreInfo(false);
		TradePack[] tps = response.getTradePack();
		if (tps == null) {
			Toast t = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else if (HttpHandler.getID() == 2) {

			TradePack pack = tps[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());

			if (!dh.isOK()) {
				Toast toast = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				// Both arrays are made even when count is 0, so setValue and setData always get
				// arrays sized to the reply.
				count = dh.getRowCount();// count==0也需要控制

				data = new String[count][headers.length];
				colors = new int[count][headers.length];

				if (count > 0) {

					// The total is read only when rows came back; an empty page keeps the previous
					// totalCount.
					totalCount = dh.getInt("1289");

					data = new String[count][headers.length];
					for (int i = 0; i < count; i++) {
						for (int j = 0; j < headers.length; j++) {
							data[i][j] = dh.getString(i, fields[j]);
						}
					}
					holder = dh;
					setValue(dh);
					tableCtrl.setFields(fields);
					tableCtrl.setData(data, colors);
				} else {
					tableCtrl.clearData();
				}
				// A full page means more rows may follow, so the table shows its more-rows mark.
				if (count == number) {
					tableCtrl.setMoreInfo(true);
				}

				totalNumber = totalCount;
				// Pages round up: with 45 rows and 20 per page, 45/20 is 2 and the remainder 5
				// makes it 3; with beginID 40, curPage is 40/20+1, which is 3.
				totalPage = totalNumber / number;

				if (totalNumber % number != 0) {
					totalPage = totalPage + 1;
				}

				if (beginID == 0) {
					curPage = 1;
				} else {
					curPage = beginID / number + 1;
				}

				// With no rows, totalPage would be 0, so it is raised to 1 and the title reads
				// 1/1.
				if (totalPage == 0) {
					totalPage = 1;
				}

				super.setTitle("基金开户查询" + curPage + "/" + totalPage);


			}
		}

	}

	/**
	 * Fills one color per shown cell from TradeHelper by row and column; it must run after colors
	 * is sized to count rows.
	 */
	protected void setValue(DataHolder data) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		boolean result = false;
		// 查看上一屏
		if (tableCtrl.state == 2 && beginID > 0) {
			// Steps back one page and clamps at 0; beginID 10 with 20 per page gives -10, which
			// becomes 0.
			beginID -= number;
			beginID = (beginID < 0) ? 0 : beginID;

			// 重新生成数据
			tableCtrl = new TableCtrl(this,2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			sendQueryFund();

			result = true;
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {// 下一屏，需要判断是否已经是最后一屏
			beginID += number;

			// 重新生成数据
			tableCtrl = new TableCtrl(this,2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			sendQueryFund();

			result = true;
		}
		// 已在第一屏
		else if (tableCtrl.state == 2 && beginID == 0) {
			// On the first page, "previous" flips turn between 0 and 1 and reloads the same page.
			turn = (byte) (turn == 0 ? 1 : 0);

			// 重新生成数据
			tableCtrl = new TableCtrl(this,2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			sendQueryFund();

			result = true;
		}

		return result;

	}

	int keyCode;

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The center key opens goToMinute; every other key goes to the table first, and
		// super.onKeyDown always runs as well.
		this.keyCode = keyCode;

		switch (this.keyCode) {

			case KeyEvent.KEYCODE_DPAD_CENTER:
				goToMinute();
				break;
			default:
				// 先自已处理,不行再到主框架中处理
				if (tableCtrl != null) {
					tableCtrl.onPressed(this.keyCode);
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
		// 把所有事件交给手势识别类处理
		mGestureDetector.onTouchEvent(event);

		// Without a table there is nothing to forward, so the event is reported as handled.
		if (tableCtrl == null) {
			return true;
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Moves y into the table's coordinates by taking away the screen's top offset.
		y -= Globe.beginY;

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

			default:
				break;
		}

		return false;
    }

	@Override
	public void LongPressControl(MotionEvent event) {
		if (tableCtrl != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			y-=Globe.beginY;

			// Only a press that is still in its down phase starts the table's long-press handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate asks for a redraw through the view's message queue, so update may be
			// called off the UI thread.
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
	public void httpException(Exception e) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int featureId) {

	}

}
