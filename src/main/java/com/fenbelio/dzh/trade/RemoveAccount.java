/*
 * Lists the stored trade accounts with masked numbers and deletes the tapped one, first on the
 * server and then locally. A tap records removeIndex, and sendRemoveAccount sends the delete for
 * that row. On a successful reply httpCompleted drops the row from Storage.TRADE_ACCOUNTS, saves
 * and rebuilds the list through updateItems. The removing flag is raised when the request goes out
 * and cleared on any reply or exception, and taps are ignored while it is up.
 */
package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

import java.util.ArrayList;

public class RemoveAccount extends WindowsManager
{
	protected DataHolder holder;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	protected int startIndex = 0;
	protected int totalCount = 0;
	String [] headers = new String [] {"名称"};
	String [] fields = new String[] { "1006"};
	private Storage store;
	private ArrayList<String> items1;
	/**
	 * Index into Storage.TRADE_ACCOUNTS of the account being deleted; list positions match it
	 * because updateItems adds one row per account in array order.
	 */
	private int removeIndex;
	private boolean removing = false;
	/**
	 * Last key code seen by onKeyDown.
	 */
	int keyCode;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		System.out.println("keyCode="+keyCode);
		this.keyCode=keyCode;
		switch(this.keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", false);
				changeTo(AccountList.class, bd);
				finish();
				break;
		}
		return false;
	}
	@Override
	public void httpCompleted(Response resp) {
	
		    TradePack[] packs = resp.getTradePack();
		    // Cleared before any check, so a failed or refused delete lets the user tap again.
		    removing = false;
	       
	        if (packs == null) {
	        	Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	            return;
	        }
	        else{
	        	  DataHolder dh = DataHolder.getFrom(packs[0].getData());
	              if(!dh.isOK())
	              {
	            	  Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
	  				toast.setGravity(Gravity.CENTER, 0, 0);
	  				toast.show();
	            	  return;
	              }
	              
	              // removeIndex still holds the position tapped when the request was sent. Taps are
	              // ignored while a delete is pending, so nothing changes it before the reply.
	              Storage.TRADE_ACCOUNTS = remove(Storage.TRADE_ACCOUNTS, removeIndex);
	             
	              // Saved only after the server confirmed the delete, so a failed reply leaves the
	              // stored accounts untouched.
	              store.save(25);
	              updateItems();
	              setIndex(0);
	              Toast toast = Toast.makeText(this, "\u3000\u3000账号删除完毕。", Toast.LENGTH_SHORT);
	              toast.setGravity(Gravity.CENTER, 0, 0);
	              toast.show();
	              
	        }

	}

	@Override
	public void httpException(Exception e) {
		removing = false;
		
	}

	@Override
	public void init() {
		this.screenId = 3005;
		// Fills items1, which the adapter below needs; updateItems also sets up the view, adapter
		// and listener, and this method then builds them again.
		updateItems();
		setContentView(R.layout.removeaccount_layout);
		
		listView = (ListView) this.findViewById(R.id.removeaccount_listview);
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, items1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if(items1.size() != 0 && !removing)
				{
					removeIndex = arg2;
					sendRemoveAccount();
				}
			}	
		});
		store = new Storage(this);
		store.close();	
	}
	public void sendRemoveAccount(){
		
        DataHolder dh = null;
     
        	// Request 13010 sends both mobile account entries and columns 0, 1 and 2 of the chosen
        	// account, with column 1 under two field codes.
        	dh = new DataHolder("13010")
        		    .setString("2000", "")
        		    .setString("2002", Storage.MOBILE_ACCOUNT[0])
        		    .setString("2007", Storage.MOBILE_ACCOUNT[1])
        		    .setString("1021", Storage.TRADE_ACCOUNTS[removeIndex][0])
        		    .setString("1016", Storage.TRADE_ACCOUNTS[removeIndex][1])
        		    .setString("1019", Storage.TRADE_ACCOUNTS[removeIndex][1])
        		    .setString("1005", Storage.TRADE_ACCOUNTS[removeIndex][2]);
  


        
        	TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };

            Request request = new Request(packs, 21000, screenId);

            // Raised before sending, so a second tap cannot start another delete while this one is
            // pending.
            removing = true;
            sendRequest(request, 1);
				
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}
	/**
	 * Rebuilds the rows from the current accounts, numbering from 1 and masking column 1, and
	 * replaces the content view with a fresh list, so after a delete the shorter array is shown.
	 */
	private void updateItems()
	{
		items1 = new ArrayList<String>();
		for (int i = 0 ; i < Storage.TRADE_ACCOUNTS.length ; i++)
		{
			items1.add((i+1) + "、" + TradeHelper.maskAccount(Storage.TRADE_ACCOUNTS[i][1]));
		}
		setContentView(R.layout.removeaccount_layout);
		listView = (ListView) this.findViewById(R.id.removeaccount_listview);
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, items1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if(items1.size() != 0 && !removing)
				{
					removeIndex = arg2;
					sendRemoveAccount();
				}
			}	
		});
		store = new Storage(this);
		store.close();	
	}
	/**
	 * Returns a new array one shorter without the row at index, and the rows are moved by
	 * reference. index must lie from 0 to length minus 1, and an empty array throws
	 * NegativeArraySizeException. Example: with length 4 and index 1, row 0 is copied, then rows 2
	 * and 3 go into slots 1 and 2.
	 */
	private String[][] remove(String[][] accounts, int index)
	{
		String[][] result = new String[accounts.length - 1][];
		
		// 复制index之前的元素
		System.arraycopy(accounts, 0, result, 0, index);
		// 复制index之后的元素
		System.arraycopy(accounts, index + 1, result, index, result.length - index);
		
		return result;
	}
	@Override
	public void update() {
		
	}
	@Override
	public void clean() {
		
	}
	@Override
	public void destroy() {
		
	}
}
