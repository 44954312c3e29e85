/*
 * Shows one information item at a time for Globe.stockCode and pages forward through a cursor
 * supplied by the server. The screen id passed under "stockinfo" picks the category: 2200, 2300,
 * 2400 and 2500 map to request types 0 to 3. init sends the first request with the cursor at 0,
 * and each reply stores the next cursor in index. A center key press, a touch down or a click on
 * the text asks for the next item only while index is non-zero.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Functions;

/**
 * 资讯中心
 *
 */
public class StockInfoScreen extends WindowsManager {
	private TextView textInfo;
	/**
	 * Cursor for the next item: sent with every request and replaced by each reply, with 0 meaning
	 * there is no further item.
	 */
	private int index=0;
	
	@Override
	public void clean() {
		
	}
	
	@Override
	public void destroy() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//中间键
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && index != 0)
		{
			switch(screenId)
			{
			case 2200:
				send(0);
				break;
			case 2300:
				send(1);
				break;
			case 2400:
				send(2);
				break;
			case 2500:
				send(3);
				break;
			}
		}
		// The key still goes to the superclass after any request.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			if (index != 0){
				switch(screenId)
				{
				case 2200:
					send(0);
					break;
				case 2300:
					send(1);
					break;
				case 2400:
					send(2);
					break;
				case 2500:
					send(3);
					break;
				}
			}
			break;
		}
    
		// Every touch is reported as consumed.
		return true;
	}
	
	/**
	 * 请求下一条信息
	 * @param type
	 */
	private void send(int type) {
		// The body is the stock code, the category type as a short and the current cursor.
		StructRequest output = new StructRequest(2600);
		output.writeString(Globe.stockCode);
		output.writeShort(type);
		output.writeInt(index);
		Request request = new Request(output,screenId);
		sendRequest(request, true);
		output.cloese();
	}
	
	@Override
	public void httpException(Exception e) {
		
	}
	
	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2600);
		
		if(tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			
			// The reply's cursor replaces the local one before the text is shown.
			index = in.readInt();
			String sTmp = in.readString();
			sTmp = Functions.formatSpecString(sTmp);
			
			// A zero cursor ends paging and makes the text unclickable.
			if(index == 0)
			{
				textInfo.setText(sTmp + "\n" + ">>没有下一条");
				textInfo.setClickable(false);
			}
			else	
			{
				textInfo.setText(sTmp + "\n" + ">>下一条(中间键/点击屏幕)");
				textInfo.setClickable(true);
			}
				
		}
		else
			textInfo.setText("没有相关信息");
	}

	@Override
	public void init() {
		Intent intent = getIntent(); 
		screenId = intent.getExtras().getInt("stockinfo");
		
		setContentView(R.layout.stockinfo_layout);
		
		textInfo = (TextView)findViewById(R.id.stockinfo_text);
		textInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (index != 0)
				{	
					switch(screenId)
					{
					case 2200:
						send(0);
						break;
					case 2300:
						send(1);
						break;
					case 2400:
						send(2);
						break;
					case 2500:
						send(3);
						break;
					}
				}
			}
		});
		
		// Screen ids other than the four listed send no request.
		switch(screenId)
		{
		case 2200:
			send(0);
			break;
		case 2300:
			send(1);
			break;
		case 2400:
			send(2);
			break;
		case 2500:
			send(3);
			break;
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}
	
	@Override
	public void onOptionMenuSelect(int id) {
		
	}

	@Override
	public void update() {
		
	}

}
