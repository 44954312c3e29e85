/*
 * Draws an intraday minute chart for one security on an Android Canvas and handles touch and D-pad
 * input on it. Binary responses are decoded through StructResponse into rows of time, price,
 * average and volume, plus open interest when detail_tag is 1. Optional lower-panel series (DDX,
 * trade count difference, total buy/sell) are written at the same row offset as the latest minute
 * batch. positionInit derives all panel geometry from mode and the control rectangle, and onDraw
 * paints frame, scales, lines, lower panel and a popup for the row chosen by setIndex. setDataLen
 * must run before setData_New, because it allocates the arrays that decoding writes into.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.view.KlineScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.StockInfoScreen;

/**
 * Chart control whose drawing state is shared between the setters and onDraw: index -1 means no
 * row is selected, and length 0 means nothing has been received yet.
 */
public class MinuteCtrl extends Control {

	/**
	 * One static Paint is shared by every instance and by paintWords, so a color or alpha set in
	 * one place carries into the next use unless it is reset.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * The normal, level-2 and future modes share a wide layout with a scale column on the left;
	 * the three small variants use a 2-pixel margin and draw their scales inside the chart.
	 */
	public static final int MODE_NORMAl = 0;
	public static final int MODE_SMALL = 1;
	public static final int MODE_LEVEL2 = 2;
	public static final int MODE_LEVEL2_SMALL = 3;
	public static final int MODE_FUTURE = 4;
	public static final int MODE_FUTURE_SMALL = 5;
	
	/**
	 * Selects which series paintMinute, paintY3 and paintLevel2Scale draw in the lower panel of
	 * the level-2 layouts.
	 */
	public static final int KIND_DDE = 0;
	public static final int KIND_TRADEVOL = 1;
	public static final int KIND_BUYSELLVOL = 2;
	
	private String name="(分时图)";
	private String stockCode;
	private String stockName;
	private int amount;
	private int closePrice;
	private byte decLen;
	private int pressKeyCode;
	
	private Rectangle recLv2;		//可点击的area

	
	private int msgBaseId;
	
	/**
	 * Rows hold [0] time, [1] price, [2] average price and [3] volume, and [4] open interest only
	 * when detail_tag is 1. Rows at or past length stay null until a batch fills them.
	 */
	private int[][] data;
	/**
	 * A value of 1 gives each row a fifth column and makes the popups show seven rows instead of
	 * five.
	 */
	private int detail_tag;
	/**
	 * Taken from the response header and also copied into Globe.point.
	 */
	private int position=0;
	/**
	 * Column 0 holds the DDX value as read; column 1 holds its difference from the previous entry
	 * of the same batch.
	 */
	private int[][] dataDDE = null;
	private int maxDDE = 0;
	private int minDDE = 0;
	/**
	 * Count of filled rows in data. It drives every drawing loop, and onDraw and setIndex stop
	 * early while it is 0.
	 */
	private int length = 0;
	private int index = -1;
	/**
	 * Touch area over the chart panels; recStar is a 50-pixel square at the top-left of the price
	 * panel, where paintLandmine draws the info icon.
	 */
	private Rectangle recMinute;
	private Rectangle recStar;
	private boolean hasInfo;
	
	/*左右图*/
	private int w0;
	/**
	 * Left offset and width of the plotting area inside the control, both relative to x.
	 */
	private int x0;
	
	/*上下图*/
	private int y1;
	/**
	 * Price panel top and height, then volume panel top and height; all are relative to y.
	 */
	private int h1;
	private int y2;
	private int h2;
	
	/*左下图*/
	private int y3;		// 最下图的开始
	private int h3;		// 最下图的高
	
	/**
	 * Rebuilt on every draw by paintScale: max1/min1 are the price range and max2 is the volume
	 * maximum.
	 */
	private int max1=0;
	private int min1=0;
	private int max2=0;
	private int min2=0;
	/**
	 * Row at which setData_New placed its latest batch. The level-2 setters write at this same
	 * row, so they stay aligned only when they follow the minute batch they belong to.
	 */
	private int offset=0;
	
	/**
	 * Popup row labels; the last two rows are shown only when detail_tag is 1.
	 */
	private String labels[]={
			"时间",
			"现价",
			"涨幅",
			"均价",
			"现量",
			"持仓",
			"增仓",
	};
	/**
	 * Scratch text and color for each popup row, refilled on every draw while a row is selected.
	 */
	private String texts[]={
			"",
			"",
			"",
			"",
			"",
			"",
			"",
	};
	private int colors[]={
			0xff000000,
			0xff000000,
			0xff000000,
			0xff000000,
			0xff000000,
			0xff000000,
			0xff000000,
	};
	
	/**
	 * Per-row volume as received. checkPriceNull fills its gaps and derives data[i][3] from the
	 * difference of neighbouring entries.
	 */
	private int[] volumes;
	/**
	 * Element 6 is subtracted from the first row's open interest to get its change in the popups.
	 */
	private int[] iFutureStaticData;
	// Graphic 操作
	Canvas canvas;
	/**
	 * Popup bitmap and its canvas, redrawn only when index differs from oldIndex.
	 */
	Bitmap bg;
	
	private int[] tradeVol = null;
	private int tradeMax = 0;
	private int tradeMin = 0;
	private int[][] buysellVol = null;
	private int buysellMax = 0;
	private int buysellMin = 0;
	
	/**
	 * Starts in the small layout; bAm stays true until row 121 has data, which moves the
	 * small-mode scale labels from the right edge to the left.
	 */
	private int mode = MODE_SMALL;
	private int level2kind = MinuteCtrl.KIND_TRADEVOL;
	private boolean bAm = true;
	/**
	 * Cycles 0, 1, 2 each time the lower panel is tapped, and is passed to the screen's
	 * MoneySelect.
	 */
	private int moneyMode = 1;
	
	public MinuteCtrl(Context context,WindowsManager application) {
		super(context);
	}

	/**
	 * Geometry depends on width, height, x and y, so it is recomputed whenever the rectangle
	 * changes.
	 */
	public void setRect(Rectangle _rect) {
		super.setRect(_rect);
		
		positionInit();
	}
	  
	/**
	 * 如果设置了mode要调用我。
	 */

