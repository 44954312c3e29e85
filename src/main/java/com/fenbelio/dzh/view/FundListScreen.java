/*
 * Displays fund data: a two-entry list leads to paged tables of all funds (screen 2601) or money
 * funds (2602), and picking a row opens per-fund detail screens: trend chart, overview text,
 * holdings, share changes and holder structure. For each screen id, setScreen swaps the layout,
 * builds that screen's control and sends its request. httpCompleted later fills whichever control
 * matches the response ids present. The chosen fund passes between screens through Globe.stockCode
 * and Globe.stockName. The isStock flag decides which menu groups show and which table the back
 * key returns to, while beginID, number and turn hold paging and sort state that clickSpecItem
 * changes and resends.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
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
import android.widget.TextView;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.FundLineCtrl;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

/**
 * Screen ids drive every branch here: 2600 is the entry list, 2601 and 2602 the paged tables, and
 * 2611 to 2616 the detail screens reached from them.
 */
public class FundListScreen extends WindowsManager {
	//界面名称
	private String[] listName = {"全部基金","货币基金"};
	private int screenIDArray[] = {2601,2602};
	/**
	 * Money-fund detail screens in the order of the menu items fundhb1 to fundhb4;
	 * onOptionMenuSelect indexes it by the id's offset from fundhb1.
	 */
	private int screenIDArrayMoney[] = {2612,2614,2615,2616};
	/**
	 * Detail screens behind the fundqb menu items, trend chart and holdings, which are shown only
	 * when isStock is set.
	 */
	private int screenIDArrayStock[] = {2611,2613};
	//table控制器
	private TableCtrl tableCtrl;
	/**
	 * Created only on screen 2611; there, key and pointer input go to it instead of the table.
	 */
	private FundLineCtrl fundLineCtrl;
	/**
	 * Created only on the two list screens 2601 and 2602.
	 */
	private MenuCtrl menuCtrl;
	/**
	 * Position chosen in the entry list, used to pick the title prefix from listName.
	 */
	private int index;
	/**
	 * True after the all-funds table; detail screens keep the value so the back key and menus know
	 * which table they came from.
	 */
	private boolean isStock;
	//手机键盘
	int keyCode;
	
	//开放式基金列表参数
	private byte turn=0; //排序方式
	/**
	 * Rows requested per page; a reply with exactly this many rows turns on the table's more-info
	 * flag.
	 */
	private int number=Globe.Table_Number;
	/**
	 * Zero-based first row of the current page, sent as a short with each list request.
	 */
	private int beginID=0;	
	/**
	 * Fund codes parallel to the table rows, so a selected row index maps straight to a code in
	 * goToMinute.
	 */
	private String[] codes=null; //代码	
	
	private FrameLayout m_FrameLayout;
	private TextView m_TextView;
	
	/**
	 * 发送全部基金列表请求
	 */
	private void sendQBJJ(){
		// Message 2300 body: a zero byte, the sort byte turn, then start row and row count as
		// shorts; sendHBJJ writes the same layout with a one byte under id 2301.
		StructRequest request = new StructRequest(2300);
		request.writeByte((byte) 0);
		request.writeByte(turn);
		request.writeShort(beginID);
		request.writeShort(number);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		// Only the two list requests are passed to setAutoRequest; the detail requests below are
		// sent once.
		super.setAutoRequest(httpRequest);
		request.cloese();
	}
	
	/**
	 * 发送货币基金列表请求
	 */
	private void sendHBJJ(){
		StructRequest request = new StructRequest(2301);
		request.writeByte((byte) 1);
		request.writeByte(turn);
		request.writeShort(beginID);
		request.writeShort(number);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		super.setAutoRequest(httpRequest);
		request.cloese();
	}
	
