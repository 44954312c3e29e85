/*
 * Draws a bar of four labels over a background image, tracks which label is selected through D-pad
 * keys or touches, and acts on the selection in selectItem. Two slots open BrowserScreen pages
 * built from Globe.wap, one opens its page only when bit 3 of Globe.limits is set, and the last
 * opens the input dialog. Key handling works only while the control has focus, while touches pick
 * a slot by x position.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.RegisterScreen;

public class ButtonCtrl extends Control {
	String[] name = { "资讯", "直播", "新股", "查询" };
	/**
	 * Slot width is fixed when the control is constructed; a 480 px screen gives 120, which
	 * centres label i at x + 60 + 120·i.
	 */
	int space = Globe.fullScreenWidth / 4;
	int selectId;

	public ButtonCtrl(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas g){
		BaseFuction.drawBitmap(Globe.img_buttonImg, x, y, g);
		for (int i = 0; i < name.length; i++) {
			BaseFuction.mPaint.setColor(Color.BLACK);
			// Only the selected label is grey, and only while the control has focus.
			if (isFocus && i == selectId) {
				BaseFuction.mPaint.setColor(Color.GRAY);
			} 
			BaseFuction.drawString(name[i], x + space / 2 + space * i, y + ((height - Globe.gameFontHeight) / 2),
					Paint.Align.CENTER, g);
		}
	}
	
	public void selectItem() {
		// The range check ignores the -1 that getSelectId returns for touches outside every slot.
		if (selectId >= 0 && selectId < name.length ) {
			if( selectId == 0 ){
				String infoUrl = "http://news.example:12345/wap/" + Globe.wap + "/market/index.wml";
				Bundle b = new Bundle();
				b.putString("nexturl", infoUrl);
				application.changeTo(BrowserScreen.class, b);
			}else if( selectId == 1 ){
				boolean showDialog = false;
				if ((int) ((Globe.limits >>>  3) & 1) == 0)
					showDialog = true;
				// When bit 3 is clear, the limit dialog opens if id, name and password are all
				// set; otherwise the register screen opens.
				if (showDialog) {
					if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
						application.showLimitDialog(3);
					else
						application.changeTo(RegisterScreen.class);
				} else {
					String realUrl = "http://news.example:12345/wap/" + Globe.wap + "/market/zbxw/1.wml";
					Bundle b = new Bundle();
					b.putString("nexturl", realUrl);
					application.changeTo(BrowserScreen.class, b);
				}
			}else if( selectId == 2 ){
				String realUrl = "http://news.example:12345/wap/" + Globe.wap + "/stock/xgfxss.wml";
				Bundle b = new Bundle();
				b.putString("nexturl", realUrl);
				application.changeTo(BrowserScreen.class, b);
			}else if( selectId == 3 ){
				application.showInputDialog();	
			}
		}
	}

	@Override
	public void onPressed(int key) {
		if(isFocus){
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left wraps around: selection 0 becomes (−1 + 4) % 4 = 3, and right turns 3 back
				// into 0.
				selectId = (--selectId + name.length) % name.length;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				selectId = ++selectId % name.length;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				selectItem();
				break;
			}
		}
	}

	@Override
	public void onReleased(int keyCode) {

	}
	
	@Override
	public void onPointerPressed(int x, int y) {
		// A touch only changes the selection; activation needs a long press.
		if(rect.contains(x, y))
			selectId = getSelectId(x, y);
	}
	
	@Override
	public void onPointerReleased(int x, int y) {
		// Releasing on the last slot drops focus.
		if(rect.contains(x, y) && selectId == 3)
			this.isFocus = false;
	}

	@Override
	public void onLongPress(int x, int y) {
		if (rect.contains(x, y)) {
			this.isFocus = true;
			selectItem();
		}
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Slot edges are inclusive on both sides, so a shared edge belongs to the lower slot; a point
	 * past the fourth slot returns -1.
	 */
	public int getSelectId(int x, int y) {
		for (int i = 0; i < name.length; i++) {
			if (x >= this.x + space * i && x <= this.x + space * (i + 1)) {
				return i;
			}
		}
		return -1;
	}

}