	public void positionInit() {
		
		// Wide layouts reserve five number widths on the left for the scale labels.
		if (mode == MODE_NORMAl || mode == MODE_LEVEL2 || mode == MODE_FUTURE) {
			/*左右图*/
			x0 = Drawer.NUMBER_WIDTH*5;
			w0 = width - x0-1 ;
			
			/*上下图*/			// 留出了最下面一行
			y1 = Drawer.NUMBER_HEIGHT+8;
			if(mode == MODE_NORMAl || mode == MODE_FUTURE){
				// The price panel takes two thirds of the height below the header row, and volume
				// gets the rest. Example: height 300 and NUMBER_HEIGHT 12 give y1 20, h1
				// (300-20-5)*2/3 = 183, y2 204 and h2 95.
				h1 = (height - y1 - 5)*2/3;
				y2 = y1+h1+1;
				h2 = height - y2 - 1;
				recMinute = new Rectangle(x+x0,y+y1,w0,y2+h2-y1);
				recLv2 = null;
			}else{
				// The level-2 layout makes the price panel about half the height, the volume panel
				// half of that, and adds a lower panel. y3 includes the control's y, while y1 and
				// y2 do not, so drawing code adds y to y1 and y2 but uses y3 as is.
				h1 = (height - y1 - 5) *1/2+2;
				y2 = y1+h1+1;
				h2 = h1/2;
				/*左下图*/
				y3 = y+y1+h1+h2+1+Drawer.NUMBER_HEIGHT;
				h3 = height - y2 - h2 -Drawer.NUMBER_HEIGHT;
				recMinute = new Rectangle(x+x0,y+y1,w0,y3+h3 -y1);
				recLv2 = new Rectangle(x+x0,y3, w0 ,h3);
			}
		}else if(mode == MODE_SMALL || mode == MODE_LEVEL2_SMALL || mode == MODE_FUTURE_SMALL){
			/*左右图*/
			x0 = 2;
			w0 = width - x0-1 ;
			
			/*上下图*/			// 留出了最下面一行
			y1 = Drawer.NUMBER_HEIGHT+8;
		
			if(mode == MODE_SMALL  || mode == MODE_FUTURE_SMALL){
				h1 = (height - y1 - 5)*2/3;
				y2 = y1+h1+1;
				h2 = height - y2 - 1;
				recMinute = new Rectangle(x+x0,y+y1,w0,y2+h2-y1);
				recLv2 = null;
			}else{
				h1 = (height - y1 - 5) *1/2+2;
				y2 = y1+h1+1;
				h2 = h1/2;
				/*左下图*/
				y3 = y+y1+h1+h2+1+Drawer.NUMBER_HEIGHT;
				h3 = height - y2 - h2 -Drawer.NUMBER_HEIGHT;
				recMinute = new Rectangle(x+x0,y+y1,w0,y3+h3 -y1);
				recLv2 = new Rectangle(x+x0,y3, w0 ,h3);
			}
		}
		// The info square always sits at the top-left corner of the price panel, whatever the
		// mode.
		recStar = new Rectangle(x+x0,y+y1,50,50);
	}
	
	/**
	 * Replaces both arrays with empty ones of the given size; length and offset are left
	 * unchanged.
	 */
	public void setDataLen(int len) {
		this.data = new int[len][];
		this.volumes = new int[len];
	}

	public int getMinuteDataLen() {
		return data == null ? 0 : data.length;
	}

	/**
	 * Changing the mode changes the geometry, so positionInit runs right away.
	 */
	public void setMode(int _mode) {
		this.mode = _mode;
		positionInit();
	}
	
	public void setLevel2Kind(int kind){
		this.level2kind = kind;
	}
	
	public void setFutureStaticData(int[] iFutureStaticData) {
		this.iFutureStaticData = iFutureStaticData;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}
	
	public void setName(String _stockCode,String _stockName){
		this.stockCode = _stockCode;
		this.stockName = _stockName;
	}
	
	/**
	 * Header layout: detail tag byte, info flag byte, one skipped byte, short first position,
	 * short row count. Then each row has four ints, or five when the tag is 1. The wire order is
	 * time, price, volume, average, so volume lands in column 3 and average in column 2.
	 */
	public void setData_New(byte[] _data, byte _decLen) {

		StructResponse reader = new StructResponse(_data);

		this.decLen = _decLen;
		detail_tag = reader.readByte();

		hasInfo = (reader.readByte()!=0);//头
		reader.readByte();//确定00
	
		position = reader.readShort();//第一个数据的位置
		Globe.point = position;

		int num = reader.readShort();//数据个数
		
		int[][] tempData;
		
		if (detail_tag == 1) {
			tempData = new int[num][5];
		} else {
			tempData = new int[num][4];
		}
		
		for (int i = 0; i < tempData.length; i++) {
			tempData[i][0] = reader.readInt();	// 时间
			tempData[i][1] = reader.readInt();	// 价格
			tempData[i][3] = reader.readInt();	// 量
			tempData[i][2] = reader.readInt();	// 均价
			if (detail_tag == 1) {
				tempData[i][4] = reader.readInt();	// 持仓
			}
			
			// Only the first batch writes volumes here; later batches copy their volumes after the
			// merge offset is known.
			if(length == 0){
				volumes[i] = tempData[i][3];
			}
			// After the first batch, volumes are placed at offset below, together with data.
		}

		// 放到合适的位置上
		int count = tempData.length;
		if (count > 0) {								// 本次确实添加了数据
			if (length != 0) {							// 不是第一次设置的数据
	
				//放到哪里
				int time = tempData[0][0];
				// A later batch normally appends at length. A backward search looks for an
				// existing row with the same time as the new first row and overwrites from there,
				// so a repeated last minute is replaced. Example: length 10, data[9][0] equals the
				// new time, count 3 gives offset 9 and a new length of 12.
				offset = length;
				
				for (int i=length-1;i>=0;i--) {
					if (data[i][0]==time) {
						offset = i;
						break;
					}
				}

				// Copies row references. offset + count must not exceed the size given to
				// setDataLen, or arraycopy throws.
				System.arraycopy(tempData, 0, data, offset, count);
				for (int i = 0; i < count; i++) {
					volumes[offset + i] = tempData[i][3];
				}
				length = offset + count;
				
				checkPriceNull();
			} else {									// 第一次添加数据
				System.arraycopy(tempData, 0, data, 0, count);
				length = count;
				checkPriceNull();
			}
		}
	}
	
