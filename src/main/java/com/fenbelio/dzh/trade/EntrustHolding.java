/*
 * Shows a holdings table. init lays out the screen, builds a TableCtrl with three headers and
 * sends one trade request. httpCompleted turns the returned rows into a text grid and a colour
 * grid, hands both to the table and then adds the table to the frame. Key, touch, long-press and
 * menu events go to the TableCtrl. The centre key or the first menu item opens Entrust with the
 * selected row's value under key 1036, read from the holder kept from the last reply that had
 * rows.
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

public class EntrustHolding extends WindowsManager {

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Column labels, matched by index to fields: column c of every row is read from the response
	 * under fields[c], so both arrays must keep the same length and order.
	 */
	private String[] headers = new String[] { "股票名称", "可用股数", "买卖盈亏" };
	private String[] fields = new String[] { "1037", "1061", "1064" };

	/**
	 * Last OK response that had rows; goToMinute reads the selected row's code from it, and it
	 * stays null until such a reply arrives.
	 */
	protected DataHolder holder;

	protected boolean showHeader = true;
	/**
	 * Rows in the latest OK response; setValue and both grids are sized by it.
	 */
	protected int count = 0;
	/**
	 * Sent under key 1206 of the request; nothing in this class changes it, so every request
	 * starts at the same row.
	 */
	protected int startIndex = 0;
	protected int totalCount = 0;

	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void init() {
		screenId = 3073;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		sendHoldingTable();
	}

	/**
	 * Builds a single-pack request for function 11146 asking for 20 rows from startIndex, and
	 * sends it with id 2, the value httpCompleted matches in its switch.
	 */
	public void sendHoldingTable() {
		DataHolder dh = TradeHelper.getDataHolder("11146").setString(
				"1019", "").setString("1036", "")
				.setInt("1206", startIndex)
				.setInt("1277", 20);
		TradePack[] packs = new TradePack[1];
		TradePack otherPack = new TradePack(dh.getData());
		packs[0] = otherPack;
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	@Override
	public void httpCompleted(Response resp) {
		// A null pack array is treated as a connection failure and only shows a centred toast; the
		// table is left as it was.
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
					// Both grids are sized count by headers.length, e.g. 5 rows gives 5x3; with 0
					// rows they are empty but non-null, so setData still receives a colour array.
					count = dh.getRowCount();
					int[] size = { count, headers.length };
					data = (String[][]) Array.newInstance(String.class, size);

					int[] size1 = { count, headers.length };
					colors = (int[][]) Array.newInstance(int.class, size1);

					System.out.println("count: " + count);
					if (count > 0) {
						// The total under 1289 is only refreshed when rows came back; an empty
						// reply keeps the previous totalCount.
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
						// Colours are filled before setData so the table receives a finished
						// colour grid together with the text.
						setValue(dh);
						tableCtrl.setData(data, colors);

					} else {
						tableCtrl.setData(null, colors);
					}

					Functions.saveFreeStock();
					// The table is attached only here, after an OK reply, so until then the frame
					// shows nothing.
					m_FrameLayout.addView(tableCtrl);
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
	 * Fills every cell of colors with TradeHelper.getCellColor(row, column); colors must already
	 * be allocated for the current count, or the indexes go out of range.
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

	@Override
	public void goToMinute() {
		// 尚无持仓数据时不跳转
		if (holder == null) {
			return;
		}
		int index = tableCtrl.getSelectIndex();
		Bundle bd = new Bundle();
		bd.putInt("screenId", 1);
		bd.putString("scode", holder.getString(index, "1036"));
		changeTo(Entrust.class, bd);
	}

	/**
	 * Last key held down, reset to 0 on key up.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (tableCtrl != null) {
			tableCtrl.onPressed(keyCode);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goToMinute();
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
			// The gesture detector runs only when a table exists, and the method reports every
			// event as consumed.
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY() - Globe.beginY;
			// Only an ACTION_DOWN event is passed on to the table as a long press.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		System.out.println("id " + id);
		switch (id) {
		case R.id.holdtable_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		// Schedules a repaint through postInvalidate, which Android allows from any thread;
		// nothing happens before init creates the table.
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}
}
