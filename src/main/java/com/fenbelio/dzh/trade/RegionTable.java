/*
 * Fetches one page of region names from the trade server and lists them with running numbers, and
 * tapping a row opens DepartTable for that region. init shows an empty placeholder row and then
 * calls sendRegionTable. httpCompleted handles the reply: it fills the rows and keeps the reply in
 * holder for the click handler. startIndex and totalCount are shared by the request builder and
 * the reply handler, and requestCount sizes the page from the screen height and from the total the
 * last reply reported.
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

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

public class RegionTable  extends WindowsManager
{
	/**
	 * Last reply that had rows; it stays null until one arrives, which is what the click handler
	 * checks.
	 */
	protected DataHolder holder;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private String[] items;
	protected int startIndex = 0;
	protected int totalCount = 0;
	/**
	 * headers and fields run in parallel: column k shows reply field fields[k], so both must keep
	 * the same length.
	 */
	String [] headers = new String [] {"名称"};
	String [] fields = new String[] { "1296"};
	
	/**
	 * Rows that fit on the full screen, less one when showHeader is set. For height 320 and font
	 * 16 the row height is 26, 320/26 gives 12 rows, and 11 is returned once the header row is
	 * taken off.
	 */
	protected int getCapacity()
	{
		int HEIGHT = Globe.fullScreenHeight;
		int FONT_HEIGHT = Globe.gameFontHeight;
		int ITEM_HEIGHT;
		if(HEIGHT >= 240)
		{
			ITEM_HEIGHT = 26;
		}
		else if(HEIGHT >= 180)
		{
			ITEM_HEIGHT = 22;
		}
		else
		{	
			ITEM_HEIGHT = FONT_HEIGHT+4;
		}
		ITEM_HEIGHT = Math.max(ITEM_HEIGHT, FONT_HEIGHT+4);
		int bodyHeight =Globe.fullScreenHeight;
		// Stretches the row height so a whole number of rows fills the screen, e.g. height 200
		// with 24-pixel rows gives 8 rows of 25.
		ITEM_HEIGHT = bodyHeight/(bodyHeight/ITEM_HEIGHT);
		
		return bodyHeight/ITEM_HEIGHT - (showHeader?1:0);
	}
	public boolean showHeader = true;
	/**
	 * Page size is ten screens' worth capped at 50, then cut to what remains once a total is
	 * known: with a total of 30 and startIndex 0 it asks for 30, and with no total yet it asks for
	 * 50.
	 */
	protected int requestCount() {
		 int rc = Math.min(50, getCapacity() * 10);
	        return (totalCount > 0? Math.min(rc, totalCount - startIndex) : rc);
	}
	private void sendRegionTable(){
		
        DataHolder dh = null;

     
        	// Request 12058 carries the first mobile account entry, the page start and the page
        	// size.
        	dh = new DataHolder("12058")
                .setString("1203", Storage.MOBILE_ACCOUNT[0])
                .setInt("1206", startIndex)
                .setInt("1277", requestCount() )
                .setString("1205", "13" );
  


        if (dh != null) {
        	TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };

            Request request = new Request(packs, 21000, screenId);

            // httpCompleted compares HttpHandler.getID() against this 1.
            sendRequest(request, 1);
        }
		
	}

	@Override
	public void httpCompleted(Response resp) {
		 TradePack[] packs = resp.getTradePack();
	       
	        if (packs == null) {
	        	Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
	            return;
	        }else if(HttpHandler.getID() == 1) {
	        	DataHolder dh = DataHolder.getFrom(packs[0].getData());
	            
	            if(!dh.isOK()) {
	            	Toast toast = Toast.makeText(this, dh.getMessage()+"\u3000\u3000读取失败", Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	                return;
	            }else{
	            	
	            	int counts = dh.getRowCount(); 
	                String[][] data = new String[counts][headers.length];
	                
	                //计算每个cell的颜色
	                int[][] colors = new int[counts][headers.length];
	                String[] dstr = new String[counts];
	                if(counts>0) {
	                	// The total is read only when the page has rows, so an empty reply leaves
	                	// totalCount unchanged.
	                	totalCount = dh.getInt("1289");
	                
		                for(int i=0; i<counts; i++) {
		                    for(int k=0; k<headers.length; k++) {
		                        data[i][k] = dh.getString(i, fields[k]);
		                    }
		                }
		                holder = dh;
		                System.out.println("count"+counts);
		                System.out.println("headers.length"+headers.length);
		                for(int i=0; i<counts; i++) {
		                    colors[i][0] = TradeHelper.getCellColor(i,0);
		                    for(int j=1; j<headers.length; j++) {
		                        colors[i][j] = TradeHelper.getCellColor(i,j);
		                    }
		                    // Numbers rows across pages: with startIndex 0 the first row reads
		                    // "1、" plus its name.
		                    data[i][0]=((startIndex + i+ 1)+"、")+data[i][0];
		                    dstr[i] =data[i][0];		                   
		                }
		               
		               
	                }
	                items = dstr;
	        		 // With no rows a single no-records line is shown instead, and holder is not
	        		 // updated.
	        		 if(items.length!=0){
	        			 adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1, items);
	        				
	     			}else{
	     				items = new String[1];
	     				items[0]="- 无记录 -";
	     				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1, items);
	     			}
	        		
	        		 listView.setAdapter(adapter);
	            }
	        }
		
	}

	@Override
	public void httpException(Exception e) {
		
	}

	@Override
	public void init() {
		screenId = 3003;
        setContentView(R.layout.regiontable_layout);
        
        listView = (ListView) findViewById(R.id.RegionTable_ListView);
		items = new String[1];
		items[0] = "";
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// placeholder rows have no data behind them
				if (holder == null) {
					return;
				}
				Bundle bd = new Bundle();
				// position indexes the rows of holder, so list rows must stay in reply order.
				bd.putString("region", holder.getString(position, "1295"));
				changeTo(DepartTable.class, bd);
				finish();
			}
			
		});
        // Sent last, after listView and its adapter exist, because httpCompleted writes to
        // listView.
        sendRegionTable();
	}
           

	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back returns to AccountList with accobool false and closes this screen; every key,
			// back included, returns false.
			case KeyEvent.KEYCODE_BACK:
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", false);
				changeTo(com.fenbelio.dzh.trade.AccountList.class, bd);
				finish();
				break;
		}
			
		return false;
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
