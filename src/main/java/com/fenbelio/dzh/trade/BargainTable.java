/*
 * Shows one page of the current day's trade records in a table and lets the user page through
 * them. init builds the TableCtrl inside the frame layout and calls sendBargainTable, which packs
 * the page position, page size and order flag into one request. httpCompleted fills the table, the
 * shared count, holder, data and colors fields, and the page title from the reply. clickSpecItem
 * moves beginID or flips turn, swaps in a new TableCtrl and sends again, so beginID, number and
 * totalNumber tie requests and replies together. Touch, key, fling and menu events go to the
 * current TableCtrl, or to goToMinute for the selected row.
 */
package com.fenbelio.dzh.trade;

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
import com.fenbelio.dzh.view.MinuteScreen;

public class BargainTable extends WindowsManager{
	/**成交查询 **/
	private TableCtrl tableCtrl;
	/**
	 * Rows per page; it is sent as the page size and is the divisor for the page count, so it must
	 * not be 0.
	 */
	private int number = Globe.Table_Number;
	private int totalNumber;
	/**
	 * Offset of the first row requested; clickSpecItem moves it by number and keeps it at 0 or
	 * above.
	 */
	private int beginID = 0;
	/**
	 * Order flag sent as text with each request; clickSpecItem toggles it between 1 and 0.
	 */
	private byte turn = 1;
	/**
	 * Column titles come from TradeLogin when it has them, else this five-column default; fields
	 * is matched to headers by index, so it needs at least as many entries as headers.
	 */
	private String[] headers = TradeLogin.Headers11141 == null?
			new String[]{"股票名称", "成交数量", "成交价格", "买卖类别", "成交时间"} : TradeLogin.Headers11141;
	
