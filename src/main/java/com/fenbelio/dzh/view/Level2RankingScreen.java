/*
 * Shows a paged, sortable table of stocks with fund-flow indicators, one screen per stock list.
 * init reads the screen id from the intent, maps it to a list position in index, builds the table
 * with goToTable and sends the first list request through sendPartList. httpCompleted parses the
 * reply into row strings and colors for the TableCtrl and keeps the row codes for goToMinute.
 * Center-key paging in clickSpecItem and menu choices in onOptionMenuSelect change beginID, turn
 * or indexMenu and then send the request again.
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

public class Level2RankingScreen extends WindowsManager{

	private TableCtrl tableCtrl;
	private FrameLayout m_FrameLayout;
	private MenuCtrl menuCtrl;
	/**
	 * httpCompleted fills columns 0 to 10 by position, so the order here must match the order of
	 * fields parsed from each row.
	 */
	String[] headers = {"股票名称", "当日ddx", "当日ddy", "当日ddz","60日ddx","60日ddy","10日飘红","连续飘红","最新","涨幅","股票代码"};
	/**
	 * indexMenu picks the sort code written into a ranking request; it starts at 1, so the first
	 * request sends 11.
	 */
	private int[] menuNShow = { 10,11, 12, 13, 14, 15, 16,1};
	private String[] listName = {"最新浏览", "我的自选", "沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股","深证Ｂ股", "中小板块",  "创业板块"};
	/**
	 * Parallel to listName, requestID and requestKind, all read at index; 4701 gives index 0 and
	 * 4709 gives index 8.
	 */
	private int[] screenIDArray = { 4701, 4702, 4703, 4704,
			4705, 4706, 4707, 4708,
			4709 };
	private int[] requestID = {0, 0, 0, 11, 12, 21, 22, 1,25 };
	/**
	 * Any kind other than 2 or 3 sends the ranking form built from requestID.
	 */
	private int[] requestKind = {3, 2, 1, 1, 1, 1, 1,1, 1};// 2=request by my stocks, 3=request by recently browsed stocks
	private String[] codes = null;
	/**
	 * Toggled between 0 and 1 only when the user pages up from the first row, and sent with every
	 * ranking request.
	 */
	private byte turn;
	/**
	 * number is the page size and beginID the offset of the first row shown.
	 */
	private int index = 0, indexMenu = 1, number=Globe.Table_Number, beginID = 0;
	
	@Override
	public void init() {
		Intent intent = getIntent();
		screenId = intent.getExtras().getInt("screenId");
		// For 4700 no table is built and no request is sent, so tableCtrl stays null and the null
		// checks in the handlers skip their work.
		switch (screenId) {
		case 4700:
			break;
		default:
			// An id not found in the array leaves index at 0.
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}
			goToTable(screenId);
			sendPartList(false);
			break;
		}
	}

	private void sendPartList(boolean bChange){
		StructRequest output;
		// bChange is true after a sort item is chosen, which forces the ranking form even on the
		// my-stocks and recent lists.
		if (requestKind[index] == 2&&!bChange) {
			output = new StructRequest(2105);
			output.writeByte(2);
			output.writeVector(Globe.vecFreeStock);
		}else if(requestKind[index] == 3&&!bChange){
			output = new StructRequest(2105);
			output.writeByte(2);
			// The recent list is written in reverse order.
			output.writeVectorReverse(Globe.vecLaterStock);
		}else{
			output = new StructRequest(2105);
			output.writeByte(1);
			output.writeByte(requestID[index]);
			output.writeByte(menuNShow[indexMenu]);
			output.writeByte(turn);
			output.writeShort(beginID);
			output.writeShort(number);
		}
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		// The request is registered for automatic repeat as well as sent now.
		setAutoRequest(request);
		output.cloese();
	}
	
	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void httpCompleted(Response resp) {
		int length,count;
		String[][] data;
		int[][] colors;
		try {	
			byte[] tmp = resp.getData(2105);
			if(tmp!=null){
				StructResponse in = new StructResponse(tmp);
				length = in.readShort();
				// length counts the rows in the reply.
				count = length;
				data = new String[count][headers.length];
				String[] codes = new String[count];
				colors = new int[count][headers.length];
				int begin = 0, end = begin;
				int rank = length - 1, decLen, i, lp, cp;
				int bt;
				tableCtrl.setMoreInfo(false);
				// A full page suggests more rows follow, so the table is told to offer paging on.
				if(length==number){
					tableCtrl.setMoreInfo(true);
				}
				// The slot Math.abs(i - rank) + end runs upward while i runs down, so rows keep
				// reply order: with length 3, i = 2, 1, 0 gives slots 0, 1, 2.
				for (i = rank; i >= begin; i--) {
					codes[Math.abs(i - rank) + end] = in.readString();
					data[Math.abs(i - rank) + end][0] = in.readString();
					colors[Math.abs(i - rank) + end][0] = Color.YELLOW;
					decLen = in.readByte();
					// The byte after the decimal count and the four ints after cp are read only to
					// advance the stream.
					in.readByte();
					lp = in.readInt();
					cp = in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					int ddx = in.readShortWithSign();
					data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(ddx, 3);
					int ddy = in.readShortWithSign();
					data[Math.abs(i - rank) + end][2] = Drawer.formatPrice(ddy, 3);
					int ddz = in.readIntWithSign();
					data[Math.abs(i - rank) + end][3] = Drawer.formatPrice(ddz, 3);
					int ddx60 = in.readIntWithSign();
					data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(ddx60, 3);
					int ddy60 = in.readIntWithSign();
					data[Math.abs(i - rank) + end][5] = Drawer.formatPrice(ddy60, 3);
					int ddx10 = in.readByte();
					data[Math.abs(i - rank) + end][6] = Drawer.formatPrice(ddx10, 0);
					int ddx10_2 = in.readByte();
					data[Math.abs(i - rank) + end][7] = Drawer.formatPrice(ddx10_2, 0);
					// Columns 1 to 7 share one grey, while price and change take the up/down color
					// from lp against cp.
					for(int j1=1;j1<8;j1++){
						colors[Math.abs(i - rank) + end][j1] = Color.rgb(192, 192, 192);
					}
					data[Math.abs(i - rank) + end][8] = Drawer.formatPrice(lp,decLen);
					colors[Math.abs(i - rank) + end][8] = Drawer.getColor(lp,cp);
					data[Math.abs(i - rank) + end][9] = Drawer.formatRate(lp,cp);
					colors[Math.abs(i - rank) + end][9] = colors[Math.abs(i - rank) + end][8];
					bt = in.readByte();
					// A flag byte of 1 turns the name from yellow to white.
					if(bt==1){
						colors[Math.abs(i - rank) + end][0] = Color.WHITE;
					}
					data[Math.abs(i - rank) + end][10] = codes[Math.abs(i - rank) + end];
					colors[Math.abs(i - rank) + end][10] = Color.YELLOW;
					// Rows for 4710 carry one extra short.
					if(screenId==4710){	
						in.readShort();
					}
				}
				in.readShort();
				tableCtrl.setData(data, colors);
				this.codes = codes;
				super.setTitle("资金流向");
				// Shows the range of rows loaded, for example beginID 0 and length 20 give [1-20].
				super.setCenterTitle(listName[index]+"["+(beginID+1)+"-"+(beginID+length)+"]");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void clean() {

	}
	
	public void goToTable(int id) {
		screenId = id;
		setContentView(R.layout.lv2_framelayout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.lv2_framelayout);
		tableCtrl = new TableCtrl(Level2RankingScreen.this, true);
		tableCtrl.setHead(headers,false);
		// Only the recent and my-stocks lists get a scrolling table.
		if(id==screenIDArray[0]||id==screenIDArray[1])
			tableCtrl.setScroll(true);
		else
			tableCtrl.setScroll(false);
		m_FrameLayout.addView(tableCtrl);
		FrameLayout menuFrameLayout = (FrameLayout) findViewById(R.id.lv2_menu);
		menuCtrl = new MenuCtrl(this, 2, 0, -1);
		menuFrameLayout.addView(menuCtrl);
		AlertFlipper = (FrameLayout)findViewById(R.id.lv2_alert);
		setAlert();
		// Falls back to index when id lies outside the array range.
		int i = id - screenIDArray[0];
		String name = listName[i >= 0 && i < listName.length ? i : index];
		super.setTitle(name);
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
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER: {// 进入分时线
			if(screenId!=4700){
				// Paging takes priority; the minute chart opens only when clickSpecItem handled
				// nothing.
				if(!clickSpecItem())
					goToMinute();
			}
		}
			break;
		case KeyEvent.KEYCODE_MENU:
			if(mMenu!=null)
			if (screenId != 4700) {
				this.mMenu.setGroupVisible(R.id.lv2_group, true);
			}else{
				this.mMenu.setGroupVisible(R.id.lv2_group, false);
			}
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		// Returns false for every key.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			// Shifts y by Globe.beginY before the controls see it, and the gesture detector also
			// receives the event so flings and long presses reach the handlers above.
			y -= Globe.beginY;
			mGestureDetector.onTouchEvent(event);
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN: {
				tableCtrl.onPointerPressed(x, y);
				menuCtrl.onPointerPressed(x, y);
			}
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
				menuCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE: {
				tableCtrl.onPointerDragged(x, y);
			}
				break;
			}
		}
		return true;
	}

	@Override
	public void update() {
		if(tableCtrl!=null)
			tableCtrl.postInvalidate();
		if(menuCtrl!=null)
			menuCtrl.postInvalidate();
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
	public boolean clickSpecItem() {
		boolean bool = false;
		// Paging back moves by number - 1 so one row overlaps the previous page; with number 20
		// and beginID 19 it returns to 0, and it never goes below 0.
		if(tableCtrl.state==2&&beginID>0){
			beginID-=number-1;
			beginID = beginID<0?0:beginID;
			// Each branch swaps in an empty TableCtrl before sending, so the new page appears only
			// when its reply arrives.
			tableCtrl = new TableCtrl(Level2RankingScreen.this, true);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendPartList(false);
			bool = true;
		}else if(tableCtrl.state==3){
			// Paging forward also steps by number - 1, keeping the last row of the old page as the
			// first of the new one.
			beginID+=number-1;
			tableCtrl = new TableCtrl(Level2RankingScreen.this, true);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendPartList(false);
			bool = true;
		}else if(tableCtrl.state==2&&beginID==0){
			// At the top of the first page, paging up flips turn and reloads from row 0.
			turn = (byte) (turn==0?1:0);
			tableCtrl = new TableCtrl(Level2RankingScreen.this, true);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendPartList(false);
			bool = true;
		}
		// True tells onKeyDown the key was used for paging.
		return bool;
	}
	
	@Override
	public void goToMinute() {
		// codes is null until the first reply, so the key does nothing before data arrives.
		if (codes != null) {
			// The selected code and name are handed to MinuteScreen through Globe.
			Globe.stockCode = codes[tableCtrl.getSelectIndex()];
			Globe.stockName = tableCtrl.getSelectItem()[0];
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}
	
	/**
	 * Only stores the offset; it takes effect on the next request.
	 */
	public void setBeginID(int _beginID){
		beginID = _beginID;
	}
	
	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.level2_menu, menu);
		// The list group is hidden on the 4700 screen, matching the menu-key handling in
		// onKeyDown.
		if (4700 != screenId) {
			this.mMenu.setGroupVisible(R.id.lv2_group, true);
		} else {
			this.mMenu.setGroupVisible(R.id.lv2_group, false);
		}
	}

	@Override
	public void onOptionMenuSelect(int id) {
		int i = 0;
		// These two items are ignored here.
		if (id == R.id.menu_1 || id == R.id.menu_2) {

		} else if (id >= R.id.lv2_menuitem0 && id <= R.id.lv2_menuitem7) {
			// Assumes the ids from lv2_menuitem0 to lv2_menuitem7 are consecutive, giving sort
			// positions 0 to 7 in menuNShow.
			indexMenu = id - R.id.lv2_menuitem0;
			sendPartList(true);
		} else {
			// Any other id is taken as an offset from lv2_menuitem8 into screenIDArray; a new
			// screen opens with that id and this one closes.
			i = id - R.id.lv2_menuitem8;
			Bundle bd = new Bundle();
			bd.putInt("screenId", screenIDArray[i]);
			changeTo(Level2RankingScreen.class, bd);
			finish();
		}
	}
}