	/**
	 * Reads a short count and then one signed short per entry into column 0. Column 1 becomes the
	 * difference from the previous entry of the same batch, so the first entry of each batch keeps
	 * 0. Example: values 5, 8, 6 give differences 3 and -2, and maxDDE/minDDE become 3 and -2.
	 * Both extremes start at 0 and only widen, so zero stays inside the range.
	 */
	public void setDataDDX(byte[] _data) {
		StructResponse reader = new StructResponse(_data);		
		
		int num = reader.readShort();//数据个数

		
		int[][] tempData = new int[num][2];
		
		for (int i = 0; i < tempData.length; i++) {
		
			tempData[i][0] = reader.readShortWithSign();	// DDX
			
		
		}

		// 放到合适的位置上
		int count = tempData.length;
		int start = offset;
		if (count > 0) {									// 本次确实添加了数据
			if (dataDDE == null) {									// 第一次添加数据
				start = 0;
				// The series has a fixed size of 241 rows, whatever data.length is.
				dataDDE =new int[241][2];
				System.arraycopy(tempData, 0, dataDDE, 0, count);
			} else {										// 不是第一次设置的数据
				System.arraycopy(tempData, 0, dataDDE, offset, count);
			}
		}
		
		// 寻找最大值及求出DDE
		for (int i = 1; i < tempData.length; i++) {
			dataDDE[start + i][1] = tempData[i][0] - tempData[i-1][0];
			
			maxDDE = Math.max(maxDDE, dataDDE[start + i][1]);
			minDDE = Math.min(minDDE, dataDDE[start + i][1]);
		}
	}
	
	/**
	 * Reads one signed value per entry. tradeMax and tradeMin start at 0 and only widen across
	 * batches, so the zero line stays inside the scale used by getY3TradeVol.
	 */
	public void setDataTradeVol(byte[] _data) {
		StructResponse reader = new StructResponse(_data);		

		int num = reader.readShort();//数据个数

		
		int[] tempData = new int[num];
		
		for (int i = 0; i < tempData.length; i++) {
			tempData[i] = reader.readSpecialSignInt();
			
			tradeMax = Math.max(tradeMax, tempData[i]);
			tradeMin = Math.min(tradeMin, tempData[i]);
		}

		// 放到合适的位置上
		int count = tempData.length;
		if (count > 0) {									// 本次确实添加了数据
			if (tradeVol == null) {							// 第一次添加数据
				tradeVol =new int[241];
				System.arraycopy(tempData, 0, tradeVol, 0, count);
			} else {										// 不是第一次设置的数据
				System.arraycopy(tempData, 0, tradeVol, offset, count);
			}
		}
		// positionInit runs again after this batch, even though only tradeVol and its range
		// changed.
		positionInit();
	}
	
	/**
	 * Reads a buy int and a sell int per entry into columns 0 and 1. Both series share one range,
	 * buysellMin to buysellMax, which getY3Buysell maps onto the lower panel.
	 */
	public void setDataBuySellVol(byte[] _data) {
		StructResponse reader = new StructResponse(_data);		

		int num = reader.readShort();//数据个数

		
		int[][] tempData = new int[num][2];
		
		for (int i = 0; i < tempData.length; i++) {
			int buy = reader.readInt();
			int sell = reader.readInt();
			tempData[i][0] = buy;
			tempData[i][1] = sell;
			
			buysellMax = Math.max(buysellMax, tempData[i][0]);
			buysellMax = Math.max(buysellMax, tempData[i][1]);
			// On the very first batch the minimum starts from the lower of the first buy and sell
			// values instead of 0.
			// After that, both buy and sell can only lower it. The maximum always starts from 0.
			if (i == 0 && buysellVol == null) {
				buysellMin = Math.min(tempData[i][0], tempData[i][1]);
			} else {
				buysellMin = Math.min(buysellMin, tempData[i][0]);
				buysellMin = Math.min(buysellMin, tempData[i][1]);
			}
		}

		// 放到合适的位置上
		int count = tempData.length;
		if (count > 0) {									// 本次确实添加了数据
			if (buysellVol == null) {						// 第一次添加数据
				buysellVol =new int[241][2];
				System.arraycopy(tempData, 0, buysellVol, 0, count);
			} else {										// 不是第一次设置的数据
				System.arraycopy(tempData, 0, buysellVol, offset, count);
			}
		}		
	}

	/**
	 * Repairs rows after each batch. Zero prices, averages and volumes are copied forward from the
	 * previous row, then backward from the next row, and any that remain take closePrice. Volumes
	 * then become per-row differences in column 3. Each pass has its own try, so an exception
	 * stops only that pass.
	 */
	private void checkPriceNull() {
		
		//判断前遍历
		try{
		// Null rows past the received data are skipped, so only filled rows are patched.
		for(int i=1;i<data.length-1;i++)
		{
			if(data[i]==null)
			{
				continue;
			}
			
			if(data[i][1]==0)//might be null
			{
				
				data[i][1]=data[i-1][1];
			}
			
			if(data[i][2]==0)
			{
				data[i][2]=data[i-1][2];
			}
			
			if(volumes[i]==0)
			{
				volumes[i]=volumes[i-1];
			}
			
			
		}
		}catch(Exception e)
		{
			
		}
		try{
		for(int i=data.length-1;i>=0;i--)
		{
			if(data[i]==null)
			{
				continue;
			}
			if(data[i][1]==0)//might be null
			{
				data[i][1]=data[i+1][1];
			}
			if(data[i][2]==0)
			{
				data[i][2]=data[i+1][2];
			}
			
			if(volumes[i]==0)
			{
				volumes[i]=volumes[i+1];
			}
			
		}
		
		}catch(Exception e)
		{
			
		}
		
		//判断后遍历
		if(data[0][1]==0)
		{
			// A first row that is still unpriced takes closePrice for both price and average. This
			// step needs data[0] to be non-null.
			data[0][1]=closePrice;
			data[0][2]=closePrice;
		}
		for(int i=data.length-1;i>0;i--)
		{

			// Each row has its own try, so a null row beyond the received data is skipped by its
			// exception without ending the loop.
			try{
				if(data[i][1]==0)
				{
					
					data[i][1]=closePrice;
				}
				
				if(data[i][2]==0)
				{
					
					data[i][2]=closePrice;
				}
				
				// Example: volumes 100 and 150 in consecutive rows give data[i][3] = 50. Row 0
				// keeps its received value.
				data[i][3]=volumes[i]-volumes[i-1];
				
				
			}catch(Exception e)
			{
				
			}
		}
		
		data[0][3]=data[0][3];
		

	}
	
	
	/**
	 * 长按事件
	 */
	public void onLongPress(int x, int y,WindowsManager win) {

		// A long press inside the chart opens the K-line screen, unless it lands on the info
		// square while an info icon is shown.
		if((!recStar.contains(x,y) || !hasInfo) && recMinute.contains(x,y))
		{
            application.changeTo(KlineScreen.class);
            KlineScreen.setInstance(application);
            KlineScreen.getOtherInstance(application);
            KlineScreen.getOtherInstance2(win);
            
		}
	}

