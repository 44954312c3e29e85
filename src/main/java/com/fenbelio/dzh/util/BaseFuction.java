package com.fenbelio.dzh.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenbelio.dzh.Globe;

/**
 * 基本绘图函数
 * Canvas helpers with the J2ME Graphics conventions the controls were written for: rectangles are
 * given as x, y, width, height, colours are opaque (the alpha byte is forced to 0xff, so 0xc00000
 * and 0 draw dark red and black), and arcs use degrees counter-clockwise from 3 o'clock.
 */
public class BaseFuction {
	/**
	 * 通用画笔: colour of drawRect, fillRect, drawArc, fillArc and drawString, and the font of
	 * drawString and stringWidth.
	 */
	public static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 数字画笔: only its colour is used, by Drawer.drawNumber and Drawer.paintWords2/3/4.
	 */
	public static Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 线条画笔: only its colour is used, by drawLine without a colour argument.
	 */
	public static Paint mPaint4 = new Paint();
	/**
	 * Distance from the glyph top to the baseline is the text size minus TextOffY (drawString).
	 */
	public static int TextOffY = 4;

	/**
	 * Font of the Drawer text methods, measured by stringWidth2 and stringWidth3. Drawer.init
	 * sets its size.
	 */
	static Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	static {
		mPaint.setTextSize(Globe.gameFontHeight);
		numberPaint.setTextSize(Globe.gameFontHeight * 2 / 3);
	}

	/**
	 * Decodes a drawable at its stored pixel size and scales it by scaleX, scaleY. Returns null
	 * when the resource cannot be decoded.
	 */
	public static Bitmap createBitmap(Resources res, int resId, float scaleX, float scaleY) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(res, resId, opts);
		if (b == null)
			return null;
		int w = Math.max(1, Math.round(b.getWidth() * scaleX));
		int h = Math.max(1, Math.round(b.getHeight() * scaleY));
		if (w == b.getWidth() && h == b.getHeight())
			return b;
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	/**
	 * Saves the canvas, then clips to the rectangle, so that the caller's g.restore() after the
	 * clipped drawing always has a matching save.
	 */
	public static void setClip(int x, int y, int w, int h, Canvas g) {
		g.save();
		g.clipRect(x, y, x + w, y + h);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, Canvas g) {
		drawLine(x1, y1, x2, y2, mPaint4.getColor(), g);
	}

	/**
	 * A zero-length line (the dotted separators) draws its single pixel.
	 */
	public static void drawLine(int x1, int y1, int x2, int y2, int color, Canvas g) {
		if (x1 == x2 && y1 == y2)
			g.drawRect(x1, y1, x1 + 1, y1 + 1, shape(color, Paint.Style.FILL));
		else
			g.drawLine(x1, y1, x2, y2, shape(color, Paint.Style.STROKE));
	}

	public static void drawRect(int x, int y, int w, int h, Canvas g) {
		drawRect(x, y, w, h, mPaint.getColor(), g);
	}

	/**
	 * Outline covering x..x+w and y..y+h.
	 */
	public static void drawRect(int x, int y, int w, int h, int color, Canvas g) {
		g.drawRect(x, y, x + w, y + h, shape(color, Paint.Style.STROKE));
	}

	public static void fillRect(int x, int y, int w, int h, Canvas g) {
		fillRect(x, y, w, h, mPaint.getColor(), g);
	}

	/**
	 * Fills w by h pixels from x, y.
	 */
	public static void fillRect(int x, int y, int w, int h, int color, Canvas g) {
		g.drawRect(x, y, x + w, y + h, shape(color, Paint.Style.FILL));
	}

	public static void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle, Canvas g) {
		g.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false,
				shape(mPaint.getColor(), Paint.Style.STROKE));
	}

	public static void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle, Canvas g) {
		g.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true,
				shape(mPaint.getColor(), Paint.Style.FILL));
	}

	public static void drawBitmap(Bitmap b, int x, int y, Canvas g) {
		if (b == null)
			return;
		g.drawBitmap(b, x, y, null);
	}

	/**
	 * anchor: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre; otherwise x, y is the
	 * top left corner.
	 */
	public static void drawBitmap(Bitmap b, int x, int y, int anchor, Canvas g) {
		if (b == null)
			return;
		if ((anchor & 8) != 0)
			x -= b.getWidth();
		else if ((anchor & 1) != 0)
			x -= b.getWidth() / 2;
		if ((anchor & 0x20) != 0)
			y -= b.getHeight();
		else if ((anchor & 2) != 0)
			y -= b.getHeight() / 2;
		g.drawBitmap(b, x, y, null);
	}

	/**
	 * Draws s in mPaint's font and colour; y is the top of the text, x the point align refers to.
	 */
	public static void drawString(String s, int x, int y, Paint.Align align, Canvas g) {
		drawString(s, x, y, mPaint.getColor(), align, g);
	}

	public static void drawString(String s, int x, int y, int color, Paint.Align align, Canvas g) {
		if (s == null)
			return;
		drawPaint.set(mPaint);
		drawPaint.setColor(color | 0xff000000);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setTextAlign(align);
		g.drawText(s, x, y + mPaint.getTextSize() - TextOffY, drawPaint);
	}

	/**
	 * Width in mPaint's font.
	 */
	public static int stringWidth(String s) {
		if (s == null)
			return 0;
		return (int) Math.ceil(mPaint.measureText(s));
	}

	/**
	 * Width in the font of Drawer.paintWords (null is measured as the "--" it prints).
	 */
	public static int stringWidth2(String s) {
		return (int) Math.ceil(numberPaint.measureText(s == null ? "--" : s));
	}

	/**
	 * Width in the font of Drawer.paintWords4.
	 */
	public static int stringWidth3(String s) {
		return stringWidth2(s);
	}

	/**
	 * Starts an activity that is not a WindowsManager screen (the settings page).
	 */
	public static void activeIntent(Activity from, Class<?> target) {
		from.startActivity(new Intent(from, target));
	}

	private static Paint shape(int color, Paint.Style style) {
		drawPaint.reset();
		drawPaint.setColor(color | 0xff000000);
		drawPaint.setStyle(style);
		return drawPaint;
	}
}
