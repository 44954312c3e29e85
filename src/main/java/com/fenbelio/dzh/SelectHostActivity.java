/*
 * Lets the user choose one of two market data hosts, then opens LoginActivity. Each change saves
 * the selected index through Storage and writes the host fields in Globe at once, so the choice
 * takes effect before OK is pressed.
 */
package com.fenbelio.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbelio.dzh.trade.Storage;

public class SelectHostActivity extends Activity
{
	private RadioGroup m_rg;
	private Button okButton;
	private RadioButton  netRB;
	private TextView text;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.host);

		okButton = (Button)this.findViewById(R.id.hostbutton);
		m_rg=(RadioGroup)this.findViewById(R.id.HostRadioGroup);
		// The first button is checked only on an exact match with the first host string; any other
		// value, including empty, checks the second.
		if("203.0.113.10:12346".equals(Globe.serHangIP))
			m_rg.check(R.id.HostRadioButton01);
		else
			m_rg.check(R.id.HostRadioButton02);
			
		netRB=(RadioButton)this.findViewById(m_rg.getCheckedRadioButtonId());
		text=(TextView)this.findViewById(R.id.TextView01);
		
	    m_rg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener(){
	    	
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// Assumes consecutive radio ids, so the offset is 0 for the first button and 1 for
				// the second.
				int select = checkedId-R.id.HostRadioButton01;
				Storage store = new Storage(SelectHostActivity.this);
				Storage.HOST_ID = select;
				store.save(28);
				store.close();
				// An offset other than 0 or 1 is still saved to Storage but leaves the Globe host
				// fields unchanged.
				switch(select){
					case 0:
						Globe.serHangIP="203.0.113.10:12346";
						Globe.serHangIP2="203.0.113.10";
						Globe.serHangPort=12346;
						break;
					case 1:
						Globe.serHangIP="203.0.113.53:12346";
						Globe.serHangIP2="203.0.113.53";
						Globe.serHangPort=12346;
						break;
				}
			}});
	    
	    okButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
 	        	Intent intent = new Intent();
				intent.setClass(SelectHostActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

           
        }
      });
	}	
}
