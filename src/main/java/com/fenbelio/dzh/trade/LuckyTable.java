/*
 * Paged table of results for the date range passed in by LuckyForm. init builds an empty TableCtrl
 * and sends message 11148 with the row offset beginID and page size number. httpCompleted copies
 * each returned row into data using the fields keys, colours the cells, and sets the title to the
 * current page and the total page count. Paging through clickSpecItem changes beginID, swaps in a
 * fresh TableCtrl and sends the request again. Key and touch input are forwarded to whichever
 * TableCtrl is current.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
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

public class LuckyTable extends WindowsManager {
	protected boolean showHeader = true;
	/**　数据总行数 */ 
	protected int count = 0;
	/**　表格的数据区的起始位置 */  
	protected int startIndex = 0;
	/**　总体个数                            */      
	protected int totalCount = 0;

	//响应事件的数据
	private String sdate;
	private String edate;
	private int totalNumber;//总共的个数
	private int totalPage;//总共多少页
	private int curPage;  //当前页数
	
	int keyCode;
	private FrameLayout m_FrameLayout;  
	private TableCtrl tableCtrl;  
	private int number = Globe.Table_Number;    //每页显示的行数
	private int beginID = 0;   				    //默认起始的行数从0递增   
	private byte turn = 1;
	protected DataHolder holder;
	
	/**
	 * headers and fields come from TradeLogin when those arrays are set; fields[j] is the response
	 * key read for column j, so fields needs at least as many entries as headers.
	 */
	private String[] headers = (TradeLogin.Headers11149 == null ? new String[] {"股票名称", "起始配号", "配号数量", "配号日期", "股票代码" } : TradeLogin.Headers11149);
	private String[] fields = (TradeLogin.fields11149 == null ?  new String[] {"1037", "1057", "1058", "1056", "1036" } : TradeLogin.fields11149);
	public String[][] data = null;    
	public int[][] colors = null;
	
	
	@Override
	public void init() {
		//收取通信时传过来的参数
		Intent intent = getIntent();
		Bundle bd  = intent.getExtras();
		// getExtras() must not be null; LuckyForm supplies both keys after checking that each
		// holds 8 characters.
		sdate = bd.getString("sdate");
		edate = bd.getString("edate");
		
		screenId = 3060;
		setContentView(R.layout.stockregionlist_layout);
		
		m_FrameLayout = (FrameLayout) this.findViewById(R.id.stockregionlist_framelayout);

		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);   
		m_FrameLayout.addView(tableCtrl);
		
		sendLuckyTable();
		
	}

	
	//发送消息号：11148
	public void sendLuckyTable(){
		// Every page request goes through here; callers move beginID first, and number rows are
		// asked for starting at that offset.
		DataHolder dh = TradeHelper.getDataHolder("11148")
					.setString("1022", sdate)
					.setString("1023", edate)
					.setInt("1206", beginID)
					.setInt("1277", number);
		TradePack tp[] = new TradePack[] {new TradePack(dh.getData())};
	    Request request = new Request(tp, 21000, screenId);
	    // The 2 passed here is the id that httpCompleted checks through HttpHandler.getID();
	    // responses carrying any other id are ignored.
	    sendRequest(request, 2);
	}
	
	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}
	
	@Override
	public void httpCompleted(Response resp) {
		tableCtrl.setMoreInfo(false);//显示是否有更多请求键
		TradePack[] packs = resp.getTradePack();
		// A null pack array is treated as a connection failure; the table keeps its old contents,
		// and the more key stays hidden because setMoreInfo(false) ran first.
		if (packs == null) {
			Toast to = Toast.makeText(LuckyTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			if (HttpHandler.getID() == 2) {
				TradePack pack = packs[0];
				DataHolder dh = DataHolder.getFrom(pack.getData());

				if (!dh.isOK()) {
					Toast to = Toast.makeText(LuckyTable.this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				} else {
					// count is the number of rows in this page; totalCount is read only when count
					// > 0, so an empty page keeps the previous total for the page count below.
					count = dh.getRowCount();
					data = new String[count][headers.length];
					colors = new int[count][headers.length];
					
					if (count > 0) {
						//***************************************************//
						totalCount = dh.getInt("1289");  //記錄總條數
						//***************************************************//  
						
						data = new String[count][headers.length];
						
						int j = 0;
						for (int i = 0; i < count; i++) {
							for (j = 0; j < headers.length; j++) {
								data[i][j] = dh.getString(i, fields[j]);
							}												
						}
						//将数据填进自定义保存
						holder = dh;
						//设置表格内容颜色
						setValue(dh);
						tableCtrl.setFields(fields);
						tableCtrl.setData(data, colors);

						
					} else {
						tableCtrl.clearData();
					}
					
					// 当前返回的条目如果等于最大条目的数的时候这标志这可以添加更多请求键
					if (count == number) { 
						// A page that came back as full as the page size may have more rows after
						// it, so the more key is offered; a short page leaves it hidden.
						tableCtrl.setMoreInfo(true);
					}
					// 设置题目的信息
					// 计算总共的页数
					totalNumber = totalCount;
					// Ceiling division, worked through: with number 10 and totalCount 25, t_c is 2
					// and t is 5, so totalPage is 3; a beginID of 20 gives curPage 20/10+1 = 3,
					// and the title ends "3/3".
					int t_c = totalNumber / number;
					int t = totalNumber % number;
					totalPage = (t == 0)?t_c:t_c+1;
					curPage = (beginID == 0)?1:(beginID / number)+1; //根据beginID 得出当前页数
					// A total of 0 gives 0 pages; raising it to 1 makes the title read "1/1"
					// rather than "1/0".
					if (totalPage == 0)//至少一页
					{
						totalPage = 1;
					}
					super.setTitle("新股配号" + curPage + "/" + totalPage);
					
				}
			}
		}

	}
	
	protected void setValue(DataHolder dh) {
		// Column 0 is coloured before the inner loop, which then continues from j = 1; resetting j
		// after each row means every row covers all headers.length columns.
		int j = 0;
		for (int i = 0; i < count; i++) {			
			this.colors[i][j++] = TradeHelper.getCellColor(i, 0);// 名称键
			for (; j < headers.length; j++) {
				this.colors[i][j] = TradeHelper.getCellColor(i, j); //数据键
			}
			j = 0;
		}
	}
	
	
	@Override
	public boolean clickSpecItem() {
		// state 2: 向上翻页, state 3: 向下翻页
 		if(tableCtrl.state == 2 && beginID > 0){
			beginID -= number;
			// Clamps an offset that is not a whole page, e.g. beginID 5 with number 10 gives -5,
			// which becomes 0.
			beginID = (beginID < 0)?0:beginID;
			// A new TableCtrl replaces the old one, so the previous page's rows are not shown
			// while the new page loads.
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);   
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
 			sendLuckyTable();	
 			return true;
		}else if(tableCtrl.state == 3 ){
		// Advances one page while the next offset is below totalNumber.
		if((beginID + number)<totalNumber){
			// With number 10 and totalNumber 25, beginID 20 gives 30, which is not below 25, so
			// nothing is sent and the method returns false.
			beginID += number; 
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);   
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
 			sendLuckyTable();	
 			return true;
		}
		}else if(tableCtrl.state == 2 && beginID == 0){
			// On the first page, state 2 flips turn between 1 and 0 and reloads the same page with
			// the offset unchanged.
			turn = (byte)(turn==0?1:0);
 			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);   
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendLuckyTable();
			return true;
		}	
 		// false means no branch acted, for example state 3 on the last page.
 		return false;
	}
	
	
	@Override
	public void update() {
		if(tableCtrl != null)
			tableCtrl.postInvalidate();
	}
	
	// 向左滑动事件
	public void onFlingLeft() {
		if(tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	// 向右滑动事件
	public void onFlingRight() {
		if(tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}

	// 向上滑动事件
	public void onFlingUp() {
		if(tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	// 向下滑动事件
	public void onFlingDown() {
		if(tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode="+keyCode);
		
		this.keyCode = keyCode;
		// The pressed key is kept in the field until onKeyUp resets it to 0.
		switch(this.keyCode) {
		
            case KeyEvent.KEYCODE_DPAD_CENTER:
				// The centre key goes to goToMinute, and every other key is forwarded to the
				// table; the superclass still sees every key afterwards.
				goToMinute();
                break;
            default:
            	if(tableCtrl != null)
            		tableCtrl.onPressed(keyCode);
            	break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		this.keyCode = 0;
        if (tableCtrl != null)
            tableCtrl.onReleased(keyCode);
        return super.onKeyUp(keyCode, event);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		Functions.Log("touch begin");
		
		// The gesture detector gets every event before the table does, even when tableCtrl is
		// null.
		mGestureDetector.onTouchEvent(event);
		
		if(tableCtrl == null) {
			return true;
		}
		
		int nbAction = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		x = x + 0;
		// Subtracting Globe.beginY makes y relative to the table's area, while x is passed through
		// unchanged.
		y = y - Globe.beginY;

		switch (nbAction) {
					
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
		
		
		Functions.Log("touch end");
		
		// The event is reported as unconsumed after it has been forwarded to the table.
		return false;
	}
	
	// 长按事件
	public void LongPressControl(MotionEvent e) {
		
		if(tableCtrl == null)
			return;
		
		int x = (int)e.getX();
		int y = (int)e.getY();
		// The same vertical offset as onTouchEvent is used, so a long press maps to the same cell
		// as a tap; only a down action is forwarded.
		y = y - Globe.beginY;
		
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			tableCtrl.onLongPress(x, y);
		
	}
	
	
	public void destroy() {

	}

	
	public void clean() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}
	
	@Override
	public void httpException(Exception ex) {
		
	}
}
