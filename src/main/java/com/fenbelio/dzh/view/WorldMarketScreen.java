/*
 * Shows the world-market section in one activity: a menu list of five markets, a paged ranking
 * table for the global-index, forex and commodity markets, and a renminbi exchange-rate table
 * built from its response. init and the list click handler check the permission bits in
 * Globe.limits and then either build the table with goToTable or leave for another screen.
 * sendCashRankingList and sendRMBList send requests 2100 and 2500, and httpCompleted fills the
 * table or rate view from whichever block the response holds. The screenId, turn, beginID and
 * requestID fields are shared by the key, touch, menu and paging handlers and decide what is drawn
 * and requested next.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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

/*
 * 世界大盘主界面，全球指数、商品交易、外汇市场用一个界面显示，通过内部context切换
 */
public class WorldMarketScreen extends WindowsManager {

	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	private MenuCtrl menuCtrl;
	private TableCtrl tableCtrl;
	/**
	 * Row order matters: onItemClick maps positions 0 to 4 to these entries.
	 */
	private String[] listName = { "全球指数", "外汇市场", "商品市场", "港股市场", "人民币汇率" };

	/**
	 * Ten columns; every row array and colour array built in httpCompleted has this width, and
	 * index 9 repeats the code.
	 */
	private String[] headers = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
			"代码" };

	/**
	 * Sort direction written into each 2100 request, 0 or 1; it is flipped in clickSpecItem and
	 * set from the menu.
	 */
	private byte turn = 0;
	/**
	 * Rows asked for per page; a reply with exactly this many rows turns on the table's more-info
	 * marker.
	 */
	private int number = (int) Globe.Table_Number;
	/**
	 * Offset of the first record requested; it moves by number - 1 per page, so one row is shared
	 * between pages.
	 */
	private int beginID = 0;
	/**
	 * List id written into the 2100 request (102, 104 or 103), kept so paging and sorting can
	 * resend it.
	 */
	private int requestID = 0;
	/**
	 * Codes in the same order as the table rows, used by goToMinute to find the selected row's
	 * code.
	 */
	private String[] codes = null;

	private TableLayout rmb_TableLayout;
	private FrameLayout m_FrameLayout;

	private final byte SCREEN_WORLD = 0;// 从世界大盘列表进入
	private final byte SCREEN_MAIN = 1;// 直接从外部进入表格界面

	/**
	 * Decides the back key: SCREEN_MAIN closes the activity, SCREEN_WORLD returns to the market
	 * list.
	 */
	private byte entranceType = SCREEN_WORLD;

	@Override
	public void init() {

		Intent intent = getIntent();
		this.screenId = intent.getExtras().getInt("screenId");// 获取跳入时传入的ID
		// After the system destroys and rebuilds the activity, the id kept in onSaveInstanceState
		// replaces the one from the intent.
		if (savedInstanceState != null) {
			screenId = Globe.saveScreenId;// activity被系统回收后恢复时使用保存的screenId
		}
		entranceType = SCREEN_WORLD;

		switch (this.screenId) {
		case 5000:// 世界大盘菜单界面
			goBackList();
			break;

		case 5001:// 全球指数
			entranceType = SCREEN_MAIN;
			// Bit 0 of Globe.limits gates this entry. Without it, a user with stored id, name and
			// password sees the limit dialog, and any other user goes to registration.
			if (((Globe.limits >>> 0) & 1) == 0) {
				if (Globe.userId.length() != 0 && Globe.userName.length() != 0
						&& Globe.userPassWord.length() != 0) {
					this.showLimitDialog(0);
				} else {
					changeTo(RegisterScreen.class);
				}
				break;
			}
			// Clears any alert views before goToTable rebinds AlertFlipper to the new layout.
			if (AlertFlipper != null) {
				AlertFlipper.removeAllViews();
			}
			goToTable(screenId);
			beginID = 0;
			setInit(102);
			break;

		case 5002:// 外汇市场
			entranceType = SCREEN_MAIN;
			if (((Globe.limits >>> 1) & 1) == 0) {
				if (Globe.userId.length() != 0 && Globe.userName.length() != 0
						&& Globe.userPassWord.length() != 0) {
					showLimitDialog(1);
				} else {
					changeTo(RegisterScreen.class);
				}
				break;
			}
			if (AlertFlipper != null) {
				AlertFlipper.removeAllViews();
			}
			goToTable(screenId);
			beginID = 0;
			setInit(104);
			break;

		// Unlike the other markets, no permission bit is checked here, and entranceType stays
		// SCREEN_WORLD.
		case 5003:// 商品市场
			goToTable(screenId);
			setInit(103);
			break;

		case 5004:// 港股市场
			if (((Globe.limits >>> 2) & 1) == 0) {
				if (Globe.userId.length() != 0 && Globe.userName.length() != 0
						&& Globe.userPassWord.length() != 0) {
					this.showLimitDialog(2);
				} else {
					changeTo(RegisterScreen.class);
				}
				break;
			}
			changeTo(HKMarketScreen.class);
			// This screen only forwards to HKMarketScreen, so it is marked finished.
			isFinished = true;
			break;
		case 5005:// 人民币汇率
			entranceType = SCREEN_MAIN;
			// No layout is set here; httpCompleted installs the rate view when the 2500 reply
			// arrives.
			sendRMBList();
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Globe.saveScreenId = screenId; // 保存activity因内存不足被系统回收时对应所要显示的screenId
	}

	public void onFlingLeft() {
		if (tableCtrl != null)
			this.tableCtrl.CtrlFlingLeft();
	}

	public void onFlingRight() {
		if (tableCtrl != null)
			this.tableCtrl.CtrlFlingRight();
	}

	public void onFlingUp() {
		if (tableCtrl != null)
			this.tableCtrl.CtrlFlingUp();
	}

	public void onFlingDown() {
		if (tableCtrl != null)
			this.tableCtrl.CtrlFlingDown();
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + _keyCode);
		this.keyCode = _keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (mMenu != null) {
				// The ranking menu group is hidden on the list, Hong Kong and renminbi screens,
				// which have no ranking table.
				if (5000 == screenId
						|| 5004 == screenId
						|| 5005 == screenId) {
					mMenu.setGroupVisible(R.id.worldmenu_group, false);
				} else {
					mMenu.setGroupVisible(R.id.worldmenu_group, true);
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			switch (screenId) {
			case 5000:// 大盘界面返回
			case 5004:// 港股列表界面返回
				finish();
				break;
			case 5001:
			case 5002:
			case 5005:
				// The tables reached from the list (5001, 5002) go back to the list; those opened
				// directly close the activity.
				if (entranceType == SCREEN_MAIN) {
					finish();
				} else {
					goBackList();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:// 表格界面跳转至走势界面
			switch (screenId) {
			case 5001:// 全球指数分时
			case 5002:
				// The centre key first tries paging or re-sorting, and opens the chart only when
				// clickSpecItem did nothing.
				if (!this.clickSpecItem()) {
					goToMinute();
				}
				break;
			}

			break;
		default:
			// Other keys go to the table for row movement; the method always returns false.
			if (this.tableCtrl != null) {
				tableCtrl.onPressed(_keyCode);
			}
		}
		return false;
	}

	public boolean onKeyUp(int _keyCode, KeyEvent event) {
		Functions.Log("release=" + _keyCode);
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(_keyCode);
		}

		return super.onKeyUp(_keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Touch y is shifted by Globe.beginY before it goes to the controls.
			y = y - Globe.beginY;
			this.mGestureDetector.onTouchEvent(event);

			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				// menuCtrl is not null-checked: goToTable creates it together with tableCtrl, and
				// tableCtrl is only non-null after goToTable has run.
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
			return true;
		} else {
			return true;
		}
	}

	/*
	 * 长按
	 */
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Same y shift as onTouchEvent.
			y = y - Globe.beginY;
			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}
	}

	/*
	 * 点击更多
	 */
	public boolean clickSpecItem() {
		if (tableCtrl != null) {
			// Each branch replaces the table with a fresh TableCtrl and re-requests with the same
			// requestID. Example with number 10: state 2 at beginID 18 moves back to 9, at beginID
			// 5 it clamps to 0, and state 3 at beginID 9 moves on to 18.
			if (tableCtrl.state == 2 && beginID > 0) {
				beginID = beginID - (number - 1);
				beginID = (beginID < 0) ? 0 : beginID;
				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendCashRankingList(requestID);
				return true;
			} else if (tableCtrl.state == 3) {
				beginID = beginID + (number - 1);
				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendCashRankingList(requestID);
				return true;
			} else if (tableCtrl.state == 2 && beginID == 0) {
				turn = (byte) ((turn == 0) ? 1
						: 0);
				tableCtrl = new TableCtrl(this, true);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendCashRankingList(requestID);
				return true;
			}
		}
		return false;

	}

	public void goToMinute() {
		if (codes != null) {
			// The selected row index is used directly as the index into codes, so codes must match
			// the table's rows, as httpCompleted keeps them.
			Globe.stockCode = codes[this.tableCtrl.getSelectIndex()];
			Globe.stockName = this.tableCtrl.getSelectItem()[0];
			this.changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	private void setInit(int _requestID) {
		requestID = _requestID;
		sendCashRankingList(requestID);
	}

	/*
	 * 发送资金排名请求
	 * 
	 * @param _requestID 请求ID
	 */
	private void sendCashRankingList(int _requestID) {

		StructRequest output = new StructRequest(2100);
		// Body fields are written in a fixed order: 1, list id, 1, sort direction, start offset as
		// short, count as short. The reply parser depends on this layout.
		output.writeByte(1);
		// 请求ID
		output.writeByte(_requestID);
		output.writeByte(1);
		// 排序方向
		output.writeByte(turn);
		// 请求记录的起始位置
		output.writeShort(beginID);
		// 请求记录的个数
		output.writeShort(number);

		// The request is tagged with the current screenId, sent, and also passed to
		// setAutoRequest.
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	/*
	 * 发送人民币汇率信息
	 */
	private void sendRMBList() {

		StructRequest output = new StructRequest(2500);
		// Request 2500 takes a single byte, 0, as its body.
		output.writeByte(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	/*
	 * 接收请求返回的http异常
	 * 
	 * @param e Exception类型的异常
	 */
	public void httpException(final Exception e) {
	}

	/*
	 * 接收请求返回的http正常数据
	 * 
	 * @param resp Response响应
	 */
	public void httpCompleted(final Response resp) {
		// One response can carry block 2100, block 2500, or both, and each is parsed only if
		// present. Any parse failure is printed and leaves the view as it was.
		try {

			byte[] tmp = resp.getData(2100);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				// 所选股票数
				int length = in.readShort();

				// 数据
				String[][] dataTmp = new String[length][headers.length];
				String[] codesTmp = new String[length];

				int[][] colorsTmp = new int[length][headers.length];

				// 数据排序问题调整变量
				int begin = 0;
				int end = length - 1;
				tableCtrl.setMoreInfo(false);
				// A full page (length equals number) marks the table as having more rows.
				if (length == number) {
					tableCtrl.setMoreInfo(true);
				}
				for (int i = end; i >= begin; i--) {

					codesTmp[Math.abs(i - end) + begin] = in.readString();// 获取表格中代码显示
					dataTmp[Math.abs(i - end) + begin][0] = in.readString();// 获取表格中名称显示
					colorsTmp[Math.abs(i - end) + begin][0] = Color.YELLOW;
					// Per row, the fields are read in this order: code, name, decimal count,
					// latest, previous close, volume, turnover, high, low, flag byte. Reordering
					// these reads would shift every later field.
					int decLen = in.readByte();
					int lp = in.readInt();// 最新
					int cp = in.readInt();// 前收盘价

					dataTmp[Math.abs(i - end) + begin][1] = Drawer.formatPrice(
							lp, decLen);
					// Price colour comes from comparing latest with the previous close; rate and
					// change reuse it.
					colorsTmp[Math.abs(i - end) + begin][1] = Drawer.getColor(
							lp, cp);

					dataTmp[Math.abs(i - end) + begin][2] = Drawer.formatRate(
							lp, cp);
					colorsTmp[Math.abs(i - end) + begin][2] = colorsTmp[Math
							.abs(i - end) + begin][1];

					dataTmp[Math.abs(i - end) + begin][3] = Drawer.formatDelta(
							lp, cp, decLen);
					colorsTmp[Math.abs(i - end) + begin][3] = colorsTmp[Math
							.abs(i - end) + begin][1];

					dataTmp[Math.abs(i - end) + begin][4] = Drawer.formatPrice(
							cp, decLen);
					colorsTmp[Math.abs(i - end) + begin][4] = Color.WHITE;

					// 成交量
					dataTmp[Math.abs(i - end) + begin][5] = Functions
							.formatNumString(Drawer.parseLong(in.readInt()));
					colorsTmp[Math.abs(i - end) + begin][5] = Color.YELLOW;

					// 成交额
					dataTmp[Math.abs(i - end) + begin][6] = Functions
							.formatNumString(Drawer.parseLong(in
									.readInt()) * 10000L);
					colorsTmp[Math.abs(i - end) + begin][6] = Color.CYAN;

					int up = in.readInt();
					dataTmp[Math.abs(i - end) + begin][7] = Drawer.formatPrice(
							up, decLen);
					colorsTmp[Math.abs(i - end) + begin][7] = Drawer.getColor(
							up, cp);

					int dp = in.readInt();
					dataTmp[Math.abs(i - end) + begin][8] = Drawer.formatPrice(
							dp, decLen);
					colorsTmp[Math.abs(i - end) + begin][8] = Drawer.getColor(
							dp, cp);

					int bt = in.readByte();
					// Flag byte 1 turns the name white instead of yellow.
					if (bt == 1) {
						colorsTmp[Math.abs(i - end) + begin][0] = Color.WHITE;
					}

					dataTmp[Math.abs(i - end) + begin][9] = codesTmp[Math
							.abs(i - end) + begin];
					colorsTmp[Math.abs(i - end) + begin][9] = Color.YELLOW;

				}

				// Total record count follows the rows; when it is not above the rows received, the
				// rows are copied into fresh arrays before they go to the table.
				int allCount = in.readShort();
				if (allCount <= length) {
					String[][] data = new String[length][headers.length];
					codes = new String[length];

					int[][] colors = new int[length][headers.length];

					for (int i = 0; i < length; i++) {
						for (int j = 0; j < headers.length; j++) {
							data[i][j] = dataTmp[i][j];
							colors[i][j] = colorsTmp[i][j];
						}
						codes[i] = codesTmp[i];
					}
					tableCtrl.setData(data, colors);
				} else {
					codes = codesTmp;
					tableCtrl.setData(dataTmp, colorsTmp);
				}
			}

			tmp = resp.getData(2500);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				this.setContentView(R.layout.rmb_layout);
				rmb_TableLayout = (TableLayout) this
						.findViewById(R.id.rmb_tablelayout);

				TextView title = (TextView) this
						.findViewById(R.id.rmb_title_text);
				// The date arrives as an int and is split at digit positions 4, 6 and 8 with year,
				// month and day markers. An int with fewer than eight digits throws here and is
				// caught below.
				String d = String.valueOf(in.readInt());
				d = d.substring(0, 4) + "年" + d.substring(4, 6) + "月"
						+ d.substring(6, 8) + "日";
				title.setText(d);

				int count = in.readShort();

				// Each rate row is a name, then a decimal byte and an int value; 0 is shown as
				// "-".
				for (int i = 0; i < count; i++) {
					String sTmp = in.readString();

					TableRow row = new TableRow(this);
					TextView tx = new TextView(this);
					tx.setText(sTmp);
					tx.setTextSize(24);
					tx.setPadding(3, 3, 3, 3);
					row.addView(tx);

					int b = in.readByte();
					int v = in.readInt();
					tx = new TextView(this);
					tx.setText((v == 0 ? "-" : Drawer.format(v, b)));
					tx.setTextSize(24);
					tx.setPadding(3, 3, 3, 3);
					tx.setGravity(Gravity.RIGHT);
					row.addView(tx);

					rmb_TableLayout.addView(row);
				}
				super.setTitle(getString(R.string.rmbhl));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void goToTable(int id) {
		this.screenId = id;
		// Replaces the whole content view, so the table, menu control and alert frame are
		// recreated each time.
		this.setContentView(R.layout.wmzs_layout);
		this.m_FrameLayout = (FrameLayout) this
				.findViewById(R.id.wmsz_FrameLayout);
		m_FrameLayout.removeAllViews();

		this.tableCtrl = new TableCtrl(this, true);
		tableCtrl.setHead(headers, false);
		tableCtrl.setScroll(false);

		m_FrameLayout.addView(tableCtrl);
		FrameLayout f = (FrameLayout) findViewById(R.id.wmsz_menu);
		// The menu control is added to its own frame below the table frame.
		menuCtrl = new MenuCtrl(this, 2, 0,
				-1);
		f.addView(menuCtrl);

		AlertFlipper = (FrameLayout) this.findViewById(R.id.wmsz_alert);
		setAlert();

		String name = null;
		// Only 5001 to 5003 get a title; any other id passes null.
		switch (this.screenId) {
		case 5001:
			name = getString(R.string.wmzs);
			break;
		case 5002:
			name = getString(R.string.whsc);
			break;
		case 5003:
			name = "商品市场";
			break;
		}
		super.setTitle(name);
	}

	public void goBackList() {
		screenId = 5000;
		// Clearing tableCtrl makes the touch, fling and paging handlers do nothing while the list
		// shows.
		this.tableCtrl = null;
		this.setContentView(R.layout.worldmarket_layout);

		ListView listView = (ListView) this.findViewById(R.id.wm_list1);
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listName);
		listView.setAdapter(arrayadapter);
		// Clicks on the list are handled by m_onItemClickListener, which switches this same
		// activity to a table.
		listView.setOnItemClickListener(new m_onItemClickListener());
		listView.requestFocus();
		super.setTitle(getString(R.string.worldmarket));
	}

	/*
	 * 重载窗口休眠方法
	 */
	public void clean() {
	}

	/*
	 * 重载窗口关闭方法
	 */
	public void destroy() {

	}

	/*
	 * 重载创建菜单方法
	 * 
	 * @param Menu menu 菜单
	 */
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.worldmarket_menu, menu);
		// Same visibility rule as the menu key in onKeyDown.
		if (5000 == screenId
				|| 5004 == screenId
				|| 5005 == screenId) {
			mMenu.setGroupVisible(R.id.worldmenu_group, false);
		} else {
			mMenu.setGroupVisible(R.id.worldmenu_group, true);
		}
	}

	/*
	 * 重载菜单选择方法
	 * 
	 * @param int id MenuItem的id
	 */
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.worldmenu1:
			goToMinute();
			break;
		case R.id.worldmenu2:
			// The ranking is resent only when the sort direction actually changes; beginID is not
			// reset.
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
		}
	}

	public void update() {
		// Both controls are redrawn on request; either may be null on the list or rate screens.
		if (tableCtrl != null)
			this.tableCtrl.postInvalidate();
		if (menuCtrl != null)
			menuCtrl.postInvalidate();
	}

	class m_onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:// 全球指数
				// Same permission checks as init, but the table is opened in place, so
				// entranceType stays SCREEN_WORLD and back returns here.
				if (((Globe.limits >>> 0) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(0);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					screenId = 5001;
					if (AlertFlipper != null) {
						AlertFlipper.removeAllViews();
					}
					beginID = 0;
					goToTable(5001);
					setInit(102);
				}
				break;
			case 1:// 外汇市场
				if (((Globe.limits >>> 1) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(1);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					screenId = 5002;
					if (AlertFlipper != null) {
						AlertFlipper.removeAllViews();
					}
					beginID = 0;
					goToTable(5002);
					setInit(104);
				}
				break;
			case 2:// 商品市场
				// The commodity entry opens FutruesScreen with screenId 4100 rather than the
				// in-screen 5003 table.
				Bundle bd1 = new Bundle();
				bd1.putInt("screenId", 4100);
				changeTo(FutruesScreen.class, bd1);
				break;
			case 3:// 港股市场
				// screenId is set before the permission check, so it stays 5004 even when the
				// dialog or registration is shown.
				screenId = 5004;
				if (((Globe.limits >>> 2) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(2);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					changeTo(HKMarketScreen.class);
				}
				break;
			case 4:// 人民币汇率
				// The rate view replaces the list when the 2500 reply arrives, and back then
				// returns to the list.
				screenId = 5005;
				sendRMBList();
				break;
			}
		}
	}

}
