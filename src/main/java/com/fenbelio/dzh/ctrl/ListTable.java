/*
 * Draws a fixed four-row table of order figures onto a canvas, reading every number from the int
 * array given to setstockBigTrade. onDraw runs the base drawing and then paintTable. paintTable
 * clips to the table area, draws a three-row box with a one-row box below it, and splits both into
 * four equal columns. Each row then gets a buy label and value in the left half and a sell label
 * and value in the right half. The first three rows show amounts formatted by
 * Drawer.formatRateHuge1000, and the fourth shows counts.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;

public class ListTable extends Control {
	
	/**
	 * Starts as ten zeros so the table can draw before data arrives; paintTable reads up to index
	 * 9, so a replacement array needs at least ten entries.
	 */
	private int[] stockBigTrade = new int[10];

	public ListTable(Context context, WindowsManager application) {
		super(context);
	}

	private void paintTable(Canvas canvas) {
		//区域;
		int tableX = 1;
		int tableY = 13;
		int tableW = Globe.fullScreenWidth-1;
		int tableH = (Drawer.NUMBER_HEIGHT+4) * 6 + 5;
		canvas.save();
		// The save before the clip and the restore at the end keep this clip from affecting later
		// drawing on the same canvas.
		BaseFuction.setClip(tableX, tableY, tableW, tableH, canvas);
		{
			//外框
			BaseFuction.mPaint.setColor(Color.RED);
			BaseFuction.drawRect(tableX, tableY, tableW-1, (Drawer.NUMBER_HEIGHT+4)*3, canvas);
			// The lower box starts four pixels below the upper one, which is why the row 4 text
			// positions add an extra 4.
			BaseFuction.drawRect(tableX, (Drawer.NUMBER_HEIGHT+4)*3+tableY+4, tableW-1, (Drawer.NUMBER_HEIGHT+4), canvas);
			
			//表格线
			int solidX1 = tableW / 4;
			// Column edges fall at quarter widths: a 321-pixel screen gives tableW 320 and
			// dividers 80, 160 and 240 pixels from tableX.
			int solidX2 = tableW / 4 * 2;
			int solidX3 = tableW / 4 * 3;
			BaseFuction.mPaint4.setColor(Color.RED);
			
			BaseFuction.drawLine(tableX+solidX1, tableY, tableX+solidX1, (Drawer.NUMBER_HEIGHT+4)*3+tableY, canvas);
			BaseFuction.drawLine(tableX+solidX2, tableY, tableX+solidX2, (Drawer.NUMBER_HEIGHT+4)*3+tableY, canvas);
			BaseFuction.drawLine(tableX+solidX3, tableY, tableX+solidX3, (Drawer.NUMBER_HEIGHT+4)*3+tableY, canvas);
			
			BaseFuction.drawLine(tableX+solidX1, (Drawer.NUMBER_HEIGHT+4)*3+tableY+4, tableX+solidX1, (Drawer.NUMBER_HEIGHT+4)*4+tableY+4, canvas);
			BaseFuction.drawLine(tableX+solidX2, (Drawer.NUMBER_HEIGHT+4)*3+tableY+4, tableX+solidX2, (Drawer.NUMBER_HEIGHT+4)*4+tableY+4, canvas);
			BaseFuction.drawLine(tableX+solidX3, (Drawer.NUMBER_HEIGHT+4)*3+tableY+4, tableX+solidX3, (Drawer.NUMBER_HEIGHT+4)*4+tableY+4, canvas);
			
			//虚线
			for(int xi=tableX+1;xi<tableX+tableW-1;xi+=3){
				// Each zero-length line paints one dot, every three pixels along the boundaries
				// after rows 1 and 2, giving dotted separators inside the upper box.
				BaseFuction.drawLine(xi, tableY+(Drawer.NUMBER_HEIGHT+4), xi, tableY+(Drawer.NUMBER_HEIGHT+4), canvas);
				BaseFuction.drawLine(xi, (Drawer.NUMBER_HEIGHT+4)*2+tableY, xi, (Drawer.NUMBER_HEIGHT+4)*2+tableY, canvas);
			}
			
			//行1
			BaseFuction.mPaint2.setColor(Color.RED);
			// The x centres a four-character label in the first column, taking each character as
			// NUMBER_HEIGHT wide; three-character labels use *3 instead.
			Drawer.paintWords2(canvas, "特大买单", (solidX1-Drawer.NUMBER_HEIGHT*4)/2+2, tableY+1, 20);
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[2]), tableX+solidX1+(solidX2-solidX1)/2, tableY+1, 17);
			BaseFuction.mPaint2.setColor(Color.GREEN);
			Drawer.paintWords2(canvas, "特大卖单", solidX2+2+(solidX1-Drawer.NUMBER_HEIGHT*4)/2, tableY+1, 20);
			
			// Each row pairs a buy index with a sell index three higher: 2 with 5, 1 with 4, and 0
			// with 3.
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[5]), tableX+solidX3+(solidX2-solidX1)/2, tableY+1, 17);
			
			//行2
			BaseFuction.mPaint2.setColor(0xffFE4644);
			Drawer.paintWords2(canvas, "大买单", (solidX1-Drawer.NUMBER_HEIGHT*3)/2+2, tableY+(Drawer.NUMBER_HEIGHT+4)+1, 20);
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[1]), tableX+solidX1+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)+1, 17);
			BaseFuction.mPaint2.setColor(0xff42FF46);
			Drawer.paintWords2(canvas, "大卖单", solidX2+2+(solidX1-Drawer.NUMBER_HEIGHT*3)/2, tableY+(Drawer.NUMBER_HEIGHT+4)+1, 20);
			
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[4]), tableX+solidX3+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)+1, 17);
			 
			//行3  		
			BaseFuction.mPaint2.setColor(0xffFE8789);
			Drawer.paintWords2(canvas, "中买单", (solidX1-Drawer.NUMBER_HEIGHT*3)/2+2, tableY+(Drawer.NUMBER_HEIGHT+4)*2+1, 20);
			
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[0]), tableX+solidX1+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*2+1, 17);
			BaseFuction.mPaint2.setColor(0xff89FE89);
			Drawer.paintWords2(canvas, "中卖单", solidX2+2+(solidX1-Drawer.NUMBER_HEIGHT*3)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*2+1, 20);
			
			Drawer.paintWords3(canvas, Drawer.formatRateHuge1000(stockBigTrade[3]), tableX+solidX3+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*2+1, 17);
			
			//行4
			BaseFuction.mPaint2.setColor(0xffFF5254);
			Drawer.paintWords2(canvas, "机构吃货", (solidX1-Drawer.NUMBER_HEIGHT*4)/2+2, tableY+(Drawer.NUMBER_HEIGHT+4)*3+1+4, 20);
			StringBuffer buf = new StringBuffer();
			// A zero count shows "--" in place of the number.
			if (stockBigTrade[8]==0) {
				buf.append("--");
			} else {
				buf.append(stockBigTrade[8]).append("笔");
			}
			Drawer.paintWords2(canvas, buf.toString(), tableX+solidX1+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*3+1+4, 17);
			
			BaseFuction.mPaint2.setColor(0xff52FF52);
			Drawer.paintWords2(canvas, "机构吐货", solidX2+2+(solidX1-Drawer.NUMBER_HEIGHT*4)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*3+1+4, 20);
			buf = new StringBuffer();
			if (stockBigTrade[9]==0) {
				buf.append("--");
			} else {
				buf.append(stockBigTrade[9]).append("笔");
			}
			Drawer.paintWords2(canvas, buf.toString(), tableX+solidX3+(solidX2-solidX1)/2, tableY+(Drawer.NUMBER_HEIGHT+4)*3+1+4, 17);
		}
		canvas.restore();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintTable(canvas);
	}
	
	/**
	 * Keeps the caller's array reference, so later changes to its entries appear on the next draw.
	 */
	public void setstockBigTrade(int[] sb){
		this.stockBigTrade = sb;
	}

	@Override
	public void cleanUp() {
		
	}
}
