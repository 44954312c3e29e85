/*
 * Shows an account's asset summary as a table screen. `init` builds the table, then `sendCapital`
 * sends one trade query. `httpCompleted` turns each response row into a row of strings, using one
 * field key per header column, and gives it per-cell colours from `TradeHelper`. Touch and key
 * events are passed on to the table, and `update` redraws it.
 */
package com.fenbelio.dzh.trade;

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

public class CapitalTable extends WindowsManager {

	private FrameLayout frameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Evaluated once per instance, so if `TradeLogin` arrays are replaced later, an open screen
	 * keeps its columns.
	 */
	String[] headers = TradeLogin.Headers11105 == null ? new String[] {
			"币种名称", "资金余额", "可用资金", "股票市值", "资产总值" } : TradeLogin.Headers11105;
	/**
	 * `fields[c]` is the response key read for column `c`, and the fill loop runs over
	 * `headers.length`, so this array needs at least as many entries as `headers`.
	 */
	String[] fields = TradeLogin.fields11105 == null ? new String[] { "1028",
			"1077", "1078", "1065", "1087" } : TradeLogin.fields11105;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;

	public String[][] data = null;
	public int[][] colors = null;
	protected DataHolder holder;
	int keyCode;

	@Override
	public void init() {
		// Set before `sendCapital`, which passes `screenId` into the `Request`.
		screenId = 3059;
		setContentView(R.layout.stockregionlist_layout);
		frameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);

		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		frameLayout.addView(tableCtrl);
		// Sent last, so `tableCtrl` already exists when the response arrives.
		sendCapital();
	}

	@Override
	public void destroy() {
	}

	@Override
	public void clean() {

	}

	public void sendCapital() {

		DataHolder dh = TradeHelper.getDataHolder("11104").setString("1028", "").setString("1234", "1");

		TradePack[] tp = { new TradePack(dh.getData()) };
		Request request = new Request(tp, 21000, screenId);

		// The id 2 is what `httpCompleted` matches through `HttpHandler.getID()`.
		sendRequest(request, 2);

	}

	@Override
	public void httpCompleted(Response param) {

		tableCtrl.setMoreInfo(false);
		final TradePack[] pks = param.getTradePack();
		// A missing pack array is reported as a connection failure, and the table keeps its old
		// data.
		if (pks == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		switch (HttpHandler.getID()) {
		case 2:
			TradePack pk = pks[0];
			final DataHolder dh = DataHolder.getFrom(pk.getData());
			if (!dh.isOK()) {
				Toast toast = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// For example, 3 rows with 5 headers give 3x5 `data` and `colors` grids.
			count = dh.getRowCount();

			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				totalCount = dh.getInt("1289");

				data = new String[count][headers.length];
				for (int r = 0; r < count; r++) {
					for (int c = 0; c < headers.length; c++) {
						data[r][c] = dh.getString(r, fields[c]);
					}
				}
				// Keeps the last successful response for later use.
				holder = dh;

				setValue(dh);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);

			} else {
				// With zero rows the table is emptied, but the title below is still set.
				tableCtrl.clearData();

			}
			super.setTitle("资产查询1/1");
			break;
		}

	}

	/**
	 * Ignores `dh`; each cell's colour comes only from its row and column index.
	 */
	protected void setValue(DataHolder dh) {
		for (int r = 0; r < count; r++) {
			colors[r][0] = TradeHelper.getCellColor(r, 0);
			for (int i = 1; i < headers.length; i++) {
				colors[r][i] = TradeHelper.getCellColor(r, i);
			}
		}

	}

	@Override
	public void httpException(Exception ex) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int et = event.getAction();
			int ex = (int) event.getX();
			int ey = (int) event.getY();
			ex = ex + 0;
			// Shifts y by `Globe.beginY` so the table gets coordinates relative to its own top
			// edge; x is unchanged.
			ey = ey - Globe.beginY;

			switch (et) {
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(ex, ey);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(ex, ey);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(ex, ey);
				break;
			}
		}
		// Returns true for every event, including those that arrive before the table exists.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holds the key currently down; `onKeyUp` resets it to 0.
		this.keyCode = keyCode;
		if (tableCtrl != null) {
			tableCtrl.onPressed(keyCode);
		}
		// The centre key is first given to the table, then also opens the minute page.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			goToMinute();
		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void onOptionMenuSelect(int index) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

}
