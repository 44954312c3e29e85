/*
 * Shows a numbered list of trading functions and maps each tapped position to a screen: order
 * entry, cancel, queries, fund and transfer menus, date-range queries through DateActivity,
 * account switching, timeout protection, password change and leaving trading. The position switch
 * in m_onItemClickListener follows the order of listName, so the two must change together. Both
 * the confirmed exit and Back return to MainMenuScreen, but only the confirmed exit also calls
 * Protector.done() and TradeHelper.clear().
 */
package com.fenbelio.dzh.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbelio.dzh.DateActivity;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.view.MainMenuScreen;

public class TradeMenu extends WindowsManager{
	/**
	 * Array order defines the click positions 0–14 used in the switch.
	 */
	private String listName[] = new String[]
              {
			         "委托买入","委托卖出","交易撤单","当日委托","当日成交",
			         "资产查询","持股明细","开放基金","银证转账",
			         "历史成交","新股配号","更换账号",
			         "超时保护","修改交易密码","退出委托"
              };

@Override
	public void init() {
		goToList() ;
		
	}

	public void goToList() {
		screenId = 3050;
		setContentView(R.layout.trademenu_layout);
		ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);
		// The numbers are written into listName in place, so each call adds another prefix; a
		// second call would give "1.1.委托买入".
		for(int i=0;i<listName.length;i++)
			listName[i]=(i+1)+"."+listName[i];
		ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1,
						   listName);
											listView.setAdapter(adapter);
		m_onItemClickListener itemListener = new m_onItemClickListener();
		   // 这里是注册概念 ，给ListView注册上点击事件监听
		listView.setOnItemClickListener(itemListener);
		super.setTitle("委托交易");
	}
	
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		  // 按点击的位置跳转到对应的功能
        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position,
                long arg3) {
        	
            // Buy and sell share Entrust and are told apart by the screenId extra, 0 or 1.
            switch (position) {
            case 0:
            	  Bundle bd=new Bundle();
            	  bd.putInt("screenId", 0);
            	  changeTo(Entrust.class,bd);
                  break;
            case 1: 
            	  Bundle bd2=new Bundle();
            	  bd2.putInt("screenId", 1);
            	  changeTo(Entrust.class,bd2);
                  break;
            case 2:
             	  changeTo(CancelTable.class); 
                  break;               
            case 3:                 
              	  changeTo(EntrustTable.class);// 查询接收的表格
            	  break;
            case 4:
              	  changeTo(BargainTable.class);
            	  break;
            case 5: 
            	  changeTo(CapitalTable.class);
                  break;
            case 6:
             	  changeTo(HoldingTable.class);
                  break;
            case 7: 
            	  changeTo(FundMenu.class);
                  break;
            case 8:
              	  changeTo(TransferMenu.class);
                  break;
            // History trades and new-share numbering both open DateActivity, each with its own
            // screenId extra.
            case 9: 
            	  Intent inte = new Intent();
            	  Bundle bd3 = new Bundle();
       		      bd3.putInt("screenId", 3068);
       		      inte.putExtras(bd3);
                  inte.setClass(TradeMenu.this, DateActivity.class);
                  startActivity(inte);
                  break;
            case 10: 
            	  Intent inte2 = new Intent();
            	  Bundle bd4 = new Bundle();
       		      bd4.putInt("screenId", 3069);
       		      inte2.putExtras(bd4);
                  inte2.setClass(TradeMenu.this, DateActivity.class);
                  startActivity(inte2);
                  break;
            // Switching account clears the trade session data and re-enters the trade flow before
            // closing this menu.
            case 11: 
            	TradeHelper.clear();
				TradeHelper.enterTrade(TradeMenu.this);
              	finish(); 
                  break;
            case 12: 
            	  changeTo(ProtectorForm.class);
                  break;
            case 13:
             	  changeTo(AccountPass.class);
            	  finish();
                  break;
            // Leaving trading asks for confirmation first.
            case 14:
             	  exitwt();
                  break;
            }
        }
		}

	
	public void  exitwt() 
	  { 
	      // Confirm ends the Protector, clears TradeHelper data and returns to the main menu;
	      // Cancel only dismisses the dialog.
	      new AlertDialog.Builder(this) 
	       .setIcon(R.drawable.alert_dialog_icon) 
	       .setTitle(R.string.ifwantwtquit) 
	       .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() { 
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) { 
	               // 点击ok清除交易登陆的一些数据，再跳转界面
	        	   Protector.getInstance().done();
				   TradeHelper.clear();
				   changeTo(MainMenuScreen.class);
				   finish(); 
	           } 
	       }) 
	       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton)
	           {  
	        	   
	           }
	       }) 
	       .show(); 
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
	public void httpException(Exception e) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int index) {

	}

	@Override
	public void update() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the main menu without clearing trade data; returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeTo(MainMenuScreen.class);
			finish();
		}
		return false;
	}
	
	
}