	/**
	 * A tap on the visible info icon opens the stock info screen. A tap on the lower panel cycles
	 * moneyMode. A tap elsewhere in the chart selects a row. A tap outside the chart moves the
	 * screen to its next mode and clears the selection.
	 */
	public void onPointerPressed(int x, int y) {
		if(recStar.contains(x,y) && hasInfo)
		{
			Bundle bundle=new Bundle();
			bundle.putInt("stockinfo", 2300);
			application.changeTo(StockInfoScreen.class,bundle);
		}
		else if(recMinute.contains(x,y))
		{
			if(recLv2 != null && recLv2.contains(x, y)){
				moneyMode=(moneyMode+1)%3;
				((MinuteScreen) application).MoneySelect(moneyMode);
				
			}else{
				// Maps x across w0 to a row of the full data array. Example: x0 60, w0 240, 241
				// rows, x 180 gives 121*241/240 = 121. setIndex turns rows past length into -1.
				int idx = ((x - x0 + 1) * data.length / w0);
				setIndex(idx);
			}
		}else{
			((MinuteScreen)application).goToNextMode();
			((MinuteScreen)application).setMWC(((MinuteScreen)application).getMode());
			setIndex(-1);
			isFocus = false;
		}
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
		if(recMinute.contains(x,y))
		{
			// Dragging inside the chart moves the selection with the same mapping as a tap.
			int idx = ((x - x0 + 1) * data.length / w0);
			setIndex(idx);
		}
	}
	
