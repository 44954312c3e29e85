/*
 * Menu of listed-fund actions: a tap passes the matching screen id to the order screen, which
 * derives its layout, wording and request from that id.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;

/**
 * 场内基金: subscribe to, purchase and redeem listed funds through a stock-holder account. The
 * entries open FundEntrust and FundAtone on their 场内 screens, passed as "screenId".
 */
public class IFundMenu extends WindowsManager {
	private String[] listName = { "1.场内认购", "2.场内申购", "3.场内赎回" };
	/**
	 * Parallel to listName: entry i opens screen screens[i].
	 */
	private int[] screens = { 3081, 3079, 3080 };

	public void init() {
		screenId = 3052;
		setContentView(R.layout.ifundmenu_layout);
		ListView listView = (ListView) findViewById(R.id.IFundMenu_ListView);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listName));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", screens[index]);
				// Only the third entry redeems. E.g. tapping 2.场内申购 passes 3079, which FundEntrust
				// keeps as its screen id and treats as a purchase on the listed layout.
				changeTo(index == 2 ? FundAtone.class : FundEntrust.class, bd);
			}
		});
		super.setTitle("场内基金");
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpCompleted(Response response) {
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int id) {
	}

	public void update() {
	}

	public void httpException(Exception e) {
	}
}
