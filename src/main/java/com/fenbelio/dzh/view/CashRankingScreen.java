/*
 * Shows one market list as a paged, sortable ranking table that refreshes on its own. goToTable
 * picks the list by screen id, builds the table, menu and alert views, and calls
 * sendCashRankingList. That method encodes the list, sort field, sort order and page window into
 * request 2100, and also registers it for timed repeats. httpCompleted decodes each returned row
 * into table text and colors and keeps the row codes for goToMinute. The options menu, the table's
 * special item and the key, fling and touch handlers change seqID, turn, beginID or the list, then
 * send again. Globe.saveScreenId carries the screen id across recreation.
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

public class CashRankingScreen extends WindowsManager
{

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	/**
	 * Ten column titles. Their order must match the column indexes that httpCompleted fills.
	 */
	String[] headers = {"股票名称","最新","涨幅","涨跌",
			"昨收","成交量","成交额","最高","最低","代码"};
	/**
	 * listName2, screenIDArray and requestID are parallel arrays of 12 entries, all indexed by
	 * index. Slot i is one market list's title, its screen id and its request code.
	 */
	private String[] listName2 = {"沪深Ａ股","创业板",
			"上证Ａ股","上证Ｂ股","深证Ａ股","深证Ｂ股","上证国债",
			"深证国债","上证基金","深证基金","中小企业","沪深300"};
	private int index;
	private int[] screenIDArray = {4002, 4012, 4003, 4004, 4005, 4006, 4007, 4008, 4009, 4010, 4011, 4013};
	private String[] codes=null;
	/**
	 * Sort field sent to the server. The menu sets it to 1, 4, 22, 21 or 20.
	 */
	private int seqID = 1;
	private int[] requestID = {0, 25, 11, 12, 21, 22, 13, 23, 14, 24, 1, 26};
	/**
	 * Sort direction: 0 is the default, and the toggles flip it between 0 and 1.
	 */
	private byte turn = 0;
	/**
	 * Page size, in rows, asked for in each request.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Zero-based offset of the first row in the window asked for.
	 */
	private int beginID = 0;
	@Override
	public void clean()
	{
	}

	@Override
	public void destroy()
	{
	}

	int keyCode;


	private void sendCashRankingList()
	{
	      // Field order is fixed by the protocol: a byte 1, the list code, the sort field, the
	      // direction, then two shorts for offset and count.
	      StructRequest output = new StructRequest(2100);
	      output.writeByte(1);
	      //代码状态
	      output.writeByte(requestID[index]);
	      //返回字段
	      output.writeByte(seqID);
	      //1升序 0.降序
	      output.writeByte(turn);
	      output.writeShort(beginID);
	      output.writeShort(number);
	      Request request = new Request(output,screenId);
	      sendRequest(request,true);
	      //timer
	      setAutoRequest(request);
	      output.cloese();
	}
	
	public void setBeginID(int _beginID)
	{
		beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp)
	{
		try
		{
			// Only the payload for request 2100 is read. A missing payload leaves the table as it
			// was.
			byte[] tmp = resp.getData(2100);
			if(tmp == null)
				return ;
			StructResponse input = new StructResponse(tmp);
			int length = input.readShort();
			
			// length rows come first. Each row holds a code and name string, a decimal-places
			// byte, then ints for last price, previous close, volume, amount, high and low, then a
			// flag byte.
			String[][] data = new String[length][headers.length];
			String[] rowCodes = new String[length];
			int[][] colors = new int[length][headers.length];
			int end = length - 1;
			int begin = 0;
			
			for(int i = length-1;  i >= begin; i--)
			{
				// With begin 0 and end length-1, the index begin+|i-end| equals end-i. So the
				// downward loop still fills rows 0, 1, 2 and so on in wire order. For length 3,
				// i=2,1,0 writes rows 0,1,2.
				rowCodes[begin+Math.abs(i - end)] = input.readString();
				data[begin+Math.abs(i - end)][0] = input.readString();
				colors[begin+Math.abs(i - end)][0] = Color.YELLOW;
				int decLen = input.readByte();
				int lp = input.readInt();
				int cp = input.readInt();
				data[begin+Math.abs(i - end)][1] = Drawer.formatPrice(lp, decLen);
				colors[begin+Math.abs(i - end)][1] = Drawer.getColor(lp,cp);
				data[begin+Math.abs(i - end)][2] = Drawer.formatRate(lp, cp);
				colors[begin+Math.abs(i - end)][2] = colors[begin+Math.abs(i - end)][1];
				data[begin+Math.abs(i - end)][3] = Drawer.formatDelta(lp, cp, decLen);
				colors[begin+Math.abs(i - end)][3] = colors[begin+Math.abs(i - end)][1];
				data[begin+Math.abs(i - end)][4] = Drawer.formatPrice(cp, decLen);
				colors[begin+Math.abs(i - end)][4] = Color.WHITE;
				data[begin+Math.abs(i - end)][5] = Functions.formatNumString(Drawer.parseLong(input.readInt()));
				colors[begin+Math.abs(i - end)][5] = Color.YELLOW;
				
				data[begin+Math.abs(i - end)][6] = 
					Functions.formatNumString(Drawer.parseLong(input.readInt())*10000L);
				colors[begin+Math.abs(i - end)][6] = Color.CYAN;
				int up = input.readInt();
				data[begin+Math.abs(i - end)][7] = Drawer.formatPrice(up, decLen);
				colors[begin+Math.abs(i - end)][7] = Drawer.getColor(up, cp);
				int dp = input.readInt();
				data[begin+Math.abs(i - end)][8] = Drawer.formatPrice(dp, decLen);
				colors[begin+Math.abs(i - end)][8] = Drawer.getColor(dp, cp);
				
				int bt = input.readByte();
				// A flag byte of 1 shows the name in white instead of yellow.
				if(bt==1)
					colors[begin+Math.abs(i - end)][0] = Color.WHITE;
				data[begin+Math.abs(i - end)][9] = rowCodes[begin+Math.abs(i - end)];
				colors[begin+Math.abs(i - end)][9] = Color.YELLOW;
			}
			// A full page (length equal to number) tells the table there may be more rows after
			// this one.
			tableCtrl.setMoreInfo(length==number);
			codes = rowCodes;
			tableCtrl.setData(data,colors);
			super.setTitle("涨跌排行");
			// Shows the 1-based range. For beginID 0 and 20 rows it reads "[1-20]", and for
			// beginID 19 it reads "[20-39]".
			super.setCenterTitle(listName2[index]+"["+(beginID+1)+"-"+(beginID+length)+"]");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void init()
	{
      Intent intent = getIntent();
      screenId = intent.getExtras().getInt("screenId");
      // A recreated activity uses the id saved in onSaveInstanceState instead of the intent extra.
      if(savedInstanceState != null)
   	  {
   		  screenId = Globe.saveScreenId;
   	  }
   	  goToTable(screenId);
	}
	
	   @Override
	   protected void onSaveInstanceState(Bundle outState)
	   {
		   super.onSaveInstanceState(outState);
		   Globe.saveScreenId = screenId;
	   }
	
	   public void goToTable(int id)
	   {
	      screenId = id;
		  //窗口资源
		  setContentView(R.layout.cashrankingframe_layout);
		  // An id not found in screenIDArray leaves index at its previous value, which is 0 on the
		  // first call.
		  for(int i = 0; i < screenIDArray.length; i++)
		  {
			  if(screenIDArray[i] == id)
			  {
				  index = i;
				  break;
			  }
		  }
		  	super.setTitle(listName2[index]);
		  m_FrameLayout = (FrameLayout)findViewById(R.id.cashrankframelayout);
		  // The whole layout and its controls are rebuilt for each list. This drops any old table
		  // and menu along with their data.
		  tableCtrl = new TableCtrl(this,4);
		  tableCtrl.setHead(headers, false);
	      tableCtrl.setScroll(false);
	      m_FrameLayout.addView(tableCtrl);
	      //下方的menu框架
	      FrameLayout menuFrameLayout = (FrameLayout)findViewById(R.id.cashrank_menu);
	      menuCtrl = new MenuCtrl(this,2,0,-1);
	      menuFrameLayout.addView(menuCtrl);
	      //底部滚动公告
	      AlertFlipper = (FrameLayout)findViewById(R.id.cashrank_alert);
	      setAlert();
	      sendCashRankingList();
	   }

	@Override
	public boolean clickSpecItem()
	{
		// State 2 with rows before the window pages back, and state 3 pages forward. State 2 at
		// the first page instead flips the sort direction. Each case swaps in a fresh TableCtrl
		// before sending. Any other state returns false and leaves the table alone.
		if(tableCtrl.state==2&&beginID>0)
		{
			// Steps by number-1, so the edge row of one page repeats on the next. For number 20,
			// beginID goes 19 to 0, and below zero it is clamped to 0.
			beginID -= number - 1;
			beginID = beginID<0?0:beginID;
			tableCtrl = new TableCtrl(this,4);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendCashRankingList();
		    return true;
		}
		else if(tableCtrl.state==3)
		{
			beginID += number - 1;
			tableCtrl = new TableCtrl(this,4);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendCashRankingList();
		    return true;
		}
		else if(tableCtrl.state==2&&beginID==0)
		{
			turn=(byte) (turn==0?1:0);
			tableCtrl = new TableCtrl(this,4);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendCashRankingList();
		    return true;
		}
			return false;
	}

	@Override
	public void goToMinute()
	{
		// codes stays null until the first reply arrives. Before then the centre key does nothing.
		if(codes!=null)
		{
		    Globe.stockCode = this.codes[tableCtrl.getSelectIndex()];
			Globe.stockName = tableCtrl.getSelectItem()[0];
	      changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}
	
	@Override
	   public void onFlingLeft()
	   {
		  if(tableCtrl != null) tableCtrl.CtrlFlingLeft();
	   }
	   
	   @Override
	   public void onFlingRight()
	   {
		   if(tableCtrl != null) tableCtrl.CtrlFlingRight();
	   }
	   
	   @Override
	   public void onFlingUp()
	   {
		   if(tableCtrl != null) tableCtrl.CtrlFlingUp();
	   }
	   
	   @Override
	   public void onFlingDown()
	   {
		   if(tableCtrl != null) tableCtrl.CtrlFlingDown();
	   }
	   
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event)
	   {
		   Functions.Log("keyCode=" + keyCode);
		   this.keyCode = keyCode;
		   switch(this.keyCode)
		   {
			   case KeyEvent.KEYCODE_BACK:
					break;
				case KeyEvent.KEYCODE_MENU:
					if(mMenu == null)
						return false;
					// The sort group is hidden only for screen id 4000.
					if(4000 != screenId)
						  mMenu.setGroupVisible(R.id.wmzs_group, true);
					else
						  mMenu.setGroupVisible(R.id.wmzs_group, false);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					goToMinute();
					break;
				default:
					if(tableCtrl != null) tableCtrl.onPressed(keyCode);
					break;
		   }
		   return super.onKeyDown(keyCode, event);
	   }
	   
	   @Override
	   public boolean onKeyUp(int keyCode, KeyEvent event)
	   {
		   Functions.Log("release=" + keyCode);
		   this.keyCode = 0;
		   if(tableCtrl != null) tableCtrl.onReleased(keyCode);
		   return super.onKeyUp(keyCode, event);
	   }
	   
	   @Override
	   public boolean onTouchEvent(MotionEvent event)
	   {
		   Functions.Log("touch begin");
		   mGestureDetector.onTouchEvent(event);  
			if(tableCtrl == null) 
				return true;
			int touchAction = event.getAction();
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Touch y is moved by the global beginY before it goes to the table and menu. The menu
			// gets only press and release, not drag.
			y -= Globe.beginY;
			switch(touchAction)
			{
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
			// Returns false even after the event has been dispatched to the controls.
			return false;
	   }
	   
		@Override
		public void LongPressControl(MotionEvent e)
		{
			 if(tableCtrl != null)
			 {
			     int x = (int)e.getX();
			     int y = (int)e.getY();
			     y -= Globe.beginY;
			     tableCtrl.onLongPress(x, y);
			     menuCtrl.onLongPress(x, y);
			 }
		}
	   
	@Override
	public void onCreateOptionMenu(Menu menu)
	{
		super.createMenu(R.menu.wmzs_menu, menu);
		mMenu.setGroupVisible(R.id.wmzs_group, true);
	}

	@Override
	public void onOptionMenuSelect(int id)
	{
		switch (id)
		{
			case R.id.wmzs1:
				// Each sort choice resends only if the field or direction actually changes.
				// beginID is kept, so the same window comes back in the new order.
				if(!(seqID == 1 && turn == 0))
				{
					seqID = 1;
					turn = 0;
					sendCashRankingList();
				}
				break;
			case R.id.wmzs2:
				if(!(seqID == 4 && turn == 0))
				{
					seqID = 4;
					turn = 0;
					sendCashRankingList();
				}
				break;
			case R.id.wmzs3:
				if(!(seqID == 22 && turn == 0))
				{
					seqID = 22;
					turn = 0;
					sendCashRankingList();
				}
				break;
			case R.id.wmzs15:
				if(!(seqID == 21 && turn == 0))
				{
					seqID = 21;
					turn = 0;
					sendCashRankingList();
				}
				break;
			case R.id.wmzs16:
				if(!(seqID == 20 && turn == 0))
				{
					seqID = 20;
					turn = 0;
					sendCashRankingList();
				}
				break;
			case R.id.wmzs18:
				// Flips the direction on the current field and window.
				turn = (byte)(turn==0?1:0);
				sendCashRankingList();
				break;
			case R.id.wmzsmenu_1:
			case R.id.wmzsmenu_2:
			case R.id.wmzs17:
				break;
			default:
				AlertFlipper.removeAllViews();
				// Any other id is read as a list choice. The list menu ids must be consecutive
				// from wmzs4, in the same order as screenIDArray, or the index misses its slot or
				// goes out of range.
				int i = id-R.id.wmzs4;
				seqID = 1;
				turn = 0;
				// A new list starts at the first page, sorted on field 1 with direction 0.
				beginID = 0;
				goToTable(this.screenIDArray[i]);
		}
	}


	@Override
	public void update()
	{
		// Called on each update tick. It only asks the views to redraw, while new data comes from
		// the timed request.
		if(tableCtrl != null)
			tableCtrl.postInvalidate();
		if(menuCtrl != null)
			menuCtrl.postInvalidate();
	}
	
	@Override
	public void httpException(Exception e)
	{
	}

}
