/*
 * Draws a row of num filled circles centred across the screen, the one at index kind in white and
 * the rest grey.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.util.BaseFuction;

public class TabArc extends View {
	int x;
	int y;
	int r;
	int space;
	int num;
	int kind;

	public TabArc(Context context, int number, int space, int r, int y) {
		super(context);
		this.num = number;
		this.space = space;
		this.r = r;
		this.y = y;
		kind = 0;
		// Centres the row: width 320, three circles of size 10 and spacing 6 give x =
		// (320-30-12)/2 = 139.
		x = (Globe.fullScreenWidth - num * r - (num - 1) * space) / 2;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < num; i++) {
			if (i == kind) {
				BaseFuction.mPaint.setColor(0xffffffff);
			} else {
				BaseFuction.mPaint.setColor(0xff888888);
			}
			BaseFuction.fillArc(x + (r + space) * i, y, r, r, 0, 360, canvas);

		}
	}
}
