/*
 * Asks the quote server for a service text and shows it in a white, size-20 TextView. init sets up
 * the screen and calls send, which packs both mobile account entries into a type 1903 pack.
 * httpCompleted reads one string back from the first pack.
 */
package com.fenbelio.dzh.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.QuotePack;

public class ServiceInfo extends WindowsManager {

	private TextView estr;
	/**
	 * Static, so the last text received is shared by every instance of this screen.
	 */
	private static String INFO;
	private Storage store;

	

	@Override
	public void init() {
		store = new Storage(this);
		screenId = 3083;
		this.setContentView(R.layout.cancel_layout);
		estr = (TextView) this.findViewById(R.id.show);
		estr.setTextSize(20);
		estr.setTextColor(0xffffffff);
		send();
	}

	// 发包
	private void send() {
		// 封包
		DataBuffer db = new DataBuffer(32);
		db.putString(Storage.MOBILE_ACCOUNT[0]);
		db.putString(Storage.MOBILE_ACCOUNT[1]);
		System.out.println("Storage.MOBILE_ACCOUNT [0] : " + Storage.MOBILE_ACCOUNT[0]);
		// Only the first entry is logged, and the second is printed as asterisks.
		System.out.println("Storage.MOBILE_ACCOUNT [1] : ****");

		QuotePack[] packs = new QuotePack[] { new QuotePack(1903,db.getData()),};
		Request request = new Request(packs, 1904, screenId);
		sendRequest(request);

	}

	@Override
	public void httpCompleted(Response resp) {
		// 解包
		QuotePack[] packs = resp.getQuotePack();
		if (packs == null) {
			Toast toast = Toast.makeText(this, "读取失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} else {
			QuotePack pack = packs[0];
			// Packs of any other type are ignored and the view keeps its current text.
			if (pack.getType() == 1903) {
				DataBuffer db = new DataBuffer(pack.getData());
				INFO = db.getString();
				estr.setText(INFO);
			}

		}

	}

	

	@Override
	public void httpException(Exception e) {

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

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

}
