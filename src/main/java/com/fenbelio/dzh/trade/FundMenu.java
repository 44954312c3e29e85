/*
 * Shows the open-fund menu as a numbered list and opens the matching fund screen when an entry is
 * tapped. init calls goToList, which sets the layout, numbers the labels and attaches
 * m_onItemClickListener, whose index switch follows the order of listName.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbelio.dzh.DateActivity;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;

public class FundMenu extends WindowsManager {
	private String[] listName = { "基金认购", "基金申购", "基金赎回", "场内基金", 
			"基金撤单", "当日委托", "分红方式", "基金转换", 
			"历史确认", "份额明细", "基金开户", "开户查询" };

	public void init() {
		goToList();
	}

	public void goToList() {
		screenId = 3051;
		super.setContentView(R.layout.fundmenu_layout);
		ListView listView = (ListView) this
				.findViewById(R.id.FundMenu_ListView);
		// The number is written into listName itself, so the first entry becomes 1.基金认购.
		for (int i = 0; i < listName.length; i++) {
			listName[i] = (i + 1) + "." + listName[i];
		}
		ArrayAdapter<String> aad = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listName);
		listView.setAdapter(aad);
		listView.setOnItemClickListener(new m_onItemClickListener());
		super.setTitle("开放基金");
	}

	/**
	 * Maps the list position to a screen. Cases 0 and 1 open the same FundEntrust screen and
	 * differ only in the screenId extra, 0 or 1.
	 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> Parent, View v, int index,
				long arg3) {
			switch (index) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				changeTo(FundEntrust.class, bundle);
				break;
			case 1:
				bundle = new Bundle();
				bundle.putInt("screenId", 1);
				changeTo(FundEntrust.class, bundle);
				break;
			case 2:
				changeTo(FundAtone.class);
				break;
			case 3:
				changeTo(IFundMenu.class);
				break;
			case 4:
				changeTo(FundCancelTable.class);
				break;
			case 5:
				changeTo(FundEntrustTable.class);
				break;
			case 6:
				changeTo(FundDividend.class);
				break;
			case 7:
				changeTo(FundTransfer.class);
				break;
			// Starts DateActivity directly with an Intent instead of changeTo, passing screenId
			// 3070 in its extras.
			case 8:// 历史确认
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("screenId", 3070);
				intent.putExtras(b);
				intent.setClass(FundMenu.this, DateActivity.class);
				startActivity(intent);
				break;
			case 9:
				changeTo(FundHoldingTable.class);
				break;
			// Opens WarnActivity with type 6 in the bundle.
			case 10:// 开户
				Bundle bunlde2 = new Bundle();
				bunlde2.putInt("type", 6);
				changeTo(WarnActivity.class, bunlde2);
				break;
			case 11:// 开户查询
				changeTo(FundOpenTable.class);
				break;
			}
		}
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
