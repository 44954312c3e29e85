package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.util.BaseFuction;

/**
 * Grid of a header row and data rows, each cell in its own colour. Column 0 stays in place while
 * the others scroll sideways. A paged table (setScroll(false)) treats the header as the
 * "previous page" row (state 2) and adds a "more" row after the data when setMoreInfo(true)
 * (state 3); activating either calls the screen's clickSpecItem(). Activating a data row calls
 * goToMinute(). A value too wide for its column is drawn in a smaller font; coded trade fields
 * (setFields) show by their TradeHelper names.
 */
public class TableCtrl extends Control {
	/**
	 * 2 while the header (previous page / reverse sort) is selected, 3 while the "more" row is
	 * selected, 0 otherwise.
	 */
	public int state;

	private static final int COLOR_BG = 0xff000000;
	private static final int COLOR_HEAD_BG = 0xff282828;
	private static final int COLOR_HEAD = 0xffc0c0c0;
	private static final int COLOR_SELECT = 0xff1c3c78;
	private static final int COLOR_LINE = 0xff303030;
	private static final int COLOR_MORE = 0xff00ffff;

	private String[] heads = new String[0];
	private String[] fields;//服务器字段号
	private String[][] datas;
	private int[][] colors;
	/**
	 * Columns shown at once, column 0 included. 0 means the default of 4.
	 */
	private int colNum;
	private int firstCol = 1;//第0列之后显示的第一列
	private int topRow = 0;//显示的第一行
	/**
	 * -1 is the header, datas.length the "more" row.
	 */
	private int selIndex = 0;
	private boolean moreInfo = false;
	private boolean scroll = false;
	private boolean barVisible = false;
	private boolean selectToEnd = false;
	private int lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TableCtrl(Context context) {
		super(context);
		if (Globe.recTable != null)
			setRect(Globe.recTable);
	}

	/**
	 * flag is always true at the call sites (quote tables); it needs no different handling here.
	 */
	public TableCtrl(Context context, boolean flag) {
		this(context);
	}

	public TableCtrl(Context context, int n) {
		this(context);
		colNum = n;
	}

	public TableCtrl(Context context, boolean flag, Rectangle r) {
		super(context);
		setRect(r);
	}

	public TableCtrl(Context context, boolean flag, Rectangle r, int n) {
		this(context, flag, r);
		colNum = n;
	}

	public void setHead(String[] h) {
		setHead(h, false);
	}