	/**
	 * 发送净值走势请求
	 */
	private void sendJZZS(){
		// Both parts go in one Request, so httpCompleted sees 2310 and 2311 in the same response
		// and can read the decimal count before handing over the chart data.
		StructRequest[] request = new StructRequest[2];
		request[0] = new StructRequest(2310);
		request[0].writeString(Globe.stockCode); //发送基金代码
		request[1] = new StructRequest(2311);
		request[1].writeString(Globe.stockCode);
		
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
	}
	
	/**
	 * 发送持股列表请求
	 */
	private void sendCGLB(){
		// Each detail request carries only the fund code set in goToMinute, so Globe.stockCode
		// must be filled before a detail screen is opened.
		StructRequest request = new StructRequest(2312);
		request.writeString(Globe.stockCode);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		request.cloese();
	}
	
	/**
	 * 发送基金概况请求
	 */
	private void sendJJGK(){
		StructRequest request = new StructRequest(2315);
		request.writeString(Globe.stockCode);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		request.cloese();
	}
	
	/**
	 * 发送份额变动请求
	 */
	private void sendFEBD(){
		StructRequest request = new StructRequest(2313);
		request.writeString(Globe.stockCode);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		request.cloese();
	}
	
	/**
	 * 发送持有人结构请求
	 */
	private void sendCYJG(){
		StructRequest request = new StructRequest(2314);
		request.writeString(Globe.stockCode);
		Request httpRequest = new Request(request,screenId);
		sendRequest(httpRequest, true);
		request.cloese();
	}
	

	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void httpCompleted(Response resp) {
		// Each known id is checked in turn and only those present are parsed; an exception stops
		// parsing of the remaining ids and is only printed.
		try {
			byte[] bytes;
			StructResponse response;
			
			bytes = resp.getData(2300);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				// A short row count comes first, then the records in the field order read below,
				// so the reads must not be reordered.
				int num = response.readShort();
				int row=num;
				String[] header = {"基金名称","净值","涨幅","累计净值","基金代码","截止日期","上期净值"};
				String[][] value = new String[row][header.length];
				int[][] color = new int[row][header.length];
				codes = new String[row];
				tableCtrl.setMoreInfo(false);
				// A full page suggests more rows exist; a shorter page leaves more-info off.
				if(num==number) tableCtrl.setMoreInfo(true);
				int i,i1;
				// i1 stays 0 and i counts down from num-1, so Math.abs(i-(num-1))+i1 equals
				// num-1-i and rows fill in read order: with num 3, i runs 2,1,0 and the index runs
				// 0,1,2. With num 0 the body never runs.
				for(i=i1=0,i=num-1; i>=i1; i--)
				{					
					codes[Math.abs(i-(num-1))+i1] = response.readString();
					value[Math.abs(i-(num-1))+i1][0] = response.readString();
					color[Math.abs(i-(num-1))+i1][0] = Color.YELLOW;
					byte decimals = response.readByte(); //小数点位数
					int lp = response.readInt();
					int cp = response.readInt();
					// The row's decimals value is passed to every formatPrice call for that row.
					value[Math.abs(i-(num-1))+i1][1] = Drawer.formatPrice(lp, decimals);
					color[Math.abs(i-(num-1))+i1][1] = Drawer.getColor(lp, cp);
					value[Math.abs(i-(num-1))+i1][2] = Drawer.formatRate(lp, cp);
					// The change column reuses the colour derived from lp against cp.
					color[Math.abs(i-(num-1))+i1][2] = color[Math.abs(i-(num-1))+i1][1];
					value[Math.abs(i-(num-1))+i1][3] = Drawer.formatPrice(response.readInt(), decimals);
					color[Math.abs(i-(num-1))+i1][3] = Color.WHITE;
					// The date is shown as the raw integer.
					value[Math.abs(i-(num-1))+i1][5] = String.valueOf(response.readInt());
					color[Math.abs(i-(num-1))+i1][5] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][6] = Drawer.formatPrice(cp, decimals);
					color[Math.abs(i-(num-1))+i1][6] = Color.WHITE;
					// The code column repeats the entry just stored in codes.
					value[Math.abs(i-(num-1))+i1][4] = codes[Math.abs(i-(num-1))+i1];
					color[Math.abs(i-(num-1))+i1][4] = Color.YELLOW;
				}
				tableCtrl.setHead(header, false); //滚动条是否显示
				tableCtrl.setData(value, color);
				// Title shows the one-based row span: beginID 19 with 20 rows gives [20-39].
				super.setTitle(listName[index]+"["+(beginID+1)+"-"+(beginID+row)+"]");
			}
			
