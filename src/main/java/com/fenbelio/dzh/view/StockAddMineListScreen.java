/*
 * Lets the user build a watch list of stock codes, starting from the code and name arrays passed
 * in the launching intent. A new code is the current market prefix plus six typed characters. Each
 * add replaces Globe.vecFreeStock with an empty Vector, lets the adapter call
 * Functions.addFreeStock for each unflagged row, and then sends that vector as a 2100 request. The
 * reply relabels every row: codes not echoed back show as errors, and repeated codes show as
 * duplicates. The adapter's code and name lists must stay index-aligned through add, delete and
 * reply handling.
 */
package com.fenbelio.dzh.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Functions;

import java.util.ArrayList;
import java.util.Vector;

public class StockAddMineListScreen extends WindowsManager{
	/**
	 * Market prefixes put in front of the typed code; marketID picks one and, being static, keeps
	 * its value when the screen is opened again in the same process.
	 */
	public static String [] market = {"SH","SZ","HK"};
	public static int marketID = 0;//选中的地区，上海
	private String codes[] = null;
	private String names[] = null;
	private ListView m_ListView;
	private EfficientAdapter adapter;
	private EditText m_EditText;
	private Button m_Button;
	private Button m_Button2;
	private Button m_Button3;
	private TextView m_TextView;
	/**
	 * Set by both the select and click listeners; it starts at 0, so delete acts on the first row
	 * if nothing has been picked yet.
	 */
	private int position=0;//当前选中选项的索引位置
	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void httpException(Exception e) {
		
		
	}

	@Override
	public void httpCompleted(Response resp) {
		// Only the 2100 payload is handled; a null result leaves the list unchanged.
		byte tmp[] = resp.getData(2100);
		
		if(tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			int size = in.readShort();
			
			String nameStr[] = new String[size];
			String codeStr[] = new String[size];
			int temp = size - 1;
			
			// Every row is marked as an error code first, and only rows whose code appears in the
			// reply get a real name back below.
			adapter.setAllCode();
			
			// Records are stored in reverse order: the slot is |i - temp| = temp - i, so with size
			// 3, records 0, 1, 2 land in slots 2, 1, 0.
			for(int i = 0; i < size; i++) {
				codeStr[Math.abs(i - temp)] = in.readString();
				nameStr[Math.abs(i - temp)] = in.readString();
				// The rest of each record is read only to move the stream on to the next code, and
				// the values are discarded.
				in.readByte();//market
				in.readInt();//new
				in.readInt();//max
				in.readInt();//min
				in.readInt();//close
				in.readInt();//updown
				in.readInt();//speed
				in.readByte();//isN
				
				// The first row with this code takes the returned name, and any later row with the
				// same code is relabelled as a duplicate; with no match, index is -1 and the scan
				// from 0 finds nothing to relabel.
				int index = adapter.getItemIndex(codeStr[Math.abs(i - temp)]);
				if (index >= 0)
					adapter.array_name.set(index, nameStr[Math.abs(i - temp)]);
				
				for (int j = index + 1; j < adapter.getCount(); j++) {
					String st = (String)adapter.array_code.get(j);
					if (st.equals( codeStr[Math.abs(i - temp)] ))
						adapter.array_name.set(j, "重复代码");
				}
			}
		}
	}

