/*
 * Lets the user choose a connection method, saves it and moves on to the init screen. The checked
 * button and the message come from Globe.GprsChoice, and each change writes the new choice back to
 * Globe at once. The OK button then stores the choice through RmsAdapter under "GPRS_CHOICE".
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

import com.fenbelio.dzh.rms.RmsAdapter;

public class LoginActivity extends Activity

{
	private RadioGroup m_rg;
	private Button okButton;
	private RadioButton  netRB;
	private TextView text;
	
	private String[] net={"1.互联网（移动NET，联通NET，电信NET，3gNET）",
			                 "2.移动梦网（移动WAP，联通WAP）",
			                 "3.互联星空(电信WAP)"};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);
		
		okButton = (Button)this.findViewById(R.id.Button01);
		m_rg=(RadioGroup)this.findViewById(R.id.RadioGroup01);
		// Relies on the radio button ids being consecutive from RadioButton01, so choice 2 checks
		// the second button. Checking before the listener is attached means this initial check
		// does not rewrite GprsChoice.
		if(Globe.GprsChoice != 0)
			m_rg.check(R.id.RadioButton01+Globe.GprsChoice-1);
		else
			m_rg.check(R.id.RadioButton01);
			
		netRB=(RadioButton)this.findViewById(m_rg.getCheckedRadioButtonId());
		text=(TextView)this.findViewById(R.id.TextView01);
		
	    m_rg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener(){
	    	
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
			
				// Turns the id offset into a 1-based choice: the first button gives 1.
				Globe.GprsChoice=checkedId-R.id.RadioButton01+1;
			}});
	    
	    if(Globe.GprsChoice>0)
	    {
	    	// A non-zero choice is shown as a failed connection; net[GprsChoice-1] assumes the
	    	// choice is between 1 and 3.
	    	text.setText("连接失败，连接方式:"+net[Globe.GprsChoice-1]);
	    }
	    else
	    {
	    	text.setText("请选择一种连接方式");
	    }
	    
	    okButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	//保存连接选择
        	RmsAdapter rms = new RmsAdapter(LoginActivity.this);
    		rms.put("GPRS_CHOICE", Globe.GprsChoice);
    		System.out.println("Globe.GprsChoice :"+Globe.GprsChoice);
    		rms.close();

 	        	Intent intent = new Intent();
				intent.setClass(LoginActivity.this, com.fenbelio.dzh.view.InitScreen.class);
				startActivity(intent);
				// Finishing removes this screen, so Back from InitScreen does not return to it.
				finish();

           
        }
      });
	}	
}