			bytes = resp.getData(2301);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				int num = response.readShort();
				int row=num;
				String[] header = {"基金名称","万份收益","7日年化收益率","上期万份收益","上期7日年化收益率","基金代码","截止日期"};
				String[][] value = new String[row][header.length];
				int[][] color = new int[row][header.length];
				codes = new String[row];
				tableCtrl.setMoreInfo(false);
				if(num==number) tableCtrl.setMoreInfo(true);
				int i,i1;
				for(i=i1=0,i=num-1; i>=i1; i--)
				{					
					codes[Math.abs(i-(num-1))+i1] = response.readString();
					value[Math.abs(i-(num-1))+i1][0] = response.readString();
					color[Math.abs(i-(num-1))+i1][0] = Color.YELLOW;
					byte decimals = response.readByte(); //小数点位数
					int lp = response.readInt();
					int cp = response.readInt();
					// ap and bp are read before the date to match record order, but land in
					// columns 3 and 4.
					int ap = response.readInt();
					int bp = response.readInt();
					value[Math.abs(i-(num-1))+i1][1] = Drawer.formatPrice(lp, decimals);
					color[Math.abs(i-(num-1))+i1][1] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][2] = Drawer.formatPrice(cp, decimals);
					color[Math.abs(i-(num-1))+i1][2] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][3] = Drawer.formatPrice(ap, decimals);
					color[Math.abs(i-(num-1))+i1][3] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][6] = String.valueOf(response.readInt()); //截止日期
					color[Math.abs(i-(num-1))+i1][6] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][4] = Drawer.formatPrice(bp, decimals);
					color[Math.abs(i-(num-1))+i1][4] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][5] = codes[Math.abs(i-(num-1))+i1];
					color[Math.abs(i-(num-1))+i1][5] = Color.YELLOW;
				}
				tableCtrl.setHead(header, false); //滚动条是否显示
				tableCtrl.setData(value, color);
				super.setTitle(listName[index]+"["+(beginID+1)+"-"+(beginID+row)+"]");
			}
			
			bytes = resp.getData(2313);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				int num = response.readShort();
				int row=num;
				// One row is allocated per record, and the loop fills all num rows.
				String[][] value = new String[row][];
				int[][] color = new int[row][];
				//总列数
				String[] head = new String[] {
						"截止日期", "期初份额", "本期申购", "本期赎回", "期末份额", "本期净购",
				};
				value = new String[row][head.length];
				codes = new String[row];
				color = new int[row][head.length];
				int i=0;
				int i1=0;
				for(i=num-1; i>=i1; i--)
				{
					int endDate = response.readInt();
					int beginShare = response.readInt();
					int oprgShare = response.readInt();
					int endShare = response.readInt();
					
					value[Math.abs(i-(num-1))+i1][0] = String.valueOf(endDate);
					color[Math.abs(i-(num-1))+i1][0] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][1] = String.valueOf(beginShare);
					color[Math.abs(i-(num-1))+i1][1] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][2] = String.valueOf(oprgShare);
					color[Math.abs(i-(num-1))+i1][2] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][3] = String.valueOf(endShare);
					color[Math.abs(i-(num-1))+i1][3] = Color.WHITE;
					// Column 4 is beginShare+oprgShare-endShare and column 5 is
					// oprgShare-endShare: with 100, 30 and 20 they show 110 and 10.
					value[Math.abs(i-(num-1))+i1][4] = String.valueOf(beginShare+oprgShare-endShare);
					color[Math.abs(i-(num-1))+i1][4] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][5] = String.valueOf(oprgShare-endShare);
					color[Math.abs(i-(num-1))+i1][5] = Color.WHITE;
				}
				
				tableCtrl.setHead(head, false);
				tableCtrl.setData(value, color);
			}
			
			bytes = resp.getData(2314);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				int num = response.readShort();
				int row=num;
				String[][] value = new String[row][];
				int[][] color = new int[row][];
				//总列数
				String[] head = new String[] {
						"截止日期", "持有户数", "户均份额", "机构份额", "机构比例", "个人份额", "个人比例",
				};
				value = new String[row][head.length];
				codes = new String[row];
				color = new int[row][head.length];
				int i=0;
				int i1=0;
				for(i=num-1; i>=i1; i--)
				{
					int endDate = response.readInt();
					int holderNum = response.readInt();
					int avgShare = response.readInt();
					int orginShare = response.readInt();
					int personShare = response.readInt();
					
					value[Math.abs(i-(num-1))+i1][0] = String.valueOf(endDate);
					color[Math.abs(i-(num-1))+i1][0] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][1] = String.valueOf(holderNum);
					color[Math.abs(i-(num-1))+i1][1] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][2] = String.valueOf(avgShare);
					color[Math.abs(i-(num-1))+i1][2] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][3] = String.valueOf(orginShare);
					color[Math.abs(i-(num-1))+i1][3] = Color.WHITE;
					// Both ratio columns share the denominator orginShare+personShare: 300 and 700
					// are each measured against 1000.
					value[Math.abs(i-(num-1))+i1][4] = Drawer.formatPercent(orginShare, orginShare+personShare);
					color[Math.abs(i-(num-1))+i1][4] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][5] = String.valueOf(personShare);
					color[Math.abs(i-(num-1))+i1][5] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][6] = Drawer.formatPercent(personShare, orginShare+personShare);
					color[Math.abs(i-(num-1))+i1][6] = Color.WHITE;
				}
				
				tableCtrl.setHead(head, false);
				tableCtrl.setData(value, color);
			}
			
			bytes = resp.getData(2312);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				int num = response.readShort();
				int row=num;
				String[][] value = new String[row][];
				int[][] color = new int[row][];
				//总列数
				String[] head = new String[] {
						"股票名称", "本期持股", "占基金", "占流通", "上期持股", "增减幅度", "股票代码"
				};
				value = new String[row][head.length];
				codes = new String[row];
				color = new int[row][head.length];
				int i=0;
				int i1=0;
				for(i=num-1; i>=i1; i--)
				{
					// Code is read before name and prefShare before shareNum, so the display
					// column order differs from the wire order.
					value[Math.abs(i-(num-1))+i1][6] = response.readString(); //股票代码
					color[Math.abs(i-(num-1))+i1][6] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][0] = response.readString(); //股票名称
					color[Math.abs(i-(num-1))+i1][0] = Color.WHITE;
					int prefShare = response.readInt();
					int shareNum = response.readInt();
					int proporFund = response.readInt();
					int proportionStock = response.readInt();
					value[Math.abs(i-(num-1))+i1][1] = String.valueOf(shareNum);
					color[Math.abs(i-(num-1))+i1][1] = Color.WHITE;
					// Drawer.format with 2 is applied to the raw integer, then a percent sign is
					// appended.
					value[Math.abs(i-(num-1))+i1][2] = String.valueOf(Drawer.format(proporFund, 2))+"%";
					color[Math.abs(i-(num-1))+i1][2] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][3] = String.valueOf(Drawer.format(proportionStock, 2))+"%";
					color[Math.abs(i-(num-1))+i1][3] = Color.WHITE;
					value[Math.abs(i-(num-1))+i1][4] = String.valueOf(prefShare);
					color[Math.abs(i-(num-1))+i1][4] = Color.WHITE;
					// Change between the current holding shareNum and the previous prefShare.
					value[Math.abs(i-(num-1))+i1][5] = Drawer.formatRate(shareNum, prefShare);
					color[Math.abs(i-(num-1))+i1][5] = Color.WHITE;
				}
				
				tableCtrl.setHead(head, false);
				tableCtrl.setData(value, color);
			}
			
			bytes = resp.getData(2315);
			if(bytes!=null)
			{
				response = new StructResponse(bytes);
				// The overview is a single string placed in the text view, which is bound only on
				// screens 2612 and 2616.
				m_TextView.setText(Functions.formatSpecString(response.readString()));
			}
			
			//净值走势
			bytes = resp.getData(2310);
			if(bytes!=null)
			{
				StructResponse srsp = new StructResponse(bytes);
				// Two strings and a byte come before the decimal count and are read only to move
				// past them.
				srsp.readString();
				srsp.readString();
				srsp.readByte();
				byte decimal = srsp.readByte();
				
				// Chart data is used only when 2310 is present, because its decimal count comes
				// from that part.
				bytes = resp.getData(2311);
				//线图报文
				if(bytes != null)
				{
					fundLineCtrl.setData(bytes, (byte) decimal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpException(Exception e) {
		
	}

	@Override
	public void onFlingLeft() {
		// Flings come from the gesture detector fed in onTouchEvent and are ignored until a table
		// exists.
		if(tableCtrl!=null) tableCtrl.CtrlFlingLeft();
	}

	@Override
	public void onFlingRight() {
		if(tableCtrl!=null) tableCtrl.CtrlFlingRight();
	}

	@Override
	public void onFlingUp() {
		if(tableCtrl!=null) tableCtrl.CtrlFlingUp();
	}

	@Override
	public void onFlingDown() {
		if(tableCtrl!=null) tableCtrl.CtrlFlingDown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode="+keyCode);
		// Keeps the key currently held; onKeyUp clears it.
		this.keyCode = keyCode;
		switch(this.keyCode)
		{
		// Back moves up one level: the entry list closes the activity, a list table returns to the
		// entry list, and a detail screen returns to the all-funds table if isStock is set,
		// otherwise to the money-fund table.
		case KeyEvent.KEYCODE_BACK:
			switch (screenId) {
			case 2600:
				finish();
				break;
			case 2601: 
			case 2602:
				goBackList();
				break;
			default:
				if(isStock)
					setScreen(2601,true);
				else
					setScreen(2602,false);
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (screenId!=2600) {
				// The centre key first tries paging or sorting, and opens the selected fund only
				// when that did nothing.
				if (!clickSpecItem()) goToMinute();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (mMenu==null) break;
			// Repeats the onCreateOptionMenu rule so the groups match the current screen each time
			// the menu key is pressed.
			if (screenId==2600||screenId==2602||screenId==2601) {
				mMenu.setGroupVisible(R.id.fundqb_group, false);
				mMenu.setGroupVisible(R.id.fundhb_group, false);
			} else if (isStock) {
				mMenu.setGroupVisible(R.id.fundqb_group, true);
				mMenu.setGroupVisible(R.id.fundhb_group, true);
			} else {
				mMenu.setGroupVisible(R.id.fundqb_group, false);
				mMenu.setGroupVisible(R.id.fundhb_group, true);
			}
			break;
		default:
			// On the chart screen keys go to the chart; elsewhere they go to the table.
			if (screenId == 2611) {
				if (fundLineCtrl!=null) {
					fundLineCtrl.onPressed(keyCode);
				}
			} else {
				if (tableCtrl!=null) {
					tableCtrl.onPressed(keyCode);
				}
			}
			break;
		}
		// Always returns false, so the key is not reported as consumed.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode=0;
		// Forwards the release to the table and defers the return value to the base class.
		if(tableCtrl!=null) tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(tableCtrl!=null){
			// Nothing is handled until a table control exists, yet the event is always reported as
			// consumed.
			int touchAction = event.getAction(); //触屏操作BUTTON
			
			int m_x = (int)event.getX();
			int m_y = (int)event.getY();
			m_x += 0; //触屏坐标
			// Y is shifted by Globe.beginY so the controls receive coordinates relative to their
			// own area.
			m_y -= Globe.beginY;
			
			// Feeding the detector here is what produces the onFling callbacks.
			mGestureDetector.onTouchEvent(event); //手势检测
			
			switch(touchAction){
			case MotionEvent.ACTION_DOWN: //按下
				// Screen 2611 sends pointer events to the chart, every other screen to the table,
				// and the list screens also to the menu strip.
				if (screenId!=2611) tableCtrl.onPointerPressed(m_x,m_y);
				else if (screenId==2611&&fundLineCtrl!=null) fundLineCtrl.onPointerPressed(m_x, m_y);
				if (screenId==2601 || screenId==2602)
					menuCtrl.onPointerPressed(m_x, m_y);
				break;
			case MotionEvent.ACTION_UP: //抬起
				if (screenId!=2611) tableCtrl.onPointerReleased(m_x,m_y);
				else if (screenId==2611&&fundLineCtrl!=null) fundLineCtrl.onPointerReleased(m_x, m_y);
				if (screenId==2601 || screenId==2602) 
					menuCtrl.onPointerReleased(m_x, m_y);
				break;
			case MotionEvent.ACTION_MOVE: //移动
				if (screenId!=2611) tableCtrl.onPointerDragged(m_x,m_y);
				else if (screenId==2611&&fundLineCtrl!=null) fundLineCtrl.onPointerDragged(m_x, m_y);
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl!=null) {
			int m_x = (int)e.getX();
			int m_y = (int)e.getY();
			m_y -= Globe.beginY;
			// On the chart screen only a long press whose action is ACTION_DOWN reaches the chart;
			// elsewhere both table and menu strip receive it.
			if (screenId!=2611) {
				tableCtrl.onLongPress(m_x, m_y);
				menuCtrl.onLongPress(m_x, m_y);
			} else if (e.getAction()==MotionEvent.ACTION_DOWN&&fundLineCtrl!=null) {
				fundLineCtrl.onLongPress(m_x, m_y);
			}
			
		}
	}

	@Override
	public boolean clickSpecItem() {
		boolean isClick = false;
		//上一页
		if(tableCtrl.state==2 && beginID>0){
			// Pages step by number-1 so neighbouring pages share one row: with 20 per page beginID
			// goes 0, 19, 38 and back, and from 10 it would reach -9 and is clamped to 0.
			beginID -= (number-1);
			beginID = (beginID<0)?0:beginID;
			
			// Only the two list screens build a fresh table and resend their list request before
			// the frame's view is replaced.
			if(screenId==2601){
				tableCtrl = new TableCtrl(this,3);
				this.sendQBJJ();
			} else if(screenId==2602){
				tableCtrl = new TableCtrl(this,2);
				this.sendHBJJ();
			}
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			isClick=true;
		}
		//下一页
		else if(tableCtrl.state==3){
			beginID += (number-1);
			if(screenId==2601){
				tableCtrl = new TableCtrl(this,3);
				this.sendQBJJ();
			} else if(screenId==2602){
				tableCtrl = new TableCtrl(this,2);
				this.sendHBJJ();
			}
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			isClick=true;
		}
		//切换排序
		else if(tableCtrl.state==2 && beginID==0){
			turn = (turn==0)?(byte) 1:(byte) 0;
			
			if(screenId==2601){
				tableCtrl = new TableCtrl(this,3);
				this.sendQBJJ();
			} else if(screenId==2602){
				tableCtrl = new TableCtrl(this,2);
				this.sendHBJJ();
			}
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			isClick=true;
		}
		// True tells onKeyDown the centre key was used here.
		return isClick;
	}

	@Override
	public void goToMinute() {
		// codes is null until a list reply arrives, so a selection before then does nothing.
		if(codes!=null){
			AlertFlipper.removeAllViews();
			if(screenId==2601) {
				// The chosen fund goes into Globe, where the detail request senders read it.
				Globe.stockCode = codes[tableCtrl.getSelectIndex()];
				Globe.stockName = tableCtrl.getSelectItem()[0];
				// The all-funds table opens the trend chart with isStock true; the money-fund
				// table opens the overview with isStock false.
				setScreen(2611,true);
			} else if(screenId==2602) {
				Globe.stockCode = codes[tableCtrl.getSelectIndex()];
				Globe.stockName = tableCtrl.getSelectItem()[0];
				setScreen(2612, false);
			}
		}
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// getExtras returns null when the intent has no extras, so the launching intent must
		// supply screenId and isStock.
		screenId = bd.getInt("screenId");
		isStock = bd.getBoolean("isStock");
		
		// On recreation, the id kept in Globe.saveScreenId overrides the intent's.
		if(savedInstanceState!=null) screenId = Globe.saveScreenId;
		switch (screenId) {
		case 2600:
			goBackList();
			break;
		default:
			setScreen(screenId,isStock);
			break;
		}
		
	}
	
	public void setScreen(int ScreenID, boolean isStock) {
		this.screenId = ScreenID;			//记录当前的界面ID
		// Screens 2612 and 2616 use the text layout and all others the table layout, so m_TextView
		// and m_FrameLayout are each valid only on their own kind of screen.
		if (screenId==2612 || screenId==2616) {
			setContentView(R.layout.fundtext_layout);
			m_TextView = (TextView) findViewById(R.id.fund_TextView);
		} else {
			setContentView(R.layout.fundtable_layout);
			m_FrameLayout = (FrameLayout) findViewById(R.id.fundtable_framelayout);
			m_FrameLayout.removeAllViews();
		}
		String name = null;
		switch(screenId)
		{
		case 2601://全部基金
			// The list screens force isStock, so back from their detail screens returns to the
			// same list.
			this.isStock = true;
			name  = "全部基金";
			tableCtrl = new TableCtrl(this,3);
			tableCtrl.setScroll(false);
			m_FrameLayout.addView(tableCtrl);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fundtable_menu);
			menuCtrl = new MenuCtrl(this, 2, 0, -1);
			frameLayout.addView(menuCtrl);
			if (AlertFlipper!=null) AlertFlipper.removeAllViews();
			// AlertFlipper is cleared before being rebound to this layout's alert frame and filled
			// by setAlert.
			AlertFlipper = (FrameLayout) findViewById(R.id.fundtable_alert);
			setAlert();
			// The table is in place before the request goes out, since httpCompleted writes into
			// tableCtrl.
			sendQBJJ();
			break;
		case 2602://货币基金
			this.isStock = false;
			name  = "货币基金";
			tableCtrl = new TableCtrl(this,2);
			tableCtrl.setScroll(false);
			m_FrameLayout.addView(tableCtrl);
			FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.fundtable_menu);
			menuCtrl = new MenuCtrl(this, 2, 0, -1);
			frameLayout2.addView(menuCtrl);
			if (AlertFlipper!=null) AlertFlipper.removeAllViews();
			AlertFlipper = (FrameLayout) findViewById(R.id.fundtable_alert);
			setAlert();
			sendHBJJ();
			break;
		case 2611://净值走势
			// Detail screens keep the caller's isStock.
			this.isStock = isStock;
			name  = Globe.stockName+"(净值走势)";
			fundLineCtrl = new FundLineCtrl(this);
			fundLineCtrl.setRect(Globe.rec_browserview);
			m_FrameLayout.addView(fundLineCtrl);
			sendJZZS();
			break;
		case 2612://基金概况
			this.isStock = isStock;
			name  = Globe.stockName+"(基本概况)";
			sendJJGK();
			break;
		case 2613://持股列表
			this.isStock = isStock;
			name  = Globe.stockName+"(持股列表)";
			// Detail tables use the one-argument constructor and scroll, unlike the paged list
			// tables.
			tableCtrl = new TableCtrl(this);
			tableCtrl.setScroll(true);
			m_FrameLayout.addView(tableCtrl);
			this.sendCGLB();
			break;
		case 2614://份额变动
			this.isStock = isStock;
			name = Globe.stockName+"(份额变动)";
			tableCtrl = new TableCtrl(this);
			tableCtrl.setScroll(true);
			m_FrameLayout.addView(tableCtrl);
			this.sendFEBD();
			break;
		case 2615://持有人结构
			this.isStock = isStock;
			name = Globe.stockName+"(持有人结构)";
			tableCtrl = new TableCtrl(this);
			tableCtrl.setScroll(true);
			m_FrameLayout.addView(tableCtrl);
			this.sendCYJG();
			break;
		case 2616://新闻公告
			this.isStock = isStock;
			// No request is sent for this screen; only the title is set.
			name = Globe.stockName+"(新闻公告)";
			break;
		}
		// For an id outside the cases, name stays null.
		super.setTitle(name);
		
	}
	
	public void goBackList(){
		// The entry list sets screenId to 2600, which the back key, touch and menu checks test.
		this.screenId = 2600;
		setContentView(R.layout.fundlist_layout);
		ListView listView = (ListView) findViewById(R.id.fundlist);
		//创建ListAdapter
		ArrayAdapter<String> numList_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,listName);
		//将ListAdapter添加到ListView中
		listView.setAdapter(numList_adapter);
		
		listView.setOnItemClickListener(new m_onItemClickListener());
		listView.requestFocus();
		super.setTitle("开放基金");
	}
	
	class m_onItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opening a list always starts from the first row in the default sort.
			index = position;
			beginID = 0;
			turn = 0;
			switch(position){
			case 0:
				screenId = 2601;
				setScreen(screenId,isStock);
				break;
			case 1:
				screenId = 2602;
				setScreen(screenId,isStock);
				break;
			}
		}
		
	}
	
	/**菜单操作*/
	@Override
	public void onCreateOptionMenu(Menu menu) {
		// Groups are hidden on the entry list and list tables; detail screens show the money-fund
		// group, and also the fundqb group when isStock is set.
		super.createMenu(R.menu.fundhb_menu, menu); //保存菜单，增加菜单资源
		
		if (screenId==2600||screenId==2602||screenId==2601) {
			mMenu.setGroupVisible(R.id.fundqb_group, false);
			mMenu.setGroupVisible(R.id.fundhb_group, false);
		} else {
			if (isStock) {
				mMenu.setGroupVisible(R.id.fundqb_group, true);
				mMenu.setGroupVisible(R.id.fundhb_group, true);
			} else {
				mMenu.setGroupVisible(R.id.fundqb_group, false);
				mMenu.setGroupVisible(R.id.fundhb_group, true);
			}
		}
	}

	@Override
	public void onOptionMenuSelect(int itemId) {
		if (itemId==R.id.fundqb1 || itemId==R.id.fundqb2) {
			// The offset from fundqb1 is the array index, so fundqb1 and fundqb2 must be
			// consecutive ids, as must fundhb1 to fundhb4.
			setScreen(screenIDArrayStock[itemId - R.id.fundqb1], true);
		} else if (itemId==R.id.fundhb1 || itemId==R.id.fundhb2 || itemId==R.id.fundhb3 || itemId==R.id.fundhb4) {
			// Money-fund items keep the current isStock, while fundqb items set it to true.
			setScreen(screenIDArrayMoney[itemId - R.id.fundhb1], isStock);
		}
	}
	
	@Override
	public void update() {
		// postInvalidate queues a redraw on the UI thread, so update can be called from any
		// thread; each control is redrawn only once created.
		if (tableCtrl!=null) tableCtrl.postInvalidate();
		if (menuCtrl!=null) menuCtrl.postInvalidate();
		if (fundLineCtrl!=null) fundLineCtrl.postInvalidate();
	}
	

}
