/*
 * Shows the account's stock holdings as a paged table fetched from the trade server. init puts a
 * TableCtrl with the column headers into the frame layout and requests the first page;
 * httpCompleted copies the reply rows into data, colours them and sets a "page/total" title.
 * clickSpecItem moves beginID one page back or forward, swaps in a fresh TableCtrl and requests
 * again. The centre key or the menu item opens Entrust for the selected row's code, read from the
 * saved reply.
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

public class HoldingTable extends WindowsManager {

	private TableCtrl tableCtrl;
	/**
	 * Page size: sent as the row count to request, and compared with the reply's row count to
	 * decide whether more rows may follow.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Zero-based offset of the first requested row; the current page is derived from it.
	 */
	private int beginID = 0;
	private byte turn = 1;
	private int totalNumber;
	private int totalPage;
	private int curPage;
	/**
	 * headers and fields are parallel: column j shows the reply value keyed by fields[j], so both
	 * must keep the same length and order.
	 */
	private String[] headers = TradeLogin.Headers11147 == null ? new String[] {
			"股票名称", "股票余额", "可用股数", "最新价", "成本价", "买卖盈亏",
			"股票市值", "股票代码" } : TradeLogin.Headers11147;
	private String[] fields = TradeLogin.fields11147 == null ? new String[] {
			"1037", "1060", "1061", "1181", "1062", "1064",
			"1065", "1036" } : TradeLogin.fields11147;
	protected DataHolder holder;
	private FrameLayout m_FrameLayout;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void init() {
		this.screenId = 3057;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);

		sendHoldingTable();
	}

	public void sendHoldingTable() {
		// The offset and page size go out under keys 1206 and 1277, so the server returns only one
		// page.
		DataHolder dh = TradeHelper.getDataHolder("11146").setString("1019",
				"").setString("1036", "").setInt("1206", beginID)
				.setInt("1277", number);
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };

		Request request = new Request(pack, 21000, this.screenId);
		// The id 2 given here is the case httpCompleted handles through HttpHandler.getID().
		sendRequest(request, 2);
	}

	public void setBeginID(int _beginID) {
		this.beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response response) {
		// The "more" marker is cleared first and set again only when a full page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = response.getTradePack();
		if (packs == null) {
			Toast nopowertoast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			nopowertoast.setGravity(Gravity.CENTER, 0, 0);
			nopowertoast.show();
		} else {
			switch (HttpHandler.getID()) {
			case 2:
				TradePack p = packs[0];
				DataHolder dh = DataHolder.getFrom(p.getData());
				if (!dh.isOK()) {
					Toast nopowertoast = Toast.makeText(this, dh.getMessage(),
							Toast.LENGTH_SHORT);
					nopowertoast.setGravity(Gravity.CENTER, 0, 0);
					nopowertoast.show();
				} else {
					count = dh.getRowCount();
					// Both arrays are sized from the row count even when it is zero, so setValue
					// and the copy loop stay within bounds.
					data = (String[][]) Array.newInstance(String.class, new int[] { count, headers.length });
					colors = (int[][]) Array.newInstance(int.class, new int[] { count, headers.length });
					if (count > 0) {
						totalCount = dh.getInt("1289");
						data = (String[][]) Array.newInstance(String.class, new int[] { count, headers.length });
						for (int i = 0; i < count; i++) {
							for (int j = 0; j < headers.length; j++)
								data[i][j] = dh.getString(i, fields[j]);
						}
						// Kept so goToMinute can read the selected row's stock code.
						holder = dh;

						setValue(dh);
						tableCtrl.setFields(fields);
						tableCtrl.setData(data, colors);
					} else {
						tableCtrl.clearData();

					}
					if (count == number) {
						tableCtrl.setMoreInfo(true);
					}
					this.totalNumber = this.totalCount;
					// Pages round up: with 45 rows and a page size of 20, 45/20 = 2 and the
					// remainder 5 adds one, giving 3; at offset 40 the current page is 40/20+1 =
					// 3.
					this.totalPage = this.totalNumber / this.number;
					int residue = this.totalNumber % this.number;

					if (residue != 0)
						this.totalPage++;
					this.curPage = this.beginID == 0 ? 1 : this.beginID
							/ this.number + 1;
					// An empty account still shows "1/1" instead of "1/0".
					if (this.totalPage == 0)
						this.totalPage = 1;
					super.setTitle("持股明细" + this.curPage + "/" + this.totalPage);

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Needs data already filled: each cell gets a position-based colour, then column 3 is
	 * recoloured by comparing that row's column 3 and column 4 values.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++)
				colors[i][j] = TradeHelper.getCellColor(i, j);
			colors[i][3] = TradeHelper.getColor(data[i][3], data[i][4]);
		}
	}

	@Override
	public boolean clickSpecItem() {
		boolean isRefresh = true;

		// State 2 steps back a page and state 3 forward; each case rebuilds the table so no rows
		// from the previous page remain. Example with a page size of 20: an offset of 20 steps
		// back to 0, and the negative result is clamped to 0.
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {
			beginID += number;

			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
		} else if (tableCtrl.state == 2 && beginID == 0) {
			turn = (byte) (turn == 0 ? 1 : 0);

			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
		} else
			isRefresh = false;

		return isRefresh;
	}

	/**
	 * 以所选持仓的股票代码打开委托界面
	 * 
	 */
	@Override
	public void goToMinute() {
		// count is 0 after an empty reply: no row to open.
		if (count == 0)
			return;
		// The selected index is used directly as a row index into the saved reply.
		int index = tableCtrl.getSelectIndex();

		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		bundle.putString("scode", holder.getString(index, "1036"));
		changeTo(Entrust.class, bundle);
	}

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
		this.keyCode = keyCode;
		// The centre key opens the selected row; other keys go to the table. The superclass sees
		// every key in either case.
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goToMinute();
			break;

		default:
			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees each event first, so flings reach the onFling methods.
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl == null)
			return true;

		int painted = 0;
		int type = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		x += painted;
		// Moves y into the table's coordinates; painted is 0, so x is unchanged.
		y -= Globe.beginY;

		switch (type) {
		case MotionEvent.ACTION_MOVE:
			tableCtrl.onPointerDragged(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			tableCtrl.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(x, y);
			break;
		default:
			break;
		}
		Functions.Log("touch end");
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent event) {
		if (tableCtrl != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			y -= Globe.beginY;

			// A long press is passed on only for a down action.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void update() {
		// postInvalidate queues a redraw and may be called from a thread other than the UI thread.
		if (tableCtrl != null)
			tableCtrl.postInvalidate();
	}

	@Override
	public void destroy() {

	}

	@Override
	public void clean() {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int item) {
		switch (item) {
		// Same action as the centre key.
		case R.id.holdtable_menuitem1:
			goToMinute();
			break;
		}
	}

	@Override
	public void httpException(Exception e) {
		
	}
}
