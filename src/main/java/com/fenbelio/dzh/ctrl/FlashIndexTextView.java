/*
 * Draws one row of an index ticker showing a name, a price, the change and a volume. initData
 * takes raw integer quote values, and processData turns them into display strings and colours
 * stored in slot i of words and color. setId chooses which slot onDraw paints. A slot must be
 * filled before it becomes the current id, because paint reads words[i] without checking it.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.view.KlineScreen;
import com.fenbelio.dzh.view.MinuteScreen;

public class FlashIndexTextView extends Control {
	private String name;

	private int iLen; // 价格的小数点位数
	private int length;
	private String[][] words = null;
	private int[][] color = null;
	private int id;

	private int newPrice; // 最新价格
	private int lastPrice; // 计算涨跌的基准价
	private int amount; // 成交量
	
	private int space = 0;
	
	public FlashIndexTextView(Context context, int len) {
		super(context);
		length = len;
		words = new String[len][4];
		color = new int[len][4];
		// application was set by super(context) from the context itself, so the screen type that
		// created the view decides whether the middle or the bottom strip is used.
		if (application instanceof MinuteScreen || application instanceof KlineScreen) {
			setRect(Globe.recFlashIndex_Middle);
		} else {
			setRect(Globe.recFlashIndex_Bottom);
		}
	}

	public void initData(String _name, int _iLen, int _newPrice, int _lastPrice, int _amount, int _id) {
		name = _name;
		iLen = _iLen;
		newPrice = _newPrice;
		lastPrice = _lastPrice;
		// A zero price means there is no quote, so the base price is cleared as well.
		if (newPrice == 0) lastPrice = 0;
		amount = _amount;
		
		processData(_id);
	}

	public void processData(int i) {
		//color代表颜色
		//0-代码颜色  FFFFFF00
		//1-价格颜色
		//2-涨幅颜色
		//3-总量颜色
		words[i][0] = name;
		color[i][0] = 0xFFFFFF00;
		if (newPrice != 0) {
			words[i][1] = String.valueOf(newPrice);
			// Drops the last iLen digits, so the decimal part is cut off rather than rounded:
			// 312345 with iLen 2 becomes "3123". The digit string must have at least iLen
			// characters.
			words[i][1] = words[i][1].substring(0, words[i][1].length() - iLen);
			color[i][1] = Drawer.getColor(newPrice, lastPrice);
			words[i][2] = String.valueOf(newPrice - lastPrice);
			words[i][2] = Drawer.format(newPrice - lastPrice, iLen);
			color[i][2] = color[i][1];
		} else {
			words[i][1] = "-";
			words[i][2] = "-";
			color[i][1] = 0xFF00FFFF;
			color[i][2] = color[i][1];
		}
		if (amount == 0) {
			words[i][3] = "-";
			color[i][3] = 0xFF00FFFF;
		} else {
			words[i][3] = String.valueOf(amount);
			color[i][3] = 0xFF00FFFF;
			// The volume is shown divided by 10000. Four digits or fewer are zero-padded after
			// "0.", so 25 becomes "0.0025". Longer values lose their last four digits, so 123456
			// becomes "12".
			if (words[i][3].length() <= 4) {
				StringBuffer sb = new StringBuffer();
				sb.append("0.");
				for (int k = words[i][3].length(); k < 4; k++) sb.append('0');
				sb.append(words[i][3]);
				words[i][3] = sb.toString();
			} else {
				words[i][3] = words[i][3].substring(0, words[i][3].length() - 4);
			}
		}
	}

	@Override
	public void onDraw(Canvas g) {
		g.save();
		// The clip spans the full screen width at this view's row, and save/restore keeps it from
		// affecting later drawing on the same canvas.
		BaseFuction.setClip(0, y, Globe.fullScreenWidth, height, g);
		BaseFuction.drawBitmap(Globe.img_flipperbg, 0, y, g);
		paint(g, id);
		g.restore();
	}

	/**
	 * 绘制指定 id 指标股票的涨跌
	 * @param g
	 * @param i 指标索引
	 */
	public void paint(Canvas g, int i) {
		int px, py;
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);

		px = x;
		py = y + 7;
		
		// 显示代码
		BaseFuction.drawString(words[i][0], px, py, color[i][0], Paint.Align.LEFT, g);
		// The price starts 5 px after the measured width of the name.
		px += BaseFuction.stringWidth(words[i][0]) + 5; // 每次增加StringWidth+5

		// 显示价格
		BaseFuction.mPaint.setColor(color[i][1]);
		BaseFuction.drawString(words[i][1], px, py, Paint.Align.LEFT, g);

		// 显示涨跌幅
		px = width >> 1;
		BaseFuction.mPaint.setColor(color[i][2]);
		BaseFuction.drawString(words[i][2], px, py, Paint.Align.CENTER, g);
		
		if (words[i][3].length() != 0) {
			// 显示成交量
			px = width - BaseFuction.stringWidth("亿") - 5;
			BaseFuction.mPaint.setColor(color[i][3]);
			BaseFuction.drawString(words[i][3], px, py, Paint.Align.RIGHT, g);

			// 显示亿
			px = width;
			if (!words[i][3].equals("-")) {
				BaseFuction.mPaint.setColor(Color.WHITE);
				BaseFuction.drawString("亿", px, py, Paint.Align.RIGHT, g);
			}
		}
	}

	@Override
	public void cleanUp() {

	}

	public String getName() {
		return words[id][0];
	}

	public int getLength() {
		return length;
	}

	@Override
	public void setId(int _id) {
		id = _id;
	}
}
