/*
 * Shows the user's own stock list as a ten-column quote table and keeps it in step with the
 * server. init builds the table and menu, then sends request 2100 carrying the codes in
 * Globe.vecFreeStock and registers it with setAutoRequest. httpCompleted parses each reply into
 * table rows and the parallel codes and names arrays, and rebuilds Globe.vecFreeStock before
 * saving it. The menu reorders, deletes or adds entries, syncs, or opens the minute chart. Reorder
 * and delete must change the vector, both arrays and the table rows together, then resend the
 * list.
 */
package com.fenbelio.dzh.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.trade.SynchCodes;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

import java.util.Vector;

public class StockMineListScreen extends WindowsManager {

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	/**
	 * Parallel to the table rows, index for index; both stay null until the first reply arrives,
	 * and every menu action indexes them by the table's selected row.
	 */
	private String[] codes = null;
	private String[] names = null;
	/**
	 * The column order here fixes the indices httpCompleted writes: column 0 is the name and
	 * column 9 the code, which delete reads back from the selected row.
	 */
	private String[] headers = new String[] { "股票名称", "最新", "涨幅", "涨跌", "昨收",
			"成交量", "成交额", "最高", "最低", "代码" };

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void goToMinute() {
		// Guards the screen before any reply has filled codes, or after every entry has been
		// deleted.
		if(codes==null ||codes.length==0)
			return;
		// The selected row index is used directly on codes, so codes must stay in table row order.
		Globe.stockCode = codes[tableCtrl.getSelectIndex()];
		Globe.stockName = tableCtrl.getSelectItem()[0];
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void httpCompleted(Response resp) {
		// The reply block is read under the same id, 2100, that the request was built with.
		byte[] bytes = resp.getData(2100);
		if (bytes == null)
			return;
		StructResponse input = new StructResponse(bytes);
		// Each record is read in this fixed order: code, name, decimal byte, last price, previous
		// close, volume, amount, high, low, then the stop flag byte. Changing the order of any
		// read misaligns every later field.
		int size = input.readShort();
		String[][] data = new String[size][headers.length];
		codes = new String[size];
		names = new String[size];
		int[][] colors = new int[size][headers.length];

		// 行下标偏移量，目前恒为0
		int offset = 0;
		// The shared vector is replaced with an empty one sized to the row count, and each code is
		// passed to Functions.addFreeStock in reply order.
		Globe.vecFreeStock = new Vector<String>(size);
		for (int i = 0; i < size; i++) {

			// With offset at 0, Math.abs(i - offset) is just i, so row i takes record i.
			codes[Math.abs(i - offset)] = input.readString();
			data[Math.abs(i - offset)][0] = input.readString();
			colors[Math.abs(i - offset)][0] = 0xffffff00;
			names[Math.abs(i - offset)] = data[Math.abs(i - offset)][0];
			Functions.addFreeStock(codes[Math.abs(i - offset)]);
			int decLen = input.readByte();
			int lp = input.readInt();
			int cp = input.readInt();

			data[Math.abs(i - offset)][1] = Drawer.formatPrice(lp, decLen);
			// The colour comes from comparing the last price with the previous close, and the rate
			// and change columns reuse it.
			colors[Math.abs(i - offset)][1] = Drawer.getColor(lp, cp);

			data[Math.abs(i - offset)][2] = Drawer.formatRate(lp, cp);// 涨幅
			colors[Math.abs(i - offset)][2] = colors[Math.abs(i - offset)][1];

			data[Math.abs(i - offset)][3] = Drawer.formatDelta(lp, cp, decLen);
			colors[Math.abs(i - offset)][3] = colors[Math.abs(i - offset)][1];

			data[Math.abs(i - offset)][4] = Drawer.formatPrice(cp, decLen);
			colors[Math.abs(i - offset)][4] = 0xffffffff;

			data[Math.abs(i - offset)][5] = Functions.formatNumString(Drawer
					.parseLong(input.readInt()));
			colors[Math.abs(i - offset)][5] = 0xffffff00;

			// The amount is scaled by 10000 before formatting; a parsed value of 25 becomes
			// 250000.
			data[Math.abs(i - offset)][6] = Functions.formatNumString(Drawer
					.parseLong(input.readInt()) * 10000l);
			colors[Math.abs(i - offset)][6] = 0xff00ffff;

			int topPrice = input.readInt();
			data[Math.abs(i - offset)][7] = Drawer.formatPrice(topPrice, decLen);
			colors[Math.abs(i - offset)][7] = Drawer.getColor(topPrice, cp);

			int lowPrice = input.readInt();
			data[Math.abs(i - offset)][8] = Drawer.formatPrice(lowPrice, decLen);
			colors[Math.abs(i - offset)][8] = Drawer.getColor(lowPrice, cp);

			byte stopFlag = input.readByte();
			// A stop flag of 1 turns the name white instead of the default yellow.
			if (stopFlag == 1) {
				colors[Math.abs(i - offset)][0] = 0xffFFFFFF;
			}

			// The code is also kept in column 9 so delete can read it from the selected table row.
			data[Math.abs(i - offset)][9] = codes[Math.abs(i - offset)];
			colors[Math.abs(i - offset)][9] = 0xffffff00;
		}
		Functions.saveFreeStock();
		tableCtrl.setData(data, colors);
	}

	@Override
	public void init() {
		// screenId tags every request from this screen, and setFreeStockList cancels the auto
		// request by the same id.
		screenId = 1100;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this, true);
		tableCtrl.setHead(headers,false);
		tableCtrl.setScroll(true);
		m_FrameLayout.addView(tableCtrl);

		FrameLayout menuFrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_menu);
		menuCtrl = new MenuCtrl(this, 2,
				0, -1);
		menuFrameLayout.addView(menuCtrl);
		AlertFlipper = (FrameLayout) findViewById(R.id.stockregionlist_alert);
		setAlert();
		// The first request goes out only after tableCtrl exists, since httpCompleted writes into
		// it.
		sendFreeStockList();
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
	 * Holds the key currently pressed and is reset to 0 when the key is released.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (tableCtrl != null) {
			tableCtrl.onPressed(keyCode);
		}
		// The table handles the key first, so the centre key opens the chart for the selection as
		// it stands after that key.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			goToMinute();
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= 0;
			// Touch y is shifted by Globe.beginY so the controls get content-relative coordinates;
			// LongPressControl applies the same shift.
			y -= Globe.beginY;
			// Every event also goes to the gesture detector, which drives the onFling callbacks.
			mGestureDetector.onTouchEvent(event);
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(x, y);
				menuCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
				menuCtrl.onPointerReleased(x, y);
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			y -= Globe.beginY;
			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.stockmine_menu, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item;
		// Menu items 0 and 1 are disabled when the list is empty.
		if (Globe.vecFreeStock.size() == 0) {
			item = menu.getItem(0);
			item.setEnabled(false);
			item = menu.getItem(1);
			item.setEnabled(false);
		} else {
			item = menu.getItem(0);
			item.setEnabled(true);
			item = menu.getItem(1);
			item.setEnabled(true);
		}
		return true;
	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.stockmine_menuitem0:// 同步
			changeTo(SynchCodes.class);
			break;
		case R.id.stockmine_menuitem1:// 上移
			// Swaps entries i-1 and i. With [A,B,C] and row 1 selected, removing A gives [B,C],
			// and inserting A at 1 gives [B,A,C]. The table row moves last, after every swap has
			// used the same selected index.
			if (tableCtrl.getSelectIndex() != 0) {

				String tmp = (String) Globe.vecFreeStock.elementAt(tableCtrl
						.getSelectIndex() - 1);
				Globe.vecFreeStock.removeElementAt(tableCtrl.getSelectIndex() - 1);
				Globe.vecFreeStock.insertElementAt(tmp, tableCtrl.getSelectIndex());
				Functions.saveFreeStock();
				tmp = codes[tableCtrl.getSelectIndex()];
				codes[tableCtrl.getSelectIndex()] = codes[tableCtrl
						.getSelectIndex() - 1];
				codes[tableCtrl.getSelectIndex() - 1] = tmp;
				tmp = names[tableCtrl.getSelectIndex()];
				names[tableCtrl.getSelectIndex()] = names[tableCtrl
						.getSelectIndex() - 1];
				names[tableCtrl.getSelectIndex() - 1] = tmp;
				tableCtrl.moveItemUp(tableCtrl.getSelectIndex());
				setFreeStockList();
			}
			break;
		case R.id.stockmine_menuitem2:// 下移
			// Swaps entries i and i+1. With [A,B,C] and row 1 selected, removing C gives [A,B],
			// and inserting C at 1 gives [A,C,B].
			if (tableCtrl.getSelectIndex() != Globe.vecFreeStock.size() - 1) {

				String tmp = (String) Globe.vecFreeStock.elementAt(tableCtrl
						.getSelectIndex() + 1);
				Globe.vecFreeStock.removeElementAt(tableCtrl.getSelectIndex() + 1);
				Globe.vecFreeStock.insertElementAt(tmp, tableCtrl.getSelectIndex());
				Functions.saveFreeStock();

				tmp = codes[tableCtrl.getSelectIndex()];
				codes[tableCtrl.getSelectIndex()] = codes[tableCtrl
						.getSelectIndex() + 1];
				codes[tableCtrl.getSelectIndex() + 1] = tmp;
				tmp = names[tableCtrl.getSelectIndex()];
				names[tableCtrl.getSelectIndex()] = names[tableCtrl
						.getSelectIndex() + 1];
				names[tableCtrl.getSelectIndex() + 1] = tmp;
				tableCtrl.moveItemDown(tableCtrl.getSelectIndex());
				setFreeStockList();
			}
			break;
		case R.id.stockmine_menuitem3:// 删除
			if (Globe.vecFreeStock.size() > 0) {
				// The selected entries are nulled, then the arrays are rebuilt from the non-null
				// ones, which keeps the order of the remaining rows.
				codes[tableCtrl.getSelectIndex()] = null;
				names[tableCtrl.getSelectIndex()] = null;
				Vector<String> tmpCodes = new Vector<String>();
				Vector<String> tmpNames = new Vector<String>();
				for (int i = 0; i < names.length; i++) {
					if (names[i] != null) {
						tmpCodes.addElement(codes[i]);
						tmpNames.addElement(names[i]);
					}
				}
				codes = new String[tmpCodes.size()];
				names = new String[tmpNames.size()];
				tmpCodes.copyInto(codes);
				tmpNames.copyInto(names);

				// The code is read from the selected table row before deleItems removes that row.
				Functions.delFreeStock(tableCtrl.getSelectItem()[9]);
				tableCtrl.deleItems(tableCtrl.getSelectIndex());
				setFreeStockList();
			}
			break;
		case R.id.stockmine_menuitem4:// 添加自选
			Bundle bd = new Bundle();
			// The current lists go to the add screen, and this screen finishes rather than staying
			// below it.
			bd.putStringArray("names", names);
			bd.putStringArray("codes", codes);
			changeTo(StockAddMineListScreen.class, bd);
			finish();
			break;
		case R.id.stockmine_menuitem5:// 走势
			goToMinute();
			break;

		}
	}

	@Override
	public void update() {
		if (tableCtrl != null)
			tableCtrl.postInvalidate();
		if (menuCtrl != null)
			menuCtrl.postInvalidate();
	}

	// 给服务器端发送自选股票数据
	private void setFreeStockList() {
		// 自选股为空时取消自动请求，不发送空数据
		if (Globe.vecFreeStock.size() == 0){
			// An empty list cancels the auto request rather than sending no codes.
			delAutoRequest(screenId);
		}else {
			StructRequest output = new StructRequest(
					2100);
			// The request body is a byte 2 followed by the code vector; sendFreeStockList builds
			// the same body but sends it even when the list is empty.
			output.writeByte(2);
			output.writeVector(Globe.vecFreeStock);

			Request request = new Request(output, screenId);
			// The request is sent and registered with setAutoRequest before the output is closed.
			sendRequest(request, true);
			setAutoRequest(request);
			output.cloese();
		}
	}

	private void sendFreeStockList() {
		StructRequest output = new StructRequest(
				2100);
		output.writeByte(2);
		output.writeVector(Globe.vecFreeStock);

		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();

	}
}
