/*
 * Draws a candlestick chart for one instrument with a selectable lower panel, and turns touch and
 * key input into bar selection, zoom and panel changes. setData decodes a binary response into
 * per-bar rows, merges them with stored bars by date, and rebuilds the moving averages and the
 * MACD, KDJ, RSI, BIAS and CCI series; the setDataDDX, DDY, DDZ, SUPL and BS methods store further
 * series that only some panels read. setRect lays out the two panels, and init derives how many
 * bars fit (size) and the first shown bar (offset), which every paint method uses to put bar i in
 * column i - offset. onDraw paints frame, scales, candles, averages, dates, the panel chosen by
 * mode, the detail box for the selected bar and the zoom buttons. paintScale has to run before the
 * candle and average painters because it sets the price and volume bounds they scale by.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.view.KlineScreen;

/**
 * Bars live in parallel arrays indexed by bar number (data, volData, days, avgPrice, avgVol, macd,
 * kdj, rsi, bias, cci); the painters read them from offset to the end, so every derived array has
 * to be rebuilt whenever data is replaced or merged.
 */
public class KlineCtrl extends Control{
	/**
	 * When true, setData, paintDate and paintDetailMsg turn the int date into text through
	 * Functions.getDay instead of printing its digits; setRect sets it back to false, so setIsMin
	 * must be called after setRect.
	 */
	private boolean isMin;//数据是否为分钟数据
	private int kind;
	/**
	 * Chooses the lower panel in onDraw: 0 volume bars with averages, 1 MACD, 2 KDJ, 3 RSI, 4
	 * BIAS, 5 CCI, 6 DDX, 7 DDY, 8 DDZ, 9 SUPL; 10 shows the BS text and puts buy/sell markers on
	 * the candles. Volume bars are drawn only in mode 0, and the price averages are hidden in mode
	 * 10.
	 */
	private int mode; //0量图,1,macd...

	/**
	 * recKLine covers both the candle area and the lower panel, because its height runs from
	 * klineTop to the panel bottom; the touch handlers therefore test recVol inside it before
	 * treating a tap as a bar selection. recJia widens and recJian narrows the candles.
	 */
	private Rectangle recKLine;
	private Rectangle recVol;
	private Rectangle recJian;
	private Rectangle recJia;
	private String stockCode; //股票代码
	private String stockName; 
	private byte stockType;

	private int klineHeight;
	private int volumeHeight;
	/**
	 * Pixels from a bar's left edge to its wick, also used as the x of every line series point:
	 * klineWidth/2 - 1, so width 6 gives 2 and width 2 gives 0.
	 */
	private int candleCenterOffset;
	
	/**
	 * When 1, each record read by setData carries one more int, stored in column 7, and the detail
	 * box uses labels2 (ten rows) instead of labels (nine rows).
	 */
	private int cc_tag;   //cc(0);还是新版兼容版本(1)

	/**
	 * Number of bars that fit across klineAreaWidth at the current zoom, set by init; 600 px at
	 * klineWidth 6 gives 100.
	 */
	private int size;
	
	/**
	 * Each row: [0] date as an int, [1] open, [2] high, [3] low, [4] close, [5] volume divided by
	 * 10000, [6] turnover divided by 100, [7] the extra int when cc_tag is 1, otherwise 0. The
	 * merge in setData searches the rows from the end by date.
	 */
	private int[][] data; //K线数据
	/**
	 * Row i, column m is the mean close of the avgs[m] bars ending at bar i; rows before avgs[m]-1
	 * keep 0.
	 */
	private int[][] avgPrice;//5,10,20,30均线
	/**
	 * Same layout as avgPrice, but averaging volData with long sums.
	 */
	private long[][] avgVol; //5,10,20,30均线
	/**
	 * Full volume per bar as returned by Drawer.parseLong, kept as long for volume bars, their
	 * averages and the detail box.
	 */
	private long[] volData; //成交量
	/**
	 * Decimal digits handed to Drawer.format and Drawer.formatPrice when prices are turned into
	 * text.
	 */
	private int decLen; 
	/**
	 * Layout in pixels relative to the control's x and y, set by setRect: chartLeft is the width
	 * of the left label column, klineTop and volumeTop are the tops of the two panels.
	 */
	private int chartLeft;
	private int klineAreaWidth;
	private int klineTop;
	private int volumeTop;
	/**
	 * Data index of the leftmost drawn bar. init sets it to max(0, data.length - size) so the
	 * newest bar sits at the right and every bar from offset to the end fits; screen column c
	 * shows bar offset + c.
	 */
	private int offset; //当前显示的起始位置
	private String name = "(Ｋ线图)";
	/**
	 * Periods of the four moving averages; colors[m] is the colour for avgs[m], and
	 * paintShowAvgPrice prints each period as its label.
	 */
	private int[] avgs = new int[]{5, 10, 20, 30};
	/**
	 * Row titles of the detail box when cc_tag is 0; paintDetailMsg fills texts and colorDetail at
	 * the same indexes.
	 */
	String[] labels = new String[]{"时间", "开盘", "最高", "最低", "收盘", "总量", "成交额", "涨幅", "换手"};
	/**
	 * Row titles used instead of labels when cc_tag is 1, one row longer.
	 */
	String[] labels2 = new String[]{"时间", "开盘", "最高", "最低", "收盘", "总量", "涨跌", "持仓", "增仓", "增量"};
	private int[] colors= new int[]{0xffffff00, 0xffff00ff, 0xff00ff00, 0xffffffff};
	
	/**
	 * Pixel width per bar. Starting from 6, the zoom handlers add 2 only while it is below 9 and
	 * subtract 2 only while it is above 3, so it moves among 2, 4, 6, 8 and 10.
	 */
	private int klineWidth = 6;
	/**
	 * Selected screen column counted from offset, or -1 for none; setIndex keeps it within the
	 * shown bars.
	 */
	private int index = -1;
	/**
	 * Price and volume bounds of the shown bars, rewritten by paintScale on every draw and read by
	 * the candle, average and volume painters that follow it.
	 */
	private int max1 = 0;
	private int min1 = 0;
	private long max2 = 0;
	/**
	 * Static and so shared by every instance; paintDetailMsg sets its colour, alpha and style just
	 * before each paintWords call, which draws with it.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	

	/**
	 * Date text per bar, cut and joined together with data in setData; the detail box shows it for
	 * minute data.
	 */
	private String[] days = null;
	private int msgBaseId = 0;
	/**
	 * Per bar: fast EMA, slow EMA, DIFF, DEA and 2*(DIFF-DEA). The max and min fields next to each
	 * indicator are recomputed by its painter for the shown bars.
	 */
	private int[][] macd = null;   //macd
	private int maxMacd = 0; 
	private int minMacd = 0;
	/**
	 * K, D and J per bar, scaled so the K and D range runs from 0 to 1000.
	 */
	private int[][] kdj = null;
	/**
	 * RSI over the last 6, 12 and 24 close changes, scaled from 0 to 1000.
	 */
	private int[][] rsi = null;
	/**
	 * Deviation of the close from its 6, 12 and 24 bar means, in thousandths of the mean.
	 */
	private int[][] bias = null;
	private int maxBias = 0; 
	private int minBias = 0;
	/**
	 * CCI per bar from doCCI.
	 */
	private int[] cci = null;
	private int maxCci = 0;
	private int minCci = 0;
	/**
	 * Running bounds filled by setDataDDX, setDataDDY and setDataDDZ; paintDDXLine and
	 * paintDDYLine overwrite theirs with the range of the shown bars, while paintDDZLine uses the
	 * values the setter left.
	 */
	private int ddxMax = 0;
	private int ddxMin = 0;
	private int ddyMax = 0;
	private int ddyMin = 0;
	private int ddzMin = 0;
	private int ddzMax = 0;
	/**
	 * Dates of the last DDX, DDY, DDZ or SUPL response; each of those setters replaces the array.
	 */
	private int[] day = null;  
	/**
	 * Only row 0 is filled by the setters (ddz also fills row 1 with one byte per record). The
	 * painters index these arrays with bar numbers, so each series is drawn as if record i belongs
	 * to bar i.
	 */
	private int[][] ddx = null;
	private int[][] ddy = null;
	private int[][] ddz = null;
	/**
	 * Record count of the last SUPL response; with one record or fewer, paintSUPL draws no change
	 * bars.
	 */
	private int suplNum = 0;
	/**
	 * One entry per bar of data: the response values for the first suplNum bars, 0 after them.
	 */
	private int[] supl = null;
	/**
	 * suplH[i-1] holds |supl[i] - supl[i-1]|; with a single record it holds that value's magnitude
	 * instead.
	 */
	private int[] suplH = null;
	/**
	 * Drawing bounds in the units of supl + 5000, widened by suplHeight on both sides in
	 * setDataSUPL.
	 */
	private int suplMin = 0;
	private int suplMax = 0;
	private int suplHeight = 0;  //当前点的价格与后一点之价格绝对值的最大值
	/**
	 * Per BS record four ints shown as price thresholds and one signed short shown as a level, all
	 * in paintBS.
	 */
	private int[][] bs = null;
	/**
	 * Three 0/1 flags per BS record, taken from bits 0, 1 and 2 of the record's first byte.
	 */
	private int[][] tag = null;
	/**
	 * Cache of the detail box: bg is redrawn through canvas only when the selected bar index
	 * differs from oldIndex, and dropped when nothing is selected.
	 */
	int oldIndex = -1;
	Bitmap bg;
	Canvas canvas;
	int pixelH;//每次增长或减少的象素点 公式：pixelH=(高度-2)*10000/(最大值-最小值)
	private int totalVol = 0; //总股本,用来计算换手

	public KlineCtrl(Context context) {
		super(context);
	}
	
