/*
 * Shows the branch list for one region and passes the chosen branch on to the login screen. init
 * reads the region from the intent extras, shows one blank row and sends a single paged query.
 * httpCompleted turns the reply rows into numbered name labels and keeps the reply in holder. A
 * row click reads field 1005 of the same row index from holder, opens TradeLogin and closes this
 * screen; the back key returns to RegionTable.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 券商表
 */
public class DepartTable extends WindowsManager {

	private ListView listView;

	private ArrayAdapter<String> adapter;

	private String[] items;

	/**
	 * The last reply that had at least one row. List positions match its row indices, and the
	 * click handler relies on that.
	 */
	protected DataHolder holder;

	private boolean showHeader = false;

	private String region;

	@Override
	public void httpCompleted(Response resp) {

		TradePack[] packs = resp.getTradePack();
		// A null pack array means the request failed, so a centred toast is shown and the list
		// stays as it was.
		if (packs == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		// Only the reply to the request that sendRegionTable sent with id 1 is handled; any other
		// reply is ignored.
		if (HttpHandler.getID() == 1) {
			DataHolder dh = DataHolder.getFrom(packs[0].getData());
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage() + "　　读取失败",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			int count = dh.getRowCount();
			String[][] texts = new String[count][headers.length];
			int[][] colors = new int[count][headers.length];
			String[] dstr = new String[count];
			if (count > 0) {
				// Total number of rows on the server. requestCount uses it so that it never asks
				// past the end.
				totalCount = dh.getInt("1289");
				String[][] data = new String[count][headers.length];
				for (int i = 0; i < count; i++) {
					for (int c = 0; c < headers.length; c++) {
						data[i][c] = dh.getString(i, fields[c]);
					}
				}
				holder = dh;
				System.out.println("count" + count);
				System.out.println("headers.length" + headers.length);
				for (int i = 0; i < count; i++) {
					colors[i][0] = TradeHelper.getCellColor(i, 0);
					for (int j = 1; j < headers.length; j++) {
						colors[i][j] = TradeHelper.getCellColor(i, j);
					}
					// Prefixes each name with its absolute position: with startIndex 0, the first
					// row becomes "1、" plus the name.
					data[i][0] = (startIndex + i + 1) + "、" + data[i][0];
					dstr[i] = data[i][0];
				}

			}
			items = dstr;
			// An empty reply still leaves one placeholder row, so the list is not blank; holder
			// keeps its earlier value.
			if (items.length != 0) {
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_expandable_list_item_1, items);
			} else {
				items = new String[1];
				items[0] = "- 无记录 -";
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_expandable_list_item_1, items);
			}
			listView.setAdapter(adapter);
		}

	}

	protected int totalCount = 0;

	protected int startIndex = 0; // ”=第一条“

	String headers[] = { "名称" };

	/**
	 * Parallel to headers: column c shows server field fields[c]. Only the name column is filled.
	 */
	String fields[] = { "1006" };

	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		region = bd.getString("region");
		screenId = 3004;
		setContentView(R.layout.departtable_layout);
		listView = (ListView) findViewById(R.id.DepartTable_ListView);
		items = new String[1];
		items[0] = "";
		adapter = new ArrayAdapter<String>(this,

		android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 尚无营业部数据（占位行）时不响应点击
				if (holder == null) {
					return;
				}
				Bundle bd = new Bundle();
				bd.putString("type", null);
				bd.putString("account", null);
				bd.putString("depart", holder.getString(arg2, "1005"));
				changeTo(TradeLogin.class, bd);
				TradeLogin.setInstance(DepartTable.this);
				DepartTable.this.finish();
			}
		});

		sendRegionTable();
	}

	@Override
	public void update() {

	}

	@Override
	public void httpException(Exception e) {

	}

	/**
	 * 单页行数
	 */
	protected int getCapacity() {
		// One row per 26 pixels of screen height, e.g. 800 / 26 = 30 rows, less one when
		// showHeader is set.
		return Globe.fullScreenHeight / 26 - (showHeader ? 1 : 0);
	}

	/**
	 * 最大请求行数
	 */
	protected int requestCount() {
		int rc = Math.min(50, getCapacity() * 10);
		// Asks for ten pages but at most 50 rows, and once totalCount is known, no more than
		// remain: with totalCount 120 and startIndex 100 this gives min(50, 20) = 20.
		return totalCount > 0 ? Math.min(rc, totalCount - startIndex) : rc;
	}

	private void sendRegionTable() {
		DataHolder dh = new DataHolder("12056")
				.setString("1203", Storage.MOBILE_ACCOUNT[0])
				.setString("1295", region).setInt("1206", startIndex)
				.setInt("1277", requestCount()).setString("1205", "13");

		if (dh != null) {
			TradePack[] packs = { new TradePack(dh.getData()) };
			Request request = new Request(packs, 21000,
					screenId);
			sendRequest(request, 1);
		}

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeTo(RegionTable.class);
			finish();
		}
		return false;
	}

}