	private String[] fields = TradeLogin.fields11141 == null ?
			new String[]{"1037", "1047", "1048", "1026", "1046"} : TradeLogin.fields11141;
	private FrameLayout m_FrameLayout;
	int keyCode;
	private int totalPage, curPage;
	@Override
	public void init() {
		screenId = 3056;
		this.setContentView(R.layout.stockregionlist_layout);
		
		m_FrameLayout= (FrameLayout)findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);	
		sendBargainTable();
	}
	/**
	 * Builds the query from the current beginID, number and turn with empty values for 1036 and
	 * 1026, wraps it in a single TradePack and sends it with id 2; httpCompleted only handles
	 * replies when HttpHandler.getID() is 2.
	 */
	public void sendBargainTable(){
			DataHolder dh = TradeHelper.getDataHolder("11140");
			dh.setInt("1206", beginID);
			dh.setInt("1277", number);
			dh.setString("1217", Integer.toString(turn));
			dh.setString("1036", "");
			dh.setString("1026", "");
			//查询成交
			TradePack[] packs = new TradePack[1];
			packs[0] = new TradePack(dh.getData());
			Request request = new Request(packs, 21000, screenId);
			sendRequest(request, 2);
	}
	public void setBeginID(int _beginID){
		this.beginID = _beginID;
	}
	protected boolean showHeader = true;
	protected DataHolder holder;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void httpCompleted(Response response) {
		// Cleared first so the more indicator only comes back when this reply fills a whole page.
		tableCtrl.setMoreInfo(false);
		
		TradePack[] packs = response.getTradePack();
		// A null pack array means no usable reply: a toast is shown and the table keeps its
		// current rows.
		if(packs == null){
			Toast to = Toast.makeText(BargainTable.this,"　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return ;
		}
		TradePack pack;
		DataHolder dh;
		if(HttpHandler.getID() == 2){
			pack = packs[0];
			dh = DataHolder.getFrom(pack.getData());
			// A reply that is not OK shows the server message and leaves count, data and the title
			// unchanged.
			if(!dh.isOK()){
				Toast t = Toast.makeText(BargainTable.this,dh.getMessage(), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			}
			// count drives the later steps: setValue loops over it and goToMinute opens no row
			// while it is 0.
			count = dh.getRowCount();//获得行数
			data = new String[count][headers.length];//根据头判断需要多少列
			colors = new int[count][headers.length];
			if(count > 0) {
				// The overall row count is only read when rows came back; on an empty page
				// totalCount keeps the value from the last reply.
				totalCount = dh.getInt("1289");
				data = new String[count][headers.length];
				for(int i = 0;i < count;i++){
					for(int j = 0;j < headers.length;j++){
						data[i][j] = dh.getString(i, fields[j]);
					}
				}
				// holder keeps the reply so goToMinute can read fields 1003 and 1036 of the
				// selected row later.
				holder = dh;
				setValue(dh);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);
			} else {
				tableCtrl.clearData();
			}
			
			// A full page means more rows may follow; a shorter page leaves the indicator off.
			if(count == number){
				tableCtrl.setMoreInfo(true);
			}
			// Page count rounds up: with totalNumber 45 and number 10, 45 / 10 gives 4 and the
			// remainder 5 adds a fifth page; beginID 20 gives current page 20 / 10 + 1 = 3. A
			// total of 0 is shown as 1 page.
			totalNumber = totalCount;
			//末页
			totalPage = totalNumber / number;
			//不足一页的余数也算一页
			if(totalNumber % number !=0){
				totalPage += 1;
			}
			curPage = (beginID == 0)?1 : beginID / number + 1;
			if(totalPage == 0) totalPage = 1;
			super.setTitle("当日成交" + curPage + "/" + totalPage);
		}
	}
	/**
	 * Fills colors cell by cell from TradeHelper.getCellColor using only row and column index;
	 * colors must already be sized count by headers.length, as httpCompleted does before calling.
	 */
	protected void setValue(DataHolder dh){
		//设置每个单元格的颜色
		for(int i = 0;i < count;i++){
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for(int j = 1;j < headers.length;j++){
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
		
	}
	//判断翻页是否在点击
	
	public boolean clickSpecItem(){
		if(tableCtrl.state == 2 && this.beginID > 0){
			beginID -= number; 
			if(beginID < 0) beginID = 0;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);	
			sendBargainTable();
			return true;
		}
		else if(tableCtrl.state == 3 && beginID+number < totalNumber){
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);	
			sendBargainTable();
			return true;
		}
		else if(tableCtrl.state == 2 && this.beginID == 0){
			this.turn = (byte)(this.turn==0?1:0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);	
			sendBargainTable();
			return true;
		}
		else{
			return false;
		}
	}
	@Override
	public void goToMinute() {
		// count is 0 after an empty reply: no row to open. The code is the market prefix from
		// field 1003 plus field 1036 of the selected row.
		if (count == 0)
			return;
		Context.STOCK_CODE = TradeHelper.getMarketCode(holder.getString(tableCtrl.getSelectIndex(), "1003"))
				+ holder.getString(tableCtrl.getSelectIndex(), "1036");
		Globe.stockCode = Context.STOCK_CODE;
		changeTo(MinuteScreen.class);
	}
	@Override
	public void clean() {
		
	}
	@Override
	public void destroy() {
		
	}

	@Override
	public void update() {
    	// postInvalidate queues a redraw and can be called from any thread.
    	if(tableCtrl != null){
    		tableCtrl.postInvalidate();
    	}
		
		
	}
	@Override
	public void httpException(Exception exception) {
		
	}
	

	@Override
	public void onFlingLeft() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingLeft();
		}
	}



	@Override
	public void onFlingRight() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingRight();
		}
	}



	@Override
	public void onFlingUp() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingUp();
		}
	}



	@Override
	public void onFlingDown() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingDown();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode="+keyCode);
		// The pressed key is kept until onKeyUp resets it to 0. The centre key opens the selected
		// row, every other key goes to the table, and super.onKeyDown still runs for all keys.
		this.keyCode = keyCode;
		switch(this.keyCode){
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goToMinute();
			break;
		default:
			if(tableCtrl != null){
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		// The gesture detector gets every event before the table does; y is then shifted by
		// Globe.beginY into the table's coordinates.
		mGestureDetector.onTouchEvent(event);
		if(tableCtrl != null) {
			int action = event.getAction();
			int x = (int)event.getX();
			int y = (int)event.getY();
			x += 0;
			y -= Globe.beginY;
			
			switch (action) {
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
			// Returns false once the table has taken the event and true only when there is no
			// table.
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("release="+keyCode);
		this.keyCode = 0;
		if(tableCtrl != null){
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void LongPressControl(MotionEvent e) {
		if(tableCtrl != null) {
			int x = (int)e.getX();
			int y = (int)e.getY();
			y -= Globe.beginY;
			
			// Only an event whose action is ACTION_DOWN is passed on as a long press.
			if(e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
		
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.bargaintableh_menu, menu);
		
	}
	
	@Override
	public void onOptionMenuSelect(int itemId) {
		switch(itemId){
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		}
		
	}
	
	
}
