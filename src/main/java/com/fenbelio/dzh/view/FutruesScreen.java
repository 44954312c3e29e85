/*
 * Shows a browsable tree of commodity markets and, for a chosen entry, a paged quote table. With
 * screenId 4100 it requests the market tree (0xb79). The reply is flattened by the recursive
 * readList into the parallel vectors listName and listData, and the last list added is shown as
 * the root. Item taps walk deeper through selectItem, with listPath as the stack of visited lists,
 * or open a table through goToTable. A table is fetched with 0xb7a; the reply fills TableCtrl rows
 * with formatted prices and colors. Paging, sorting and category changes reset beginID, requestId
 * or turn and resend.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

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

import java.util.Vector;

public class FutruesScreen extends WindowsManager {

	private boolean isFuture;
	private int tableIndex;
	private int tableKind;
	int keyCode;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	private FrameLayout m_FrameLayout;
	/**
	 * Static counter that gives each sub-list its index in listName/listData, in the order
	 * readList meets it; sendList resets it to 0 before each tree request.
	 */
	private static int listNameIndex;
	/**
	 * Offsets inside each record of listData; every entry of a list takes DATA_SUM consecutive
	 * ints, so entry j of a list starts at DATA_SUM * j.
	 */
	private static int DATA_TYPE = 0, DATA_KIND = 1, DATA_ID_LEN = 2,
			DATA_SON_ID = 3, DATA_SHOW_TYPE = 4, DATA_SUM = 5;

	/**
	 * Column headers for futures tables; httpCompleted fills exactly these 11 columns, in this
	 * order, when isFuture is true.
	 */
	String[] headers = new String[] { "名称", "最新", "涨幅%", "涨跌", "昨收", "日增",
			"总手", "持仓", "最高", "最低", "代码" };
	/**
	 * Column headers for non-futures tables; httpCompleted fills these 9 columns when isFuture is
	 * false.
	 */
	String[] headers2 = new String[] { "名称", "最新", "涨幅%", "涨跌", "昨收", "总手",
			"最高", "最低", "代码" };

	String[] sequence = new String[] { "涨幅", "最新价", "总手", "持仓", "日增" };
	String[] sequence2 = new String[] { "涨幅", "最新价", "总手" };

	private String listName_ = "";
	private String tableName = "";
	private String[] mainListName;
	/**
	 * One name array per list, at the same index as its int records in listData.
	 */
	private Vector<String[]> listName;
	/**
	 * Stack of visited list indices; the bottom is the root, and -1 is pushed when a table is
	 * opened from a list.
	 */
	private Vector<Integer> listPath;
	private Vector<int[]> listData;
	private int menuGroupId;

	private ListView mListView;
	private String[] subTableName;

	private int[] screenIDArray = new int[] { 4110, 4120, 4130, 4140, 4150,
			4160, 4170, 4180, 4190, 4200, 4210, 4220, 4230, 4240 };

	private String[] codes = null;
	/** 请求排序的字段 */
	private int requestId = 0;
	/** 升序还是降序 */
	private byte turn = 0;
	// 每页请求的数量
	private int number = Globe.Table_Number;
	// 起始位置
	private int beginID = 0;

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * The tree request carries no parameters; its reply is handled by the 0xb79 branch of
	 * httpCompleted.
	 */
	private void sendList() {
		listNameIndex = 0;
		StructRequest output = new StructRequest(0xb79);
		Request request = new Request(output, 0x1004);
		sendRequest(request, true);
		output.cloese();
	}

	/**
	 * Parameters are written in the order the server reads them: table index, sort direction, sort
	 * field, first row and page size. setAutoRequest receives this same request.
	 */
	private void sendFutureTable() {

		StructRequest output = new StructRequest(0xb7a);
		output.writeShort(tableIndex);
		output.writeByte(turn);
		output.writeByte(requestId);
		output.writeShort(beginID);
		output.writeShort(number);

		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	public void setBeginID(int _beginID) {
		this.beginID = _beginID;
	}

	public String[] getSubTableName() {

		return subTableName;
	}

	/**
	 * Sort names offered for the current table type; the futures list adds 持仓 and 日增.
	 */
	public String[] getSequenceName() {
		return isFuture ? sequence : sequence2;
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(0xb79);
		StructResponse in;

		if (tmp != null) {
			in = new StructResponse(tmp);
			// notenum is the number of lists read at top level, each with the same entry count
			// len; the string and three bytes between them are skipped.
			int notenum = in.readShort();
			in.readString();
			in.readByte();
			in.readByte();
			in.readByte();
			int len = in.readShort();
			for (int i = 0; i < notenum; i++) {
				readList(in, len);
			}
			// readList adds a parent list only after its sub-lists, so the last list added is the
			// root; it becomes the first element of listPath and mainListName.
			int id = listName.size() - 1;
			listPath.addElement(new Integer(id));
			mainListName = listName.elementAt(id);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mainListName);

			mListView.setAdapter(adapter);
		}

		tmp = resp.getData(0xb7a);
		if (tmp != null) {

			in = new StructResponse(tmp);

			// allLength is the total row count on the server, and length is the number of rows in
			// this page.
			int allLength = in.readShort();
			int length = in.readShort();

			int count = length;

			int headLen = headers.length;
			if (!isFuture)
				headLen = headers2.length;

			String[][] data = new String[count][headLen];
			codes = new String[count];
			int[][] colors = new int[count][headLen];
			int end = 0;
			int rank = length - 1;

			// More pages exist when this page ends before the total: with beginID 0, count 20 and
			// allLength 50, 20 < 50 and the more flag is set.
			if (beginID + count < allLength)
				tableCtrl.setMoreInfo(true);
			else
				tableCtrl.setMoreInfo(false);

			// The loop runs i from rank down to 0, and Math.abs(i - rank) + end equals rank - i,
			// so rows are stored in the order read: with rank 2, i = 2, 1, 0 gives rows 0, 1, 2.
			for (int i = rank; i >= end; i--) {
				codes[Math.abs(i - rank) + end] = in.readString();
				data[Math.abs(i - rank) + end][0] = in.readString();// 1stock name
				colors[Math.abs(i - rank) + end][0] = 0xffffff00;
				int decLen = in.readByte();// 2stockdecimal
				// The short after the decimal count and the three ints after the low price are
				// read only to advance the stream.
				in.readShort();
				int lp = in.readInt();// 4new price
				int cp = in.readInt();// 5close price
				int zs = in.readInt();// 6volume
				int up = in.readInt();// 7high price
				int dp = in.readInt();// 8low price
				in.readInt();
				in.readInt();
				in.readInt();
				int zjs = in.readInt();// 预算结算价
				int chicang = in.readInt();// 净持仓
				int zchicang = in.readInt();// 昨净持仓
				// Futures rows measure change and choose color against the settlement value zjs,
				// falling back to the previous close cp when zjs is 0; non-futures rows always use
				// cp.
				int val = zjs;
				if (zjs == 0)
					val = cp;

				if (isFuture) {
					data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(lp,
							decLen);// 最新
					colors[Math.abs(i - rank) + end][1] = Drawer.getColor(lp,
							val);
					data[Math.abs(i - rank) + end][2] = Drawer.formatRate(lp,
							val);// 涨幅
					colors[Math.abs(i - rank) + end][2] = colors[Math.abs(i
							- rank)
							+ end][1];
					data[Math.abs(i - rank) + end][3] = Drawer.formatDelta(lp,
							val, decLen);// 涨跌
					colors[Math.abs(i - rank) + end][3] = colors[Math.abs(i
							- rank)
							+ end][1];
					data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(cp,
							decLen);// 昨收
					colors[Math.abs(i - rank) + end][4] = 0xffffffff;
					// Daily increase is the net position compared with the previous net position,
					// formatted with 0 decimals.
					data[Math.abs(i - rank) + end][5] = Drawer.formatDelta(
							chicang, zchicang, 0);// 日增
					colors[Math.abs(i - rank) + end][5] = 0xffffffff;
					data[Math.abs(i - rank) + end][7] = Functions
							.formatNumString(chicang);// 持仓
					colors[Math.abs(i - rank) + end][7] = 0xffffff00;
					// Column 6 (总手) is written after column 7 (持仓) but still matches the headers
					// array order; the value from parseLong(zs) is scaled by 10000 before
					// formatting.
					data[Math.abs(i - rank) + end][6] = Functions
							.formatNumString(Drawer.parseLong(zs) * 10000L);// 总手
					colors[Math.abs(i - rank) + end][6] = 0xff00ffff;
					data[Math.abs(i - rank) + end][8] = Drawer.formatPrice(up,
							decLen);// 最高
					colors[Math.abs(i - rank) + end][8] = Drawer.getColor(up,
							val);
					data[Math.abs(i - rank) + end][9] = Drawer.formatPrice(dp,
							decLen);// 最低
					colors[Math.abs(i - rank) + end][9] = Drawer.getColor(dp,
							val);
					data[Math.abs(i - rank) + end][10] = codes[Math.abs(i
							- rank)
							+ end];
					colors[Math.abs(i - rank) + end][10] = 0xffffff00;// 代码
				} else {
					data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(lp,
							decLen);// 最新
					colors[Math.abs(i - rank) + end][1] = Drawer.getColor(lp,
							cp);
					data[Math.abs(i - rank) + end][2] = Drawer.formatRate(lp,
							cp);// 涨幅
					colors[Math.abs(i - rank) + end][2] = colors[Math.abs(i
							- rank)
							+ end][1];
					data[Math.abs(i - rank) + end][3] = Drawer.formatDelta(lp,
							cp, decLen);// 涨跌
					colors[Math.abs(i - rank) + end][3] = colors[Math.abs(i
							- rank)
							+ end][1];
					data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(cp,
							decLen);// 昨收
					colors[Math.abs(i - rank) + end][4] = 0xffffffff;
					data[Math.abs(i - rank) + end][5] = Functions
							.formatNumString(Drawer.parseLong(zs) * 10000L);// 总手
					colors[Math.abs(i - rank) + end][5] = 0xff00ffff;

					data[Math.abs(i - rank) + end][6] = Drawer.formatPrice(up,
							decLen);// 最高
					colors[Math.abs(i - rank) + end][6] = Drawer.getColor(up,
							cp);
					data[Math.abs(i - rank) + end][7] = Drawer.formatPrice(dp,
							decLen);// 最低
					colors[Math.abs(i - rank) + end][7] = Drawer.getColor(dp,
							cp);
					data[Math.abs(i - rank) + end][8] = codes[Math.abs(i
							- rank)
							+ end];
					colors[Math.abs(i - rank) + end][8] = 0xffffff00;// 代码
				}
			}

			tableCtrl.setData(data, colors);
		}
	}

	/**
	 * Each entry holds a name, a show type, a kind, a type and a short value. For type 0 that
	 * short is the table index; for any other type it is the entry count of a sub-list, read at
	 * once by recursion. In a one-level tree, sub-lists given indices 0 and 1 are also added at
	 * positions 0 and 1, and the parent lands at 2.
	 */
	public void readList(StructResponse in, int len) {
		String[] tmp = new String[len];
		int[] data = new int[DATA_SUM * len];
		for (int j = 0; j < len; j++) {

			String name_ = in.readString();
			tmp[j] = name_;
			int showType_ = in.readByte();
			int kind_ = in.readByte();
			int type_ = in.readByte();
			int sonLen_ = in.readShort();

			// For 0xfffe and 0xffff the entry keeps its name, but its record stays all zeros, so
			// selecting it reads type 0, kind 0 and table index 0.
			if (sonLen_ == 0xfffe) {
				System.out.println("NO USED ID");
				continue;
			} else if (sonLen_ == 0xffff) {
				continue;
			}

			data[DATA_SUM * j + DATA_TYPE] = type_;
			data[DATA_SUM * j + DATA_KIND] = kind_;
			data[DATA_SUM * j + DATA_ID_LEN] = sonLen_;
			data[DATA_SUM * j + DATA_SHOW_TYPE] = showType_;

			if (type_ == 0) {
				data[DATA_SUM * j + DATA_SON_ID] = -1;
			} else {
				// The sub-list index is assigned before recursing, so its records can later be
				// found at listData.elementAt(son id).
				data[DATA_SUM * j + DATA_SON_ID] = listNameIndex;
				listNameIndex++;
				readList(in, sonLen_);
			}
		}

		listName.add(tmp);
		listData.add(data);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// The screen id comes from the starting intent; after a restore, the id saved in
		// onSaveInstanceState wins.
		screenId = intent.getExtras().getInt("screenId");
		menuGroupId = -1;

		if (savedInstanceState != null) {
			screenId = Globe.saveScreenId;

		}

		// Only 4100 builds the list view and vectors; any other id opens a table directly, and
		// 0xfffd is the only table that needs no loaded list.
		switch (screenId) {

		case 4100:
			screenId = 4100;
			setContentView(R.layout.futrues_listlayout);

			mListView = (ListView) findViewById(R.id.futures_list1);

			mListView.setOnItemClickListener(new m_onItemClickListener());

			mListView.requestFocus();

			super.setTitleText("商品市场");

			listName = new Vector<String[]>();
			listData = new Vector<int[]>();
			listPath = new Vector<Integer>();
			sendList();

			break;
		default:
			goToTable(screenId);

		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Globe.saveScreenId = screenId;

	}

	/** 选择下级菜单 */
	public void goToList(int id) {

		// screenId encodes the list shown: the root gives 4100, and list id 2 gives 4100 + 3 * 10
		// = 4130.
		if (id == listName.size() - 1)
			screenId = 4100;
		else
			screenId = 4100 + (id + 1) * 10;

		setContentView(R.layout.futrues_listlayout);
		ListView m_ListView = (ListView) findViewById(R.id.futures_list1);

		String[] name = listName.elementAt(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, name);
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemClickListener(new m_onItemClickListener());
		m_ListView.requestFocus();

		if (id == listName.size() - 1) {
			super.setTitle("商品市场");
		} else {
			super.setTitle(mainListName[id]);
		}

	}

	/** 跳转表格 */
	public void goToTable(int id) {
		String titleName = "";
		// 0xfffd opens the fixed stock-index futures table with kind 127; other ids index
		// mainListName, so the tree must already be loaded.
		if (id == 0xfffd) {
			screenId = 4110;
			titleName = "股指期货";
			tableIndex = 0xfffd;
			isFuture = true;
			tableKind = 127;
			super.setTitleText(titleName);
		} else {
			screenId = 4100 + (id + 1) * 10;
			titleName = mainListName[id];
			listName_ = mainListName[id];
			// A menuGroupId of 0 or more means the table came from a group, so the chosen category
			// name is appended to the title.
			if (menuGroupId >= 0) {
				titleName = titleName + "-" + tableName;
			}
		}
		setContentView(R.layout.futures_framelayout);
		super.setTitle(titleName);
		m_FrameLayout = (FrameLayout) findViewById(R.id.futrues_FrameLayout);

		tableCtrl = new TableCtrl(this, 4);

		tableCtrl.setScroll(false);
		m_FrameLayout.addView(tableCtrl);

		FrameLayout menuFrameLayout = (FrameLayout) findViewById(R.id.futrues_menu);
		menuCtrl = new MenuCtrl(this, 7, 0, -1);
		requestId = 0;
		turn = 1;
		beginID = 0;
		// Kind 0x7f tables start sorted by field 1 with turn 0 and use menu type 8; others start
		// with field 0 and turn 1.
		if (tableKind == 0x7f) {
			requestId = 1;
			turn = 0;
			menuCtrl.setMenuType(8);
		}
		menuFrameLayout.addView(menuCtrl);

		if (isFuture) {
			tableCtrl.setHead(headers, false);
		} else {
			tableCtrl.setHead(headers2, false);
		}

		// The alert container from the previous layout is cleared and replaced with this layout's
		// view before setAlert runs.
		if (AlertFlipper != null) {
			AlertFlipper.removeAllViews();
			AlertFlipper = null;
		}
		AlertFlipper = (FrameLayout) findViewById(R.id.futrues_alert);
		setAlert();
		sendFutureTable();
	}

	/** 选中列表 */
	public void selectItem(int position) {

		// The current layer is the top of listPath, and the picked entry's DATA_SON_ID tells
		// whether it leads to a sub-list.
		int layerId = listPath.elementAt(listPath.size() - 1).intValue();
		menuGroupId = listData.elementAt(layerId)[DATA_SUM * position
				+ DATA_SON_ID];
		int showType;
		if (menuGroupId >= 0) {
			// For a group, the table parameters come from the first record of the sub-list, and
			// that list's names become the category choices in subTableName.
			tableIndex = listData.elementAt(menuGroupId)[DATA_ID_LEN];
			tableKind = listData.elementAt(menuGroupId)[DATA_KIND];
			showType = listData.elementAt(menuGroupId)[DATA_SHOW_TYPE];
			tableName = listName.elementAt(menuGroupId)[0];
			subTableName = listName.elementAt(menuGroupId);

		} else {
			tableIndex = listData.elementAt(layerId)[DATA_SUM * position
					+ DATA_ID_LEN];
			tableKind = listData.elementAt(layerId)[DATA_SUM * position
					+ DATA_KIND];
			showType = 1;

			tableName = null;
			subTableName = null;
		}

		// Kinds 0x07, 0x08 and 0x7f use the 11-column futures layout; all other kinds use the
		// 9-column one.
		if (tableKind == 0x07 || tableKind == 0x08 || tableKind == 0x7f)
			isFuture = true;
		else
			isFuture = false;

		// Show type 0 opens the sub-list as another menu; any other value opens a table, with
		// goToTable indexing mainListName by this position.
		if (showType == 0) {

			layerId = menuGroupId;

			listPath.addElement(new Integer(layerId));
			goToList(layerId);
		} else {
			listPath.addElement(new Integer(-1));
			goToTable(position);
		}

	}

	/**
	 * TableCtrl state 2 with beginID above 0 steps back and state 3 steps forward, each by number
	 * - 1 rows so one row repeats. For example, number 20 and beginID 19 goes back to 0. State 2
	 * at the first page instead flips the sort direction on field 1. Each case puts a new
	 * TableCtrl in the frame before resending, and the method returns true only when a request was
	 * sent.
	 */
	public boolean clickSpecItem() {
		boolean bool = false;
		if (tableCtrl.state == 2 && beginID > 0) {

			beginID -= number - 1;
			beginID = beginID < 0 ? 0 : beginID;

			tableCtrl = new TableCtrl(this, 4);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			if (isFuture) {
				tableCtrl.setHead(headers, false);
			} else {
				tableCtrl.setHead(headers2, false);
			}
			sendFutureTable();
			bool = true;
		} else if (tableCtrl.state == 3) {

			beginID += number - 1;

			tableCtrl = new TableCtrl(this, 4);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			if (isFuture) {
				tableCtrl.setHead(headers, false);
			} else {
				tableCtrl.setHead(headers2, false);
			}
			sendFutureTable();
			bool = true;
		} else if (tableCtrl.state == 2 && beginID == 0) {
			turn = (byte) (turn == 0 ? 1 : 0);
			requestId = 1;
			tableCtrl = new TableCtrl(this, 4);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			if (isFuture) {
				tableCtrl.setHead(headers, false);
			} else {
				tableCtrl.setHead(headers2, false);
			}
			sendFutureTable();
			bool = true;
		}
		return bool;
	}

	public void goToMinute() {

		// The selected index is checked against the codes from the last reply before its code and
		// name are stored in Globe for MinuteScreen.
		int id = tableCtrl.getSelectIndex();
		if (codes != null && id < codes.length) {
			Globe.stockCode = codes[tableCtrl.getSelectIndex()];
			Globe.stockName = tableCtrl.getSelectItem()[0];
			changeTo(MinuteScreen.class);
		}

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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Functions.Log("keyCode="+keyCode);

		this.keyCode = keyCode;

		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goToMinute();
			break;
		case KeyEvent.KEYCODE_BACK:

			// On a sub-list or table, Back shows the list just below the top of listPath and then
			// pops the top; with nothing below the root, the activity finishes.
			if (screenId != 4100 && listPath != null) {
				int vid = listPath.size() - 2;
				if (vid >= 0) {
					int layerId = listPath.elementAt(vid).intValue();
					goToList(layerId);
					listPath.removeElementAt(listPath.size() - 1);
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (mMenu == null) {
				break;
			}
			selectMenu();
			break;
		default:

			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);
			break;

		}

		// Always returns false, even for the keys handled above.
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release="+keyCode);
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Functions.Log("touch begin");
		
		mGestureDetector.onTouchEvent(event);

		// On the list screen there is no TableCtrl, so the event is consumed after the gesture
		// detector sees it.
		if (tableCtrl == null) {
			return true;
		}

		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		x += 0;
		// Touch y is shifted by Globe.beginY before it is passed to the controls.
		y -= Globe.beginY;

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
		}
		Functions.Log("touch end");

		return false;
	}

	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {

			int x = (int) e.getX();
			int y = (int) e.getY();

			y -= Globe.beginY;

			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}
	}

	public void selectMenu() {
	}

	/**
	 * A negative id is ignored. For 类别, the id-th entry of the current group supplies the table
	 * index, kind and title, and the table restarts at row 0. For 排序, the sort field becomes id +
	 * 1, and picking the field already in use flips turn: choosing id 0 twice leaves requestId 1
	 * with turn flipped. Either way, the table position is reset and the table is fetched again.
	 */
	public void onOptionMenuSelect(String title, int id) {
		if (id >= 0) {
			if (title.equals("类别")) {
				beginID = 0;
				tableIndex = listData.elementAt(menuGroupId)[DATA_SUM * id
						+ DATA_ID_LEN];
				tableKind = listData.elementAt(menuGroupId)[DATA_SUM * id
						+ DATA_KIND];
				if (tableKind == 0x07 || tableKind == 0x08 || tableKind == 0x7f)
					isFuture = true;
				else
					isFuture = false;
				tableName = listName.elementAt(menuGroupId)[id];

				String titleName = listName_ + "-" + tableName;
				super.setTitle(titleName);
			} else if (title.equals("排序")) {
				if (requestId == id + 1) {
					turn = (byte) (turn==0?1:0);
				}
				requestId = id + 1;
			}
			tableCtrl.initPostion();
			sendFutureTable();
		}
	}

	class m_onItemClickListener implements ListView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectItem(position);

		}

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void httpException(Exception e) {

	}

	/**
	 * postInvalidate only schedules a redraw, so update can be called from threads other than the
	 * UI thread.
	 */
	@Override
	public void update() {

		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}

		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
	}

}