	/**
	 * 设定控件在屏幕中的位置
	 * @see com.fenbelio.dzh.ctrl.Control#setRect()
	 */
	@Override
	public void setRect(Rectangle _rect){
		// The layout is computed here, before init, because init divides klineAreaWidth by
		// klineWidth to get size.
		super.setRect(_rect);
		chartLeft = Drawer.NUMBER_WIDTH*4 + 3;
		klineAreaWidth = width - chartLeft - 1;
		klineTop = Drawer.NUMBER_HEIGHT + 8;
		// The candle area takes two thirds of what is left after the title row and bottom labels.
		// With height 300 and NUMBER_HEIGHT 10: klineTop 18, klineHeight (300-18-10-5)*2/3 = 178,
		// volumeTop 197, volumeHeight 300-197-10-5 = 88.
		klineHeight = (height - klineTop - Drawer.NUMBER_HEIGHT - 5) * 2 / 3;
		volumeTop = klineTop + klineHeight + 1;
		volumeHeight = height - volumeTop - Drawer.NUMBER_HEIGHT - 5;
		
		// Same x and width as recVol but tall enough to include it, so one hit test covers both
		// panels.
		recKLine = new Rectangle(x+chartLeft, y+klineTop, klineAreaWidth, volumeTop+volumeHeight - klineTop);
		recVol = new Rectangle(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight);
		// Both buttons are centred vertically on the line between the panels, recJian at the right
		// edge and recJia 6 px to its left.
		int y3 = y+volumeTop-Globe.img_jia.getHeight()/2;
		int x3 = width-Globe.img_jian.getWidth();
		int x4 = x3-Globe.img_jia.getWidth()-6;
		recJia = new Rectangle(x4, y3, Globe.img_jia.getWidth(), Globe.img_jia.getHeight());
		recJian = new Rectangle(x3, y3, Globe.img_jian.getWidth(), Globe.img_jian.getHeight());
		// Mode and the minute flag go back to their defaults on every layout change.
		this.mode=0;
		this.isMin = false;
		init();
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public void setMode(int _mode) {
		mode = _mode;
	}
	
	public void setIsMin(boolean _isMin) {
		isMin = _isMin;
	}
	
	/**
	 * Recomputes the shown window after a change of width, zoom or data: size from the current
	 * zoom, offset so the newest bars are shown, and in mode 9 the SUPL height and pixel scale.
	 */
	private void init(){
		size = klineAreaWidth / klineWidth;
		// With klineWidth 10 the wick sits 4 px from the left edge of the bar.
		candleCenterOffset = klineWidth/2 -1; 

		if(data != null)
			offset= Math.max(0, data.length - size);
		// SUPL mode needs setDataSUPL to have run so supl, suplH and the bounds exist. suplHeight
		// is recomputed for the new visible window.
		if(mode==9){
			// len stays at least one below supl.length, and the loop stops at len - 2 while
			// reading suplH[i-1], so suplHeight becomes the largest neighbour change among the
			// shown bars, with i = 0 skipped.
			int len= (size + offset)>supl.length-1?supl.length-1:size + offset;
			suplHeight = 0;
			// With one SUPL record suplH has one entry, the value's magnitude, which becomes the
			// height directly.
			if(suplH.length>1){
				for(int i = offset;i<len-1;i++){
					if(i>0)
						suplHeight = Math.max(suplH[i-1], suplHeight);
				}
			}else{
				suplHeight = suplH[0];
			}
			// Pixel rise per unit of supl times 10000; with volumeHeight 88 and a span of 800,
			// pixelH is 86*10000/800 = 1075. A zero span gives 0 and so a flat drawing instead of
			// a division by zero.
			pixelH=(suplMax==suplMin)?0:(volumeHeight-2)*10000/(suplMax-suplMin);
		}
	}
	
	/**
	 * Restores the starting zoom of 6 px and recomputes size and offset for it.
	 */
	public void reset(){
		klineWidth = 6;
		init();
	}
	
	/**
	 * 设定股票(基金)数据显示的名称和代码
	 * @param stockName(股票名称)
	 * @param stockCode(股票代码)
	 */
	public void setName(String _stockCode, String _stockName){
		this.stockCode = _stockCode;
		this.stockName = _stockName;
	}
	
	/**
	 * 设定K线数据
	 * @param _data(数据)
	 */
	public void setData(byte[] _data, int decLen) {
		// Parses one binary response and merges it into the stored bars, then rebuilds every
		// derived series. Layout: one byte for cc_tag, a short count, then count records of ints:
		// date, open, high, low, close, volume, turnover, and one more int when cc_tag is 1.
		if(_data == null )
			return;
		StructResponse in = new StructResponse(_data);
		this.decLen = decLen;
		// The flag is kept from the latest response, so the detail box switches its rows to match
		// the newest data.
		int cc_tag = in.readByte();
		this.cc_tag=cc_tag;
		int count = in.readShort();
		// A count of 0 or less leaves the stored bars untouched; init and the indicators still run
		// on whatever data holds.
		if(count > 0){
			int[][] temp = null;
			long[] temp2 = null;
			String[] daysTmp = null;
			temp = new int[count][8];
			temp2 = new long[count];
			daysTmp = new String[count];
			for(int i=0; i<count; i++){
				temp[i][0] = in.readInt(); //日期
				daysTmp[i] = Integer.toString(temp[i][0]);
				// Minute bars get their day text from Functions.getDay; other bars keep the plain
				// digits.
				if(isMin) {
					daysTmp[i] = Functions.getDay(temp[i][0]);
				}
				temp[i][1] = in.readInt(); //开盘
				temp[i][2] = in.readInt(); //最高
				temp[i][3] = in.readInt(); //最低
				temp[i][4] = in.readInt(); //收盘
				// The decoded volume is kept whole in temp2; column 5 stores it divided by 10000,
				// so if parseLong yields 1234567, column 5 holds 123.
				temp2[i] = Drawer.parseLong(in.readInt());
				temp[i][5] = (int)(temp2[i]/10000); //交易量
				// Turnover is stored divided by 100; paintDetailMsg appends zeros to it when
				// showing it.
				temp[i][6] = (int)(Drawer.parseLong(in.readInt())/100); //成交额
				if(cc_tag==1){
					temp[i][7] = in.readInt(); //持仓量
				}
			}
			
			//若已有数据
			if(data != null){
				// The last stored bar with the same date as the first new record marks where the
				// new records take over. With stored date keys 1,2,3,4 and new keys 3,4,5, length
				// becomes 2 and the result is 1,2,3,4,5; with no match length stays data.length
				// and the new bars are appended.
				int date = temp[0][0]; //在原始数据中若有相同的日期，则覆盖后面所有数据
				int length = data.length;
				for(int i=data.length-1; i>=0; i--){
					if(data[i][0] == date){
						length = i;
						break;
					}
				}
				// New arrays are built, so the old row arrays before the cut are shared and the
				// rows after it are dropped.
				int[][] tempx = new int[length + count][];
				System.arraycopy(data, 0,
						tempx, 0, length);
				System.arraycopy(temp, 0,
						tempx, length, count);
				
				// volData and days are cut and joined at the same position as data, keeping all
				// three indexed alike.
				long[] tempx2 = new long[length + count];
				System.arraycopy(volData, 0, tempx2, 0, length);
				System.arraycopy(temp2, 0, tempx2, length, count);
				String[] daysx = new String[length + count];
				System.arraycopy(days, 0, daysx, 0, length);
				System.arraycopy(daysTmp, 0, daysx, length, count);
				days = daysx;
				data = tempx;
				volData = tempx2;
			} else {
				data = temp;
				volData = temp2;
				days = daysTmp;
			}
			
			// Each average uses a running sum: the close that falls out of the window is
			// subtracted before the new one is added. For period 5, bar 4 gets the mean of closes
			// 0 to 4 and bar 5 subtracts close 0 and adds close 5.
			avgPrice = new int[data.length][avgs.length];
			for(int m=0; m<avgs.length; m++){
				int sum=0;
				for(int i=0; i<data.length; i++){
					if(i>=avgs[m]){
						sum-=data[i-avgs[m]][4];
					}
					sum+=data[i][4];
					if(i>=avgs[m]-1){
						// Once i >= avgs[m]-1, Math.min(i+1, avgs[m]) equals avgs[m], so each
						// stored value is a full-window mean, truncated by integer division.
						avgPrice[i][m]=sum/Math.min(i+1, avgs[m]);
					}
				}
			}
			
			// Volume averages repeat the scheme with long sums because volData holds whole
			// volumes.
			avgVol = new long[data.length][avgs.length];
			for(int m=0; m<avgs.length; m++){
				long sum=0;
				for(int i=0; i<data.length; i++){
					if(i>=avgs[m]){
						sum-=volData[i-avgs[m]];
					}
					sum+=volData[i];
					if(i>=avgs[m]-1){
						avgVol[i][m]=sum/Math.min(i+1, avgs[m]);
					}
				}
			}
		}
		// Runs after the merge so offset jumps to show the newest bars.
		init();
		if(data == null)
			return;
			// The indicators are rebuilt over all bars after every merge, since each value depends
			// on earlier bars; doMACD reads data[0], which exists because at least one bar was
			// stored.
			doMACD();
			doKDJ();
			doRSI();
			doBIAS();
			doCCI();
		
	}

	/**
	 * Base for the turnover row of the detail box; 0 makes that row show "-".
	 */
	public void setTotalVol(int _totalVol) {
		this.totalVol = _totalVol;
	}

	/**
	 * Layout: a short count, then per record an int date and a signed short value.
	 */
	public void setDataDDX(byte[] _data, int decLen) {
		if(_data == null)
			return;
		StructResponse in = new StructResponse(_data);
		int count = in.readShort();
		if(count > 0){
			day = new int[count];
			// Four rows are allocated, but only row 0 receives values here.
			ddx = new int[4][count];
			for(int i=0; i<count; i++){
				day[i] = in.readInt(); //日期
				ddx[0][i] = in.readShortWithSign();
				
				// The bounds are not reset before the loop, so they also include values from
				// earlier calls; paintDDXLine replaces them before drawing.
				ddxMax = Math.max(ddx[0][i], ddxMax);
				ddxMin = Math.min(ddx[0][i], ddxMin);
			}
		}
	}
	
	public void setDataDDY(byte[] _data, int decLen) {
		if(_data == null)
			return;
		StructResponse in = new StructResponse(_data);
		int count = in.readShort();
		if(count > 0){
			day = new int[count];
			ddy = new int[4][count];
			for(int i=0; i<count; i++){
				day[i] = in.readInt(); //日期
				ddy[0][i] = in.readShortWithSign();
				
				ddyMax = Math.max(ddy[0][i], ddyMax);
				ddyMin = Math.min(ddy[0][i], ddyMin);
			}
		}
	}
	/**
	 * Layout: a short count, then per record an int date, an int read by readSpecialSignInt and
	 * one byte, stored in rows 0 and 1.
	 */
	public void setDataDDZ(byte[] _data, int decLen) {
		if(_data == null)
			return;
		StructResponse in = new StructResponse(_data);
		int count = in.readShort();
		if(count > 0){
			day = new int[count];
			ddz = new int[2][count];
			for(int i=0; i<count; i++){
				day[i] = in.readInt(); //日期
				ddz[0][i] = in.readSpecialSignInt();
				ddz[1][i] = in.readByte();
				ddzMax = Math.max(ddz[0][i], ddzMax);
				ddzMin = Math.min(ddz[0][i], ddzMin);
			}
			// The top bound is kept at 0 or above, so a series with no positive values still has
			// its zero line at the top of the panel.
			ddzMax = ddzMax<0?0:ddzMax;
			
		}
	}
	
	/**
	 * Lays SUPL records onto the stored bars, so setData must have run first because data.length
	 * sizes the arrays. Records beyond data.length are left unread, and bars beyond the record
	 * count get 0.
	 */
	public void setDataSUPL(byte[] _data, int decLen) {
		if(_data == null)
			return;
		StructResponse in = new StructResponse(_data);
		int count = in.readShort();  ///数据个数
		if(count > 0){
			day = new int[data.length];
			supl = new int[data.length];
			if(count >1)
				suplH = new int[count-1];
			else
				suplH = new int[1];
			suplMax = 0;
			suplMin = 0;
			suplHeight = 0 ;
			suplNum = count;
			// Same shown window as init, used to keep suplHeight to the changes between shown
			// bars.
			int len = (size + offset)>supl.length?supl.length:size + offset;
			for(int i=0; i<data.length; i++){
				if(i < count){
					day[i] = in.readInt(); //日期
					supl[i] = in.readShortWithSign();
					if(i == 0){
						suplMax = supl[0];
						suplMin = supl[0];
					}else{
						suplMax = Math.max(supl[i], suplMax);
						suplMin = Math.min(supl[i], suplMin);
					}
					if(count>1){ 
						if(i > 0){
							suplH[i-1] = Math.abs(supl[i]- supl[i-1]);
							// Only changes inside the shown window raise suplHeight, the same rule
							// init applies when the window moves.
							if(i >= offset && i < len-1){
							suplHeight = Math.max(suplH[i-1], suplHeight);
							}
						}else{
							suplH[0] = 0;
							suplHeight = 0 ;
						}
					}
					else{
						suplH[0] = Math.abs(supl[i]);
						suplHeight = suplH[0];
					}
				}
				else{
					supl[i]=0;
				}
			}
			// Bounds are shifted by 5000 and widened by suplHeight. Values from -300 to 200 with
			// suplHeight 150 give suplMin 5000-300-150 = 4550 and suplMax 5000+200+150 = 5350.
			suplMin = suplMin+5000;  
			suplMax = suplMax+5000;
			suplMin = suplMin - suplHeight;
			suplMax = suplMax + suplHeight;

			// With volumeHeight 88 and the bounds above, pixelH is 86*10000/800 = 1075.
			pixelH=(suplMax==suplMin)?0:(volumeHeight-2)*10000/(suplMax-suplMin);
		}
	}
	
	/**
	 * Layout: a short count, then per record one flag byte, four ints and a signed short; count is
	 * used as read, and 0 gives empty arrays.
	 */
	public void setDataBS(byte[] _data, int decLen) {
		if(_data == null)
			return;
		StructResponse in = new StructResponse(_data);
		int count = in.readShort();
		tag = new int[count][3];
		bs = new int[count][5];
		for(int i=0;i<count;i++){
			int t = in.readByte();
			// Each bit becomes its own 0/1 column: a flag byte of 5 (bits 0 and 2 set) gives 1, 0,
			// 1.
			tag[i][0] = (t&0x1)!=0?1:0;
			tag[i][1] = (t&0x2)!=0?1:0;
			tag[i][2] = (t&0x4)!=0?1:0;
			bs[i][0] = in.readInt();
			bs[i][1] = in.readInt();
			bs[i][2] = in.readInt();
			bs[i][3] = in.readInt();
			bs[i][4] = in.readShortWithSign(); //能量级别
		}
		
	}
	
	/**
	 * Integer MACD with smoothing factors 2/13, 2/27 and 2/10, the usual 12, 26 and 9 periods.
	 * Both EMAs start at the first close, so bar 0 has DIFF, DEA and histogram all 0.
	 */
	private void doMACD() {
		macd = new int[data.length][5];
		macd[0][0] = data[0][4];
		macd[0][1] = data[0][4];
		macd[0][2] = macd[0][0] - macd[0][1];
		macd[0][3] = macd[0][2];
		macd[0][4] = macd[0][2] - macd[0][3];
		int i, EMA,EMA2,DIFF, DEA, OFF;
		for(i=1; i<data.length; i++) {
			// Each term is truncated separately: a previous EMA of 1000 and a close of 1130 give
			// 1000*11/13 + 1130*2/13 = 846 + 173 = 1019.
			EMA = macd[i-1][0]*11/13 + data[i][4]*2/13;
			EMA2 = macd[i-1][1]*25/27 + data[i][4]*2/27;
			DIFF = EMA - EMA2;
			DEA = macd[i-1][3]*8/10 + DIFF*2/10;
			OFF = DIFF - DEA;
			
			macd[i][0] = EMA;
			macd[i][1] = EMA2;
			macd[i][2] = DIFF;
			macd[i][3] = DEA;
			// The histogram column holds twice DIFF - DEA; paintMacdLine divides it by 2 when
			// finding the panel range.
			macd[i][4] = OFF*2;
		}
	}
	
	/**
	 * K, D and J on a 0 to 1000 scale, seeded at 500 for bar 0, with each later bar smoothing
	 * towards its RSV by thirds.
	 */
	private void doKDJ() {
		kdj = new int[data.length][3];
		kdj[0][0] = 500;
		kdj[0][1] = 500;
		kdj[0][2] = 500;
		int i, j, AX, BX, RSV, K, D, J, NL = 0, NH = 0;
		for(i=1; i<data.length; i++) {
			// Lowest low and highest high over up to 9 bars ending at i; near the start the i-j>=0
			// check shortens the window, and j = 0 always seeds NL and NH from bar i.
			for(j=0; j<9; j++) {
				if(j == 0) {
					NL = data[i-j][3];
					NH = data[i-j][2];
				}
				
				if(i-j>=0) {
					NL = (NL>data[i-j][3]?data[i-j][3]:NL);
					NH = (NH<data[i-j][2]?data[i-j][2]:NH);
				}
			}
			
			AX = data[i][4] - NL;
			BX = NH - NL;
			// A flat window has high equal to low; the divisor becomes 1 so RSV stays defined.
			BX = (BX==0?1:BX);
			// With NL 900, NH 1100 and close 1050, RSV is 150*1000/200 = 750. From K and D of 500,
			// K becomes 333+250 = 583, D becomes 333+194 = 527, and J is 3*583 - 2*527 = 695.
			RSV = AX*1000/BX;
			K = kdj[i-1][0]*2/3 + RSV/3;
			D = kdj[i-1][1]*2/3 + K/3;
			// The close lies between the window's low and high, so RSV, K and D stay within 0 to
			// 1000, while J = 3K - 2D can leave that range; paintKdjLine pins J to the panel
			// edges.
			J = K*3 - D*2;
			kdj[i][0] = K;
			kdj[i][1] = D;
			kdj[i][2] = J;
		}
	}
	
	/**
	 * RSI on a 0 to 1000 scale from the gains and losses of the last 6, 12 and 24 close changes;
	 * bar 0 is 0.
	 */
	private void doRSI() {
		rsi = new int[data.length][3];
		rsi[0][0] = 0;
		rsi[0][1] = 0;
		rsi[0][2] = 0;
		
		int i, j, A, B, tmp, A1 = 0, A2 = 0, A3 = 0, B1 = 0, B2 = 0, B3 = 0;
		for(i=1; i<data.length; i++) {
			A = 0;
			B = 0;
			// Walks back over up to 24 changes; i-j>0 stops the walk at the first bar, so early
			// bars use fewer changes.
			for(j=0; j<24 && i-j>0; j++) {
				tmp = data[i-j][4] - data[i-j-1][4];
				if(tmp > 0)
					A += tmp;
				else
					B += tmp;
				
				// The running sums are copied while j is still inside each window, so A1/B1 end up
				// covering the newest 6 changes, A2/B2 12 and A3/B3 24, or fewer near the start.
				if(j < 6) {
					A1 = A;
					B1 = Math.abs(B);
				}
				if(j < 12) {
					A2 = A;
					B2 = Math.abs(B);
				}
				if(j < 24) {
					A3 = A;
					B3 = Math.abs(B);
				}
			}
			
			// With no change at all in the window the value is set to 0 rather than divided by
			// zero; 30 of gains against 10 of losses give 30*1000/40 = 750.
			if(A1+B1 == 0)
				rsi[i][0] = 0;
			else
				rsi[i][0] = A1*1000/(A1+B1);
			
			if(A2+B2 == 0)
				rsi[i][1] = 0;
			else
				rsi[i][1] = A2*1000/(A2+B2);
			
			if(A3+B3 == 0)
				rsi[i][2] = 0;
			else
				rsi[i][2] = A3*1000/(A3+B3);
		}
	}
	
	/**
	 * Each close is compared with the mean of up to 6, 12 and 24 closes ending at it, in
	 * thousandths of that mean.
	 */
	private void doBIAS() {
		bias = new int[data.length][3];
		bias[0][0] = 0;
		bias[0][1] = 0;
		bias[0][2] = 0;
		
		int i, j, A, B, B1 = 0, B2 = 0, B3 = 0;
		for(i=1; i<data.length; i++) {
			A = data[i][4];
			B = 0;
			// i-j>0 keeps bar 0 out of every mean, so early bars average fewer closes.
			for(j=0; j<24 && i-j>0; j++) {
				B += data[i-j][4];
				
				if(j < 6) {
					B1 = B/(j+1);
				}
				if(j < 12) {
					B2 = B/(j+1);
				}
				if(j < 24) {
					B3 = B/(j+1);
				}
			}
			
			// A close of 110 against a mean of 100 gives (110-100)*1000/100 = 100.
			bias[i][0] = (A-B1)*1000/B1;
			bias[i][1] = (A-B2)*1000/B2;
			bias[i][2] = (A-B3)*1000/B3;
		}
	}
	
	/**
	 * CCI from the mean close MA and the mean absolute deviation MD over up to 14 closes ending at
	 * each bar, including bar 0.
	 */
	private void doCCI() {
		int TP, MD = 0, MAT, MDT, i, j, MA = 0;
		cci = new int[data.length];
		for(i=0; i<data.length; i++) {
			MDT = MAT = 0;
			for(j=0; j<14 && i-j>=0; j++) {
				MAT += data[i-j][4];
				MA = MAT/(j+1);
			}
			
			for(j=0; j<14 && i-j>=0; j++) {
				MDT += Math.abs(MA-data[i-j][4]);
				MD = MDT/(j+1);
			}
			// TP averages high, low and close of the bar.
			TP = (data[i][2] + data[i][3] + data[i][4])/3;
			cci[i] = 0;
			if(MD != 0)
				cci[i] = (TP-MA)*2000/3/MD;
		}
	}
	
	
	/** 是否有数据	 
	 * @return
	 */
	public  boolean isEmpty(){
		// True until setData stores at least one bar, and again after cleanData.
		if(data ==null){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onDraw(Canvas g) {
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
	
		BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
		paintFrame(g);
		paintName(g);
		// Without bars only the frame and title are shown; the save made above is undone before
		// returning.
		if(data == null){
			g.restore();
			return;
		}

		paintScale(g);
		paintKLine(g);
		

		paintStockAvgLine(g);//上边框K线均价线
		
		paintDate(g);
		// Exactly one panel painter runs per mode from 0 to 9; mode 10 has no painter here and
		// relies on paintBS further down.
		if(mode==0)
			paintVolAvgLine(g);
		else if(mode==1)
			paintMacdLine(g);
		else if(mode==2)
			paintKdjLine(g);
		else if(mode==3)
			paintRsiLine(g);
		else if(mode==4)
			paintBiasLine(g);
		else if(mode==5)
			paintCciLine(g);
        else if (mode==6)
        	paintDDXLine(g);
        else if (mode==7)
        	paintDDYLine(g);
        else if (mode==8)
        	paintDDZLine(g);
        else if (mode==9)
        	paintSUPL(g);
		
		// These come after the panel so the detail box and the selection line sit above it.
		paintDetailMsg(g);
		paintMoveLine(g);
		
		if(mode == 10)
			paintBS(g);
		
		paintSign(g);
		g.restore();
		super.onDraw(g);

	}
	
	/**
	 * Frame lines in pixels relative to x and y: one box around both panels, a line between them
	 * and a vertical line at the edge of the label column.
	 */
	private void paintFrame(Canvas g) {
		//边框
		BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
		BaseFuction.drawRect(x, y+klineTop-1, width-1, klineHeight+2 + volumeHeight,0xffc00000, g);
		
		BaseFuction.mPaint4.setColor(0xffc00000);
		BaseFuction.drawLine(x, y+volumeTop-1, x+width-1, y+volumeTop-1, g);//中间水平线

		BaseFuction.drawLine(x+chartLeft-1, y+klineTop, x+chartLeft-1, y+volumeTop + volumeHeight, g);//纵线
		// 点线
		BaseFuction.mPaint4.setColor(0xffa00000);
		// Dotted guides at a quarter, a half and three quarters of the candle area and at the
		// middle of the lower panel.
		int[] ys = new int[]{y+klineTop+klineHeight/4, y+klineTop+klineHeight/2, y+klineTop+klineHeight*3/4, y+volumeTop+volumeHeight/2};
		for(int i=0; i<ys.length; i++) {
			int yTmp = ys[i];
			// Each dot is a zero-length line, one every 3 px.
			for(int xTmp = x+chartLeft+1; xTmp < width-1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
	}

	/**
	 * Each zoom button is drawn inside a clip of its own rectangle.
	 */
	private void paintSign(Canvas g){
		g.save();
		BaseFuction.setClip(recJian.x, recJian.y, recJian.width, recJian.height, g);
		BaseFuction.drawBitmap(Globe.img_jian, recJian.x, recJian.y, g);
		g.restore();
		BaseFuction.setClip(recJia.x, recJia.y, recJia.width, recJia.height, g);
		BaseFuction.drawBitmap(Globe.img_jia, recJia.x, recJia.y, g);
		g.restore();
	
	}
	
	private void paintName(Canvas g) {
		String title = stockName+name;
		BaseFuction.drawString(title,x + 1, y + 1, 0xff00ffff, Paint.Align.LEFT, g);
	}
	
	private void paintMoveLine(Canvas g) {

		if(index != -1) { //移动信息
			// Screen x of the selected bar's wick: chartLeft + index*klineWidth +
			// candleCenterOffset, e.g. 3*6 + 2 = 20 px past chartLeft for column 3 at width 6.
			int xx = chartLeft+index*klineWidth+candleCenterOffset;
			BaseFuction.drawLine(x+xx, y+klineTop, x+xx, y+volumeTop+volumeHeight-1, 0xffa0a0a0, g);
		}
	}

	/**
	 * Finds the price and volume range of the shown bars, prints both scales and then the average
	 * values in the title row.
	 */
	private void paintScale(Canvas g){
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		max2 = 0;
		
		// After init, the bars from offset to the end are exactly the shown ones.
		for(int i=offset; i<data.length; i++){
			if(data[i][2] > max1){
				max1 = data[i][2];
			}
			if(data[i][3] < min1){
				min1 = data[i][3];
			}
				if(volData[i] > max2){
					max2 = volData[i];
				}
		}
		
		// A span under 4 is widened downward to 4, so getY1 never divides by 0; flat bars at 1000
		// give a min1 of 996.
		if(max1-min1<4){
			min1 = max1-4;
		}
		// Keeps the volume divisor at 2 or more for the same reason.
		if(max2<2){
			max2 = 2;
		}
		
		paintY1(g, max1, min1, decLen, false);
		paintY2(g, max2, 0xffff0000);
		paintShowAvgPrice(g); //均线
	}
	
	/**
	 * Prints five labels from max down to min in quarter steps: max 1100 and min 1000 give 1100,
	 * 1075, 1050, 1025 and 1000. Negative values are left out.
	 */
	private void paintY1(Canvas g, int max, int min, int decLen, boolean colored){
		for(int i=0; i<5; i++) {
			int v = max - ((max-min)*i/4);
			if(v>=0) {
				int yTmp = klineTop + 2 + ((klineHeight-Drawer.NUMBER_HEIGHT-4)*i/4);
				String vs = Drawer.format(v, decLen);
				int color;
				if(colored) {
					if(i == 0 || i == 1)
						color = 0xff0000;
					else if(i == 2)
						color = 0xffffffff;
					else
						color = 0xff00ff00;
				} else {
					color = 0xffff0000;
				}
				Drawer.paintWords(g, vs, x+chartLeft-3, y+yTmp, color, 24);
			}
		}
	}
	
	/**
	 * Prints the top volume and its half: max 5000 gives 5000 at the top and 2500 at the middle of
	 * the panel.
	 */
	private void paintY2(Canvas g, long max, int color){
		for(int i=0; i<2; i++) {
			int yTmp = volumeTop + 2 + ((volumeHeight-Drawer.NUMBER_HEIGHT)*i/2);
			long v = max*(2-i)/2;
			String vs = String.valueOf(v);
			Drawer.paintWords(g, vs, x+chartLeft-3, y+yTmp, color, 24);
		}
	}
	
	//均线的值（K线上方）
	private void paintShowAvgPrice(Canvas g) {
		// Shows the selected bar's averages, or the newest bar's when nothing is selected, clamped
		// to the last bar.
		int index = avgPrice.length - 1;
		if(this.index != -1) {
			index = this.index+offset;
			if(index > avgPrice.length - 1)
				index = avgPrice.length - 1;
		}
		
		StringBuffer sb = new StringBuffer();
		// Rough width of the four values plus 17 characters of labels, in digit widths.
		int wsb = Drawer.NUMBER_WIDTH*(String.valueOf(avgPrice[index][0]).length()+17+
				String.valueOf(avgPrice[index][1]).length()+String.valueOf(avgPrice[index][2]).length()+
				String.valueOf(avgPrice[index][3]).length());
		// Only three columns are printed when the text would not fit or when the 30-bar average is
		// still 0, i.e. fewer than 30 bars precede the bar.
		int count = 4;
		if(wsb > width)
			count = 3;
		else if(avgPrice[index][3] == 0)
			count = 3;
		// The width is then split evenly, so each average starts at a fixed column.
		wsb = width/count;
		
		for(int i=0; i<count; i++) {
			sb = new StringBuffer();
			sb.append(avgs[i]+":");
			BaseFuction.mPaint.setColor(0xffadadad);//颜色
			Drawer.paintWords(g, sb.toString(),wsb*i+(x + 2), y+5, 0xffadadad, 20);
			// The value is printed right after its period label, shifted by the label's length in
			// digit widths.
			int offx=sb.toString().length()*Drawer.NUMBER_WIDTH;//距离5:的距离
			sb = new StringBuffer();
			sb.append(Drawer.format(avgPrice[index][i], decLen));
			Drawer.paintWords(g, sb.toString(), x+2+wsb*i+offx, y+5,
					colors[i], 20);
		}
	}

	/**
	 * Draws each shown bar as a candle, and in mode 0 its volume bar, in mode 10 a marker where
	 * the first BS flag changes.
	 */
	private void paintKLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x, this.klineTop, width, height, g);

		for(int i = offset; i < data.length; i++){
			int xTMp = chartLeft + (i-offset)*klineWidth;
			// A bar counts as rising when close >= open; equal open and close draw as rising.
			boolean rise = data[i][1]<=data[i][4];
			int color = rise?0xffff0000:0xff00ffff;
			BaseFuction.mPaint.setColor(color);
			BaseFuction.mPaint4.setColor(color);
			
			int[] y1 = new int[4];
			// y1 holds the rows of open, high, low and close in that order, scaled between min1
			// and max1.
			for(int n= 0; n<4; n++) {
				y1[n] = getY1(data[i][n+1]-min1, max1-min1);
			}
			int y2 = getY2(volData[i], max2);
			// The wick runs open to low and high to close, which covers the whole high-low range
			// whichever way the bar moved.
			BaseFuction.drawLine(x+xTMp+candleCenterOffset, y+y1[0], x+xTMp+candleCenterOffset, y+y1[2], g);
			BaseFuction.drawLine(x+xTMp+candleCenterOffset, y+y1[1], x+xTMp+candleCenterOffset, y+y1[3], g);
			if(rise){
				int ww = klineWidth-2;
				ww = (ww<=0?1:ww);
				// Rising bars get an outline from close down to open, at least 1 px wide.
				BaseFuction.drawRect(x+xTMp, y+y1[3], ww, y1[0]-y1[3], color, g);
				if(mode==0)
					BaseFuction.drawRect(x+xTMp, y+y2, ww, volumeTop+volumeHeight-1-y2, color, g);
				else if(mode == 10 && tag != null && i < tag.length) {
					int p1;
					if(i > 0)
						p1 = tag[i-1][0];
					else
						p1 = -1;
					// A B marker goes at the body's bottom where flag 0 turns from 0 to 1, an S
					// marker at its top where it turns from 1 to 0; bar 0 gets no marker because
					// p1 is -1.
					if(tag[i][0] == 1 && p1 == 0)
						BaseFuction.drawBitmap(Globe.img_bPoint, x+xTMp + (ww >> 1), y+y1[3]+y1[0]-y1[3], 17, g);
					else if(tag[i][0] == 0 && p1 == 1)
						BaseFuction.drawBitmap(Globe.img_sPoint, x+xTMp + (ww >> 1), y+y1[3], 33, g);
				}
			}else{
				// Falling bars get a filled body from open down to close, one pixel taller than
				// the difference.
				BaseFuction.fillRect(x+xTMp, y+y1[0], klineWidth-1, y1[3]-y1[0]+1, color, g);
				if(mode==0)
					BaseFuction.fillRect(x+xTMp, y+y2, klineWidth-1, volumeTop+volumeHeight-1 -y2+1, color, g);
				else if(mode == 10 && tag != null && i < tag.length) {
					int p1;
					if(i > 0)
						p1 = tag[i-1][0];
					else
						p1 = -1;
					if(tag[i][0] == 1 && p1 == 0)
						BaseFuction.drawBitmap(Globe.img_bPoint, x+xTMp + ((klineWidth-1) >> 1), y+y1[0]+y1[3]-y1[0]+1, 17, g);
					else if(tag[i][0] == 0 && p1 == 1)
						BaseFuction.drawBitmap(Globe.img_sPoint, x+xTMp + ((klineWidth-1) >> 1), y+y1[0], 33, g);
				}
			}
		}g.restore();
	}
	
	/**
	 * Draws the four price averages as polylines over the shown bars, except in mode 10.
	 */
	private void paintStockAvgLine(Canvas g) {
		if(mode != 10) {
			g.save();
			BaseFuction.setClip(x, klineTop, width, klineHeight, g);
			for(int n=0; n<colors.length; n++){
				if(data.length>=avgs[n]){
					BaseFuction.mPaint4.setColor(colors[n]);
					// Starts at the first bar that has a full average, or at offset if that comes
					// earlier in the window.
					int offset1 = Math.max(offset, avgs[n]-1);
					int x00 =  x+chartLeft+(offset1-offset)*klineWidth+candleCenterOffset;
					int y00 = y+getY1(avgPrice[offset1][n]-min1, max1-min1);
					for(int i=offset1; i<data.length; i++){
						int x11 = x+chartLeft+(i-offset)*klineWidth+candleCenterOffset;
						int y11 =y+getY1((avgPrice[i][n]-min1), max1-min1);
						// Segments are skipped where the average is 0, yet the point still moves
						// on, so the line resumes at the next non-zero value.
						if(avgPrice[i][n]>0)
							BaseFuction.drawLine(x00, y00, x11, y11, g);	//均线
						x00=x11;
						y00=y11;
					}
				}
			}g.restore();
		}
	}
	
	/**
	 * Same polyline scheme as paintStockAvgLine, scaled by max2 inside the lower panel.
	 */
	private void paintVolAvgLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		for(int n=0; n<colors.length; n++){
			if(data.length>=avgs[n]){
				BaseFuction.mPaint4.setColor(colors[n]);
				int offset1 = Math.max(offset, avgs[n]-1);
				int x00 =  x+chartLeft+(offset1-offset)*klineWidth+candleCenterOffset;
				int y00 = y+getY2(avgVol[offset1][n], max2);
				for(int i=offset1; i<data.length; i++){
					int x11 = x+chartLeft+(i-offset)*klineWidth+candleCenterOffset;
					int y11 =y+getY2((avgVol[i][n]), max2);
					if( avgVol[i][n] > 0 )
						BaseFuction.drawLine(x00, y00, x11, y11, g);	//均线
					x00=x11;
					y00=y11;
				}
			}
		}
		g.restore();
	}
	/**
	 * Draws DIFF and DEA lines and the histogram scaled between the largest and smallest values of
	 * the shown bars, then labels and, when a bar is selected, a readout under the panel.
	 */
	private void paintMacdLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int i, ym, lenth, xTmp, xTmp2, yTmp, yTmp2, yTmp3, tmp;
		// Both bounds start at 0, so the range always contains the zero line.
		maxMacd = 0 ;
		minMacd = 0;
		for(i=offset; i<macd.length - 1; i++) {
			tmp = Math.max(macd[i][2], macd[i][3]);
			tmp = Math.max(tmp, macd[i][4]/2);
			maxMacd = Math.max(tmp, maxMacd);
			tmp = Math.min(macd[i][2], macd[i][3]);
			tmp = Math.min(tmp, macd[i][4]/2);
			minMacd = Math.min(tmp, minMacd);
		}
		// The panel height spans |max| + |min|; a range of 0 draws nothing.
		lenth = Math.abs(maxMacd) + Math.abs(minMacd);
		if(lenth == 0) {
			g.restore();
			return;
		}
		// ym is the zero row within the panel. With volumeHeight 88, max 30 and min -10, lenth is
		// 40 and ym is 88 - 88*10/40 = 66, so a value of 30 lands on row 66 - 66 = 0, the top.
		if(minMacd < 0)
			ym = volumeHeight - (volumeHeight*Math.abs(minMacd)/lenth);
		else
			ym = 0;
		for(i=offset; i<macd.length - 1; i++) {
			xTmp = x + chartLeft + (i - offset)*klineWidth + candleCenterOffset;
			xTmp2 = x + chartLeft + (i + 1 - offset)*klineWidth + candleCenterOffset;
			
			BaseFuction.mPaint4.setColor(0xffffffff);
			yTmp = y+volumeTop + ym - volumeHeight*macd[i][2]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*macd[i+1][2]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
			
			BaseFuction.mPaint4.setColor(0xffffff00);
			yTmp = y+volumeTop + ym - volumeHeight*macd[i][3]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*macd[i+1][3]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
			
			yTmp3 = y+volumeTop + ym;
			if(macd[i][4] > 0)
				BaseFuction.mPaint4.setColor(0xffff5252);
			else
				BaseFuction.mPaint4.setColor(0xff52ffff);
			// Histogram lines start at the zero row and run up for positive values, down for
			// negative ones.
			BaseFuction.drawLine(xTmp, yTmp3, xTmp, yTmp3-volumeHeight*macd[i][4]/lenth, g);
		}g.restore();
		// The label column left of the panel is cleared before top, bottom and middle values are
		// printed.
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint.setColor(0xffffff00);
		yTmp = y+volumeTop + 2;
		Drawer.drawNumber(g, Drawer.formatPrice(maxMacd,2), x+chartLeft-3, yTmp, 24);
		yTmp = y+volumeTop + volumeHeight - 2; 
		Drawer.drawNumber(g, Drawer.formatPrice(minMacd,2), x+chartLeft-3, yTmp, 40);
		yTmp = y+volumeTop + volumeHeight/2 - 2;
		Drawer.drawNumber(g, Drawer.formatPrice((maxMacd+minMacd)/2,2), x+chartLeft-3, yTmp, 24);
		g.restore();
		
		// The readout row under the panel shows DIFF and DEA of the selected bar.
		if(index != -1) { //移动信息
			int index = this.index + offset;
			yTmp = y+volumeTop + volumeHeight+2;
			xTmp = x+chartLeft;
			BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
			BaseFuction.fillRect(x, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
			BaseFuction.mPaint.setColor(0xffffff00);
			Drawer.paintWords(g, "DIFF: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("DIFF:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(macd[index][2], 2), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*10;
			Drawer.paintWords(g, "DEA: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("DEA:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(macd[index][3], 2), xTmp, yTmp, 20);
			g.restore();
		}
	}
	
	/**
	 * K, D and J on a fixed 0 to 1000 scale, so the labels are constant.
	 */
	private void paintKdjLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int i, xTmp, xTmp2, yTmp, yTmp2, lenth = 1000;
		for(i=offset; i<kdj.length - 1; i++) {
			xTmp = x + chartLeft + (i - offset)*klineWidth + candleCenterOffset;
			xTmp2 = x + chartLeft + (i + 1 - offset)*klineWidth + candleCenterOffset;
			
			// y is measured up from the panel bottom: a K of 500 with volumeHeight 88 lands 44 px
			// up.
			yTmp = y+volumeTop + volumeHeight - volumeHeight*kdj[i][0]/lenth;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*kdj[i+1][0]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
			
			yTmp = y+volumeTop + volumeHeight - volumeHeight*kdj[i][1]/lenth;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*kdj[i+1][1]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
			
			yTmp = y+volumeTop + volumeHeight - volumeHeight*kdj[i][2]/lenth;
			// J is pinned one pixel inside the top or bottom edge when it leaves 0 to 1000.
			if(kdj[i][2]>1000)
				yTmp = y+volumeTop +1;
			else if(kdj[i][2]<0)
				yTmp = y+volumeTop +volumeHeight-1;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*kdj[i+1][2]/lenth;
			if(kdj[i+1][2]>1000)
				yTmp2 = y+volumeTop +1;
			else if(kdj[i+1][2]<0)
				yTmp2 = y+volumeTop +volumeHeight-1;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
		}g.restore();
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint.setColor(0xffffff52);
		yTmp = y+volumeTop + 2;
		Drawer.drawNumber(g, Drawer.formatPrice(1000, 1), x+chartLeft-3, yTmp, 24);
		yTmp = y+volumeTop + volumeHeight - 2; 
		Drawer.drawNumber(g, Drawer.format(0, 1), x+chartLeft-3, yTmp, 40);
		yTmp = y+volumeTop + volumeHeight/2 - 2;
		Drawer.drawNumber(g, Drawer.formatPrice(500, 1), x+chartLeft-3, yTmp, 24);
		g.restore();
		
		// The readout shows K, D and J of the selected bar, 7 digit widths apart.
		if(index != -1) { //移动信息
			int index = this.index + offset;
			yTmp = y+volumeTop + volumeHeight+2;
			xTmp = x+chartLeft;
			BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
			BaseFuction.fillRect(x, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
			BaseFuction.mPaint.setColor(0xffcccc41);
			Drawer.paintWords(g, "K: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("K:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(kdj[index][0], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*7;
			Drawer.paintWords(g, "D: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("D:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(kdj[index][1], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*7;
			Drawer.paintWords(g, "J: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("J: ");
			Drawer.drawNumber(g, Drawer.formatPrice(kdj[index][2], 1), xTmp, yTmp, 20);
			g.restore();
		}
	}
	
	/**
	 * Three RSI lines on the same fixed 0 to 1000 scale as KDJ.
	 */
	private void paintRsiLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int i, xTmp, xTmp2, yTmp, yTmp2, lenth = 1000;
		for(i=offset; i<rsi.length - 1; i++) {
			xTmp = x + chartLeft + (i - offset)*klineWidth + candleCenterOffset;
			xTmp2 = x + chartLeft + (i + 1 - offset)*klineWidth + candleCenterOffset;
			
			yTmp = y+volumeTop + volumeHeight - volumeHeight*rsi[i][0]/lenth;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*rsi[i+1][0]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
			
			yTmp = y+volumeTop + volumeHeight - volumeHeight*rsi[i][1]/lenth;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*rsi[i+1][1]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
			
			yTmp = y+volumeTop + volumeHeight - volumeHeight*rsi[i][2]/lenth;
			if(rsi[i][2]>1000)
				yTmp = y+volumeTop +1;
			else if(rsi[i][2]<0)
				yTmp = y+volumeTop +volumeHeight-1;
			yTmp2 = y+volumeTop + volumeHeight - volumeHeight*rsi[i+1][2]/lenth;
			if(rsi[i+1][2]>1000)
				yTmp2 = y+volumeTop +1;
			else if(rsi[i+1][2]<0)
				yTmp2 = y+volumeTop +volumeHeight-1;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
		}g.restore();
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint.setColor(0xffffff52);
		yTmp = y+volumeTop + 2;
		Drawer.drawNumber(g, Drawer.formatPrice(1000, 1), x+chartLeft-3, yTmp, 24);
		yTmp = y+volumeTop + volumeHeight - 2; 
		Drawer.drawNumber(g, Drawer.format(0, 1), x+chartLeft-3, yTmp, 40);
		yTmp = y+volumeTop + volumeHeight/2 - 2;
		Drawer.drawNumber(g, Drawer.formatPrice(500, 1), x+chartLeft-3, yTmp, 24);
		g.restore();
		
		if(index != -1) { //移动信息
			int index = this.index + offset;
			yTmp = y+volumeTop + volumeHeight+2;
			// The readout starts far enough left of the right edge to fit three labels and 15
			// digits.
			xTmp = width-BaseFuction.stringWidth2("RSI1:: ")*3-Drawer.NUMBER_WIDTH*15;
			BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
			BaseFuction.fillRect(x, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
			BaseFuction.mPaint.setColor(0xffcccc41);
			Drawer.paintWords(g, "RSI1: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("RSI1:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][0], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*5;
			Drawer.paintWords(g, "RSI2: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("RSI2:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][1], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*5;
			Drawer.paintWords(g, "RSI3: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("RSI3: ");
			Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][2], 1), xTmp, yTmp, 20);
		} g.restore();
	}
	
	/**
	 * Three BIAS lines with a range found over the shown bars and a zero row, scaled as in
	 * paintMacdLine.
	 */
	private void paintBiasLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int i, ym, lenth, xTmp, xTmp2, yTmp, yTmp2, tmp;
		maxBias = 0 ;
		minBias = 0;
		for(i=offset; i<bias.length - 1; i++) {
			tmp = Math.max(bias[i][0], bias[i][1]);
			tmp = Math.max(tmp, bias[i][2]);
			maxBias = Math.max(tmp, maxBias);
			tmp = Math.min(bias[i][0], bias[i][1]);
			tmp = Math.min(tmp, bias[i][2]);
			minBias = Math.min(tmp, minBias);
		}
		int range = Math.abs(maxBias) + Math.abs(minBias);
		lenth = range; //BIAS线的范围
		if(lenth == 0) {
			g.restore();
			return;
		}
		if(minBias < 0)
			ym = volumeHeight - (volumeHeight*Math.abs(minBias)/lenth);
		else
			ym = 0;
		for(i=offset; i<bias.length - 1; i++) {
			xTmp = x + chartLeft + (i - offset)*klineWidth + candleCenterOffset;
			xTmp2 = x + chartLeft + (i + 1 - offset)*klineWidth + candleCenterOffset;
			
			yTmp = y+volumeTop + ym - volumeHeight*bias[i][0]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*bias[i+1][0]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
			
			yTmp = y+volumeTop + ym - volumeHeight*bias[i][1]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*bias[i+1][1]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
			
			yTmp = y+volumeTop + ym - volumeHeight*bias[i][2]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*bias[i+1][2]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
		}g.restore();
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint.setColor(0xffffff52);
		yTmp = y+volumeTop + 2;
		Drawer.drawNumber(g, Drawer.formatPrice(maxBias, 1), x+chartLeft-3, yTmp, 24);
		yTmp = y+volumeTop + volumeHeight - 2; 
		Drawer.drawNumber(g, Drawer.formatPrice(minBias, 1), x+chartLeft-3, yTmp, 40);
		yTmp = y+volumeTop + volumeHeight/2 - 2;
		Drawer.drawNumber(g, Drawer.formatPrice((maxBias+minBias)/2, 1), x+chartLeft-3, yTmp, 24);
		g.restore();
		
		if(index != -1) { //移动信息
			int index = this.index + offset;
			yTmp = y+volumeTop + volumeHeight+2;
			// The readout is placed from the right edge, like the RSI one.
			xTmp = width-BaseFuction.stringWidth2("BIAS1: ")*3-Drawer.NUMBER_WIDTH*12;
			BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
			BaseFuction.fillRect(x, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
			BaseFuction.mPaint.setColor(0xffcccc41);
			Drawer.paintWords(g, "BIAS1: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("BIAS1:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(bias[index][0], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*4;
			Drawer.paintWords(g, "BIAS2: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("BIAS2:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(bias[index][1], 1), xTmp, yTmp, 20);
			xTmp += Drawer.NUMBER_WIDTH*4;
			Drawer.paintWords(g, "BIAS3: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("BIAS3:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(bias[index][2], 1), xTmp, yTmp, 20);
			g.restore();
		}
	}
	
	/**
	 * One CCI line with a range found over the shown bars and a zero row, scaled as in
	 * paintMacdLine.
	 */
	private void paintCciLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int i, ym, lenth, xTmp, xTmp2, yTmp, yTmp2;
		maxCci = 0 ;
		minCci = 0;
		for(i=offset; i<cci.length - 1; i++) {
			maxCci = Math.max(cci[i], maxCci);
			minCci = Math.min(cci[i], minCci);
		}
		lenth = Math.abs(maxCci) + Math.abs(minCci);
		if(lenth == 0) {
			g.restore();
			return;
		}
		if(minCci < 0)
			ym = volumeHeight - (volumeHeight*Math.abs(minCci)/lenth);
		else
			ym = 0;
		for(i=offset; i<cci.length - 1; i++) {
			xTmp = x + chartLeft + (i - offset)*klineWidth + candleCenterOffset;
			xTmp2 = x + chartLeft + (i + 1 - offset)*klineWidth + candleCenterOffset;
			
			yTmp = y+volumeTop + ym - volumeHeight*cci[i]/lenth;
			yTmp2 = y+volumeTop + ym - volumeHeight*cci[i+1]/lenth;
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
		}g.restore();
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint.setColor(0xffffff52);
		yTmp = y+volumeTop + 2;
		Drawer.drawNumber(g, Drawer.formatPrice(maxCci, 1), x+chartLeft-3, yTmp, 24);
		yTmp = y+volumeTop + volumeHeight - 2; 
		Drawer.drawNumber(g, Drawer.formatPrice(minCci, 1), x+chartLeft-3, yTmp, 40);
		yTmp = y+volumeTop + volumeHeight/2 - 2;
		Drawer.drawNumber(g, Drawer.formatPrice((maxCci+minCci)/2, 1), x+chartLeft-3, yTmp, 24);
		g.restore();
		
		if(index != -1) { //移动信息
			int index = this.index + offset; 
			yTmp = y+volumeTop + volumeHeight+2;
			xTmp = x+chartLeft;
			BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
			BaseFuction.fillRect(x, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
			BaseFuction.mPaint.setColor(0xffcccc41);
			Drawer.paintWords(g, "CCI: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth2("CCI:: ");
			Drawer.drawNumber(g, Drawer.formatPrice(cci[index], 1), xTmp, yTmp, 20);
		}g.restore();
	}
	
			/**
			* 画DDX柱线图
			* @param g
			*/
			private void paintDDXLine(Canvas g) {
				// Draws DDX values as bars up or down from a zero line, with a zero label in the
				// label column and a readout for the selected or newest bar.
				if(ddx ==null) return ;
				// Bounds are recomputed from offset to the end of the series, starting at 0 so the
				// zero line is inside them.
				ddxMin = 0;
				ddxMax = 0;
		        for (int i=offset; i<ddx[0].length; i++) {
		        	ddxMax = Math.max(ddx[0][i], ddxMax);
		        	ddxMin = Math.min(ddx[0][i], ddxMin);
		        }
		        
		        int xt=x+chartLeft;
				int yt=y+volumeTop+2;
		        int w0=klineAreaWidth;
				int ht=volumeHeight-2;
				
				// ht1 is the share of the panel above the zero line: ht 86, max 300 and min -100
				// give 86*300/400 = 64.
				int maxmin = ddxMax+Math.abs(ddxMin);
				if(maxmin==0) maxmin=1;
		        int ht1 = ddxMax*ht/maxmin;
		        // At least 12 px stay above the zero line, even when no value is positive.
		        if(ht1<12) ht1=12;
		        int ht2 = ht-ht1;
		        g.save();
				BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
				BaseFuction.mPaint.setColor(0xff000000);
				BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, g);
				BaseFuction.mPaint2.setColor(0xffff0000);
				Drawer.drawNumber(g, "0.00", x+chartLeft-3, yt+ht1, 24);
				g.restore();
				
		        BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
				BaseFuction.mPaint.setColor(0xff000000);
				BaseFuction.fillRect(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		       
				if (ddx == null || ddx.length == 0) 
					{g.restore();
				return;
				}
		        
				for (int i = offset; i < ddx[0].length; i ++) 
				{
					
					int xTMp = (i-offset) * klineWidth ;
					int it = 0;
					// Both directions are scaled by ddxMax against ht1, and every bar is at least
					// 1 px tall.
					if (ddxMax != 0)
						it = Math.abs(ddx[0][i]) * ht1 / ddxMax;
					if (it <= 0)  it = 1;	

					// Values of 0 or more rise from the zero line, negative ones hang below it.
					if (ddx[0][i] >= 0)
					{
						BaseFuction.mPaint.setColor(0xffff0000);
						BaseFuction.drawRect(xt + xTMp, yt + ht1 - it,klineWidth-2, it, g);
						BaseFuction.fillRect(xt + xTMp, yt + ht1 - it,klineWidth-2, it, g);
						
					}
					else
					{
						BaseFuction.mPaint.setColor(0xff52ffff);
						BaseFuction.drawRect(xt + xTMp, yt + ht1,klineWidth-2, it, g);
						BaseFuction.fillRect(xt + xTMp, yt + ht1,klineWidth-2, it, g);
					}
					
				}
				// The readout uses the selected bar or the newest bar of data, so the series is
				// read at a bar index.
				int index;
				if (this.index < 0)
					index = data.length - 1;
				else
					index = this.index + offset;
				
				g.restore();
				int yTmp = y + volumeTop + volumeHeight + 2;
				int xTmp = x + chartLeft + klineAreaWidth/2 - 10;
				BaseFuction.setClip(x, yTmp, width, Drawer.NUMBER_HEIGHT, g);
				Drawer.paintWords(g, "DDX:", xTmp, yTmp, 24);
				xTmp += Drawer.NUMBER_WIDTH*3+7;
				// An index past the end of the series throws, and the empty catch simply leaves
				// the value out.
				try{
					Drawer.drawNumber(g, Drawer.formatLeve2Price(ddx[0][index], 3), xTmp, yTmp, 24);
				}catch(Exception e){	
				}
				
				g.restore();
				
			}



			
       /**
        * Same drawing as paintDDXLine, applied to the DDY series.
        */
       private void paintDDYLine(Canvas g) {
    	   if (ddy ==null) return ;
    	   ddyMin = 0;
    	   ddyMax = 0;
    	   for (int i=offset; i<ddy[0].length; i++) {
		        	ddyMax = Math.max(ddy[0][i], ddyMax);
		        	ddyMin = Math.min(ddy[0][i], ddyMin);
		        }
		        int xt=x+chartLeft;
				int yt=y+volumeTop+2;
		        int w0=klineAreaWidth;
				int ht=volumeHeight-2;
				int maxmin = ddyMax+Math.abs(ddyMin);
				if(maxmin==0) maxmin=1;
		        int ht1 = ddyMax*ht/maxmin;
		        if(ht1<12) ht1=12;//保证大盘中为0时也有一条线
		        int ht2 = ht-ht1;	        
		        g.save();
				BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
				BaseFuction.mPaint.setColor(0xff000000);
				BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, g);
				BaseFuction.mPaint2.setColor(0xffff0000);
				Drawer.drawNumber(g, "0.00", x+chartLeft-3, yt+ht1, 24);
				g.restore();
				
		        BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
				BaseFuction.mPaint.setColor(0xff000000);
				BaseFuction.fillRect(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		       
				if (ddy == null || ddy.length == 0) 
					{g.restore();
				return;
				}
		        
				for (int i = offset; i < ddy[0].length; i ++) 
				{
					
					int xTMp = (i-offset) * klineWidth ;
					int it = 0;
					if (ddyMax != 0)
						it = Math.abs(ddy[0][i]) * ht1 / ddyMax;
					if (it <= 0)  it = 1;//保证大盘为0时有个像素的线
					
					if (ddy[0][i] >= 0)
					{
						BaseFuction.mPaint.setColor(0xffff0000);
						BaseFuction.drawRect(xt + xTMp, yt + ht1 - it,klineWidth-2, it, g);
						BaseFuction.fillRect(xt + xTMp, yt + ht1 - it,klineWidth-2, it, g);
					}
					else
					{
						BaseFuction.mPaint.setColor(0xff52ffff);
						BaseFuction.drawRect(xt + xTMp, yt + ht1,klineWidth-2, it, g);
						BaseFuction.fillRect(xt + xTMp, yt + ht1,klineWidth-2, it, g);
					}
				}
				g.restore();		
				int index ;
				if (this.index < 0)
					index = data.length - 1;
				else
					index = this.index + offset;
				
				int yTmp = y + volumeTop + volumeHeight + 2;
				int xTmp = x + chartLeft + klineAreaWidth/2 - 10;
				BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
				Drawer.paintWords(g, "DDY:", xTmp, yTmp, 24);
				xTmp += Drawer.NUMBER_WIDTH*3+7;
				try{
					Drawer.drawNumber(g, Drawer.formatLeve2Price(ddy[0][index], 3), xTmp, yTmp, 24);
				}catch(Exception e){	
				}			
				g.restore();	
			}        

	/**
	 * Draws DDZ as a polyline around a zero line, using the bounds left by setDataDDZ, plus a
	 * readout for the selected or newest bar.
	 */
	private void paintDDZLine(Canvas g) {
		g.save();
		BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		int xt=x+chartLeft;
		int yt=y+volumeTop+2;
		int wt=klineAreaWidth;
		int ht=volumeHeight-2;
		// Both bounds at 0 become a top of 1 so the next division is defined.
		if(ddzMax ==0 && ddzMin ==0) ddzMax = 1;
		// With ht 86 and bounds 200 and -200, ht1 and ht2 are both 43, placing the zero line
		// mid-panel.
		int ht1 = ddzMax*ht/(ddzMax+Math.abs(ddzMin));
		int ht2 = ht - ht1;
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.mPaint.setColor(0);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, g);
		BaseFuction.mPaint2.setColor(0xffff0000);
		Drawer.drawNumber(g, "0.00", x+chartLeft-3, yt+ht1, 24);
		g.restore();

        BaseFuction.setClip(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);
		BaseFuction.mPaint.setColor(0xff000000);
		BaseFuction.fillRect(x+chartLeft, y+volumeTop, klineAreaWidth, volumeHeight, g);

		
		BaseFuction.mPaint4.setColor(0xffc00000);
		// The zero line is drawn across the panel before the series.
		BaseFuction.drawLine(xt, yt+ht1, xt+wt, yt+ht1, g);
		if(ddz==null ||ddz.length==0) {
			g.restore();
			return ;
		}
		for(int i=offset; i<ddz[0].length-1; i++) {
			int xTmp = xt+(i-offset)*klineWidth;
			 int it = 0;
             // Positive values are placed down from the top by ht1 - v*ht1/ddzMax, the rest below
             // the zero line by |v|*ht2/|ddzMin|. With the bounds above, 100 maps 43-21 = 22 px
             // down and -100 maps 21+43 = 64 px down.
             if(ddz[0][i]>0){
            	 // The catches handle the ArithmeticException thrown when the divisor bound is 0,
            	 // leaving it at 0.
            	 try {
 					it = ht1-ddz[0][i]*ht1/ddzMax;
 				} catch (Exception e) {
 				}
             }else{
            	 try {
 					it = Math.abs(ddz[0][i])*ht2/Math.abs(ddzMin)+ht1;
 				} catch (Exception e) {
 				}
            	   
             }
			int yTmp = yt+it;
			int xTmp2 = xt+(i+1-offset)*klineWidth;
			it = 0;
			 if(ddz[0][i+1]>0){
				 try {
					it = ht1-ddz[0][i+1]*ht1/ddzMax;
				} catch (Exception e) {
				}
	             }else{
	            	 try {
						it = Math.abs(ddz[0][i+1])*ht2/Math.abs(ddzMin)+ht1;
					} catch (Exception e) {
					}
	             }
			int yTmp2 = yt+it;
			BaseFuction.mPaint4.setColor(0xffffffff);
			BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
		}
		g.restore();
		int index;
		if (this.index < 0)
			index = data.length - 1;
		else
			index = this.index + offset;
		
		int yTmp = y + volumeTop + volumeHeight + 2;
		int xTmp = x + chartLeft + klineAreaWidth/2 - 10;
		BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
		Drawer.paintWords(g, "DDZ: ", xTmp, yTmp, 24);
		xTmp += Drawer.NUMBER_WIDTH*3+7;
		try{
			Drawer.drawNumber(g, Drawer.formatLeve2Price(ddz[0][index], 3), xTmp, yTmp, 24);
		}catch(Exception e){	
		}
		g.restore();
		g.restore();
	}	
	
	
	/**
	 * Draws SUPL as a line through each bar's value and, at each bar, a bar spanning its change
	 * from the bar before, scaled by pixelH from the panel bottom.
	 */
	private void paintSUPL(Canvas g) {
		if(supl==null) return;
		int xt=x+chartLeft+2;
		int yt=y+volumeTop+2;
		int ht=volumeHeight-2;

		g.save();
		BaseFuction.setClip(x, y+volumeTop, width-klineAreaWidth-2, volumeHeight, g);
		BaseFuction.fillRect(x+1, y+volumeTop, width-klineAreaWidth-1, volumeHeight, 0xff000000, g);
		BaseFuction.mPaint2.setColor(0xffff0000);
		// Labels give the top bound, its midpoint and the bottom bound.
		Drawer.drawNumber(g, ""+Drawer.formatLeve2Price(suplMax, 2), x+chartLeft-3, yt , 24);//最大值
		Drawer.drawNumber(g, ""+Drawer.formatLeve2Price((suplMax+suplMin)/2, 2), x+chartLeft-3,ht/2 + yt, 10);//中间值
		Drawer.drawNumber(g, ""+Drawer.formatLeve2Price(suplMin, 2), x+chartLeft-3, yt+ht , 40);//最小值
		g.restore();			
		// Both bounds equal 5000 only when every value and suplHeight were 0; pixelH is then 0, so
		// points and bars sit on the bottom row.
		if(suplMax ==5000 && suplMin ==5000)
			suplMin = 0; //5000是平常值
		int by=y+volumeTop + ht;
		// Only the shown bars are walked, capped at the end of supl.
		int len = (size + offset)>supl.length?supl.length:size + offset;
		 BaseFuction.setClip(x, y+volumeTop, width, volumeHeight, g);
		for(int i=offset; i<len; i++) {
			int xTmp = xt+(i-offset)*klineWidth;
			int xTmp2 = xt+(i-offset+1)*klineWidth;
			if(i < len-1){
                  // Row = bottom - (value - suplMin + 5000)*pixelH/10000. With suplMin 4550 and
                  // pixelH 1075, a value of -300 lands 150*1075/10000 = 16 px up and 200 lands 69
                  // px up.
                  int yTmp = by-(supl[i]-suplMin+5000)*pixelH/10000;       	
				  int yTmp2 = by-(supl[i+1]-suplMin+5000)*pixelH/10000;   
				  BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xfff59300, g);  //画曲线
			}
			// eye is the change from the previous bar, 0 for bar 0 and whenever the response had
			// one record.
			int eye = 0;
			if(i==0)
				eye =0;
			else{
				if(suplNum > 1)//否则都是以0为基准画
					eye = supl[i] -supl[i-1];
			}
			int mathEye = Math.abs(eye);
			int rWidth = 0;
			int ww = candleCenterOffset ;
	        // Bar width grows with the size of the change: under 50 half of candleCenterOffset,
	        // under 100 the full offset, under 200 one and a half, else double; at klineWidth 6
	        // that is 1, 2, 3 and 4 px.
	        if(mathEye>=0 && mathEye<50)
	        	rWidth = ww/2;
	        if(mathEye>=50 && mathEye<100)
	        	rWidth = ww;
	        if(mathEye>=100 && mathEye<200)
	        	rWidth = ww*3/2;
	        if(mathEye>=200)
	        	rWidth = ww*2;
		    if(rWidth<1)
		    	rWidth = 1; 
		    // The bar spans from the current value to the current value plus the change, extending
		    // the line by the move just made.
		    int yTop = by-(supl[i]+eye-suplMin+5000)*pixelH/10000;         
            int yBottom =  by-(supl[i]-suplMin+5000)*pixelH/10000;  
            int rHeight = Math.abs(yBottom-yTop);
            rHeight = (rHeight == 0)?1:rHeight;
            // Falls and no change draw from the current row downward in one colour, rises from
            // above it in another; widths of 1 draw a line instead.
            if(eye <= 0 ){
            	 if(rWidth >1)
     		    	BaseFuction.fillRect(xTmp-rWidth/2, yBottom, rWidth, rHeight, 0xff00ffff, g); 
    		    else
    		    	BaseFuction.drawLine(xTmp, yBottom, xTmp, yTop, 0xff00ffff, g);//绘制直线
            }else{
            	   if(rWidth >1)
            		   BaseFuction.fillRect(xTmp-rWidth/2, yTop, rWidth, rHeight, 0xffff0000, g);
            	   else
            		   BaseFuction.drawLine(xTmp, yTop, xTmp, yBottom, 0xffff0000, g);
     	     }

		}
		 g.restore();
		int index ;
		if (this.index < 0)
			index = data.length - 1;
		else
			index = this.index + offset;
		
		int yTmp = y + volumeTop + volumeHeight + 2;
		int xTmp = x + chartLeft + klineAreaWidth/2 - 10;
		BaseFuction.setClip(x, yTmp, width, Globe.gameFontHeight, g);
		BaseFuction.mPaint.setColor(0xff000000);
	    BaseFuction.fillRect(x, volumeTop+volumeHeight, width, height, g);
		Drawer.paintWords(g, "SUPL: ", xTmp, (yTmp), 24);
		xTmp += BaseFuction.stringWidth2("SUPL: ");
		try{
			BaseFuction.mPaint2.setColor(0xffffffff);
			int i = day[index];
			// The readout shows the value plus 5000 for the selected or newest bar; an index past
			// the end of day or supl throws and leaves it out.
			int val = supl[index]+5000;
				Drawer.drawNumber(g, Drawer.formatLeve2Price(val, 2), xTmp, (yTmp), 24);
		}catch(Exception e){	
		}
		g.restore();
	}
	
	
	/**
	 * Writes three text lines for the selected or newest bar in the lower panel: the BS state with
	 * its price threshold, the short-term direction with its threshold, and the level.
	 */
	private void paintBS(Canvas g) {
		int index;
		if(this.index < 0)
			index = data.length-1;
		else
			index = this.index+offset;
		
		g.save();
		BaseFuction.setClip(x, this.volumeTop, width, volumeHeight, g);
		BaseFuction.mPaint.setColor(0xff000000);
		BaseFuction.fillRect(x, this.volumeTop, width, volumeHeight, g);
		int xTmp = x+2;
		try{
			int yTmp = this.volumeTop+2;
			Drawer.paintWords4(g, "BS点: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth3("BS点: ");
			// Flag 0 at 1 with the previous bar at 0 shows the B state, otherwise holding; flag 0
			// at 0 with the previous bar at 1 shows the S state, otherwise holding cash. The price
			// shown is bs[0] in the first case and bs[1] in the second.
			if(tag[index][0] == 1){
				int p1;
				if(index > 0)
					p1 = tag[index-1][0];
				else
					p1 = -1;
				if(p1 == 0){
					Drawer.paintWords4(g, "B点", xTmp, yTmp, 20);
					xTmp += BaseFuction.stringWidth3("B点");
				}else{
					Drawer.paintWords4(g, "持股", xTmp, yTmp, 20);
					xTmp += BaseFuction.stringWidth3("持股");
				}
				Drawer.paintWords4(g, ",明日收盘价<", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3(",明日收盘价<");
				BaseFuction.mPaint2.setColor(0xffffff00);
				Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][0], 2), xTmp, yTmp, 20);
				// Each price takes the width of "100.00", so the text after it starts at a fixed
				// place.
				xTmp += BaseFuction.stringWidth3("100.00");
				Drawer.paintWords4(g, "出现S点", xTmp, yTmp, 20);
				
			}else{
				int p1;
				if(index > 0)
					p1 = tag[index-1][0];
				else
					p1 = -1;
				if(p1 == 1){
					Drawer.paintWords4(g, "S点", xTmp, yTmp, 20);
					xTmp += BaseFuction.stringWidth3("S点");
				}else{
					Drawer.paintWords4(g, "持币", xTmp, yTmp, 20);
					xTmp += BaseFuction.stringWidth3("持币");
				}
				Drawer.paintWords4(g, ",若明日收盘价>", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3(",若明日收盘价>");
				BaseFuction.mPaint2.setColor(0xffffff00);
				Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][1], 2), xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3("100.00");
				Drawer.paintWords4(g, "出现B点", xTmp, yTmp, 20);
				
			}
			
			// The second line depends on flag 1 and shows bs[2] or bs[3].
			xTmp = x+2;
			yTmp += Drawer.NUMBER_HEIGHT+20;
			Drawer.paintWords4(g, "短线: ", xTmp, yTmp, 20);
			xTmp += BaseFuction.stringWidth3("短线: ");
			if(tag[index][1] == 1){
				Drawer.paintWords4(g, "向上", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3("向上");
				Drawer.paintWords4(g, ",明日收盘价<", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3(",明日收盘价<");
				BaseFuction.mPaint2.setColor(0xffffff00);
				Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][2], 2), xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3("100.00");
				Drawer.paintWords4(g, "出现卖出机会", xTmp, yTmp, 20);
			}else{
				Drawer.paintWords4(g, "向下", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3("向下");
				Drawer.paintWords4(g, ",若明日收盘价>", xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3(",若明日收盘价>");
				BaseFuction.mPaint2.setColor(0xffffff00);
				Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][3], 2), xTmp, yTmp, 20);
				xTmp += BaseFuction.stringWidth3("100.00");
				Drawer.paintWords4(g, "出现买入机会", xTmp, yTmp, 20);
				
			}
			
			// The third line prints bs[4] as the level; a short tag or bs array throws into the
			// empty catch and the remaining text is not drawn.
			xTmp = x+2;
			yTmp += Drawer.NUMBER_HEIGHT+20;
			Drawer.paintWords4(g, "能量级别: " + Drawer.formatLeve2Price(bs[index][4], 2)+"级", xTmp, yTmp, 20);
			
		}catch(Exception e){
		}
		
		g.restore();
		
	}	
	
	
	//画起始日期
	private void paintDate(Canvas g) {
		// Prints the date of the first shown bar at the left and of the newest bar at the right,
		// under the lower panel.
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		BaseFuction.mPaint2.setColor(0xffdddddd);

		// Drops the first four digits and puts a slash after the next two: an int of 12345678
		// becomes "56/78". Minute bars use Functions.getDay instead.
		String date1 = String.valueOf(data[offset][0]).substring(4);
		date1 = date1.substring(0, 2) + "/" + date1.substring(2);
		
		if(isMin) {
			date1 = Functions.getDay(data[offset][0]);
		}
		Drawer.drawNumber(g, date1, x+chartLeft, y + volumeTop + volumeHeight + 5, 17);
		
		String date2 = String.valueOf(data[data.length-1][0]).substring(4);
		date2 = date2.substring(0, 2) + "/" + date2.substring(2);
		
		if(isMin) {
			date2 = Functions.getDay(data[data.length-1][0]);
		}
		Drawer.drawNumber(g, date2, x+width-2, y + volumeTop + volumeHeight + 5, 24);
		g.restore();	
	}
	
	private void paintAvgIndex(Canvas g) {
		int xTmp = BaseFuction.stringWidth(stockName + name)+2+6;
		int price = data[data.length-1][4];
		int color = 0xffffffff;
		if(data.length>1){
			int price0 = data[data.length-2][4];
			if(price != price0){
				if(price>price0){
					color = 0xffff0000;
				}else{
					color = 0xff00ff00;
				}
			}
		}
		BaseFuction.mPaint.setColor(color);
		Drawer.drawNumber(g, Drawer.formatPrice(price, this.decLen), x+xTmp, y+klineTop-3, 36);
	}
	
	/**
	 * 显示选中K线的详细数据
	 */
	private void paintDetailMsg(Canvas g) {
		
		// When a bar is selected, builds a box of label and value rows for it, draws it into a
		// cached bitmap and places it on the side away from the bar; with no selection the cache
		// is dropped.
		int row = labels.length;
		String[] lab = labels;
		if(cc_tag==1)
		{
			row = labels2.length;
			lab = labels2;
		}
		
		String[] texts = new String[row];
		int[] colorDetail = new int[row];
		if(index != -1) { //移动信息
			int index = this.index + offset; 
			// Clamped so a column past the newest bar shows the newest bar.
			if(index > this.avgPrice.length-1)
				index = this.avgPrice.length-1;
			
			texts[0] = String.valueOf(data[index][0]);
			// The first two digits of the date int are dropped for day bars; minute bars use the
			// text stored in days.
			texts[0] = texts[0].substring(2, texts[0].length());
			if(isMin) {
				texts[0] = days[index];
			}
			texts[1] = Drawer.formatPrice(data[index][1], this.decLen);
			texts[2] = Drawer.formatPrice(data[index][2], this.decLen);
			texts[3] = Drawer.formatPrice(data[index][3], this.decLen);
			texts[4] = Drawer.formatPrice(data[index][4], this.decLen);
			texts[5] = String.valueOf(volData[index]);
			colorDetail[0] = 0xffffffff;
			colorDetail[1] = getColor(index, 1);
			colorDetail[2] = getColor(index, 2);
			colorDetail[3] = getColor(index, 3);
			colorDetail[4] = getColor(index, 4);
			colorDetail[5] = 0xffffff00;
			if(cc_tag==0){
				// Turnover was stored divided by 100, and six zeros are appended to the stored
				// value for display.
				texts[6] = String.valueOf(data[index][6])+"000000";//成交额
				colorDetail[6] = 0xff00ffff;
				if(index >0){
					texts[7] = Drawer.formatRate(data[index][4], data[index-1][4]);
					colorDetail[7] = Drawer.getColor(data[index][4], data[index-1][4]);
				}
				else{
					texts[7] = "";
					colorDetail[7] = 0;
				}
				// The turnover row shows "-" while totalVol is 0.
				if(totalVol!=0){
					//换手
					texts[8] = Drawer.formatRate((int)volData[index]+totalVol, totalVol);
					colorDetail[8] = 0xffffffff;
				} else{
					texts[8] = "-";
					colorDetail[8] = 0xffffffff;
				}
					
			}else{
				// With cc_tag 1 the rows show the close change, column 7, its change from the
				// previous bar and the volume change, each 0 or empty for bar 0.
				if(index >0){
					texts[6] = Drawer.formatDelta(data[index][4],data[index-1][4],this.decLen);
					colorDetail[6] = Drawer.getColor(data[index][4], data[index-1][4]);
				}
				else{
					texts[6] = "";
					colorDetail[6] = 0;
				}
				texts[7] = String.valueOf(data[index][7]);//持仓
				colorDetail[7] = 0xffffffff;
				//增仓
				int zc;
				if(index==0)
					zc = 0;
				else
					zc = data[index][7]-data[index-1][7];
				texts[8] = String.valueOf(zc);
				colorDetail[8] = Drawer.getColor(zc);
				//增量
				long l;
				if(index==0)
					l = 0;
				else
					l = volData[index]-volData[index-1];
				texts[9] = String.valueOf(l);
				colorDetail[9] = Drawer.getColor((int)l);
			}
			
			// Box width in digits: 7, or 9 for minute bars whose date text is longer.
			int itw = 7;
			if(isMin)
				itw=9;
			
			int yy = this.klineTop;
			int hh = row*Drawer.NUMBER_HEIGHT+4;
			int ww = itw*Drawer.NUMBER_WIDTH+6;
			// When the selected bar lies past about half of the chart the box goes to the left at
			// chartLeft, otherwise to the right edge, so it does not cover the bar.
			int xx = x+ww+this.index*klineWidth+candleCenterOffset; 
			//k线过了中间
			if(xx>klineAreaWidth/2+ww)
				xx = chartLeft;
			else
				xx = width-ww;
			
			// The bitmap is rebuilt only when the selected bar changes, then reused on later
			// draws.
			if(index != oldIndex) {
				bg = Bitmap.createBitmap((itw + 1)*Drawer.NUMBER_WIDTH-1, hh+2, Bitmap.Config.ARGB_4444);
				canvas = new Canvas(bg);
				oldIndex = index;
				paint.setColor(0xff000000);
				paint.setAlpha(128);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 1, ww+1, hh+1, paint);
				paint.setAlpha(255);
				paint.setColor(0xffa0a0a0);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0, 0, ww+2, hh+1, paint);
				
				int offy = 2;
				for(int i=0; i<texts.length; i++) {
					
					// Volume and, for cc_tag 0, turnover rows are shortened: under 7 characters
					// they show as is, under 10 they are scaled by StringToBill with one unit
					// sign, otherwise with the other.
					if(i==5 || (i==6&&cc_tag==0)){
						paint.setColor(0xffffffff);
						paintWords(canvas, lab[i], 2-x, offy+1, 20);
						if(texts[i].length() < 7){
							paint.setColor(colorDetail[i]);
							paintWords(canvas, texts[i], ww-2-x, offy+1, 24);
						}else if(texts[i].length() < 10){
							paint.setColor(0xffffffff);
							paintWords(canvas, "万", ww-2+3-Drawer.NUMBER_HEIGHT-x, offy+1-2, 20);
							paint.setColor(colorDetail[i]);
							paintWords(canvas, StringToBill(texts[i]), ww-2-Drawer.NUMBER_HEIGHT+3-x, offy+1, 24);
						}else{
							paint.setColor(0xffffffff);
							paintWords(canvas, "亿", ww-2+3-Drawer.NUMBER_HEIGHT-x, offy+1-2, 20);
							paint.setColor(colorDetail[i]);
							paintWords(canvas, StringToBill(texts[i]), ww-2-Drawer.NUMBER_HEIGHT+3-x, offy+1, 24);
						}
						offy += Drawer.NUMBER_HEIGHT;
					}else{
						paint.setColor(0xffffffff);
						paintWords(canvas, lab[i], 2-x, offy+1, 20);
						paint.setColor(colorDetail[i]);
						paintWords(canvas, texts[i], ww-2-x, offy+1, 24);
						offy += Drawer.NUMBER_HEIGHT;
					}
					
				}
			}
			
			if(bg != null){
				BaseFuction.drawBitmap(bg, x + xx, y + yy - 1, g);
			}
			
		} else {
			// Dropping the bitmap lets the next selection rebuild it.
			if(bg != null) {
				bg = null;
			}
			if(canvas != null) {
				canvas = null;
			}
			oldIndex = -1;
		}
	}
	/**
	 * Draws text with the shared paint at a point adjusted by anchor bits: 8 moves it left by the
	 * text width, 1 by half of it; 0x20 moves it up by NUMBER_HEIGHT, 2 by half of it. Callers set
	 * the paint colour first.
	 */
	public static void paintWords ( Canvas g, String n, int x, int y, int anchor ) {
		int w = BaseFuction.stringWidth2(n);
		if ((anchor & 8) != 0)
			x -= w;
		else if ((anchor & 1) != 0)
			x -= w / 2;

		if ((anchor & 0x20) != 0)
			y -= Drawer.NUMBER_HEIGHT;
		else if ((anchor & 2) != 0)
			y -= Drawer.NUMBER_HEIGHT / 2;
		
		String s = n==null?"--":n;
		paint.setTextSize(Drawer.NUMBER_WIDTH);
		paint.setTextAlign(Paint.Align.LEFT);
		// The baseline is placed 12 px below y.
		g.drawText(s, x, y+12, paint);
	}
	
	/**
	 * Shortens a digit string for the detail box. Under 10 characters a point goes 4 digits from
	 * the end, otherwise 8, and the first 5 characters are kept; a trailing point is dropped.
	 * "1234567" gives "123.4", "1234567890" gives "12.34", "12345678" gives "1234". Callers pass
	 * only strings of 7 or more characters.
	 */
	private String StringToBill(String data){
		String s;
		String s1;
		StringBuffer sb1;
		s = data.trim();
		int length = s.length();
		if(length < 10){
			StringBuffer sb = new StringBuffer();
			sb.append(s.substring(0, length-4)).append(".").append(s.substring(length-4, length));
			String s2 = sb.toString();
			sb1 = new StringBuffer();
			sb1.append(s2.substring(0, 5));
			String s3 = sb1.toString();
			if(s3.charAt(4)=='.'){
				sb1 = new StringBuffer();
				sb1.append(s3.substring(0, 4));
			}else if(s3.charAt(4)=='0'){
				sb1 = new StringBuffer();
				sb1.append(s3.substring(0, 4)).append("1");
			}
			s1 = sb1.toString();
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append(s.substring(0, length-8)).append(".").append(s.substring(length-8, length));
			String s2 = sb.toString();
			sb1 = new StringBuffer();
			sb1.append(s2.substring(0, 5));
			String s3 = sb1.toString();
			if(s3.charAt(4)=='.'){
				sb1 = new StringBuffer();
				sb1.append(s3.substring(0, 4));
			}else if(s3.charAt(4)=='0'){
				sb1 = new StringBuffer();
				sb1.append(s3.substring(0, 4)).append("1");
			}
			s1 = sb1.toString();
		}
		
		return s1;
	}

	/**
	 * Colour for column c of bar i against the previous close, or against the bar's own open for
	 * bar 0.
	 */
	private int getColor(int i, int c) {
		if(i==0)
			return Drawer.getColor(data[i][c], data[i][1]);
		else
			return Drawer.getColor(data[i][c], data[i-1][4]);
	}
	
	/**
	 * Maps v in 0..m to a row from the bottom of the candle area (v = 0) to its top (v = m). With
	 * klineTop 18, klineHeight 178, v 50 and m 100 the row is 18+177-88 = 107.
	 */
	private int getY1(int v, int m){
		return klineTop+klineHeight-1-(klineHeight-1)*v/ m;
	}
	
	/**
	 * Same mapping for the lower panel with long arithmetic, since volumes can exceed int when
	 * multiplied by the height.
	 */
	private int getY2(long v, long m){
		return volumeTop+volumeHeight-1-(int)((volumeHeight-1)*v/m);
	}

	/**
	 * Shown bar count plus avgs[1]-1; 600 px at width 6 gives 100 + 9 = 109.
	 */
	public int getSize() {
        return klineAreaWidth/klineWidth +avgs[1]-1;
    }
	
	public int getMaxSize() {
        return 120;
    }
	
	
	/**
	 * Stores a new selected column if it is within the shown bars, wrapping at both ends. size and
	 * offset are recomputed as init does, and nothing changes on controls narrower than 160 px.
	 */
	private void setIndex(int _index){
		if(data==null || data.length==0)
			return;
		int size = klineAreaWidth/klineWidth;
		int offset=Math.max(0, data.length-size);
		if(width<160) 
			return;
		// With 50 bars on a 100-bar screen, offset is 0 and 50 bars show: moving left from -1
		// gives -2, which wraps to column 49, and moving right from 49 gives 50, which clears the
		// selection; other values outside -2..50 are ignored.
		if(_index>=-2 && _index<=data.length-offset) {
			if(_index == -2)
				_index = data.length - offset - 1;
			else if(_index == data.length-offset) {
				_index = -1;
			}
			index = _index;
		}
	}
	
	/**
	 * Without data the next draw shows only frame and title, and the next setData replaces rather
	 * than merges.
	 */
	public void cleanData(){
		data = null;
		index = -1;
	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onPressed(int keyCode) {
		if(data==null)
			return;
		if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT)
			setIndex(index-1);
		else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
			setIndex(index+1);
		else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
			index=-1;
			if(klineWidth<9)
				klineWidth+=2;
			// init recomputes size and offset for the new width, so the newest bars stay in view.
			init();
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
			index=-1;
			if(klineWidth>3)
				klineWidth-=2;
			init();
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){			
			KlineScreen.getInstance().finish();
			application.finish();			
		}
	}

	@Override
	public void onPointerReleased(int x, int y) { //kline加减
		if(recJia.contains(x,y)){
			index=-1;
			if(klineWidth<9)
				klineWidth+=2;
			init();
		} else if(recJian.contains(x,y)){
			index=-1;
			if(klineWidth>3)
				klineWidth-=2;
			init();
		} else if(recKLine.contains(x, y)) {
			if(recVol.contains(x, y)){
				// Taps on the lower panel cycle modes 0 to 5 within themselves (5 goes to 0) and
				// modes 6 to 10 within themselves (10 goes to 6), telling KlineScreen the new
				// sub-index mode-6.
				if(mode<=5)
					mode=++mode%6;
				else if(6<=mode){
					mode++;
					if(mode>10)
						mode=6;
					((KlineScreen)application).setSubMenuIndex(mode-6);
					((KlineScreen)application).setDDE(mode-6);
				}
			} else {
				// The tap's x is turned into a column counted from chartLeft; setIndex ignores
				// columns past the shown bars.
				setIndex((x-chartLeft)/klineWidth);
			}
		} else {
			setIndex(-1);
		}
	}

	@Override
	public void onPointerDragged(int x, int y) { //横向移动k线
		if(recKLine.contains(x, y)) {
			setIndex((x-chartLeft)/klineWidth);
		} else {
			setIndex(-1);
		}
	}

	/**
	 * These getters return the stored arrays themselves, so changes made by a caller show up in
	 * the next draw.
	 */
	public int[][] getDDX() {
		return ddx;
	}

	public int[][] getDDY() {
		return ddy;
	}

	public int[][] getDDZ() {
		return ddz;
	}

	public int[] getSUPL() {
		return supl;
	}

	public int[][] getBS() {
		return bs;
	}

}
