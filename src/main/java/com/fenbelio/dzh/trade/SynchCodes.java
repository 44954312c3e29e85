package com.fenbelio.dzh.trade;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.QuotePack;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.view.StockMineListScreen;

import java.util.Vector;

/**
 * 同步自选列表: uploads the my-stocks list to the quote server for this mobile, or downloads the
 * list stored there (pack 1901). The reply carries the list now stored on the server, or a count
 * of -1 and the server's message when it refuses the mobile and 通信密码.
 */
public class SynchCodes extends WindowsManager {
	private Spinner sc_spinner;

	@Override
	public void init() {
		new Storage(this).close();
		screenId = 3082;
		setContentView(R.layout.synchcodes_layout);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "上传自选股", "下载自选股" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sc_spinner = (Spinner) findViewById(R.id.sc_spinner);
		sc_spinner.setAdapter(adapter);
		Button btn = (Button) findViewById(R.id.sc_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// The server knows the list by mobile and 通信密码, so both must be stored.
		if (Storage.MOBILE_ACCOUNT.length != 2 || Storage.MOBILE_ACCOUNT[1].length() == 0) {
			showToast("　　请先登录委托交易，验证手机号码和通信密码。");
			return;
		}
		int direction = sc_spinner.getSelectedItemPosition();
		DataBuffer db = new DataBuffer();
		db.putString(Storage.MOBILE_ACCOUNT[0]);
		db.putString(Storage.MOBILE_ACCOUNT[1]);
		db.putInt(direction);
		if (direction == 0) {
			db.putInt(Globe.vecFreeStock.size());
			for (int i = 0; i < Globe.vecFreeStock.size(); i++)
				db.putString((String) Globe.vecFreeStock.elementAt(i));
		}
		QuotePack[] packs = new QuotePack[] { new QuotePack(1901, db.getData()) };
		sendRequest(new Request(packs, 1902, screenId));
	}

	@Override
	public void httpCompleted(Response resp) {
		QuotePack[] packs = resp.getQuotePack();
		if (packs == null || packs[0].getType() != 1901) {
			showToast("　　同步失败，请重试。");
			return;
		}
		DataBuffer db = new DataBuffer(packs[0].getData());
		int n = db.getInt();
		if (n < 0) { // refused: the server's message follows
			showToast("　　" + db.getString());
			return;
		}
		Vector<String> codes = new Vector<String>(n);
		for (int i = 0; i < n; i++)
			codes.addElement(db.getString());
		Globe.vecFreeStock = codes;
		Functions.saveFreeStock();
		showToast("　　同步成功，共 " + n + " 只自选股。");
		// The open my-stocks screen would resend its old list, so a fresh one replaces it.
		removeScreenById(1100);
		changeTo(StockMineListScreen.class);
		finish();
	}

	private void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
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
