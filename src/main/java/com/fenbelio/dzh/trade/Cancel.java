/*
 * Shows a text passed in the intent, either as a plain cancel screen or as a message whose button
 * closes the screen and starts an automatic resend in one of three entry screens. init does all
 * the work; the network, menu and lifecycle callbacks do nothing.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;

public class Cancel extends WindowsManager {
	private TextView estr;
	private String str = null;
	private boolean boolmessage = false;
	/**
	 * Picks whose autosend the button runs: 0, 1 or 2; any other value only closes the screen.
	 */
	private int type = 0;
	@Override
	public void init() {
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		str = bd.getString("str");
		boolmessage = bd.getBoolean("bmessage");
		type = bd.getInt("messageid");
		screenId = 3047;
		
		// Both layouts need a TextView with id show, as it is looked up the same way for either.
		if(boolmessage)
			this.setContentView(R.layout.message_layout);
		else
			this.setContentView(R.layout.cancel_layout);
		
		estr = (TextView)this.findViewById(R.id.show);
		if(str != null){
			estr.setText(str);
			estr.setTextSize(20);
			estr.setTextColor(Color.WHITE);
		}
		if(boolmessage){
			Button btn = (Button)this.findViewById(R.id.message_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The screen is closed first; then type selects which getInstance_2() result
					// gets autosend called.
					finish();
					switch(type)
					{
					case 0:
						Entrust.getInstance_2().autosend();
						break;
					case 1:
						FundEntrust.getInstance_2().autosend();
						break;
					case 2:
						FundAtone.getInstance_2().autosend();	
						break;
					
					}
				}
			});			
		}
	}

	@Override
	public void httpException(Exception exception) {

	}

	@Override
	public void httpCompleted(Response response) {
		

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void update() {

	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}
	@Override
	public void onOptionMenuSelect(int itemId) {
		
	}

}
