/*
 * Lets the user recommend a friend by entering the friend's phone number. init wires the confirm
 * button to send and the quit button to finish. send writes request 2908 with the user's own
 * number, or a fixed placeholder when Globe.phoneNumber has under 11 characters, followed by the
 * friend's number. httpCompleted then shows a success toast when the reply byte is 0 and a failure
 * toast otherwise.
 */
package com.fenbelio.dzh.view;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Functions;

/**
 * 推荐好友!
 * 
 */
public class ToldFriendScreen extends WindowsManager{
	private Button btn_confirm;
	private Button btn_quit;
	private EditText et_input;
	
	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception paramException) {

	}

	public void httpCompleted(Response paramResponse) {
		byte[] rData = paramResponse.getData(2908);
		if (rData != null) {
			StructResponse rs = new StructResponse(rData);
			int ok = rs.readByte();
			// Reply byte 0 means success; any other value shows the failure text.
			if( ok == 0 ){
				Toast.makeText(this, "推荐成功，系统会用短信息形式通知您的好友。", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "推荐失败，您的号码有误，或者您还不是注册用户。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void init() {
		setContentView(R.layout.toldfriend_layout);
		// screenId 2003 tags the Request that send builds.
		screenId = 2003;
		
		btn_confirm = (Button)findViewById(R.id.tf_btn1);
		btn_quit = (Button)findViewById(R.id.tf_btn2);
		et_input = (EditText)findViewById(R.id.tf_et1);
		
		TextView tv = (TextView)findViewById(R.id.tf_tv1);
		tv.setText(Functions.getTextView(5));
		
		btn_confirm.setOnClickListener(new OnClickListener1());
		btn_quit.setOnClickListener(new OnClickListener2());
	}

	public void onCreateOptionMenu(Menu paramMenu) {

	}

	public void onOptionMenuSelect(int paramInt) {

	}

	public void update() {

	}
	
	/**
	 * 发送!
	 */
	private void send() {
		StructRequest slog = new StructRequest(2908);
		if (Globe.phoneNumber.length() < 11) {
			slog.writeString("000-00000000"); 
		} else {
			slog.writeString(Globe.phoneNumber);
		}
		
		// The friend's number is sent as a one-element string list.
		String[] string = { et_input.getText().toString() };	
		slog.writeStrings(string);
		
		Request req = new Request(slog,this.screenId);
		this.sendRequest(req,true);
		slog.cloese();
	}
	
	class OnClickListener1 implements View.OnClickListener{

		public void onClick(View v) {
			String input = et_input.getText().toString();
			// 仅在输入11位号码时发送
			if( input.length() == 11 ){
				// Any other length, including empty input, sends nothing and gives no feedback.
				send();
			}
		}
		
	}
	
	class OnClickListener2 implements View.OnClickListener{

		public void onClick(View v) {
			finish();
		}
		
	}
}
