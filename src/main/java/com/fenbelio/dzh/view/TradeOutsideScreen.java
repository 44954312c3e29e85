/*
 * Shows a two-level list driven by one server request code, 0xb77, whose first byte selects the
 * kind of data. init reads screenId from the intent: 5500 sends type 0 and lists broker names, and
 * 5501 sends type 1 with an id and lists branches. httpCompleted reads the same type byte back and
 * fills the shared ListView with a matching adapter. Tapping a broker reopens this screen in
 * branch mode, and tapping a branch opens a web page or places a call.
 */
package com.fenbelio.dzh.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;

import java.util.ArrayList;

public class TradeOutsideScreen extends WindowsManager {

	/**
	 * One list view serves both modes; httpCompleted replaces its adapter each time a response
	 * arrives.
	 */
	private ListView m_ListView;
	/**
	 * Taken from the "tradeid" extra and sent as the short in the branch request.
	 */
	private int id=0;
	public void clean() {

	}

	public void destroy() {

	}
	// Request type 0: list of brokers
	private void sendList(){
		final StructRequest output = new StructRequest(0xb77);
		output.writeByte(0);
		output.writeShort(0);

		Request request = new Request(output, screenId);
		sendRequest(request, true);

		output.cloese();
	}
	// Request type 1: branches of the given broker
	private void send(int _id){
		final StructRequest output = new StructRequest(0xb77);
		output.writeByte(1);
		output.writeShort(_id);

		Request request = new Request(output, screenId);
		sendRequest(request, true);

		output.cloese();
	}
	public void onCreateOptionMenu(Menu superMenu1) {

	}

	public void onOptionMenuSelect(int menuId) {

	}

	public void update() {

	}
	 /**
	  * Holds two parallel lists, names on the left and codes on the right, so the codes array must
	  * be at least as long as names or the constructor throws an index exception.
	  */
	 private static class EfficientAdapter extends BaseAdapter {
		 private ArrayList<String> array_left = new ArrayList<String>();
		 private ArrayList<String> array_right = new ArrayList<String>();

	        private Context mContext;

	        public EfficientAdapter(Context context,String[] names,String[] codes) {
	            mContext = context;
                for (int i=0;i<names.length;i++){
                    array_left.add(names[i]);
                    array_right.add(codes[i]);
                }

	        }


	        /**
	         * Linear search over the left column that returns the first matching index, or -1 when
	         * the name is absent.
	         */
	        public int getItemIndex(String item){
	        	for(int i=0;i<array_left.size();i++){
	        		String tmp=array_left.get(i);
	        		if (tmp.equals(item)){
	        			return i;
	        		}
	        	}
	        	return -1;
	        }
	        public String getRightItem(int position){
	        	return (String)array_right.get(position);
	        }
	        public int getCount() {
	            return array_left.size();
	        }

	        /**
	         * Returns the position itself, not the row's text.
	         */
	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        /**
	         * Builds a fresh row on every call and ignores convertView, placing the name at the
	         * left and the code aligned to the parent's right edge.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
		            RelativeLayout m_RelativeLayout=new RelativeLayout(mContext);
		            m_RelativeLayout.setPadding(10, 10, 10, 10);

		            TextView text1=new TextView(mContext);
		            text1.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.WRAP_CONTENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
		            text1.setTextSize(20);

		            TextView text2=new TextView(mContext);
		            RelativeLayout.LayoutParams lp1 =new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					text2.setTextSize(20);

					text1.setText(array_left.get(position));
		            text2.setText(array_right.get(position));

		            m_RelativeLayout.addView(text1);
		            m_RelativeLayout.addView(text2,lp1);

		            return m_RelativeLayout;
	            }

	 }
	 /**
	  * Passes the clicked position as tradeid. For example, tapping the third broker opens a new
	  * screen with screenId 5501, which then calls send(2).
	  */
	 class m_onItemClickListener implements AdapterView.OnItemClickListener{
		 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
	    	Bundle bd = new Bundle();
			bd.putInt("screenId", 5501);
			bd.putInt("tradeid",arg2);
			changeTo(TradeOutsideScreen.class, bd);
		}

	 }
	 
	 /**
	  * Looks up the row in item, which is filled by the latest branch response. Type "1" opens the
	  * stored URL, type "2" dials the stored number, and any other type does nothing.
	  */
	 class m_onItemClickListener2 implements AdapterView.OnItemClickListener{
		 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			    if (item[arg2][0].equals("1")){
			    String url = item[arg2][1];
			    Uri uri = Uri.parse(url);
			    Intent intent = new Intent("android.intent.action.VIEW",uri);
			    startActivity(intent);
 
			    }else 
			    if (item[arg2][0].equals("2")){
			    String phonenumber = item[arg2][1];
			    Intent intent = new Intent("android.intent.action.CALL",  Uri.parse("tel:"+phonenumber));
			    startActivity(intent);
			    }	    
				
		}

	 }
	/**
	 * One row per branch, holding the entry type as a string and then its URL or phone number.
	 */
	private String item[][];
	public void httpCompleted(Response resp) {
		// When the response holds no data for this request code, the list is left unchanged.
		final byte[] tmp = resp.getData(0xb77);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// 0 means a broker list; any other value is parsed as a branch list.
			final int type=in.readByte();
			if (type==0){
				// Reads a short count followed by that many strings, shown in a plain one-line
				// adapter.
				final int count=in.readShort();
				final String[] items = new String[count];
				for (int i = 0; i < count; i++) {
					items[i] = in.readString();
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, items);
				m_ListView.setAdapter(adapter);
			}else{
				String itemleft[];
				String itemright[];
				final int count=in.readShort();
				item=new String[count][2];
				itemleft = new String[count];
				itemright = new String[count];
				for (int i = 0; i < count; i++) {
					// The stream is read in order, so each entry's type byte decides how many
					// strings follow. Type 1 reads a name and a URL and shows a fixed label on the
					// right. Type 2 reads a name and a phone number and shows the number on the
					// right.
					int it=in.readByte(); 
					item[i][0]=String.valueOf(it);
					if (it==1){
					itemleft[i] = in.readString();
					itemright[i] = "网页委托";
					item[i][1]=in.readString();
					}
					else
				    if (it==2){
					itemleft[i] = in.readString();
					item[i][1]=in.readString();
					itemright[i]=item[i][1];
					}
							
				}
				
				EfficientAdapter adapter = new EfficientAdapter(this,itemleft,itemright);
				m_ListView.setAdapter(adapter);
				
			}
				
			
		}
	}

	public void httpException(Exception e) {

	}

	public void init() {
		final Intent intent = this.getIntent();
		// If the intent carries no extras, bd is null and the next line throws.
		final Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		id = bd.getInt("tradeid");
		this.setContentView(R.layout.tradeoutside_layout);
		m_ListView = (ListView) findViewById(R.id.tradeoutside_list);
		// Any other screenId leaves the list without a listener or a request.
		switch (screenId) {
		case 5500:
			m_ListView.setOnItemClickListener(new m_onItemClickListener());
			super.setTitle("券商列表");
			sendList();
			break;
		case 5501:
			m_ListView.setOnItemClickListener(new m_onItemClickListener2());
			super.setTitle("营业部列表");
			send(id);
			break;
		}
	}

}
