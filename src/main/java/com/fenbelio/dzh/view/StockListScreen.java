/*
 * Shows either a stock table or a single-quote detail page, chosen by the screenId passed in the
 * launching Intent. init picks a layout and sends one request, which is also registered to repeat
 * automatically. httpCompleted parses each response block by id and fills a TableCtrl for list
 * screens or fixed TextViews for detail screens. The codes array links parsing to goToMinute,
 * which maps the selected row to a stock code before opening MinuteScreen. Key, touch and fling
 * input reaches tableCtrl and menuCtrl only on list screens, since only initList creates them.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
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

public class StockListScreen extends WindowsManager {

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	int keyCode;
	/**
	 * Stock codes indexed by table row, rebuilt by every 2100 or 2102 block; while null,
	 * goToMinute does nothing.
	 */
	private String[] codes=null;
	/**
	 * Only the length (20) is read, to bound the loop in setDataStock; slot i of the detail data
	 * array holds the value for label i here.
	 */
	private String[] stockName=
	            {"最新","均价","涨跌","昨收","涨幅",
			"今开","震幅","换手","总手","最高",
			"现手","最低","总额","量比","涨停",
			"跌停","内盘","外盘","总市值","流通"};
	/**
	 * Fourteen labels; slot i of dataIndex in httpCompletedDetail holds the value for label i
	 * here.
	 */
	private String[] indexName=
	            {"最新","昨收","涨跌","开盘","涨幅",
			"最高","震幅","最低","量比","上涨",
			"总手","平盘","总额","下跌"};
   /**
    * Kept between responses, so a detail response without a 2939 block reuses earlier values for
    * slots 14, 15 and 18.
    */
   private int zgb=0,ztj=0,dtj=0;

   
	public void destroy()
	{

	}
	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}
	public void onFlingUp() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	public void onFlingDown() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}
	
	/**
	 * Key 23 is KEYCODE_DPAD_CENTER. On the three list screens it opens the minute chart for the
	 * selected row; on other screens it is not forwarded to tableCtrl. Every other key goes to
	 * tableCtrl.onPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode)
		{
		case 23:
				switch (screenId)
				{
				case 1110:
				case 1200:
				case 2020:
						goToMinute();
						return super.onKeyDown(keyCode, msg);
					
					default:
						
						break;
				}
				break;
		default:
					if (tableCtrl != null)
					{
						tableCtrl.onPressed(keyCode);
					}
					break;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		// Clearing the stored code to 0 marks that no key is held.
		this.keyCode = 0;

		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * The gesture detector sees every event first so flings and long presses reach the onFling
	 * methods and LongPressControl. The y value is shifted by Globe.beginY before use. true is
	 * returned even when tableCtrl is null, so the event is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		if (this.tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY()-Globe.beginY;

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
			// Drags go only to the table; the menu gets just press and release.
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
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
			int y = (int) e.getY()-Globe.beginY;
			tableCtrl.onLongPress(x, y);
			menuCtrl.onLongPress(x, y);
		}
	}

	@Override
	public void clean()
	{

	}

	/**
	 * The selected row index picks the code and column 0 of that row gives the name; both are
	 * stored in Globe before changeTo so MinuteScreen can read them.
	 */
	public void goToMinute()
	{
		if (codes!=null)
		{
			Globe.stockCode=codes[tableCtrl.getSelectIndex()];
			Globe.stockName=tableCtrl.getSelectItem()[0];
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(StockListScreen.this);
		}
	}
	@Override
    public void onCreateOptionMenu(Menu menu) {
		
    }
	
    @Override
    public void onOptionMenuSelect(int index) {

    }

	@Override
	public void httpException(Exception e) {


	}

	/**
	 * A response can carry several blocks; each id is checked on its own, and when both 2100 and
	 * 2102 are present the 2102 block replaces the table and codes.
	 */
	@Override
	public void httpCompleted(Response resp) {
		
		byte[] tmp = resp.getData(2100);

		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			String[] head = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量","成交额",     "最高", "最低","代码"};
			String[][] data;
			 int[][] color;
	    	// Each 2100 record is: code, name, decLen byte, last and close prices, volume, amount,
	    	// high, low, then a flag byte.
	    	int count = in.readShort();
	    	int rank=0;
	    	data = new String[count][head.length];
	    	codes=new String[count];
	    	color= new int[count][head.length];
	    	// screen 1110 lists the rows in reverse order
	    	if (screenId==1110) rank=count-1;
	    	// With rank = count - 1 the row index is |i - rank|; for count 3, i = 0, 1, 2 fill
	    	// rows 2, 1, 0. On other screens rank is 0 and rows keep read order.
	    	for (int i = 0; i < count; i++) {
		    		codes[Math.abs(i-rank)]=in.readString(); 		    		
		    		data[Math.abs(i-rank)][0] =in.readString();
		    		color[Math.abs(i-rank)][0] =Color.YELLOW;
	    			int decLen = in.readByte();// decLen
	    			int lp = in.readInt();// lastPrice
		    		int cp = in.readInt();//closePrice
		    		data[Math.abs(i-rank)][1] = Drawer.formatPrice(lp,decLen);
			    	// Columns 2 and 3 reuse this colour, so price, rate and delta always share one
			    	// colour.
			    	color[Math.abs(i-rank)][1] = Drawer.getColor(lp , cp);
		    		data[Math.abs(i-rank)][2] = Drawer.formatRate(lp, cp);
			    	color[Math.abs(i-rank)][2] =color[Math.abs(i-rank)][1] ;
					data[Math.abs(i-rank)][3] = Drawer.formatDelta(lp, cp, decLen);
			    	color[Math.abs(i-rank)][3] =color[Math.abs(i-rank)][1] ;
		    		data[Math.abs(i-rank)][4] = Drawer.formatPrice(cp , decLen);	
		    		color[Math.abs(i-rank)][4] = Color.WHITE;
		    		data[Math.abs(i-rank)][5] = Functions.formatNumString(Drawer.parseLong(in.readInt()));
		    		color[Math.abs(i-rank)][5] = Color.YELLOW;
		    		// Unlike volume in column 5, the amount is multiplied by 10000 before
		    		// formatting.
		    		data[Math.abs(i-rank)][6] = Functions.formatNumString(Drawer.parseLong(in.readInt())*10000);
		    		color[Math.abs(i-rank)][6] = Color.CYAN;
		    		int tempCP = in.readInt();
		    		data[Math.abs(i-rank)][7] = Drawer.formatPrice(tempCP, decLen);
		    		color[Math.abs(i-rank)][7] = Drawer.getColor(tempCP , cp);
		    		tempCP = in.readInt();
		    		data[Math.abs(i-rank)][8] = Drawer.formatPrice(tempCP, decLen);
		    		color[Math.abs(i-rank)][8] = Drawer.getColor(tempCP , cp);
		    		int bt = in.readByte();
		    		// A flag byte of 1 shows the name in white instead of yellow.
		    		if (bt == 1) color[Math.abs(i-rank)][0] = Color.WHITE ;	    		
		    		data[Math.abs(i-rank)][9] = codes[Math.abs(i-rank)];
		    		color[Math.abs(i-rank)][9]=Color.YELLOW;
	    		
	    	}
			tableCtrl.setHead(head, false);
			tableCtrl.setData(data,color);
					
					
	    }
		
		
		tmp = resp.getData(2102);
		if (tmp != null)
		{
			// Each record is code, name and one int; the code goes to column 2 and into codes for
			// goToMinute, and the int is always formatted with two decimals.
			String[] head2= { "名称",  "贡献点数"};
			String[][] data2;
			int[][] color2;
			StructResponse in = new StructResponse(tmp);
	    	int count = in.readShort();
	    	data2 = new String[count][3];
	    	color2= new int[data2.length][3];
	    	codes=new String[count];
			for (int i = 0; i < count; i++) {
						data2[i][2] = in.readString();
						codes[i]=data2[i][2];
						data2[i][0] =in.readString();
						data2[i][1] = Drawer.formatPrice(in.readInt(), 2);         
						color2[i][2]=Color.YELLOW;
						color2[i][0]=Color.YELLOW;
						color2[i][1]=Color.WHITE;
			}			
			tableCtrl.setHead(head2, false);
			tableCtrl.setData(data2,color2);
		}
		if (screenId == 2030||screenId==2040 ) {
			httpCompletedDetail(resp);
		}
		
	}
	/**
	 * Fills two parallel sets: 20 slots for the stock layout and 14 for the index layout. The type
	 * byte from block 2939 picks which one is shown. Slots start as empty strings so a missing
	 * block leaves blanks; without 2939, decLen stays 2 and cp 0.
	 */
	private void httpCompletedDetail(Response resp) {
		String[] data =new String[20];
		int[] color=new int[20];		
		String[] dataIndex =new String[14];
		int[] colorIndex=new int[14];	
		int decLen=2,cp=0,totalVol=0;
		int type=0;
		for (int i=0 ;i<data.length ;i++)
			data[i]="";
		for (int i=0 ;i<dataIndex.length ;i++)
			dataIndex[i]="";	
		byte[] tmp = resp.getData(2939);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// The two strings and the short after decLen are read only to move past them.
			in.readString();
			in.readString();
			type=in.readByte();//type
			decLen = in.readByte();// decLen
			in.readShort();
			cp = in.readInt();// closePrice
			ztj=in.readInt();
			dtj=in.readInt();
			totalVol=in.readInt();
			zgb=in.readInt();
			
		}
		 tmp = resp.getData(2940);
		 if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int tag = in.readByte();	
				int lp = in.readInt();
				int jk = in.readInt();
				int up = in.readInt();
				int dp = in.readInt();
				long vol = Drawer.parseLong(in.readInt());
				long price = Drawer.parseLong(in.readInt());
				int npVol = in.readInt();
				int xsVol = in.readInt();
				in.readInt();
				// Tag 1 adds three ints that must be skipped before the volume ratio short can be
				// read in the right place.
				if (tag == 1) {
					in.readInt();
					in.readInt();
					in.readInt();
				}
				int lb = in.readShort();// 量比
				int len = in.readShort();
				for (int i = 0; i < len; i++) {
					in.readInt();
					in.readInt();
					
				}			

