/*
 * Shows a Hong Kong market screen in two modes: a list of six board names (screenId 5004) and a
 * quote table for one board (5100–5105). Picking a list row sets screenId, builds the table in
 * goToTable and sends a 2100 request through setInit. httpCompleted then parses the reply into
 * rows for tableCtrl. Paging and sort order live in beginID, number and turn, which every resend
 * of sendCashRankingList reuses, while requestID (30–35) remembers which board the table shows.
 * Back goes from a table to the list, and from the list closes the screen.
 */
package com.fenbelio.dzh.view;

import android.graphics.Color;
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

/**
* 界面类名：港股市场界面
*/
public class HKMarketScreen extends WindowsManager {
	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	FrameLayout m_FrameLayout;
	/**
	 * Row order matches positions 0–5 in m_onItemClickListener, which map to screenIds 5100–5105
	 * and request ids 30–35.
	 */
	private String[] listName = { "香港指数", "国企股    ", "红筹股    ", "蓝筹股    ",
			"ＡＨ股    ", "香港主板" };
	/**
	 * Column order matches the indexes httpCompleted fills; the code appears again in column 9.
	 */
	private String[] headers = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量",
			"成交额", "最高", "最低", "代码" };
	/**
	 * Sort direction byte sent with each request; clickSpecItem toggles it and the option menu
	 * sets it to 0 or 1.
	 */
	private byte turn = 0;
	/**
	 * Rows asked for per page; httpCompleted also compares the reply count with it to decide
	 * whether more rows may exist.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Offset of the first requested row; reset to 0 whenever a board is opened.
	 */
	private int beginID = 0;
	private int requestID = 0;
	/**
	 * Codes of the rows now shown, in table order so a selection index can look one up; stays null
	 * until the first reply.
	 */
	private String[] codes = null;
	/**
	 * The fling handlers only forward to the table, so they do nothing while the list is shown and
	 * tableCtrl is still null.
	 */
	public void onFlingLeft(){
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingLeft();
		}
	}
	public void onFlingRight() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingRight();
		}
	}
	public void onFlingUp() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingUp();
		}
	}
	public void onFlingDown() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingDown();
		}
	}
	/**
	 * Back closes the screen from the list and returns to the list from a table; centre opens the
	 * selected row's chart; Menu shows the menu group only on table screens; any other key goes to
	 * the table.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			switch (screenId) {
			case 5004:// 本身等于这个，说明在列表界面
				finish();
				break;
			case 5100:
			case 5101:
			case 5102:
			case 5103:
			case 5104:
			case 5105:
				goBackList();
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确认键
			switch (screenId) {
			case 5100:
			case 5101:
			case 5102:
			case 5103:
			case 5104:
			case 5105:
				goToMinute();
				break;
			}
			break;
		case KeyEvent.KEYCODE_MENU:// Menu菜单
			if (mMenu != null) {
				if (5004 != screenId) {
					mMenu.setGroupVisible(R.id.worldmenu_group, true);
				} else {
					mMenu.setGroupVisible(R.id.worldmenu_group, false);
				}
			}
			break;
		default:
			if(tableCtrl!=null){
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return false;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		if(tableCtrl!=null){
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * 监听用户的触屏动作
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// menuCtrl is used without its own null check because goToTable creates it together with
		// tableCtrl.
		if (tableCtrl != null) {
			int nAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			// Both controls take y relative to Globe.beginY, so the offset is removed before
			// dispatch.
			y -= Globe.beginY;
			// The gesture detector sees every event first, which is how the onFling handlers get
			// called.
			mGestureDetector.onTouchEvent(event);
			switch (nAction) {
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
	public void LongPressControl(MotionEvent e){
		if(tableCtrl!=null){
			int x=(int)e.getX();
			int y=(int)e.getY();
			// Uses the same vertical offset as onTouchEvent.
			y -= Globe.beginY;
			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}
	}

	/**
	 * Table state 2 with beginID above 0 pages back, state 3 pages forward, and state 2 at the
	 * first page flips the sort order. Pages step by number-1 so one row overlaps: with number 20,
	 * beginID goes 0, 19, 38, and stepping back from 10 clamps to 0. Each branch swaps in an empty
	 * TableCtrl before resending for the same board, and returns true only when one of these cases
	 * applies.
	 */
	public boolean clickSpecItem() {
			if (tableCtrl.state == 2 && beginID > 0) {
				beginID -= (number - 1);
				beginID = (beginID < 0 ? 0 : beginID);
				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);

				sendCashRankingList(requestID);

				return true;
			} else if (tableCtrl.state == 3) {
				beginID += (number - 1);

				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);

				sendCashRankingList(requestID);

				return true;
			} else if (tableCtrl.state == 2 && beginID == 0) {
				turn = turn == 0 ? (byte) 1 : (byte) 0;
				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);

				sendCashRankingList(requestID);
				return true;
			}
		return false;

	}
	public void goToMinute() {
		if (null != codes) {
			// The selection index is used directly on codes, so codes must keep the table's row
			// order; the name comes from column 0.
			Globe.stockCode = codes[tableCtrl.getSelectIndex()];
			Globe.stockName = tableCtrl.getSelectItem()[0];
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// init reads this back when the activity is recreated with saved state.
		Globe.saveScreenId = screenId;
	}
	public void init() {
		// A screenId of 0 falls back to the list, and saved state then overrides it.
		if (screenId == 0) {
			screenId = 5004;
		}
		// 恢复之前保存的界面号
		if (null != savedInstanceState) {
			screenId = Globe.saveScreenId;
		}
		switch (screenId) {
		case 5004:// 港股市场列表界面
			goBackList();
			break;
		case 5100:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			// goToTable must run before setInit, because the reply is written into the tableCtrl
			// it creates.
			goToTable();
			setInit(30);
			break;
		case 5101:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			goToTable();
			setInit(31);
			break;
		case 5102:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			goToTable();
			setInit(32);
			break;
		case 5103:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			goToTable();
			setInit(33);
			break;
		case 5104:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			goToTable();
			setInit(34);
			break;
		case 5105:
			if (AlertFlipper != null)
				AlertFlipper.removeAllViews();
			beginID = 0;
			goToTable();
			setInit(35);
			break;
		}
	}
	private void setInit(int _requestID) {
		// Stored first so that paging and re-sorting resend for the same board.
		requestID = _requestID;
		sendCashRankingList(requestID);
	}
	private void sendCashRankingList(int _requestID) {
		// Body order is market 1, board id, sort field 1, direction, start offset and row count.
		// The same request object is also passed to setAutoRequest.
		StructRequest output1 = new StructRequest(2100);
		output1.writeByte(1);// 市场
		output1.writeByte(_requestID);// 请求号
		output1.writeByte(1);// 排序字段
		output1.writeByte(turn);// 升降序
		output1.writeShort(beginID);// 从beginID起number个
		output1.writeShort(number);
		Request request = new Request(output1, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output1.cloese();
	}
	/**
	 * The reply holds a row count, then for each row: code, name, decimal byte, two price ints,
	 * volume, amount, high, low and a flag byte. A trailing count follows. Any parse error is only
	 * printed, and the table keeps what it had.
	 */
	public void httpCompleted(Response resp) {
		try {
			byte[] data = resp.getData(2100);
			if (data != null) {
				StructResponse reader = new StructResponse(data);
				// This local number shadows the field; the page-size check below uses this.number.
				int number = reader.readShort();
				String[][] _data = new String[number][headers.length];
				String[] _codes = new String[number];
				int[][] _colors = new int[number][headers.length];
				int index = number - 1;
				tableCtrl.setMoreInfo(false);
				// A full page means more rows may follow, so the table is told there is more.
				if (number == this.number) {
					tableCtrl.setMoreInfo(true);
				}
				// i runs downward, but Math.abs(i - index) counts 0, 1, … index, so rows are
				// stored in reply order.
				for (int i = index; i >= 0; i--) {

					_codes[Math.abs(i - index) + 0] = reader.readString();// 代码
					_data[Math.abs(i - index) + 0][0] = reader.readString();// 名称
					_colors[Math.abs(i - index) + 0][0] = Color.YELLOW;// 名称颜色
					int decimal = reader.readByte();
					int last_price, curr_price;
					last_price = reader.readInt();// 最新
					// The second int is yesterday's close (per the column comments) and is the
					// base for the colours, change rate and delta.
					curr_price = reader.readInt();// 昨收
					_data[Math.abs(i - index) + 0][1] = Drawer.formatPrice(
							last_price, decimal);// 最新
					_colors[Math.abs(i - index) + 0][1] = Drawer.getColor(
							last_price, curr_price);// 最新颜色

					_data[Math.abs(i - index) + 0][2] = Drawer.formatRate(
							last_price, curr_price);// 涨幅
					_colors[Math.abs(i - index) + 0][2] = _colors[Math.abs(i
							- index)
							+ 0][1];// 涨幅颜色
					_data[Math.abs(i - index) + 0][3] = Drawer.formatDelta(
							last_price, curr_price, decimal);// 涨跌
					_colors[Math.abs(i - index) + 0][3] = _colors[Math.abs(i
							- index)
							+ 0][1];// 涨跌颜色
					_data[Math.abs(i - index) + 0][4] = Drawer.formatPrice(
							curr_price, decimal);// 昨收(强制用白色)

					_colors[Math.abs(i - index) + 0][4] = Color.WHITE;// 昨收颜色
					_data[Math.abs(i - index) + 0][5] = Functions
							.formatNumString(Drawer.parseLong(reader.readInt()));// 成交量
					_colors[Math.abs(i - index) + 0][5] = Color.YELLOW;
					_data[Math.abs(i - index) + 0][6] = Functions
							.formatNumString(Drawer.parseLong(reader.readInt())
									* 10000);// 成交额
					_colors[Math.abs(i - index) + 0][6] = Color.CYAN;
					int max, min;
					max = reader.readInt();
					_data[Math.abs(i - index) + 0][7] = Drawer.formatPrice(max,
							decimal);// 最高
					_colors[Math.abs(i - index) + 0][7] = Drawer.getColor(max,
							curr_price);
					min = reader.readInt();
					_data[Math.abs(i - index) + 0][8] = Drawer.formatPrice(min,
							decimal);// 最低
					_colors[Math.abs(i - index) + 0][8] = Drawer.getColor(min,
							curr_price);
					int b_turn = reader.readByte();
					// A flag of 1 draws the name white instead of yellow.
					if (b_turn == 1) {
						_colors[Math.abs(i - index) + 0][0] = Color.WHITE;// 名称颜色
					}
					_data[Math.abs(i - index) + 0][9] = _codes[Math.abs(i
							- index)
							+ 0];
					_colors[Math.abs(i - index) + 0][9] = Color.YELLOW;// 代码颜色
				}
				int count = reader.readShort();
				// Both branches give the table the same rows and set codes; the first only copies
				// them into fresh arrays.
				if (count <= number) {
					String[][] strData = new String[number][headers.length];
					codes = new String[number];
					int[][] colors = new int[number][headers.length];
					for (int i = 0; i < number; i++) {
						for (int n = 0; n < headers.length; n++) {
							strData[i][n] = _data[i][n];
							colors[i][n] = _colors[i][n];
						}
						codes[i] = _codes[i];
					}
					tableCtrl.setData(strData, colors);
				} else {
					codes = _codes;
					tableCtrl.setData(_data, _colors);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void httpException(Exception e) {
	}
	public void goToTable() {
		// Replaces the whole content view, so each call builds a new table and menu control.
		// Scrolling is off, and the title comes from screenId (null for any other id).
		setContentView(R.layout.wmzs_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.wmsz_FrameLayout);
		tableCtrl = new TableCtrl(this, true);
		tableCtrl.setHead(headers, false);
		tableCtrl.setScroll(false);
		m_FrameLayout.addView(tableCtrl);
  
		FrameLayout fl = (FrameLayout) findViewById(R.id.wmsz_menu);
		menuCtrl = new MenuCtrl(this, 2, 0, -1);
		fl.addView(menuCtrl);
		AlertFlipper = (FrameLayout) findViewById(R.id.wmsz_alert);
		setAlert();
		String menuStr = null;
		switch (screenId) {
		case 5100:
			menuStr = "香港指数";
			break;
		case 5101:
			menuStr = "国企股";
			break;
		case 5102:
			menuStr = "红筹股";
			break;
		case 5103:
			menuStr = "蓝筹股";
			break;
		case 5104:
			menuStr = "AH股";
			break;
		case 5105:
			menuStr = "香港主板";
			break;
		}
		super.setTitle(menuStr);
	}
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate only schedules a redraw, so update can run off the UI thread.
			tableCtrl.postInvalidate();
		}
		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
	}

	/**************** Menu键 **************************/
	/**
	 * 创建菜单子项
	 */
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.worldmarket_menu, menu);
		if (5004 != screenId) {
			mMenu.setGroupVisible(R.id.worldmenu_group, true);
		} else {
			mMenu.setGroupVisible(R.id.worldmenu_group, false);
		}
	}
	/*
	 * 菜单子项的选择
	 */
	public void onOptionMenuSelect(int itemId) {
		switch (itemId) {
		case R.id.worldmenu1:
			goToMinute();
			break;
		case R.id.worldmenu2:
			// Each sort item resends only when the direction actually changes, and keeps the
			// current beginID.
			if (turn != 0) {
				turn = 0;
				sendCashRankingList(requestID);
			}
			break;
		case R.id.worldmenu3:
			if (turn != 1) {
				turn = 1;
				sendCashRankingList(requestID);
			}
			break;
		default:
			break;
		}
	}
	// 监听列表上的点击
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				screenId = 5100;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(30);
				break;
			case 1:
				screenId = 5101;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(31);
				break;
			case 2:
				screenId = 5102;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(32);
				break;

			case 3:
				screenId = 5103;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(33);
				break;
			case 4:
				screenId = 5104;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(34);
				break;
			case 5:
				screenId = 5105;
				if (AlertFlipper != null)
					AlertFlipper.removeAllViews();
				beginID = 0;
				goToTable();
				setInit(35);
				break;
			}
		}
	}
	// 显示"港股市场"列表界面
	
	public void goBackList() {
		// Set first so that Back from the list then finishes the screen.
		screenId = 5004;
		setContentView(R.layout.wmgghq_layout);
		ListView listView = (ListView) findViewById(R.id.wmgghq_list1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listName);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new m_onItemClickListener());
		listView.requestFocus();
		if (titleText_left != null) {
			// The title is set only when the title view exists.
			super.setTitle("港股市场");
		}
	}
	public void clean() {
	}
	public void destroy() {
	}
	
}
