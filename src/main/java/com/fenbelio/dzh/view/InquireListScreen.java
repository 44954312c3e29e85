/*
 * Lists stock codes and names passed in the intent extras "names", "codes" and "count", and opens
 * the minute screen for a tapped row. init copies the extras into EfficientAdapter. The row
 * listener puts that row's code and name into Globe, switches to MinuteScreen and closes this
 * screen. The three send methods each post a request carrying only id, under types 2700, 2701 or
 * 2710.
 */
package com.fenbelio.dzh.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;

import java.util.ArrayList;

/**
* 界面类名：股票多找出来的股票列表
* 功能描述：股票多找出来的股票列表
*/
public class InquireListScreen extends WindowsManager {
	private int id;
	private int count;
	EfficientAdapter adapter;
	private int[] idList = null;
	private String code = null;
	public void clean() {
	}
	public void destroy() {
	}
	private void sendInfoList() {
		StructRequest output1 = new StructRequest(2700);
		output1.writeInt(id);   	    	
		Request request = new Request(output1,screenId);
		sendRequest(request, true);
		output1.cloese();
	}
	private void sendInfoNextList() {
		StructRequest output1 = new StructRequest(2701);
		output1.writeInt(id);   	    	
		Request request = new Request(output1,screenId);
		sendRequest(request, true);
		output1.cloese();
	}
	private void sendInfoDetail() {
		StructRequest output1 = new StructRequest(2710);
		output1.writeInt(id); 
		Request request = new Request(output1,screenId);
		sendRequest(request, true);
		output1.cloese();
	}
	public void httpCompleted(Response resp) {
	}		

	public void httpException(Exception e) {
	}
	public void init() {
		// init expects the intent to carry extras; the screen id is fixed at 1420.
		screenId = 1420;
		Intent intent=this.getIntent(); 
		Bundle bd=intent.getExtras(); 
		String[] names = bd.getStringArray("names"); 
		String[] codes = bd.getStringArray("codes"); 
		// count bounds how many entries the adapter copies, so names and codes need at least count
		// elements.
		count = bd.getInt("count");
        setContentView(R.layout.inquirelist_layout);
        ListView listView = (ListView)findViewById(R.id.inquirelistview);  
        adapter = new EfficientAdapter(this,names,codes,count);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                // arg2 is the row position and indexes the adapter's lists directly.
                Globe.stockCode = adapter.getCode(arg2);
                Globe.stockName = adapter.getName(arg2);
				changeTo(MinuteScreen.class);
				// finish closes this list after the switch.
				finish();
			}

        });// 行点击
	}
	public void update(){	   
	}
	public void onOptionMenuSelect(int itemId) {
	}    
	public void onCreateOptionMenu(Menu menu){
	}
	/**
	 * Copies the first count names and codes into lists and builds each row from them; getItem and
	 * getItemId both just return the position.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private Context mContext;
		private int count;
		private ArrayList<String> array_name = new ArrayList<String>();
		private ArrayList<String> array_code = new ArrayList<String>();
		public EfficientAdapter(Context context,String[] names,String[] codes,int count) {
		    mContext = context;		  
		    this.count=count;		    
		    for(int i=0;i<count;i++){		    	
		    	array_name.add(names[i]);
		    	array_code.add(codes[i]);		    	
		    }
		}
		public String getName(int position) {
			return array_name.get(position);
		}
		public String getCode(int position) {
			return array_code.get(position);
		}
		public int getCount() {
			return count;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
		    return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {	    	
		    // A new row layout is built on every call; convertView is not reused.
		    RelativeLayout m_RelativeLayout=new RelativeLayout(mContext);	   
		    m_RelativeLayout.setPadding(10, 10, 10, 10);
		    TextView text1 = new TextView(mContext);
	        text1.setLayoutParams(new AbsListView.LayoutParams(
	        		ViewGroup.LayoutParams.WRAP_CONTENT,
	        		ViewGroup.LayoutParams.WRAP_CONTENT));		        
		        text1.setTextSize(Globe.gameFontHeight);		      
		   		       
		    TextView text2 = new TextView(mContext);
		    RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(
		    		ViewGroup.LayoutParams.WRAP_CONTENT,
	        		ViewGroup.LayoutParams.WRAP_CONTENT);
		    // The name is pinned to the right edge, and the code is left at the default top-left.
		    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);		    
		    text2.setTextSize(Globe.gameFontHeight);		 		        
		    
		    text1.setText(array_code.get(position));
		    text2.setText(array_name.get(position));
		    // Rows named "错误代码" or "重复代码" are drawn grey (0xff909090), and all others yellow.
		    if(array_name.get(position).equals("错误代码")||array_name.get(position).equals("重复代码")){
		    	text1.setTextColor(0xff909090);
		    	text2.setTextColor(0xff909090);
		    }else{
		    	text1.setTextColor(Color.YELLOW);
		    	text2.setTextColor(Color.YELLOW);
		    }			    			
		    m_RelativeLayout.addView(text1);
		    m_RelativeLayout.addView(text2, p);  
		    return m_RelativeLayout;
		}
	}
}
