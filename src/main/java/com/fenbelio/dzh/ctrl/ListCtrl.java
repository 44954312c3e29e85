/*
 * Draws string rows in a clipped box and keeps two indexes in step: the selected row and the first
 * visible row, topRow. setSelect clamps the selection to the rows present and moves topRow so the
 * selection stays on screen; every data change, key press and tap goes through it. Dragging moves
 * topRow by whole rows without changing the selection, and a tap on the already selected row calls
 * application.goToMinute(). Solid rows need at least 4 cells with the kind in cell 2; dotted rows
 * need 3 with the kind in cell 1.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;

/**
 * Scrolling list of big trades. Solid mode (index big trades, rows of time, name, kind, volume and
 * code) has solid row lines; dotted mode (one stock's big trades, rows of time, kind and volume)
 * has dotted lines like ListTable.
 */
public class ListCtrl extends Control {
	/**
	 * Names and colours of the trade kind byte: 0 a buy, 1 a sell.
	 */
	private static final String[] KIND_NAME = { "买入", "卖出" };
	/**
	 * Indexed by the value parseKind returns, so entry 0 colours buys red and entry 1 colours
	 * sells green.
	 */
	private static final int[] KIND_COLOR = { 0xffff0000, 0xff00ff00 };
	private static final int COLOR_SELECT = 0xff1c3c78;

	/**
	 * The caller's array is kept as given and read on each draw.
	 */
	private String[][] rows;
	private boolean solid;
	/**
	 * Survives setRows, so a refresh keeps the same row selected as long as it still exists.
	 */
	private int selIndex = 0;
	private int topRow = 0;
	/**
	 * Y of the last whole-row drag step; any remainder under a row height is kept for the next
	 * move.
	 */
	private int lastY;

	public ListCtrl(Context context, WindowsManager application) {
		super(context);
		setApplication(application);
	}

	public void setSolidModeData(String[][] rows) {
		solid = true;
		setRows(rows);
	}

	public void setDottdModeData(String[][] rows) {
		solid = false;
		setRows(rows);
	}

	/**
	 * Selected row, or -1 when the list is empty.
	 */
	public int getSelectIndex() {
		// setSelect leaves selIndex at 0 when there are no rows, so emptiness is reported from the
		// data.
		return rows == null || rows.length == 0 ? -1 : selIndex;
	}

	@Override
	public void onPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			setSelect(selIndex - 1);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			setSelect(selIndex + 1);
	}

	@Override
	public void onPointerPressed(int x, int y) {
		lastY = y;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		int rowH = getRowHeight();
		// With a row height of 24, dragging 60 px upward gives n = 2; topRow moves 2 rows and
		// lastY moves 48 px, carrying the other 12 px.
		int n = (lastY - y) / rowH;
		if (n != 0) {
			// When there are fewer rows than a page, the inner min goes negative and the outer max
			// brings topRow back to 0.
			topRow = Math.max(0, Math.min(getCount() - getPageRows(), topRow + n));
			lastY -= n * rowH;
		}
	}

	/**
	 * A tap selects a row; a tap on the selected row opens that stock.
	 */
	@Override
	public void onLongPress(int x, int y) {
		// rect is null until the control is placed; taps outside its box are ignored.
		if (rect == null || !rect.contains(x, y))
			return;
		// Rows start at the control's top edge, since this list draws no header row.
		int row = topRow + (y - this.y) / getRowHeight();
		// A tap below the last row does nothing.
		if (row >= getCount())
			return;
		if (row == selIndex)
			application.goToMinute();
		else
			setSelect(row);
	}

	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);
		if (rect == null)
			return;
		int rowH = getRowHeight();
		int page = getPageRows();
		g.save();
		// Clipping keeps a partly shown last row inside the box.
		g.clipRect(x, y, x + width, y + height);
		BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
		for (int r = topRow; r < getCount() && r < topRow + page; r++) {
			String[] row = rows[r];
			int ry = y + (r - topRow) * rowH;
			if (r == selIndex)
				BaseFuction.fillRect(x, ry, width, rowH, COLOR_SELECT, g);
			int kind = parseKind(row[solid ? 2 : 1]);
			int color = kind >= 0 ? KIND_COLOR[kind] : 0xffffffff;
			// A kind that is not 0 or 1 is drawn as its raw text in white.
			String kindName = kind >= 0 ? KIND_NAME[kind] : row[solid ? 2 : 1];
			Drawer.paintWords(g, row[0], x + 2, ry + 2, 0xffc0c0c0, 20);
			if (solid) {
				Drawer.paintWords(g, row[1], x + width * 2 / 9, ry + 2, 0xffffff00, 20);
				Drawer.paintWords(g, kindName, x + width * 5 / 9, ry + 2, color, 20);
				Drawer.paintWords(g, row[3], x + width - 2, ry + 2, color, 24);
			} else {
				Drawer.paintWords(g, kindName, x + width / 3, ry + 2, color, 20);
				Drawer.paintWords(g, row[2], x + width - 2, ry + 2, color, 24);
			}
			int ly = ry + rowH - 1;
			if (solid) {
				BaseFuction.drawLine(x, ly, x + width, ly, 0xff602020, g);
			} else {
				// The dotted line is one-pixel dots every third pixel along the row's bottom edge.
				for (int xi = x + 1; xi < x + width - 1; xi += 3)
					BaseFuction.drawLine(xi, ly, xi, ly, 0xff602020, g);
			}
		}
		g.restore();
	}

	@Override
	public void cleanUp() {

	}

	private void setRows(String[][] rows) {
		this.rows = rows;
		// Re-clamps the old selection to the new row count, e.g. index 7 becomes 4 when only 5
		// rows arrive.
		setSelect(selIndex);
	}

	private int parseKind(String s) {
		try {
			int k = Integer.parseInt(s);
			// Non-numbers and values such as 2 or -1 all give -1, meaning "unknown kind".
			return k >= 0 && k < KIND_NAME.length ? k : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	private void setSelect(int index) {
		int n = getCount();
		// With no rows, n - 1 is -1 and the max brings the selection to 0.
		selIndex = Math.max(0, Math.min(n - 1, index));
		int page = getPageRows();
		if (selIndex < topRow)
			topRow = selIndex;
		else if (selIndex >= topRow + page)
			topRow = selIndex - page + 1;
		// Limits topRow so the last page is full, e.g. 10 rows and a page of 4 give a topRow of at
		// most 6.
		if (topRow > Math.max(0, n - page))
			topRow = Math.max(0, n - page);
	}

	private int getCount() {
		return rows == null ? 0 : rows.length;
	}

	/**
	 * The row height ListTable uses.
	 */
	private int getRowHeight() {
		return Drawer.NUMBER_HEIGHT + 4;
	}

	private int getPageRows() {
		// At least one row per page, so a box shorter than a row still shows and scrolls one row.
		int n = height / getRowHeight();
		return n < 1 ? 1 : n;
	}
}
