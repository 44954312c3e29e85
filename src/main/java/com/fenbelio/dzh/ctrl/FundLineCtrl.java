/*
 * Draws a fund chart with a white net-value line and a yellow cumulative line on one shared
 * vertical scale, plus axis labels, the first and last dates, and an optional cursor with a detail
 * box. setData parses the response into rows of date, net value and cumulative value, then fills
 * zero values from neighbouring rows. setRect must run before drawing or any touch, because init
 * derives the plot geometry and the hit rectangles from the bounds. The D-pad and touch move the
 * cursor through setIndex, which wraps it.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;

public class FundLineCtrl extends Control {
	private Rectangle recStar;
	private String name = "(分时图)";
	private int position = 0;

	private byte decLen;
	private int[][] data;
	private int length = 0;
	private int index = -1; // -1不显示，其它为光标
	/**
	 * x0 is the left label margin, w0 the plot width, y1 the top offset and h1 the plot height,
	 * all relative to x and y. max1 and min1 are recomputed on every draw.
	 */
	private int w0, h1, x0, y1, max1 = 0, min1 = 0, max2 = 0, min2 = 0;

	private String stockCode, stockName;
	private int msgBaseId;
	private int amount;
	private boolean hasInfo;
	private Rectangle recMinute;

	private int offset = 0;

	private String labels[] = { "日期", "净值", "累计" };
	private String texts[] = { "", "", "", "", "" };
	private int colors[] = new int[5];

	private long lastTime = 0L;
	private boolean bAm = true;

	public FundLineCtrl(Context context) {
		super(context);
	}

	public void setRect(Rectangle rec) {
		super.setRect(rec);
		init();
	}

	private void init() {
		x0 = Drawer.NUMBER_WIDTH * 8;
		w0 = width - x0 - 1;
		y1 = Drawer.NUMBER_HEIGHT + 8;
		h1 = height - y1 - Drawer.NUMBER_HEIGHT - 5;
		// recMinute is the plot area in absolute coordinates. recStar is a 50×50 square at its
		// top-left corner, and taps inside it are ignored when hasInfo is set.
		recMinute = new Rectangle(x + x0, y + y1, w0, h1);
		recStar = new Rectangle(x + x0, y + y1, 50, 50);
	}

	public void setName(String _stockCode, String _stockName) {
		stockCode = _stockCode;
		stockName = _stockName;
	}

	public void setData(byte[] pData, byte _decLen) {
		StructResponse in = new StructResponse(pData);
		decLen = _decLen;
		// A short row count is followed by three ints per row, so length always equals data.length
		// after parsing.
		length = in.readShort();
		data = new int[length][3];
		for (int i = 0; i < data.length; i++) {
			data[i][0] = in.readInt();//日期
			data[i][1] = in.readInt();//净值
			data[i][2] = in.readInt();//累计净值
		}
		checkPriceNull();
	}

	/**
	 * 检查净值或累计净值为空的情况
	 */
	private void checkPriceNull() {
		try {
			// The forward pass copies the previous row into zero gaps, so 100,0,0,105 becomes
			// 100,100,100,105. It stops before the last row, so a zero there is never filled.
			for (int i = 1; i < data.length - 1; i++) {
				if (data[i] != null) {
					if (data[i][1] == 0) {
						data[i][1] = data[i - 1][1];
					}
					if (data[i][2] == 0) {
						data[i][2] = data[i - 1][2];
					}
				}
			}
		} catch (Exception e) {
		}
		// Leading zeros, which the forward pass cannot reach, are propagated back from the first
		// later non-zero row, so 0,0,100 becomes 100,100,100. With zero or one row neither loop
		// runs.
		try {
			// The backward pass fills zeros from the following row, starting at the row before
			// the last one.
			for (int i = data.length - 2; i >= 0; i--) {
				if (data[i] != null) {
					if (data[i][1] == 0) {
						data[i][1] = data[i + 1][1];
					}
					if (data[i][2] == 0) {
						data[i][2] = data[i + 1][2];
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDraw(Canvas g) {
		BaseFuction.setClip(x, y, width, height, g);
		paintFrame(g);
		// With no rows, only the empty frame is drawn.
		if (length != 0) {
			paintScale(g);
			paintMinute(g);
			paintDate(g);
			paintMoveLine(g);
			paintDetailMsg(g);
		}
	}

	private void paintFrame(Canvas g) {
		BaseFuction.mPaint.setColor(0xffc00000);
		BaseFuction.drawRect(x + 1, y + y1 - 1, width - 2, h1, g);
		BaseFuction.drawRect(x + x0 + 1, y + y1 - 1, w0 - 1, h1, g);
		BaseFuction.mPaint4.setColor(0xffa00000);
		for (int i = 0; i < 3; i++) {
			// Each dotted grid line is made of one-point segments 3 px apart, placed at a quarter,
			// a half and three quarters of the plot height.
			for (int xTmp = x + x0 + 1; xTmp < x + width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, y + y1 + h1 / 4 * (i + 1), xTmp, y + y1 + h1 / 4 * (i + 1), g);
			}
		}
	}

	private void paintName(Canvas g) {
	}

	private void paintMoveLine(Canvas g) {
		if (index != -1) {
			int xx = x0 + 1 + w0 * index / data.length;
			BaseFuction.mPaint4.setColor(0xffa0a0a0);
			BaseFuction.drawLine(x + xx, y + y1, x + xx, y + y1 + h1 - 2, g);
		}
	}

	private void paintScale(Canvas g) {
		// Both columns share a single range so that the two lines can be compared on the same
		// axis.
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			if (data[i][1] > max1) {
				max1 = data[i][1];
			}
			if (data[i][1] < min1) {
				min1 = data[i][1];
			}
			if (data[i][2] > max1) {
				max1 = data[i][2];
			}
			if (data[i][2] < min1) {
				min1 = data[i][2];
			}
		}
		paintY1(g, max1, min1, decLen, true);
	}

	private void paintY1(Canvas g, int max, int min, int decLen, boolean colored) {
		for (int i = 0; i < 5; i++) {
			// Five labels step from max down to min in quarters, so max 1200 and min 1000 give
			// 1200, 1150, 1100, 1050 and 1000. Negative values are skipped.
			int v = max - (max - min) * i / 4;
			if (v >= 0) {
				int yTmp = y1 + 2 + (h1 - Drawer.NUMBER_HEIGHT - 4) * i / 4;
				String vs = Drawer.format(v, decLen);
				BaseFuction.mPaint2.setColor(0xffff0000);
				// 24: 右上对齐
				Drawer.drawNumber(g, vs, x + x0 - 3, y + yTmp, 24);
			}
		}
		BaseFuction.mPaint2.setColor(0xffffffff);
		// 36: 左下对齐
		Drawer.drawNumber(g, Drawer.format(data[length - 1][1], decLen), x + x0, y + y1 - 3, 36);
	}

	private void paintMinute(Canvas g) {
		int px = x0 + 1, xTmp;
		int py = getY1(data[0][1] - min1, max1 - min1);
		int pya = getY1(data[0][2] - min1, max1 - min1);
		for (int i = 0; i < length; i++) {
			// Point i sits at w0*i/length, so the last point falls short of the right edge. The
			// first segment runs from point 0 to itself.
			xTmp = x0 + 1 + w0 * i / data.length;
			int y1 = getY1(data[i][1] - min1, max1 - min1);
			int y1a = getY1(data[i][2] - min1, max1 - min1);
			BaseFuction.mPaint4.setColor(0xffffff00);//累计净值线
			BaseFuction.drawLine(x + px, y + pya, x + xTmp, y + y1a, g);
			BaseFuction.mPaint4.setColor(0xffffffff);//净值线
			BaseFuction.drawLine(x + px, y + py, x + xTmp, y + y1, g);
			px = xTmp;
			py = y1;
			pya = y1a;
		}
	}

	private void paintDate(Canvas g) {
		BaseFuction.mPaint2.setColor(0xffdddddd);
		int yTmp;
		yTmp = y + y1 + h1 + 2;
		// 17: 水平居中、顶部对齐；24: 右上对齐
		Drawer.drawNumber(g, String.valueOf(data[offset][0]), x + x0, yTmp, 17);
		Drawer.drawNumber(g, String.valueOf(data[data.length - 1][0]), x + width - 2, yTmp, 24);
	}

	private void paintDetailMsg(Canvas g) {
		if (index != -1) {
			if (data[index][0] == 0) {
				texts[0] = "-";
				texts[1] = "-";
				texts[2] = "-";
				colors[0] = 0xffffffff;
				colors[1] = 0xffffffff;
				colors[2] = 0xffffff00;
			} else {
				texts[0] = String.valueOf(data[index][0]);
				texts[1] = Drawer.formatPrice(data[index][1], decLen);
				texts[2] = Drawer.formatPrice(data[index][2], decLen);
				colors[0] = 0xffffffff;
				colors[1] = 0xffffffff;
				colors[2] = 0xffffff00;
			}
			int tmpx = w0 * index / data.length + 1;
			// When the cursor is in the right half, the box is drawn on the left, and otherwise on
			// the right, so that it does not cover the cursor.
			if (tmpx > w0 / 2) {
				tmpx = x + x0;
			} else {
				tmpx = x + width - Drawer.NUMBER_WIDTH * 9;
			}
			int yy = y + y1;
			// Each label takes one text line, one value line and 2 px of spacing.
			int hh = (Drawer.NUMBER_HEIGHT + Drawer.NUMBER_HEIGHT + 2) * labels.length + 4;
			// 绘制背景框
			BaseFuction.mPaint.setColor(0xff404040);
			BaseFuction.fillRect(tmpx, yy, x0 - 1 + Drawer.NUMBER_WIDTH, hh + 1, g);
			BaseFuction.mPaint.setColor(0xffa0a0a0);
			BaseFuction.drawRect(tmpx, yy - 1, x0 - 1 + Drawer.NUMBER_WIDTH, hh + 2, g);
			// 绘制内容
			yy += 2;
			for (int i = 0; i < labels.length; i++) {
				// 20: 左上对齐；24: 右上对齐
				Drawer.paintWords(g, labels[i], tmpx + 2, yy, 20);
				yy += Drawer.NUMBER_HEIGHT;
				BaseFuction.mPaint2.setColor(colors[i]);
				Drawer.drawNumber(g, texts[i], Drawer.NUMBER_WIDTH * 9 - 3 + tmpx, yy, 24);
				yy += Drawer.NUMBER_HEIGHT + 2;
			}
		}
	}

	@Override
	public void onPressed(int keys) {
		switch (keys) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			setIndex(index - 1);
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			setIndex(index + 1);
		}
			break;
		}
	}

	@Override
	public void onReleased(int keys) {
	}

	@Override
	public void onPointerPressed(int x, int y) {
	}

	@Override
	public void onPointerReleased(int x, int y) {
		if (recStar != null && recMinute != null && data != null && (!recStar.contains(x, y) || !hasInfo)) {
			if (recMinute.contains(x, y)) {
				// A touch x is mapped to a row proportionally: with w0 200 and 50 rows, a touch
				// 100 px into the plot selects row 25. A tap outside the plot hides the cursor.
				setIndex((x - this.x - x0 + 1) * data.length / w0);
			} else {
				setIndex(-1);
			}
		}
	}

	@Override
	public void onPointerDragged(int x, int y) {
		if (recStar != null && recMinute != null && data != null && !recStar.contains(x, y)) {
			if (recMinute.contains(x, y)) {
				// Dragging outside the plot leaves the cursor where it is.
				setIndex((x - x0 + 1) * data.length / w0);
			}
		}
	}

	@Override
	public void onLongPress(int x, int y) {
	}

	private int getY1(int v, int m) {
		// 所有值相同时避免除零
		if (m == 0) {
			m = 1;
		}
		// A value v between 0 and m maps from the plot bottom (y1+h1-1) up to y1. With y1 20 and
		// h1 101, v=0 gives 120 and v=m gives 20.
		int i = y1 + h1 - 1 - (h1 - 1) * v / m;
		return i;
	}

	/**
	 * 当发生光标变化时，重新设置内部索引
	 * @param idx
	 */
	public void setIndex(int idx) {
		if (length == 0) {
			return;
		}
		// Moving left from the hidden state (-1 minus 1) jumps to the last row, and moving past
		// the last row hides the cursor again.
		if (idx < -1) {
			idx = length - 1;
		} else if (idx >= length) {
			idx = -1;
		}
		index = idx;
	}

	public int getPosition() {
		return position;
	}

	public int getLastPositionAvgPrice() {
		int i = 0;
		try {
			// When there is no data, the exception is swallowed and 0 is returned.
			i = data[length - 1][2];
		} catch (Exception e) {
		}
		return i;
	}

	public boolean getHasInfo() {
		return hasInfo;
	}

	public void cleanUp() {
	}

}
