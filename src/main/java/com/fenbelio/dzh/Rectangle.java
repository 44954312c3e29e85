package com.fenbelio.dzh;

/**
 * 矩形区域 (左上角坐标及宽高)
 * A rectangle of (-140,-140,0,0) marks a control that is not shown; being 0x0 it contains no point.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Hit test with the right and bottom edges excluded: x <= px < x+width, y <= py < y+height.
	 */
	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
