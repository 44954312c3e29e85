/*
 * Shows a paged, sortable quote table, either of all boards (screenId 4500) or of the stocks in
 * one board (any other screenId, whose board id is screenId minus 4500). init reads screenId,
 * builds the TableCtrl and menu, and sends request 2100 for the board list or the 2101/2940/2939
 * bundle for a board. httpCompleted turns the reply into text and color arrays for the table.
 * clickSpecItem moves beginID or flips turn and resends. goToMinute hands the chosen row through
 * Globe fields to a new instance of this screen or to MinuteScreen.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

public class StockRegionListScreen extends WindowsManager {
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;

	/**
	 * Rebuilt on each 2100/2101 reply and indexed by table row, so goToMinute can read the
	 * selected row; ids is filled only on the board list.
	 */
	private int[] ids = null;
	private String[] codes = null;
	private String[] names = null;

	String[] headers = { "板块名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
			"代码" };
	String[] headers2 = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
			"代码" };
	private String name;
	private String regionCode;
	int keyCode;
	/**
	 * Rows requested per page; init lowers it by one on a board screen because row 0 there holds
	 * the board's own quote, so the table still shows Globe.Table_Number rows.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0; // 开始下标
	private byte turn = 0; // 数据顺序

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
		// Clears the board id that goToMinute stored in Globe, but only when the board list itself
		// is destroyed.
		if (screenId == 4500) {
			Globe.regionId = 0;
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response response) {
		int i;
		// 2100 is the board list and 2101 the stocks of one board; 2101 is read only when 2100 is
		// absent, since both fill the same arrays.
		byte[] responseData = response.getData(2100);
		if (responseData == null) {
			responseData = response.getData(2101);
		}
		String[][] data = null;
		int[][] colors = null;
		// Cleared on every reply and set again below only when a full page came back.
		tableCtrl.setMoreInfo(false);
		StructResponse struRes;
		if (responseData != null) {
			struRes = new StructResponse(responseData);
			int nReturn = struRes.readShort();
			int low = 0;
			int i1 = nReturn;
			int i2 = nReturn - 1;
			// 板块指数
			if (screenId == 4500) {
				data = new String[i1][headers.length];
				colors = new int[i1][headers.length];
				ids = new int[i1];
				names = new String[i1];
				codes = new String[i1];
				// A full page (nReturn equal to number) is taken to mean more rows may follow, so
				// the table may offer the next page.
				if (nReturn == number) {
					tableCtrl.setMoreInfo(true);
				}
			} else { // 板块详情
				// A board screen gets one extra row: row 0 is kept for the board's own quote,
				// filled from 2939 and 2940 below and shown as dashes until then.
				i1++;
				data = new String[i1][headers.length];
				colors = new int[i1][headers.length];
				ids = new int[i1];
				names = new String[i1];
				codes = new String[i1];
				codes[0] = " ";

				data[0][0] = "-";
				data[0][1] = "-";
				data[0][2] = "-";
				data[0][3] = "-";
				data[0][4] = "-";
				data[0][5] = "-";
				data[0][6] = "-";
				data[0][7] = "-";
				data[0][8] = "-";
				data[0][9] = "-"; // 隐藏代码

				// With low 1 and i2 equal to nReturn, records land in rows 1 to nReturn.
				low = 1;
				i2 = nReturn;
				if (nReturn == number) {
					tableCtrl.setMoreInfo(true);
				}
			}
			// Row index is abs(i - i2) + low, so records keep arrival order: on the board list
			// (low 0, i2 = nReturn-1) i = nReturn-1 gives row 0; on a board screen with nReturn 3,
			// i = 3, 2, 1 give rows 1, 2, 3.
			for (i = i2; i >= low; i--) {
				codes[Math.abs(i - i2) + low] = struRes.readString();
				data[Math.abs(i - i2) + low][0] = struRes.readString();
				names[Math.abs(i - i2) + low] = data[Math.abs(i - i2) + low][0];
				colors[Math.abs(i - i2) + low][0] = Color.YELLOW;
				
				// Fields must be read in wire order: type byte, last, base, volume, amount, high,
				// low, suspension byte, then a board id on the board list only; a skipped read
				// shifts every later field.
				int nType = struRes.readByte();
				int priceLast = struRes.readInt();
				int priceBase = struRes.readInt();
				
				data[Math.abs(i - i2) + low][1] = Drawer.formatPrice( priceLast, nType );
				colors[Math.abs(i - i2) + low][1] = Drawer.getColor(priceLast,priceBase);
				data[Math.abs(i - i2) + low][2] = Drawer.formatRate(priceLast,priceBase);
				colors[Math.abs(i - i2) + low][2] = colors[Math.abs(i - i2) + low][1];
				data[Math.abs(i - i2) + low][3] = Drawer.formatDelta(priceLast,priceBase, nType);
				colors[Math.abs(i - i2) + low][3] = colors[Math.abs(i - i2) + low][1];
				data[Math.abs(i - i2) + low][4] = Drawer.formatPrice( priceBase, nType );
				colors[Math.abs(i - i2) + low][4] = Color.WHITE;
				data[Math.abs(i - i2) + low][5] = Functions.formatNumString( Drawer.parseLong(struRes.readInt()));
				colors[Math.abs(i - i2) + low][5] = Color.YELLOW;
				// Amount is multiplied by 10000 before formatting, as the board row's amount from
				// 2940 is.
				data[Math.abs(i - i2) + low][6] = Functions.formatNumString(Drawer.parseLong(struRes.readInt()) * 10000L);
				colors[Math.abs(i - i2) + low][6] = Color.CYAN;
				int highPrice = struRes.readInt();
				data[Math.abs(i - i2) + low][7] = Drawer.formatPrice( highPrice, nType );
				colors[Math.abs(i - i2) + low][7] = Drawer.getColor(highPrice,priceBase);
				int lowPrice = struRes.readInt();
				data[Math.abs(i - i2) + low][8] = Drawer.formatPrice( lowPrice, nType );
				colors[Math.abs(i - i2) + low][8] = Drawer.getColor(lowPrice,priceBase);
				int b = struRes.readByte();// 为1时表示停牌状态
				// A suspended item shows its name in white instead of yellow.
				if (b == 1) {
					colors[Math.abs(i - i2) + low][0] = Color.WHITE;
				}
				data[Math.abs(i - i2) + low][9] = codes[Math.abs(i - i2) + low];
				colors[Math.abs(i - i2) + low][9] = Color.YELLOW;

				if (screenId == 4500) {
					ids[Math.abs(i - i2) + low] = struRes.readShort();
				}
			}
			// A trailing short after the records is read and not used.
			struRes.readShort();
			tableCtrl.setData(data, colors);
			// Title shows the 1-based row range; beginID 0 with nReturn 20 gives name[1-20].
			super.setTitle(name + "[" + (beginID + 1) + "-" + (beginID + nReturn)+ "]");
		}

		// priceBase comes from 2939 and must be read before 2940 is formatted; when 2939 is absent
		// it stays 0.
		int priceBase = 0;
		responseData = response.getData(2939);
		if (responseData != null) {
			struRes = new StructResponse(responseData);
			// The board's code goes into hidden column 9 and codes[0], so picking row 0 in
			// goToMinute opens the board itself; data is the array built from 2101 above.
			data[0][9] = struRes.readString();
			codes[0] = data[0][9];
			data[0][0] = struRes.readString();
			struRes.readByte();
			struRes.readByte();
			struRes.readShort();
			priceBase = struRes.readInt();
			struRes.readInt();
			struRes.readInt();
			struRes.readInt();
			struRes.readInt();
		}

		responseData = response.getData(2940);
		if (responseData != null) {
			struRes = new StructResponse(responseData);
			// Row 0 passes a fixed type of 2 to the Drawer formatters instead of a type read from
			// the stream.
			int nDividend = 2;
			int byDigit = struRes.readByte();
			int priceLast = struRes.readInt();
			struRes.readInt();
			int priceHigh = struRes.readInt();
			int priceLow = struRes.readInt();
			long dwTotalNum = Drawer.parseLong(struRes.readInt());
			long dwTotalValue = Drawer.parseLong(struRes.readInt());
			struRes.readInt();
			struRes.readInt();
			struRes.readInt();
			// When byDigit is 1, three extra ints follow and are skipped to keep the reader
			// aligned.
			if (byDigit == 1) {
				struRes.readInt();
				struRes.readInt();
				struRes.readInt();
			}

			struRes.readShort();
			// count pairs of ints follow; they are consumed but not shown.
			int count = struRes.readShort();
			// 跳过其余记录
			for (i = 0; i < count; i++) {
				struRes.readInt();
				struRes.readInt();
			}

			data[0][1] = Drawer.formatPrice( priceLast, nDividend );
			data[0][2] = Drawer.formatRate(priceLast,priceBase);
			data[0][3] = Drawer.formatDelta(priceLast,priceBase,nDividend);
			data[0][4] = Drawer.formatPrice( priceBase, nDividend );
			data[0][5] = Functions.formatNumString( dwTotalNum );
			data[0][6] = Functions.formatNumString( 10000L * dwTotalValue );
			data[0][7] = Drawer.formatPrice( priceHigh, nDividend );
			data[0][8] = Drawer.formatPrice( priceLow, nDividend );

			colors[0][0] = Color.YELLOW;
			colors[0][1] = Drawer.getColor(priceLast,priceBase);
			colors[0][2] = colors[0][1];
			colors[0][3] = colors[0][1];
			colors[0][4] = Color.WHITE;
			colors[0][5] = Color.YELLOW;
			colors[0][6] = Color.CYAN;
			colors[0][7] = Drawer.getColor(priceHigh,priceBase);
			colors[0][8] = Drawer.getColor(priceLow,priceBase);
			colors[0][9] = Color.YELLOW;

			// The same arrays are passed again, now with row 0 filled.
			tableCtrl.setData(data, colors);

		}
	}

	@Override
	public boolean clickSpecItem() {
		// tableCtrl.state drives paging: state 2 with beginID above 0 goes back, state 3 goes
		// forward, state 2 at beginID 0 flips the sort order. Steps are number-1, so with number
		// 20 a page at 0 is followed by one at 19, overlapping by one row; going back clamps at 0.
		// Only the sort flip returns true.
		boolean flag = false;
		switch (screenId) {
		// 板块首页菜单
		case 4500:
			if (tableCtrl.state == 2 && beginID > 0) { // 前翻（往后翻）
				this.beginID -= number - 1;
				beginID = beginID < 0 ? 0 : beginID;
				sendRegionIndex();
				// A new TableCtrl replaces the old one in m_FrameLayout, with the old view removed
				// first.
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
			} else if (tableCtrl.state == 3) { // 后翻（向前翻）
				this.beginID += number - 1;
				sendRegionIndex();
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
			} else if (tableCtrl.state == 2 && beginID == 0) { // 逆排序
				this.turn = this.turn == 0 ? (byte) 1 : 0;
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendRegionIndex();
				flag = true;
			}
			break;
		
		default:
			// 板块详情
			if (tableCtrl.state == 2 && beginID > 0) { // 前翻（往后翻）
				this.beginID -= number - 1;
				beginID = beginID < 0 ? 0 : beginID;
				// Board pages pass the board id as screenId - 4500.
				sendRegionDetail(screenId - 4500);
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
			} else if (tableCtrl.state == 3) { // 后翻（向前翻）
				this.beginID += number - 1;
				sendRegionDetail(screenId - 4500);
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
			} else if (tableCtrl.state == 2 && beginID == 0) { // 逆排序
				this.turn = this.turn == 0 ? (byte) 1 : 0;
				tableCtrl = new TableCtrl(StockRegionListScreen.this, true); // 刷新表格
				if (screenId == 4500) {
					tableCtrl.setHead(headers, false);
				} else {
					tableCtrl.setHead(headers2, false);
				}
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendRegionDetail(screenId - 4500);
				flag = true;
			}
			break;

		}

		return flag;
	}

	@Override
	public void goToMinute() {
		switch (screenId) {
		case 4500: // 板块首页菜单
			// codes stays null until the first reply arrives, so a selection before that does
			// nothing.
			if (codes != null) {
				Globe.stockCode = codes[tableCtrl.getSelectIndex()];
				Globe.stockName = names[tableCtrl.getSelectIndex()];
				Globe.regionId = ids[tableCtrl.getSelectIndex()];

				Bundle bd = new Bundle();
				// The new screen's id is 4500 plus the board id; an id of 0 reopens the board
				// list, and this instance then finishes.
				bd.putInt("screenId", Globe.regionId + 4500);
				changeTo(StockRegionListScreen.class, bd);
				if (Globe.regionId == 0) {
					this.finish();
				}
			}
			break;

		default:
			// 板块详情 进入分时图
			if (codes == null) {
				break;
			}
			// The chosen stock, or row 0 for the board itself, reaches MinuteScreen through
			// Globe.stockCode and stockName, and regionId is reset to 0.
			Globe.stockCode = codes[tableCtrl.getSelectIndex()];
			Globe.stockName = names[tableCtrl.getSelectIndex()];
			Globe.regionId = 0;
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);

			break;
		}
	}

	/*
	 * 屏幕切换前保存当前屏幕ID
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Globe.saveScreenId = screenId;
	}

	public void init() {
		Intent intentS = getIntent();
		// When the activity is recreated, the id that onSaveInstanceState left in Globe wins over
		// the intent extra.
		screenId = intentS.getExtras().getInt("screenId");
		if (savedInstanceState != null) {
			screenId = Globe.saveScreenId;
		}
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);

		tableCtrl = new TableCtrl(StockRegionListScreen.this, true);
		if (screenId == 4500) {
			tableCtrl.setHead(headers, false);
		} else {
			tableCtrl.setHead(headers2, false);
		}
		tableCtrl.setScroll(false);
		m_FrameLayout.addView(tableCtrl);

		// 显示菜单控件
		FrameLayout menuFrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_menu);
		menuCtrl = new MenuCtrl(StockRegionListScreen.this, 2, 0, -1);
		menuFrameLayout.addView(menuCtrl);

		// 显示告示控件
		AlertFlipper = (FrameLayout) findViewById(R.id.stockregionlist_alert);
		setAlert();

		switch (screenId) {
		
		case 4500: // 板块首页
			name = "板块监测";
			sendRegionIndex(); // 板块数据
			break;

		default: // 板块详情
			name = Globe.stockName;
			regionCode = Globe.stockCode;
			// Requests one row fewer so row 0 plus the stocks still fill Globe.Table_Number rows;
			// it also makes the full-page test in httpCompleted compare against this smaller
			// count.
			number--;
			sendRegionDetail(screenId - 4500);
			break;
		}

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int item) {
	}

	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
	}

	/**
	 * 发送板块指数
	 */
	private void sendRegionIndex() {

		// Request 2100 carries three fixed bytes, the sort flag, the start index and the page
		// size; the same Request is also passed to setAutoRequest.
		StructRequest struReq = new StructRequest(2100);

		struReq.writeByte(1);
		struReq.writeByte(105);
		struReq.writeByte(1);
		struReq.writeByte(turn); // turn:0 1
		struReq.writeShort(beginID); // 开始下标
		struReq.writeShort(number); // 请求条数
		Request req = new Request(struReq, screenId);
		sendRequest(req, true);
		setAutoRequest(req);
		struReq.cloese();
	}

	/**
	 * 发送板块详情及个股
	 * 
	 * @param classID
	 *            板块ID
	 */
	private void sendRegionDetail(int classID) {
		// The three parts go out as one Request, so a single reply can carry 2101, 2940 and 2939,
		// which httpCompleted reads with 2939 before 2940.
		StructRequest[] req = new StructRequest[3];

		req[0] = new StructRequest(2101);
		req[0].writeShort(classID); // classID
		req[0].writeByte(1);
		req[0].writeByte(turn); // turn:0 1
		req[0].writeShort(beginID); // 开始下标
		req[0].writeShort(number); // 请求条数

		// Both quote requests use regionCode, taken in init from Globe.stockCode, which goToMinute
		// set to the chosen region's code. They fill row 0.
		req[1] = new StructRequest(2940);
		req[1].writeString(regionCode);
		req[2] = new StructRequest(2939);
		req[2].writeString(regionCode);

		Request request = new Request(req, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
	}

	public void onFlingLeft() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingLeft();
		}
	}

	public void onFlingRight() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingRight();
		}
	}

	public void onFlingUp() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		}
	}

	public void onFlingDown() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		}
	}

	/*
	 * 用于监听键盘按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (tableCtrl != null) {
			tableCtrl.onPressed(keyCode);
		}
		// Key code 23 is the D-pad center key; it opens the selected row the same way goToMinute
		// does elsewhere.
		if (keyCode == 23) {
			goToMinute();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		// The keyCode field is cleared on release, so it is nonzero only while a key is held.
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			// y is shifted by Globe.beginY before it reaches the controls.
			y = y - Globe.beginY;

			// Every event goes to the gesture detector first, which can lead to the onFling
			// methods; moves go to the table only, and the method always returns true.
			mGestureDetector.onTouchEvent(event);
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(x, y);
				menuCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
				menuCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
				break;
			}
		}
		return true;
	}

	public void LongPressControl(MotionEvent event) {
		if (tableCtrl != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			y = y - Globe.beginY;

			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}
	}
}