	@Override
	public void init() {
		screenId = 1101;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Both arrays must be in the extras, and codes must be at least as long as names, because
		// the adapter walks names.length and indexes codes with the same i.
		codes = bd.getStringArray("codes");
		names = bd.getStringArray("names");
		
		setContentView(R.layout.stockaddmine_layout);
		m_ListView = (ListView)findViewById(R.id.stockaddmine_listview);
		adapter = new EfficientAdapter(this,names,codes);
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemSelectedListener(new SelectListener());
		m_ListView.setOnItemClickListener(new ItemClickListener());//为ListView加入插口模型
		//文本框的设定
		m_TextView = (TextView)findViewById(R.id.addminetextview);
		m_TextView.setText(market[marketID]);
		m_EditText = (EditText)findViewById(R.id.stockaddmine_edittext);
		m_EditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires when the field holds exactly six characters; the code becomes the prefix
				// shown in m_TextView followed by them, e.g. SH plus 123456 gives SH123456.
				if(s.length() == 6){
					//如果检测到6个数字输入的话,就进行股票的添加
					String tmpCode = m_TextView.getText().toString() + m_EditText.getText().toString() ;
					// A fresh vector is installed before addToList, and that same object is what
					// sendStockList sends.
					Globe.vecFreeStock = new Vector();
					adapter.addToList(tmpCode);
					sendStockList(Globe.vecFreeStock);
					//将edittext空
					m_EditText.setText("");
				}
				
			}
			
		});
		
		//按钮的设定
		m_Button = (Button)findViewById(R.id.addmine_button);
		m_Button.setOnClickListener(new ClickListener());
		
		m_Button2 = (Button)findViewById(R.id.addmine_button02);
		m_Button2.setOnClickListener(new ClickListener02());
		
		m_Button3 = (Button)findViewById(R.id.addmine_button03);
		m_Button3.setOnClickListener(new ClickListener03());
		
	}
	/**
	* 加入股票列表请求方式
	* 
	* */
	private void sendStockList(Vector vet){
		//发送股票信息
		StructRequest output = new StructRequest(2100);
		// The body is the byte 2 followed by the vector; the reply comes back to httpCompleted
		// under the same 2100 id.
		output.writeByte(2);
		output.writeVector(vet);
		Request request = new Request(output,screenId);
		sendRequest(request, true);
		output.cloese();		
	}
	
	/**
	 * 设定自选股列表的自动请求
	 * */
	private void setStockList() {
			StructRequest output = new StructRequest(2100);
			output.writeByte(2);
			output.writeVector(Globe.vecFreeStock);
			Request request = new Request(output, screenId);
			// 加入请求
			setAutoRequest(request);
	         output.cloese();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to StockMineListScreen and closes this screen; false is returned for every
		// key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{		
			changeTo(StockMineListScreen.class);
			finish();		
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
       super.createMenu(R.menu.addmine_menu,menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
	    switch(id){
	    // Same sequence as the add button and the six-character auto add.
	    case R.id.addmine_menuitem0:{
	    	String tmpCode = m_TextView.getText().toString() + m_EditText.getText().toString() ;
	    	Globe.vecFreeStock = new Vector();
			adapter.addToList(tmpCode);
			sendStockList(Globe.vecFreeStock); 
			//将edittext空	
			m_EditText.setText("");
	    }
	    break;
	    // Deletes the row at the last selected or clicked position; the adapter ignores positions
	    // that are out of range.
	    case R.id.addmine_menuitem1:
	    	//删除功能
	    	adapter.delFromList(position);
	    	break;
	    case R.id.addmine_menuitem2:
	    	//地区功能
	    	marketID++;
	    	// Wraps around: with three markets, 2 increments to 3, which is past the end, so it
	    	// resets to 0.
	    	marketID = marketID > market.length-1?0:marketID;
	    	m_TextView.setText(market[marketID]);
	    	break;
	    default:
	    	break;
	    }
	}
	
	/**
	 * Removes the row at the current position, the same as the delete menu item.
	 */
	public void delMineStock(){
		adapter.delFromList(position);
		
	}
	
	@Override
	public void update() {
		
	}
	
	/**
	 * Keeps codes and names as two parallel lists with the same index per row, and the names also
	 * serve as status labels for error and duplicate rows.
	 */
	private static class EfficientAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<String> array_name = new ArrayList<String>();
		private ArrayList<String> array_code = new ArrayList<String>();
		
		public EfficientAdapter(Context context,String names[],String codes[]) {
			mContext = context;
			for(int i =0;i<names.length;i++){
				array_name.add(names[i]);
				array_code.add(codes[i]);
			}
		}
		
		/**
		 * Marks every row as an error code and refreshes the view; httpCompleted calls this before
		 * restoring names from the reply.
		 */
		public void setAllCode() {
			for (int i = 0; i < array_name.size(); i++)
				array_name.set(i, "错误代码");
			notifyDataSetChanged();
		}
		
		/**
		 * Linear search that returns the first row with an equal code, or -1 when none matches.
		 */
		public int getItemIndex(String item) {
			int index = -1;
			for (int i = 0; i < array_code.size(); i++) {
				String tmp = (String)array_code.get(i);
				if (tmp.equals(item)) {
					index = i;
					break;
				}
			}
			return index;
		}
		
		@Override
		public int getCount() {
			return array_name.size();
		}		

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than row data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The new row gets a placeholder name until a reply relabels it. Each row not flagged as
		 * error or duplicate is passed to Functions.addFreeStock. Since the new row is last and
		 * unflagged, the returned flag is the result of the call for the new code.
		 */
		public boolean addToList(String code){
			boolean canAdd=true;
			array_name.add("股票名称");
			array_code.add(code);
			for (int i = 0; i < getCount(); i++) 
			{
				String tmpName = array_name.get(i);
				if(tmpName.equals("错误代码") || tmpName.equals("重复代码"))
					continue;
				String tmp = (String) array_code.get(i);
	    		canAdd = Functions.addFreeStock(tmp);
			}
			notifyDataSetChanged();
			return canAdd;
		}
		
		public void delFromList(int position){
			// Does nothing for -1, a position past the end or an empty list.
			if(position == -1 || position >= array_code.size() || array_code.size() == 0 ||array_name.size() == 0)
				return;
			// The code is handed to Functions.delFreeStock, then the row is removed from both
			// lists at the same index to keep them aligned.
			Functions.delFreeStock(array_code.get(position));
			array_code.remove(position);
			array_name.remove(position);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new layout is built on every call, and convertView is not reused.
			RelativeLayout m_RelativeLayout = new RelativeLayout(mContext);
			m_RelativeLayout.setPadding(10, 10, 10, 10);
					
			TextView text1 = new TextView(mContext);
			text1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
			text1.setTextSize(24);
			
			TextView text2 = new TextView(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);   
			// Names are aligned to the right edge, while codes stay at the left.
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);	
			text2.setTextSize(24);
			
			Functions.Log("position=" + position +";code=" + array_code.get(position) +";name=" + array_name.get(position));
			
			text1.setText(array_code.get(position));
			text2.setText(array_name.get(position));
			// Flagged rows are drawn grey and all others yellow.
			if (array_name.get(position).equals("错误代码") || array_name.get(position).equals("重复代码") ){
				text1.setTextColor(0xff909090);
				text2.setTextColor(0xff909090);
			}else{
				text1.setTextColor(Color.YELLOW);
				text2.setTextColor(Color.YELLOW);
			}
			
			
			m_RelativeLayout.addView(text1);
			m_RelativeLayout.addView(text2, lp1);
			return m_RelativeLayout;
		}
		
	}
	
	class SelectListener implements AdapterView.OnItemSelectedListener{

    	@Override
		public void onItemSelected(AdapterView<?> parent, View v,
				int position, long id) {
    		StockAddMineListScreen.this.position = position;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}
    	
    }
	class ItemClickListener implements AdapterView.OnItemClickListener
    {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			StockAddMineListScreen.this.position = position;
		}
    	
    }
	
	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String tmpCode = m_TextView.getText().toString() + m_EditText.getText().toString() ;
			Globe.vecFreeStock = new Vector();
			adapter.addToList(tmpCode);
			sendStockList(Globe.vecFreeStock); 
			//将edittext空	
			m_EditText.setText("");
		}
		
	}
	
	class ClickListener02 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			marketID++;
	    	marketID = marketID > market.length-1?0:marketID;
	    	m_TextView.setText(market[marketID]);
			
		}
	}
	
	class ClickListener03 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			WarnActivity.setInstance(StockAddMineListScreen.this);
			Bundle bd = new Bundle();
			bd.putInt("type", 19);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(StockAddMineListScreen.this, WarnActivity.class);	
			startActivity(intent);
		}
	}
	
}