	/**
	 * @param flag 滚动条是否显示
	 */
	public void setHead(String[] h, boolean flag) {
		heads = h == null ? new String[0] : h;
		barVisible = flag;
		firstCol = 1;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	/**
	 * data == null means no rows. Cells may be null.
	 */
	public void setData(String[][] data, int[][] colors) {
		this.datas = data;
		this.colors = colors;
		if (selectToEnd) {
			setSelectIndexToEnd();
		} else {
			setSelect(selIndex);
		}
	}

	public void clearData() {
		datas = null;
		colors = null;
		topRow = 0;
		setSelect(0);
	}

	public void setMoreInfo(boolean more) {
		moreInfo = more;
		setSelect(selIndex);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
		setSelect(selIndex);
	}

	public void setBarVisible(boolean visible) {
		barVisible = visible;
	}

	public void setSelectToEnd(boolean b) {
		selectToEnd = b;
	}

	public void setSelectIndexToEnd() {
		setSelect(getRowCount() - 1);
	}

	public void initPostion() {
		firstCol = 1;
		topRow = 0;
		setSelect(0);
	}

	/**
	 * Absolute data row, always a valid index while rows exist (0 when there are none).
	 */
	public int getSelectIndex() {
		int n = getRowCount();
		if (selIndex >= n)
			return n > 0 ? n - 1 : 0;
		return selIndex < 0 ? 0 : selIndex;
	}

	public String[] getSelectItem() {
		if (getRowCount() == 0)
			return new String[heads.length];
		return datas[getSelectIndex()];
	}

	public void moveItemUp(int index) {
		if (index > 0 && index < getRowCount()) {
			swap(index - 1, index);
			setSelect(index - 1);
		}
	}

	public void moveItemDown(int index) {
		if (index >= 0 && index + 1 < getRowCount()) {
			swap(index, index + 1);
			setSelect(index + 1);
		}
	}

	public void deleItems(int index) {
		int n = getRowCount();
		if (index < 0 || index >= n)
			return;
		String[][] d = new String[n - 1][];
		int[][] c = colors == null ? null : new int[n - 1][];
		for (int i = 0, j = 0; i < n; i++) {
			if (i != index) {
				d[j] = datas[i];
				if (c != null && i < colors.length)
					c[j] = colors[i];
				j++;
			}
		}
		datas = d;
		colors = c;
		setSelect(selIndex);
	}

	/**
	 * Finger moved up: the next screenful of rows, or the next page once the end is shown.
	 */
	public void CtrlFlingUp() {
		int page = getPageRows();
		int total = getDisplayRows();
		if (topRow + page < total) {
			topRow = Math.min(topRow + page, total - page);
			setSelect(Math.max(selIndex, topRow));
		} else if (moreInfo) {
			setSelect(getRowCount());
			application.clickSpecItem();
		}
	}

	/**
	 * Finger moved down: the previous screenful, or in a paged table the previous page.
	 */
	public void CtrlFlingDown() {
		int page = getPageRows();
		if (topRow > 0) {
			topRow = Math.max(0, topRow - page);
			setSelect(Math.min(selIndex, topRow + page - 1));
		} else if (!scroll) {
			setSelect(-1);
			application.clickSpecItem();
		}
	}

	public void CtrlFlingLeft() {
		scrollColumn(1);
	}

	public void CtrlFlingRight() {
		scrollColumn(-1);
	}

	@Override
	public void onPressed(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up on the header pages back (or reverses the sort on the first page).
			if (state == 2)
				application.clickSpecItem();
			else
				setSelect(selIndex - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (state == 3)
				application.clickSpecItem();
			else
				setSelect(selIndex + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			scrollColumn(-1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			scrollColumn(1);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (state == 2 || state == 3)
				application.clickSpecItem();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPointerPressed(int x, int y) {
		lastY = y;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		int rowH = getRowHeight();
		int rows = (lastY - y) / rowH;
		if (rows != 0) {
			int max = Math.max(0, getDisplayRows() - getPageRows());
			topRow = Math.max(0, Math.min(max, topRow + rows));
			lastY -= rows * rowH;
		}
	}

	/**
	 * Reached by a tap as well as a long press. The header and the "more" row act at once; a data
	 * row is selected by the first tap and opened by a tap on the selected row.
	 */
	@Override
	public void onLongPress(int x, int y) {
		if (rect == null || !rect.contains(x, y))
			return;
		int rowH = getRowHeight();
		if (y < this.y + rowH) {
			if (!scroll) {
				setSelect(-1);
				application.clickSpecItem();
			}
			return;
		}
		int row = topRow + (y - this.y - rowH) / rowH;
		if (row >= getDisplayRows())
			return;
		if (row == getRowCount()) {
			setSelect(row);
			application.clickSpecItem();
		} else if (row == selIndex) {
			application.goToMinute();
		} else {
			setSelect(row);
		}
	}

	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);
		if (rect == null)
			return;
		int rowH = getRowHeight();
		int n = getRowCount();
		int page = getPageRows();
		int total = getDisplayRows();
		boolean bar = barVisible && total > page;
		int w = bar ? width - 5 : width;
		int shown = colNum > 0 ? colNum : 4;
		if (shown > heads.length)
			shown = Math.max(1, heads.length);
		int colW = w / shown;
		paint.setTextSize(Globe.gameFontHeight);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int textOff = (rowH - (fm.descent - fm.ascent)) / 2 - fm.ascent;

		g.save();
		g.clipRect(x, y, x + width, y + height);
		BaseFuction.fillRect(x, y, width, height, COLOR_BG, g);
		//表头
		BaseFuction.fillRect(x, y, w, rowH, state == 2 ? COLOR_SELECT : COLOR_HEAD_BG, g);
		int cx = x;
		for (int i = 0; i < shown; i++) {
			int c = i == 0 ? 0 : firstCol + i - 1;
			if (c < heads.length)
				drawCell(g, heads[c], cx, y + textOff, colW, COLOR_HEAD, c == 0);
			cx += colW;
		}
		//数据
		for (int r = topRow; r < total && r < topRow + page; r++) {
			int ry = y + rowH * (r - topRow + 1);
			if (r == selIndex)
				BaseFuction.fillRect(x, ry, w, rowH, COLOR_SELECT, g);
			if (r == n) {
				paint.setColor(COLOR_MORE);
				String more = "点击更多";
				g.drawText(more, x + (w - (int) paint.measureText(more)) / 2, ry + textOff, paint);
			} else {
				cx = x;
				for (int i = 0; i < shown; i++) {
					int c = i == 0 ? 0 : firstCol + i - 1;
					if (datas[r] != null && c < datas[r].length)
						drawCell(g, getText(datas[r][c], c), cx, ry + textOff, colW, getCellColor(r, c), c == 0);
					cx += colW;
				}
			}
			BaseFuction.drawLine(x, ry + rowH - 1, x + w, ry + rowH - 1, COLOR_LINE, g);
		}
		if (bar) {
			ScrollBarCtrl sb = new ScrollBarCtrl(new Rectangle(x + width - 4, y + rowH, 4, height - rowH), total - page + 1);
			sb.setCurrentLine(topRow);
			sb.paint(g);
		}
		g.restore();
	}

	@Override
	public void cleanUp() {

	}

	private void drawCell(Canvas g, String s, int cx, int baseY, int colW, int color, boolean left) {
		if (s == null)
			s = "-";
		int room = colW - 6;
		if (room <= 0)
			return;
		float tw = paint.measureText(s);
		if (tw > room)
			paint.setTextSize(paint.getTextSize() * room / tw);
		paint.setColor(color);
		tw = Math.min(room, paint.measureText(s));
		g.drawText(s, left ? cx + 3 : cx + colW - 3 - tw, baseY, paint);
		paint.setTextSize(Globe.gameFontHeight);
	}

	/**
	 * Entrust type (1026, fund 1027/1283), currency (1028) and transfer direction (1083) by name;
	 * other cells, and codes without a name, as they are.
	 */
	private String getText(String s, int c) {
		String f = fields != null && c < fields.length ? fields[c] : null;
		String n = "1028".equals(f) ? TradeHelper.getCurrencyName(s) : "1083".equals(f) ? TradeHelper.getTransferName(s)
				: "1026".equals(f) || "1027".equals(f) || "1283".equals(f) ? TradeHelper.getEntrustType(s) : "";
		return n.length() > 0 ? n : s;
	}

	/**
	 * Colour 0 means "not set" and gives white; a colour without alpha is made opaque.
	 */
	private int getCellColor(int r, int c) {
		int color = 0;
		if (colors != null && r < colors.length && colors[r] != null && c < colors[r].length)
			color = colors[r][c];
		if (color == 0)
			return 0xffffffff;
		return (color & 0xff000000) == 0 ? color | 0xff000000 : color;
	}

	private void swap(int a, int b) {
		String[] t = datas[a];
		datas[a] = datas[b];
		datas[b] = t;
		if (colors != null && b < colors.length) {
			int[] tc = colors[a];
			colors[a] = colors[b];
			colors[b] = tc;
		}
	}

	private void scrollColumn(int d) {
		int shown = colNum > 0 ? colNum : 4;
		int max = Math.max(1, heads.length - shown + 1);
		firstCol = Math.max(1, Math.min(max, firstCol + d));
	}

	/**
	 * Clamps the selection to the rows that exist (header only in a paged table, "more" row only
	 * when set), keeps it in view and updates state.
	 */
	private void setSelect(int index) {
		int min = scroll ? 0 : -1;
		int max = getDisplayRows() - 1;
		if (index > max)
			index = Math.max(max, 0);
		if (index < min)
			index = min;
		selIndex = index;
		if (selIndex == -1)
			state = 2;
		else if (moreInfo && selIndex == getRowCount())
			state = 3;
		else
			state = 0;
		int page = getPageRows();
		if (selIndex >= 0 && selIndex < topRow)
			topRow = selIndex;
		else if (selIndex >= topRow + page)
			topRow = selIndex - page + 1;
		if (selIndex == -1)
			topRow = 0;
	}

	private int getRowCount() {
		return datas == null ? 0 : datas.length;
	}

	private int getDisplayRows() {
		return getRowCount() + (moreInfo ? 1 : 0);
	}

	/**
	 * Same row height that Globe.Table_Number is worked out from.
	 */
	private int getRowHeight() {
		return Globe.gameFontHeight + 18;
	}

	private int getPageRows() {
		int rows = (height - getRowHeight()) / getRowHeight();
		return rows < 1 ? 1 : rows;
	}
}
