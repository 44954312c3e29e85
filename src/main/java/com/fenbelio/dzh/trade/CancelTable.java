/*
 * Shows a paged trade list and cancels the chosen entry. Each reload builds a fresh TableCtrl and
 * sends the list request for offset beginID and page size number. httpCompleted fills the table
 * and the "page/total" title, or, when the reply answers a cancel, reloads from the first page.
 * Header and "more" selections come back through clickSpecItem, which moves beginID by one page.
 * goToMinute shows the selected row in a confirm dialog and sends getCancelHolder. Subclasses
 * change listFunc, title, headers, fields and getCancelHolder.
 */
package com.fenbelio.dzh.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 交易撤单: paged list of today's open orders (11132, tag 2). Choosing a row asks for
 * confirmation and sends the cancel (11114, tag 3); on success the list reloads from page 1.
 * FundCancelTable reuses it with the fund functions, FundCompanyTable for the fund companies.
 */
public class CancelTable extends WindowsManager {

	private FrameLayout m_FrameLayout;
	protected TableCtrl tableCtrl;
	/**
	 * Page size, sent as 1277 and compared with the row count to decide whether a "more" row is
	 * shown.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Row offset of the current page, sent as 1206; clickSpecItem keeps it a multiple of number.
	 */
	private int beginID = 0;
	/**
	 * Read from 1289 only when a page has rows, so an empty page keeps the previous total.
	 */
	private int totalNumber;
	/**
	 * Rows on the current page; 0 makes goToMinute do nothing.
	 */
	protected int count = 0;
	private String[][] data;
	/**
	 * Reply of the latest non-empty page; getCancelHolder reads it by row index, so its rows must
	 * match the table's.
	 */
	protected DataHolder holder;
	protected String[] headers;
	protected String[] fields;
	protected String listFunc = "11132";
	protected String title = "交易撤单";

	public CancelTable() {
		// Used when TradeLogin supplies no header list; headers[c] and fields[c] describe the same
		// column, so fields must be at least as long as headers.
		headers = (TradeLogin.Headers11133 == null) ? new String[] { "股票名称",
				"委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码",
				"合同号" } : TradeLogin.Headers11133;
		fields = (TradeLogin.fields11133 == null) ? new String[] { "1037",
				"1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036",
				"1042" } : TradeLogin.fields11133;
	}

	@Override
	public void init() {
		screenId = 3054;
		show(R.layout.canceltable_layout, R.id.canceltable_framelayout);
	}

	protected void show(int layout, int frame) {
		setContentView(layout);
		m_FrameLayout = (FrameLayout) findViewById(frame);
		// show loads the first page, so subclasses using their own layout also start filled.
		reload();
	}

	/**
	 * The cancel request for row index of the list reply.
	 */
	protected DataHolder getCancelHolder(int index) {
		// Copies 1042, 1036 and 1019 from the chosen row of the latest list reply.
		return TradeHelper.getDataHolder("11114")
				.setString("1042", holder.getString(index, "1042"))
				.setString("1036", holder.getString(index, "1036"))
				.setString("1019", holder.getString(index, "1019"));
	}

	// Like EntrustTable, every page load gets a fresh control.
	private void reload() {
		// A new control also resets scrolling and selection to the first row of the new page.
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		// The previous page's control is removed so only one table is in the frame.
		m_FrameLayout.removeAllViews();
		m_FrameLayout.addView(tableCtrl);
		DataHolder dh = TradeHelper.getDataHolder(listFunc).setInt("1206", beginID)
				.setInt("1277", number);
		send(dh, 2);
	}

	private void send(DataHolder dh, int tag) {
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), tag);
	}

	private void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		// Cleared before any error return; it is set again only for a full page.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (!dh.isOK()) {
			showToast(dh.getMessage());
			return;
		}
		// An ID of 3 matches the tag the confirm dialog sends the cancel with; success restarts
		// the list at offset 0.
		if (HttpHandler.getID() == 3) {
			showToast("　　撤单请求提交成功。");
			beginID = 0;
			reload();
			return;
		}
		count = dh.getRowCount();
		// One column per header; fields[c] gives the reply field of column c.
		data = new String[count][headers.length];
		int[][] colors = new int[count][headers.length];
		if (count > 0) {
			totalNumber = dh.getInt("1289");
			for (int i = 0; i < count; i++) {
				for (int c = 0; c < headers.length; c++) {
					data[i][c] = dh.getString(i, fields[c]);
					colors[i][c] = TradeHelper.getCellColor(i, c);
				}
			}
			holder = dh;
			tableCtrl.setFields(fields);
			tableCtrl.setData(data, colors);
		} else {
			tableCtrl.clearData();
		}
		// A full page offers a "more" row, e.g. 10 rows with a page size of 10, even when the
		// total is exactly 10; clickSpecItem then finds no next page.
		if (count == number) {
			tableCtrl.setMoreInfo(true);
		}
		// Rounds up: a total of 23 with a page size of 10 gives 3 pages, and beginID 20 shows page
		// 3, so the title ends in "3/3"; a total of 0 is shown as 1 page.
		int totalPage = (totalNumber + number - 1) / number;
		super.setTitle(title + (beginID / number + 1) + "/" + (totalPage == 0 ? 1 : totalPage));
	}

	@Override
	public boolean clickSpecItem() {
		// The header goes back one page, clamped at 0, e.g. beginID 10 becomes 0.
		if (tableCtrl.state == 2 && beginID > 0) {// 可以向上
			beginID = beginID - number < 0 ? 0 : beginID - number;
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {// 可以向下
			beginID = beginID + number;
		} else {
			// Header on the first page or "more" on the last page leaves the page as it is.
			return false;
		}
		reload();
		return true;
	}

	@Override
	public void goToMinute() {
		if (count == 0)
			return;
		// Captured as final so the dialog's button uses the row chosen now.
		final int index = tableCtrl.getSelectIndex();
		StringBuffer info = new StringBuffer();
		// The contract number comes first, then each column with "-" for empty cells.
		info.append("合 同 号: ").append(holder.getString(index, "1042"));
		for (int i = 0; i < headers.length; i++) {
			String str = data[index][i];
			info.append("\n").append(headers[i]).append(": ").append(str == null ? "-" : str);
		}
		new AlertDialog.Builder(this).setTitle("是否撤单?").setMessage(info.toString())
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Tag 3 makes httpCompleted treat the reply as a cancel result.
						send(getCancelHolder(index), 3);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	@Override
	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}

	@Override
	public void onFlingUp() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	@Override
	public void onFlingDown() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The centre key opens the confirm dialog directly; other keys move the table's selection
		// and columns.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			goToMinute();
		else if (tableCtrl != null)
			tableCtrl.onPressed(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl != null) {
			int x = (int) event.getX();
			// Touch y is shifted by Globe.beginY into the control's coordinates, the same shift
			// LongPressControl uses.
			int y = (int) event.getY() - Globe.beginY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
				break;
			}
			// Returns false once the table has taken the event; true only when no table exists.
			return false;
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		// Only events whose action is ACTION_DOWN are passed on as a press.
		if (tableCtrl != null && e.getAction() == MotionEvent.ACTION_DOWN)
			tableCtrl.onLongPress((int) e.getX(), (int) e.getY() - Globe.beginY);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.canceltable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		// The menu item does the same as pressing the centre key.
		if (id == R.id.canceltable_menuitem1)
			goToMinute();
	}

	@Override
	public void update() {
		// Redraws the current table from another thread.
		if (tableCtrl != null)
			tableCtrl.postInvalidate();
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
}
