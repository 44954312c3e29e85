/*
 * Abstract base for custom-drawn views that keeps its bounds as plain int fields copied from a
 * Rectangle, along with the WindowsManager it works for, a tab index and an active flag.
 * Subclasses must implement cleanUp and override whichever of the empty key and pointer hooks they
 * need.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.view.View;

import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WindowsManager;

public abstract class Control extends View {
	// 本区域的显示属性
	public int x, y, height, width;
	public boolean visible;
	
	// 同时记录一个区域
	public Rectangle rect = null;
	
	// 对应的功能处理器，此处必须用父类
	protected WindowsManager application;
	protected int tabIndex = 0;

	public int beginY;

	protected boolean isActive = false;
	public boolean isFocus;

	public Control(Context context) {
		super(context);
		// The context is cast directly, so this constructor throws ClassCastException unless the
		// context is itself a WindowsManager.
		application = (WindowsManager) context;
	}

	public Control(Context context, WindowsManager app, Rectangle rec) {
		super(context);
		width = rec.getWidth();
		height = rec.getHeight();
		x = rec.getX();
		y = rec.getY();
		rect = rec;
		application = app;
	}

	public void setApplication(WindowsManager application) {
		this.application = application;
	}

	public void setBeginY(int y) {
		beginY = y;
	}

	/**
	 * Subclasses draw from x, y, width and height, so these are refreshed together with rect
	 * whenever the bounds change.
	 */
	public void setRect(Rectangle rec) {
		width = rec.getWidth();
		height = rec.getHeight();
		x = rec.getX();
		y = rec.getY();
		rect = rec;
	}

	public void onPressed(int keys) {}
	public void onReleased(int keys) {}
	public void onPointerPressed(int x, int y) {}
	public void onPointerReleased(int x, int y) {}
	public void onPointerDragged(int x, int y) {}
	public void onLongPress(int x, int y) {}

	public void onActive() {
		isActive = true;
	}

	public void onLostActive() {
		isActive = false;
	}

	public abstract void cleanUp();

	public void setTabIndex(int index) {
		tabIndex = index;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public boolean isActive() {
		return isActive;
	}
}
