/*
 * Lists three numbered transfer choices and opens the screen that matches a tap. Row 0 or 1 opens
 * Transfer with screenId 0 or 1 in a Bundle, and row 2 opens TransferTable. init calls goToList to
 * build the list, and the other overrides are empty.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;

/**
 * 列表：银证转账
 */
public class testtable extends WindowsManager {
	private String[] listName={"银行转证券","证券转银行","转账查询"};
	@Override
	public void init() {
		goToList();
	}
	
	
	public void goToList()
	{
		screenId = 3053;
		setContentView(R.layout.transfermenu_layout);
		ListView callOutStockListView = (ListView)findViewById(R.id.TransferMenu_ListView);
		for (int i=0;i<listName.length;i++)
		{
			// The prefix is stored back into listName, so "转账查询" becomes "3.转账查询" in the field
			// itself.
			listName[i] = (i+1) + "." + listName[i];
		}
		callOutStockListView.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, listName));
		callOutStockListView.setOnItemClickListener(new m_onItemClickListener());
		super.setTitle("银证转账");
	}
	
	class m_onItemClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the position of the tapped row, and positions outside 0 to 2 fall through
			// with no action.
			switch (arg2)
			{
			case 0:
				Bundle bd=new Bundle();
				bd.putInt("screenId", 0);
				changeTo(Transfer.class, bd);
				break;
			case 1:
				Bundle bd2=new Bundle();
				bd2.putInt("screenId", 1);
				changeTo(Transfer.class, bd2);
				break;
			case 2:
				changeTo(TransferTable.class);
				break;
			}
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int codeID) {

	}

	@Override
	public void update() {

	}

	@Override
	public void httpException(Exception e) {
		
	}
}