    /**
     * The D-pad wraps through setIndex. LEFT from -1 asks for -2 and lands on the last row, and
     * RIGHT past the last row returns to -1.
     */
    public void onPressed(int keyCode) {
    	pressKeyCode = keyCode;
    	switch (pressKeyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			setIndex(index-1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setIndex(index+1);
			break;
		default:
			break;
		}
    }

    public void onReleased(int keyCode) {
    	pressKeyCode = 0;
    }
	/**
	 * Both layout groups draw in the same order. Frame and icon come first, so an empty chart
	 * still shows its grid, and the popup comes last so it sits on top of the lines.
	 */
	public void onDraw(Canvas g) {
		super.onDraw(g);
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		g.save();
		if(mode==MODE_NORMAl)
		{
			// The normal mode clips 15 pixels above the control as well.
			BaseFuction.setClip(x,y-15, width,height+15,g);
			
		}else
			BaseFuction.setClip(x,y,width,height,g);
		BaseFuction.fillRect(x,y,width,height,0xff000000,g);
		if(mode==MODE_NORMAl||mode==MODE_LEVEL2 || mode == MODE_FUTURE)
		{
			paintFrame(g);
			paintLandmine(g);
			if (length==0) {
				g.restore();
				return;
			}
			paintScale(g);
			paintMinute(g);
		
			paintDate(g);
			paintLevel2Scale(g);   // DDX提示文字
	
			paintMoveLine(g);
			paintDetailMsg(g);
			
		}else if(mode==MODE_SMALL || mode == MODE_LEVEL2_SMALL || mode == MODE_FUTURE_SMALL)
		{
			paintFrame(g);
			paintLandmine(g);
			if (length==0) {
				g.restore();
				return;
			}
			
			// Once row 121 holds data, bAm turns false for good, which moves the small-mode scale
			// labels to the left edge.
			if(data[121]!=null)
				bAm = false;
			
			paintScale(g);
			paintMinute(g);
			paintDate(g);
			paintLevel2Scale(g);   // DDX提示文字
			
			paintMoveLine(g);
			paintDetailMsgSmall(g);
		}
		g.restore();
	}
	
	/**
	 * Draws the red borders, the divider between price and volume, and the vertical axis, which
	 * extends down through the lower panel in the level-2 modes.
	 */
	private void paintFrame(Canvas g) {
		
		BaseFuction.mPaint.setColor(0xffc00000);
		
		/*边框*/
		BaseFuction.drawRect(x+1, y+y1-1, x+width-1, height-y1, g);
		BaseFuction.drawRect(x+1, y+y1-1, width-1,  h1+2+h2, g);
		
		BaseFuction.mPaint4.setColor(0xffc00000);
		BaseFuction.drawLine(x+1, y + y2 - 1, x + width , y + y2 - 1, g);
		BaseFuction.drawLine(x +x0-1, y+y1, x + x0-1, y+y2+h2,g);
		
		BaseFuction.drawLine(x + x0, y + y1+h1/2, x + width-1, y + y1+h1/2, g);
		
		if (mode==MODE_LEVEL2_SMALL||mode==MODE_LEVEL2) {
			BaseFuction.drawLine(x +x0-1, y+y1, x + x0-1, y+y2+h2+h3+Drawer.NUMBER_HEIGHT,g);
		}
		
		/*虚线*/
		BaseFuction.mPaint.setColor(0xffa00000);
		
		int[] ys;
		// 横线
		 ys = new int[] {
				y + y1 + h1 / 4, y + y1 + h1 / 2, y + y1 + h1 * 3/ 4, y + y2 + h2 / 2 ,
				y3+(h3 - Drawer.NUMBER_HEIGHT)/2
		};
		
		for (int i = 0; i < ys.length; i++) {
			int yTmp = ys[i];
			for (int xTmp = x + x0 + 1; xTmp < width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		
		// 竖线
		 int xTmp = x + x0 + w0/2;
			for (int yTmp = y + y1 + 1; yTmp <= y + y1+h1+h3; yTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
			
			for (int yTmp = y + y2 + 1; yTmp <= y + y2+h2+h3+Drawer.NUMBER_HEIGHT; yTmp += 3) {//详细部分的虚线
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
	}

	
	private void paintName(Canvas g) {
		String title = stockName+name;
		BaseFuction.drawString(title,x + 1, y + 1, 0xff00ffff, Paint.Align.LEFT, g);
	}
	
	/**
	 * Draws a small white square icon in the top-left 10 pixels of the price panel, inside
	 * recStar, only when the latest header set hasInfo.
	 */
	private void paintLandmine(Canvas g) {
		if (hasInfo) {	
			BaseFuction.mPaint.setColor(0xffffffff);
			BaseFuction.mPaint4.setColor(0xffffffff);
			
			int xi = x + x0, yi = y + y1;
			BaseFuction.drawLine(xi+1, yi+1, xi+1, yi+1, g);
			BaseFuction.drawLine(xi+5, yi+1, xi+5, yi+1, g);
			BaseFuction.drawLine(xi+9, yi+1, xi+9, yi+1, g);
			BaseFuction.drawLine(xi+1, yi+5, xi+1, yi+5, g);
			
			BaseFuction.drawLine(xi + 9, yi + 5, xi + 9, yi + 5, g);
			
			BaseFuction.drawLine(xi+1, yi+9, xi+1, yi+9, g);
			BaseFuction.drawLine(xi+5, yi+9, xi+5, yi+9, g);
			BaseFuction.drawLine(xi+9, yi+9, xi+9, yi+9, g);
			
			BaseFuction.drawRect(xi+2, yi + 2, 6, 6, 0xffffffff, g);
			BaseFuction.drawRect(xi+3, yi+3, 4, 4,0xffffffff, g);
		}
	}
	
	private void paintMoveLine(Canvas g) {
		if (index != -1) {	
			g.save();
			BaseFuction.setClip(x,y,width,height,g);
			// Uses the same x scale as paintMinute. Example: index 121, w0 240 and 241 rows give
			// x0 + 120.
			int xx = x0 + w0 * index / data.length;
			BaseFuction.drawLine(x + xx, y + y1, x + xx, y + y2+h2 -1+h3+Drawer.NUMBER_HEIGHT, 0xffa0a0a0, g);
			g.restore();
		}
	}
	
	/**
	 * The price range is made symmetric around closePrice. Example: closePrice 1000, high 1030 and
	 * low 990 give delta 30 and a range of 970 to 1030. The floor of 2 keeps max1 - min1, the
	 * divisor in getY1, from being 0. max2 is at least 2 for the same reason in getY2.
	 */
	private void paintScale(Canvas g) {
		
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;				// 最高最低价集合
		max2 = Integer.MIN_VALUE;				// 单独处理vol
	
		for (int i = 0; i < length; i++) {
			if (data[i][1] > max1)
				max1 = data[i][1];
			if (data[i][1] < min1)
				min1 = data[i][1];
			if (data[i][2] > max1)
				max1 = data[i][2];
			if (data[i][2] < min1)
				min1 = data[i][2];
			if (data[i][3] > max2)
				max2 = data[i][3];
		}
		
		int delta = Math.max(Math.abs(max1 - closePrice), Math.abs(min1 - closePrice));
		if (delta < 2) delta = 2;
		max1 = closePrice + delta;
		min1 = closePrice - delta;
		
		if (max2 < 2) {
			max2 = 2;
		}
		
		// In small layouts the scale labels are hidden while a row is selected, so they do not
		// overlap the popup.
		if ((index != -1) && (mode == MODE_SMALL || mode == MODE_LEVEL2_SMALL || mode==MODE_FUTURE_SMALL)) {
			return;
		} else {
			paintY1(g, max1, min1, decLen, true);	// 左价格
			paintY2(g, max2, 0xffffff00);			// 量		
		}
		
	}
	
	/**
	 * Five labels run from max down to min in quarter steps. Example: 1030, 1015, 1000, 985 and
	 * 970. When colored is true, the top two are red, the middle one white and the bottom two
	 * green. Negative values get no label.
	 */
	private void paintY1(Canvas g, int max, int min, int decLen, boolean colored) {
		int v, yTmp;
		String vs;
		
		for (int i = 0; i < 5; i++) {
			v = max - (max - min) * i / 4;//对应的Y轴数值
			if (v >= 0) {
				yTmp = y1 + 2 + (h1 - Drawer.NUMBER_HEIGHT - 4) * i / 4;//对应的y轴坐标
				vs = Drawer.format(v, decLen);
				
				if (colored) {
					BaseFuction.mPaint2.setColor(i < 2 ? 0xffff0000
							: (i == 2 ? 0xffffffff : 0xff00ff00));
				} else {
					BaseFuction.mPaint2.setColor(0xffff0000);
				}
				
				if (mode==MODE_NORMAl||mode==MODE_LEVEL2 || mode == MODE_FUTURE) {
					Drawer.drawNumber(g, vs, x + x0 - 3, y+yTmp, 24);
				} else if (mode == MODE_SMALL || mode == MODE_LEVEL2_SMALL || mode==MODE_FUTURE_SMALL) {
					if (bAm) {
						Drawer.drawNumber(g, vs, x + x0 + w0 - 3, y+yTmp, 24);
					} else {
						Drawer.drawNumber(g, vs, x + x0 + 2, y+yTmp, 20);
					}
				}
			}
		}
	}
	
	/**
	 * Two volume labels, max and max/2, at the top and middle of the volume panel.
	 */
	private void paintY2(Canvas g, int max, int color) {
		int v, yTmp;
		String vs;

		BaseFuction.mPaint2.setColor(color);
		for (int i = 0; i < 2; i++) {
			yTmp = y2 + 2 + (h2 - Drawer.NUMBER_HEIGHT) * i / 2;
			v = max * (2 - i) / 2;
			vs = String.valueOf(v);
			if (mode==MODE_NORMAl||mode==MODE_LEVEL2 || mode == MODE_FUTURE) {
				Drawer.drawNumber(g, vs, x + x0 - 3, y+yTmp, 24);
			} else if (mode == MODE_SMALL || mode == MODE_LEVEL2_SMALL || mode==MODE_FUTURE_SMALL) {
				if (bAm) {
					Drawer.drawNumber(g, vs, x + x0 + w0 - 3, y + yTmp, 24);
				} else {
					Drawer.drawNumber(g, vs, x + x0 + 2, y+yTmp, 20);
				}
			}
		}
	}

	/**
	 * Prints the current range of the chosen lower-panel series at its top and bottom, and only in
	 * the wide layouts. DDX extremes are formatted with three decimals.
	 */
	private void paintY3(Canvas g) {		
		BaseFuction.mPaint2.setColor(0xffff0000);
		String sMax = "";
		String sMin = "";
		switch (level2kind) {
		case KIND_DDE:
			sMax = Drawer.formatPrice(maxDDE, 3);
			sMin = Drawer.formatPrice(minDDE, 3);
			break;
		case KIND_TRADEVOL:
			sMax = String.valueOf(tradeMax);
			sMin = String.valueOf(tradeMin);
			break;
		case KIND_BUYSELLVOL:		
			sMax = String.valueOf(buysellMax);
			sMin = String.valueOf(buysellMin);
			break;
		default:
			break;
		}
		
		if (mode==MODE_NORMAl||mode==MODE_LEVEL2 || mode == MODE_FUTURE) {
			Drawer.drawNumber(g, sMax, x + x0 - 3, y3 + 2 - Drawer.NUMBER_HEIGHT, 24);
			Drawer.drawNumber(g, sMin, x + x0 - 3, y3 + h3 - 2, 40);
		}
	}
	
	/**
	 * Draws the average line in yellow and the price line in white, each point joined to the
	 * previous one. The first segment starts at row 0 itself, so it has zero length. The x scale
	 * uses data.length, not length, so a partly filled day keeps its full width.
	 */
	private void paintMinute(Canvas g) {
		int px = x0, py = getY1(data[0][1] - min1, max1 - min1),
			pya = getY1(data[0][2] - min1, max1 - min1),
			pyt = 0,
			pyt2 = 0;
		// These locals y1 and y2 shadow the fields, which is why the volume bar code uses this.y2
		// for the panel top.
		int xTmp, y1,y1a, y2;
		
		if(mode==MODE_LEVEL2_SMALL||mode==MODE_LEVEL2){
			switch (level2kind) {
			case KIND_DDE:
				if (dataDDE != null) {
					pyt = getY3(dataDDE[0][0]);
				}
				break;
			case KIND_BUYSELLVOL:
				if (buysellVol != null) {
					pyt = getY3Buysell(buysellVol[0][0]);
					pyt2 = getY3Buysell(buysellVol[0][1]);				
				}
				break;
			default:
				break;
			}
		}
		
		for (int i = 0; i < length; i++) {
			xTmp = x0 + w0 * i/ data.length;
			y1 = getY1(data[i][1] - min1, max1 - min1);
			y1a = getY1(data[i][2] - min1, max1 - min1);
			y2 = getY2(data[i][3], max2);
			
			BaseFuction.drawLine(x + px, y + pya, x + xTmp, y + y1a,0xffc0c000, g);
			BaseFuction.drawLine(x + px, y + py, x + xTmp, y + y1, 0xffffffff, g);
			
			// A volume bar is drawn from its height down to the panel bottom, clipped to the
			// volume panel, and only when its top falls inside that panel.
			if (y2 >= 0 && y + y2 <= y + this.y2 + h2 - 1) {
				g.save();
				BaseFuction.setClip(0, y + this.y2 + 2, Globe.fullScreenWidth, h2 - 2, g);
				BaseFuction.drawLine(x + xTmp, y + y2, x + xTmp, y + this.y2 + h2 - 1,
						0xffffff00, g);
				g.restore();
				
			}
			
			if (mode==MODE_LEVEL2_SMALL||mode==MODE_LEVEL2) {
				switch (level2kind) {
				case KIND_DDE:
					if (dataDDE != null) {
						int yt = getY3(dataDDE[i][0]);
						if (dataDDE[i][1]>=0) {
							BaseFuction.mPaint4.setColor(0xffff0000);
						} else {
							BaseFuction.mPaint4.setColor(0xff52ffff);
						}
						
						// Each DDX bar runs from the zero line to the difference in column 1, red
						// when it is zero or more and cyan when it is negative. getY3 already
						// includes the control's y, so nothing is added to it.
						BaseFuction.drawLine(x + xTmp, getY3(0), x + xTmp, getY3(dataDDE[i][1]), g);
						
						pyt = yt;
					}
					break;
				case KIND_TRADEVOL:
					if (tradeVol != null) {
						int yt = getY3TradeVol(tradeVol[i]);
						if (tradeVol[i]>=0) {
							BaseFuction.mPaint4.setColor(0xffff0000);
						} else {
							BaseFuction.mPaint4.setColor(0xff52ffff);
						}
						
						BaseFuction.drawLine(x + xTmp, getY3TradeVol(0), x + xTmp, yt, g);
					}
					break;
				case KIND_BUYSELLVOL:
					// Buy and sell are drawn as two connected lines in red and green. pyt and pyt2
					// carry the previous points from one row to the next.
					if (buysellVol != null) {
						int yt = getY3Buysell(buysellVol[i][0]);
						BaseFuction.mPaint4.setColor(0xffff0000);
						BaseFuction.drawLine(x + px, pyt, x + xTmp, yt, g);
						pyt = yt;
						
						yt = getY3Buysell(buysellVol[i][1]);
						BaseFuction.mPaint4.setColor(0xff00ff00);
						BaseFuction.drawLine(x + px, pyt2, x + xTmp, yt, g);
						pyt2 = yt;
					}
					break;

				default:
					break;
				}
			}
			
			px = xTmp;
			py = y1;
			pya=y1a;
	}
}
	


	/**
	 * Prints the last row's price and its change against closePrice, colored by direction, plus
	 * the amount in yellow along the header row.
	 */
	private void paintDate(Canvas g) {
		
			int price = data[length-1][1];
			int color = Drawer.getColor(price, closePrice);
			BaseFuction.mPaint2.setColor(color);
			Drawer.drawNumber(g, Drawer.formatPrice(price, decLen), x + 2, y + y1 - 3, 36);
			Drawer.drawNumber(g, Drawer.formatRate(price, closePrice), x + 2 + width / 3, y + y1 - 3, 36);
				
			BaseFuction.mPaint2.setColor(0xffffff00);
			Drawer.drawNumber(g, Drawer.formatVolumn(amount), x + width * 2/ 3, y + y1 - 3, 36);
		
	}
	
	/**
	 * Level-2 layouts only: draws the range labels, the series captions and each series value,
	 * taken at the selected row or, with no selection, at the last filled row.
	 */
	private void paintLevel2Scale(Canvas g) {		/// 左下角提示文字
		if (mode == MODE_LEVEL2 || mode == MODE_LEVEL2_SMALL) {
			paintY3(g);								// 坐标
			switch (level2kind) {
			case KIND_DDE:
				Drawer.paintWords(g, "ddx", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				Drawer.paintWords(g, "累积", x + x0 + w0 / 2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				
				if (dataDDE != null && dataDDE.length != 0) {
					if (index == -1) {
						BaseFuction.mPaint2.setColor(0xffffffff);
						Drawer.drawNumber(g, ":" + Drawer.formatLeve2Price(dataDDE[length-1][1], 3),
								x + x0 + 26, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
						BaseFuction.mPaint2.setColor(0xffffff00);
						Drawer.drawNumber(g, ":" + Drawer.formatLeve2Price(dataDDE[length-1][0], 3),
								x + x0 + w0 / 2 + Drawer.NUMBER_HEIGHT * 2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					} else {
						BaseFuction.mPaint2.setColor(0xffffffff);
						Drawer.drawNumber(g, ":" + Drawer.formatLeve2Price(dataDDE[index][1], 3),
								x + x0 + 26, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
						BaseFuction.mPaint2.setColor(0xffffff00);
						Drawer.drawNumber(g, ":" + Drawer.formatLeve2Price(dataDDE[index][0], 3),
								x + x0 + w0 / 2 + Drawer.NUMBER_HEIGHT * 2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					}
				}
				break;
			case KIND_TRADEVOL:
				Drawer.paintWords(g, "单数差", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				
				if (tradeVol != null && tradeVol.length != 0) {
					if (index == -1) {
						BaseFuction.mPaint2.setColor(0xffffffff);
						Drawer.drawNumber(g, ":" + tradeVol[length-1],
								x + x0 + Drawer.NUMBER_HEIGHT * 3, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					} else {
						BaseFuction.mPaint2.setColor(0xffffffff);
						Drawer.drawNumber(g, ":" + tradeVol[index],
								x + x0 + Drawer.NUMBER_HEIGHT * 3, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					}
				}
				break;
			case KIND_BUYSELLVOL:
				Drawer.paintWords(g, "总买", x + x0 + w0/2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				Drawer.paintWords(g, "总卖", x + x0, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
				
				if (buysellVol != null && buysellVol.length != 0) {
					if (index == -1) {
						BaseFuction.mPaint2.setColor(0xffff0000);
						Drawer.drawNumber(g, ":" + buysellVol[length-1][0],
								x + x0 + w0 / 2 + Drawer.NUMBER_HEIGHT * 2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
						BaseFuction.mPaint2.setColor(0xff00ff00);
						Drawer.drawNumber(g, ":" + buysellVol[length-1][1],
								x + x0 + 26, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					} else {
						BaseFuction.mPaint2.setColor(0xffff0000);
						Drawer.drawNumber(g, ":" + buysellVol[index][0],
								x + x0 + w0 / 2 + Drawer.NUMBER_HEIGHT * 2, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
						BaseFuction.mPaint2.setColor(0xff00ff00);
						Drawer.drawNumber(g, ":" + buysellVol[index][1],
								x + x0 + 26, y3 + 2 - Drawer.NUMBER_HEIGHT, 20);
					}
				}				
				break;
			}
		}
	}
	
	/**
	 * Shared by both popup painters; -1 forces the next selection to rebuild the bitmap.
	 */
	int oldIndex = -1;
	
	/**
	 * For the selected row, fills texts and colors and draws them in a cached semi-transparent
	 * box. A row whose time is 0 shows dashes. The box goes to the half opposite the cursor, so it
	 * does not hide the point it describes. The change in open interest is measured against the
	 * previous row, or against iFutureStaticData[6] for row 0. Example: 5000 against 4800 gives
	 * 200.
	 */
	private void paintDetailMsg(Canvas g) {
		if (index != -1) {
			
			if (data[index][0] == 0) {				
				texts[0] = "-";
				texts[1] = "-";
				texts[2] = "-";
				texts[3] = "-";
				texts[4] = "-";
				colors[0] = 0xffffffff;
				colors[1] = 0xffffffff;
				colors[2] = 0xffffffff;
				colors[3] = 0xffffffff;
				colors[4] = 0xffffffff;
				if (detail_tag == 1) {
					texts[5] = "-";
					colors[5] = 0xffffffff;
					texts[6] = "-";
					colors[6] = 0xffffffff;
				}
			} else {
				texts[0] = Drawer.formatTime(data[index][0]);//时间
				texts[1] = Drawer.formatPrice(data[index][1], decLen);//价格
				texts[2] = Drawer.formatRate(data[index][1], closePrice);//涨幅
				texts[3] = Drawer.formatPrice(data[index][2], decLen);//均价
				texts[4] = String.valueOf(data[index][3]);//现量
				colors[0] = 0xffffffff;
				colors[1] = Drawer.getColor(data[index][1], closePrice);
				colors[2] = colors[1];
				colors[3] = Drawer.getColor(data[index][2], closePrice);
				colors[4] = 0xffffff00;
				if (detail_tag == 1) {	// 有持仓与增仓
					texts[5] = String.valueOf(data[index][4]);
					colors[5] = 0xffffffff;
					int i;
					if (index == 0) {
						i = data[index][4] - iFutureStaticData[6];//增仓=持仓-昨日日线的持仓
					} else {
						i = data[index][4] - data[index - 1][4];
					}
					texts[6] = String.valueOf(i);
					colors[6] = Drawer.getColor(i);
				}
			}
			
			// Five rows normally, and seven when open interest is present.
			int row = labels.length - 2;
			if (detail_tag == 1) {
				row = labels.length;
			}
			
			int tmpx = (w0 * index / data.length) + 1;
			if (tmpx> w0/2) {
				tmpx = x0;				// 基于原点的位置
			} else {
				tmpx = width-Drawer.NUMBER_WIDTH*6;
			}
			
			int yy = y +y1;
			// Each row takes two text lines plus 2 pixels. Example: NUMBER_HEIGHT 12 and 5 rows
			// give 26*5 + 4 = 134.
			int hh = (Drawer.NUMBER_HEIGHT *2+2)*row+4;

			// The bitmap is rebuilt only when the selection changes; otherwise the cached one is
			// drawn again.
			if (index != oldIndex) {
				
				bg = Bitmap.createBitmap(Drawer.NUMBER_WIDTH*6-1, hh+2,
						Bitmap.Config.ARGB_4444);
				canvas = new Canvas(bg);
							
				oldIndex = index;

				paint.setColor(0xff000000);
				paint.setAlpha(0x80);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 1, x0 - 1, hh , paint);
				
				paint.setAlpha(0xff);
				paint.setColor(0xffa0a0a0);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0, 0, x0 - 1, hh + 2, paint);
				int offy = 2;
				
				for (int i = 0; i < row; i++) {
					
					
					paint.setColor(0xffffffff);
					paintWords(canvas, labels[i], 2, offy+1, 20);


					offy += Drawer.NUMBER_HEIGHT;
					paint.setColor(colors[i]);
					paintWords(canvas, texts[i], Drawer.NUMBER_WIDTH*5-3, offy+1, 24);
					offy += Drawer.NUMBER_HEIGHT + 2;
				}
			
			
			}
			
			if (bg != null) {
				BaseFuction.drawBitmap(bg, tmpx ,yy  - 1, g);
			}
		} else {
			// Dropping the cache when nothing is selected makes the next selection build a fresh
			// bitmap.
			if (bg != null) {
				bg = null;
			}
			if (canvas != null) {
				canvas = null;
			}
			oldIndex = -1;
		}
			
	}
	
	/**
	 * Small-layout popup with the same content and caching, but without the check for a zero time.
	 * It is placed 5 pixels below the price panel top and is not offset by y.
	 */
	private void paintDetailMsgSmall(Canvas g) {
		if (index != -1) {
			texts[0] = Drawer.formatTime(data[index][0]);
			texts[1] = Drawer.formatPrice(data[index][1], decLen);
			texts[2] = Drawer.formatRate(data[index][1], closePrice);
			texts[3] = Drawer.formatPrice(data[index][2], decLen);
			texts[4] = String.valueOf(data[index][3]);
			colors[0] = 0xffffffff;
			colors[1] = Drawer.getColor(data[index][1], closePrice);
			colors[2] = colors[1];
			colors[3] = Drawer.getColor(data[index][2], closePrice);
			colors[4] = 0xffffff00;
			int row = labels.length - 2;
			if (detail_tag == 1) {	// 有持仓与增仓
				texts[5] = String.valueOf(data[index][4]);
				colors[5] = 0xffffffff;
				int i;
				if (index == 0) {
					i = data[index][4] - iFutureStaticData[6];//增仓=持仓-昨日日线的持仓
				} else {
					i = data[index][4] - data[index - 1][4];
				}
				texts[6] = String.valueOf(i);
				colors[6] = Drawer.getColor(i);
				row = labels.length;
			}
			
			int tmpx = (w0 * index / data.length) + 1;
			if (tmpx > w0/2) {
				tmpx = x0;				// 基于原点的位置
			} else {
				tmpx = width - Drawer.NUMBER_WIDTH*6;
			}
			
			int yy = y1+5;
			int hh = (Drawer.NUMBER_HEIGHT *2+2)*row+4;

			if (index != oldIndex) {
				
				bg = Bitmap.createBitmap(Drawer.NUMBER_WIDTH*6-1, hh+2,
						Bitmap.Config.ARGB_4444);
				canvas = new Canvas(bg);
							
				oldIndex = index;
				
				paint.setColor(0xff000000);
				paint.setAlpha(0x80);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 1, tmpx+Drawer.NUMBER_WIDTH*6-2, yy+hh+1, paint);
				
				paint.setAlpha(0xff);
				paint.setColor(0xffa0a0a0);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0, 0,0+ Drawer.NUMBER_WIDTH * 6-1, hh+0 + 2, paint);
				int offy = 2;
				
				for (int i = 0; i < row; i++) {
					
					
					paint.setColor(0xffffffff);
					paintWords(canvas, labels[i], 2, offy+1, 20);
					
					offy += Drawer.NUMBER_HEIGHT;
					paint.setColor(colors[i]);
					paintWords(canvas, texts[i], Drawer.NUMBER_WIDTH*5-3, offy+1, 24);
					offy += Drawer.NUMBER_HEIGHT + 2;
				}
			
			
			}
			
			if (bg != null) {
				BaseFuction.drawBitmap(bg, tmpx ,yy  - 1, g);
			}
		} else {
			if (bg != null) {
				bg = null;
			}
			if (canvas != null) {
				canvas = null;
			}
			oldIndex = -1;
		}
	}
	
	/**
	 * Draws text with the shared static paint at a size of one number width. The anchor bits shift
	 * x and y before drawing, and the caller sets the color. A null string is drawn as "--", with
	 * its baseline 12 pixels below y.
	 */
	public static void paintWords(Canvas g, String n, int x, int y, int anchor)
	{
		int w = BaseFuction.stringWidth2(n);
	
		// 8: 右对齐, 1: 水平居中
		if((anchor&8)!=0)
		{
			x-=w;
		}else if((anchor&1)!=0)
		{
			x-=w/2;
		}
		
		// 0x20: 底部对齐, 2: 垂直居中
		if((anchor&0x20)!=0)
		{
			y-=Drawer.NUMBER_HEIGHT;
		}else if((anchor&2)!=0)
		{
			y-=Drawer.NUMBER_HEIGHT/2;
		}
	
		String s=(n==null)?"--":n;
		
		paint.setTextSize(Drawer.NUMBER_WIDTH);
		paint.setTextAlign(Paint.Align.LEFT);
		g.drawText(s,x,y+12, paint);
		
	}

	/**
	 * Maps v in 0..m to the price panel, bottom to top. Example: y1 20 and h1 183 put v = m at 20
	 * and v = 0 at 202.
	 */
	private int getY1(int v, int m) {
		return y1 + h1 - 1 - (h1 - 1) * v / m;
	}
	
	/**
	 * Same mapping as getY1, applied to the volume panel.
	 */
	private int getY2(int v, int m) {
		return y2 + h2 - 1 - (h2 - 1) * v / m;
	}
	
	/**
	 * Maps v onto the lower panel with maxDDE at the top and minDDE at the bottom. Example: max 3
	 * and min -2 give m = 5; v = 3 maps to y3 and v = -2 maps to y3 + h3.
	 */
	private int getY3(int v) {
		// 求出总需要显示的范围
		int m = maxDDE + Math.abs(minDDE);
		if (m == 0) {
			m = 1;
		}
		int i = v < 0 ? Math.abs(v) + maxDDE : maxDDE - v;
		return y3 + h3 * i / m;
	}
	
	/**
	 * Same mapping as getY3, but with the trade range and a 2-pixel margin at each end.
	 */
	private int getY3TradeVol(int v) {
		// 求出总需要显示的范围
		int m = (tradeMax + Math.abs(tradeMin));
		if (m == 0) {
			m = 1;
		}

		int i = (v < 0) ? Math.abs(v) + tradeMax : tradeMax - v;
		return y3 + (h3 - 4)  * i / m + 2;
	}
	
	/**
	 * Linear mapping from buysellMin at the bottom to buysellMax at the top. A zero span is
	 * replaced by 1 to avoid dividing by zero.
	 */
	private int getY3Buysell(int v) {
		// 求出总需要显示的范围
		int m = buysellMax - buysellMin;
		if (m == 0) {
			m = 1;
		}

		int i = v - buysellMin;
		return y3 + h3 - h3 * i / m;
	}
	
	/**
	 * Ignored until data exists. Values below -1 wrap to the last filled row, and values at or
	 * past length clear the selection.
	 */
	public void setIndex(int index) {
		
		if (length == 0) {
			return;
		}
		
		if (index < -1) {
			index = length-1;
		}else if(index>= length){
			index = -1;
		}
		this.index = index;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getMode() {
		return mode;
	}
	
	public boolean getHasInfo() {
		return hasInfo;
	}
	
	/**
	 * These getters return the arrays themselves, so callers see later batches and can modify
	 * them.
	 */
	public int[][] getLevel2DDX() {
		return dataDDE;
	}
	
	public int[] getLevel2TRADEVOL() {
		return tradeVol;
	}
	
	public int[][] getLevel2BUYSELL() {
		return buysellVol;
	}
	
	public void cleanUp()
	{
		
	}
}
