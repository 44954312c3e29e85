package com.fenbelio.dzh.wml.element;

/**
 * One item of the scrolling alert: its text, how it moves (type 0 in from the right, 1 from the
 * bottom, 2 from the top, 3 fades in), its speed, and the position and fade state AlertTextCtrl
 * moves it through.
 */
public class MarElement {
	public String name;
	public int type;
	public int speed;
	public int x, y;
	/**
	 * Start position, restored when the element has finished.
	 */
	public int ox, oy;
	/**
	 * Frames held at the resting spot.
	 */
	public int count;
	public int color;
	public int oColor;
	public int alpha;

	public MarElement(int color, int type, int speed) {
		this.color = color;
		this.oColor = color;
		this.type = type;
		this.speed = speed;
		this.alpha = 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.ox = x;
		this.oy = y;
	}
}