// The stock view shows the amount through formatVolumn with a suffix, while the index view shows
// it multiplied by 10000.
data[12] = Drawer.formatVolumn(price)+"万";
color[12]=Color.rgb(82, 255, 255);
dataIndex[12] =Functions.formatNumString(price*10000);
colorIndex[12]=color[12];
data[0] = Drawer.formatPrice(lp, decLen);
color[0] = Drawer.getColor(lp, cp);
dataIndex[0]=data[0];
colorIndex[0]=color[0];
data[2] = Drawer.formatDelta(lp,cp, decLen);
color[2] = Drawer.getColor(lp, cp);
dataIndex[2]=data[2];
colorIndex[2]=color[2];
data[3] = Drawer.formatPrice(cp, decLen);
color[3] = Color.rgb(82, 255, 255);   ;
// Index slots follow indexName order, so close goes to slot 1 and open to slot 3 while the stock
// view keeps them at 3 and 5.
dataIndex[1]=data[3];
colorIndex[1]=color[3];
data[4] = Drawer.formatRate(lp, cp);
color[4] = Drawer.getColor(lp, cp);
dataIndex[4]=data[4];
colorIndex[4]=color[4];
data[5] = Drawer.formatPrice(jk, decLen);
color[5] = Drawer.getColor(jk, cp);
dataIndex[3]=data[5];
colorIndex[3]=color[5];
data[8] = Drawer.formatVolumn(vol);
color[8] =Color.rgb(82, 255, 255);   
dataIndex[10]=Functions.formatNumString(vol);
colorIndex[10]=color[8];
data[10] = Drawer.formatVolumn(xsVol);
color[10] = Color.rgb(82, 255, 255);   ;
// formatRate gets vol + totalVol against totalVol; a leading plus sign in its result is removed.
data[7] = Drawer.formatRate((int)vol + totalVol, totalVol);
if (data[7].startsWith("+"))
data[7] = data[7].substring(1);
color[7] =Color.rgb(82, 255, 255);   
// Integer division drops the last two digits before formatting: lb 156 becomes 1.
data[13] = Drawer.formatPrice(lb / 100, 2);
color[13] = Color.rgb(82, 255, 255); ;
dataIndex[8]= data[13];
colorIndex[8]= color[13];
data[9] = Drawer.formatPrice(up, decLen);
color[9] = Drawer.getColor(up,cp);
dataIndex[5]=data[9];
colorIndex[5]=color[9];
data[11] = Drawer.formatPrice(dp, decLen);
color[11] = Drawer.getColor(dp, cp);
dataIndex[7]=data[11];
colorIndex[7]=color[11];
// Amplitude is computed as the rate of up - dp + cp against close.
data[6] = Drawer.formatRate(up - dp + cp, cp);
color[6] = Color.rgb(82, 255, 255);    
dataIndex[6] = data[6];
colorIndex[6]  = color[6];		
data[14]= Drawer.formatPrice(ztj,decLen);
color[14]=Color.RED;
data[15]= Drawer.formatPrice(dtj,decLen);
color[15]=Color.GREEN;
data[16]=Drawer.formatVolumn(npVol);
color[16]=Color.GREEN;
// The other side's volume is whatever of vol is not in npVol.
data[17]=Drawer.formatVolumn((int)(vol-npVol));
color[17]=Color.RED;
// zgb is divided by 10000 first with integer division: zgb 25000 and lp 1234 give 2 * 1234 / 100 =
// 24.
long tmpLong=(zgb/10000*lp)/100;
data[18]=""+tmpLong;
color[18]=color[0];
tmpLong=(totalVol/10000*lp);
data[19]=""+tmpLong;
color[19]=color[0];
}
		// Parsed after 2940, so when both blocks arrive its values replace slots 18 and 19. Its
		// three shorts fill index slots 9, 11 and 13.
		tmp = resp.getData(2206);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			dataIndex[9]= in.readShort()+"";
			dataIndex[11]= in.readShort()+"";
			dataIndex[13]= in.readShort()+"";
			colorIndex[9]=Color.RED;
			colorIndex[11]=Color.rgb(82, 255, 255);
			colorIndex[13]=Color.GREEN;
			in.readInt();
			in.readInt();
			data[19] = Drawer.formatVolumn(in.readInt());
			color[19]=color[0];
			data[18] = Drawer.formatVolumn(in.readInt());
			color[18]=color[0];

		}
		 tmp = resp.getData(2942);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Three bytes and a short come before the record count and are skipped.
			in.readByte();
			in.readByte();
			in.readByte();
			in.readShort();
			int num = in.readShort();
			int[][] temp = new int[num][4];
			for (int i = 0; i < temp.length; i++) {
				temp[i][0] = in.readInt();
				temp[i][1] = in.readInt();
				temp[i][3] = in.readInt();
				temp[i][2] = in.readInt();
			}
			// This takes column 2, which holds the fourth int of the last record, because columns
			// 2 and 3 are stored swapped from read order. With num 0 the slot stays blank.
			if (num > 0) {
				data[1] = Drawer.formatPrice(temp[num-1][2],decLen);
				color[1] = Drawer.getColor(temp[num-1][2], cp);
			}
		}
        // Type 0 uses the 14-slot index layout; any other value uses the 20 stock slots.
        if (type==0)
        {
        	setDataIndex(dataIndex,colorIndex);
    	}
        else
        	setDataStock(data,color);
		
	}
	/**
	 * The extras are read before the restore check, so they must exist even after recreation; a
	 * saved state then replaces screenId with the value stored in onSaveInstanceState. Unknown ids
	 * set up nothing.
	 */
	@Override
	public void init() {
	    Intent intent = getIntent();
	     screenId = intent.getExtras().getInt("screenId");
	     	if (savedInstanceState!=null)
	     	{
	     		screenId=Globe.saveScreenId;
	     	}
		switch (screenId) {
		case 1110:
			initList();
			sendLaterStockList();
			break;
		case 1200:
			initList();
			sendMarketIndex();
			break;
		case 2020:
			initList();
			sendIndexPayData();
			break;
		case 2030:
			initDetail();
			sendDetailData();
			break;
		case 2040:
			initDetail();
			sendDetailData();
			break;
		default:
			break;
		}
	}

	   @Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			Globe.saveScreenId=screenId;
		}
	/**
	 * AlertFlipper must be assigned before setAlert is called.
	 */
	public void initList() {
		setContentView(R.layout.stocklist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stocklist_framelayout);
		tableCtrl = new TableCtrl(this,true);
		tableCtrl.setScroll(true);
		m_FrameLayout.addView(tableCtrl);
		FrameLayout f = (FrameLayout) findViewById(R.id.stocklist_menu);
		menuCtrl = new MenuCtrl(this, 2, 0, -1);
		f.addView(menuCtrl);
		   AlertFlipper = (FrameLayout)findViewById(R.id.stocklist_alert);
		   setAlert();
	}
	/**
	 * Screen 2030 uses layout2 and 2040 layout1. No TableCtrl is made here, so the input handlers
	 * ignore events on detail screens.
	 */
	public void initDetail() {
		if (screenId==2030)
			setContentView(R.layout.stocklistdetail_layout2);
		else
			setContentView(R.layout.stocklistdetail_layout1);		
	}
	
	public void setDataIndex(String[] data,int[] color)
	{
		TextView tx=(TextView)findViewById(R.id.stocklistindex_text1);
        tx.setText(data[0]);
        tx.setTextColor(color[0]);
        tx=(TextView)findViewById(R.id.stocklistindex_text2);
        tx.setText(data[1]);
        tx.setTextColor(color[1]);
        tx=(TextView)findViewById(R.id.stocklistindex_text3);
        tx.setText(data[2]);
        tx.setTextColor(color[2]);
        tx=(TextView)findViewById(R.id.stocklistindex_text4);
        tx.setText(data[3]);
        tx.setTextColor(color[3]);
        tx=(TextView)findViewById(R.id.stocklistindex_text5);
        tx.setText(data[4]);
        tx.setTextColor(color[4]);
        
        tx=(TextView)findViewById(R.id.stocklistindex_text6);
        tx.setText(data[5]);
        tx.setTextColor(color[5]);
        tx=(TextView)findViewById(R.id.stocklistindex_text7);
        tx.setText(data[6]);
        tx.setTextColor(color[6]);
        tx=(TextView)findViewById(R.id.stocklistindex_text8);
        tx.setText(data[7]);
        tx.setTextColor(color[7]);
        
        tx=(TextView)findViewById(R.id.stocklistindex_text9);
        tx.setText(data[8]);
        tx.setTextColor(color[8]);
        tx=(TextView)findViewById(R.id.stocklistindex_text10);
        tx.setText(data[9]);
        tx.setTextColor(color[9]);
        tx=(TextView)findViewById(R.id.stocklistindex_text11);
        tx.setText(data[10]);
        tx.setTextColor(color[10]);
        tx=(TextView)findViewById(R.id.stocklistindex_text12);
        tx.setText(data[11]);
        tx.setTextColor(color[11]);

        tx=(TextView)findViewById(R.id.stocklistindex_text13);
        tx.setText(data[12]);
        tx.setTextColor(color[12]);
        tx=(TextView)findViewById(R.id.stocklistindex_text14);
        tx.setText(data[13]);
        tx.setTextColor(color[13]);      
	}
	
	
	/**
	 * The view ids stockliststock_text1 up to text1 + 19 must be consecutive, since each is
	 * reached by adding i.
	 */
	public void setDataStock(String[] data,int[] color)
	{
		TextView tv;
		for (int i =0 ;i<stockName.length;i++)
		{
			 tv=(TextView)findViewById(R.id.stockliststock_text1+i);
			 tv.setText(data[i]);
			 tv.setTextColor(color[i]);
		}
	}
	
	
	
	/**
	 * Request 2100 with mode byte 2 and the saved code vector; the request is sent, registered for
	 * automatic resend, then the output is closed.
	 */
	private void sendFreeStockList() {
		StructRequest output = new StructRequest(2100);
		output.writeByte(2);
		output.writeVector(Globe.vecFreeStock);
		Request request=new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	/**
	 * Same 2100 request in mode 1, with the fixed bytes 101, 0, 0 and two zero shorts.
	 */
	private void sendMarketIndex() {
		StructRequest output = new StructRequest(2100);
		output.writeByte(1);
		output.writeByte(101);
		output.writeByte(0);
		output.writeByte(0);
		output.writeShort(0);
		output.writeShort(0);
		Request request=new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}
	
	public void sendLaterStockList() {
		StructRequest output = new StructRequest(2100);
		output.writeByte(2);
		output.writeVector(Globe.vecLaterStock);
		Request request=new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}
	/**
	 * Globe.stockCode must have at least two characters; their bytes come first, followed by byte
	 * 1 and the shorts 0 and 20.
	 */
	public void sendIndexPayData() {
		StructRequest output = new StructRequest(2102);
		byte[] tmp =Globe.stockCode.substring(0, 2).getBytes();
		output.writeByte(tmp[0]);
		output.writeByte(tmp[1]);
		output.writeByte(1);
		output.writeShort(0);
		output.writeShort(20);
		Request request=new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}
	/**
	 * Bundles four sub-requests in one Request; the answer blocks 2939, 2206, 2940 and 2942 are
	 * the ones httpCompletedDetail reads. Only 2942 also carries Globe.point.
	 */
	public void sendDetailData() {
		StructRequest[] output = new StructRequest[4];

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2206);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2940);
			output[2].writeString(Globe.stockCode);
			output[3] = new StructRequest(2942);
			output[3].writeString(Globe.stockCode);
			output[3].writeShort(Globe.point);
			Request request=new Request(output, screenId);
			sendRequest(request, true);
			setAutoRequest(request);
	}


	/**
	 * postInvalidate queues a redraw and can be called off the UI thread.
	 */
	@Override
	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
		if (menuCtrl!=null)
		{
			menuCtrl.postInvalidate();
		}
	}
}
