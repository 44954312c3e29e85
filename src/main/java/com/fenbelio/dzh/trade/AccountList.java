/*
 * Shows the trade accounts tied to a mobile login and, when started with the accobool extra set,
 * first repeats the mobile handshake before listing them. init either builds the list from
 * Storage.TRADE_ACCOUNTS or calls handleCommand, which checks the stored mobile and password and
 * sends the handshake packet. httpCompleted checks the reply, derives and installs the session
 * key, and sets boolaccount so that update sends the account query. That query's reply is saved
 * and turned into list rows. Stored accounts are followed by an add row and a remove row, and
 * clicks map list positions back onto Storage.TRADE_ACCOUNTS.
 */
package com.fenbelio.dzh.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.AES;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.MD5;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.view.MainMenuScreen;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 交易帐号列表页面
 * 
 */
public class AccountList extends WindowsManager {
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * List position last clicked; positions below the account count index into
	 * Storage.TRADE_ACCOUNTS.
	 */
	private int selectId;
	private Storage store;
	// mobile
	private String qmobile = "", qpass = "";
	/**
	 * Set after a successful handshake and consumed by update, which then sends the account query.
	 */
	private boolean boolaccount = false;
	// bJudge为真时自动验证并获取交易帐号
	private boolean bJudge = false;
	/**
	 * Local 16-byte random from send, kept so the handshake reply can rebuild the key; it must not
	 * change between send and reply.
	 */
	private byte[] random;
	private ArrayList<String> items1;
	/**
	 * Holds the mobile and password read from Storage in auto mode.
	 */
	private Object[] values;

	// int 转成 byte[] 四个元素
	public byte[] intToByte(int v) {
		// Little-endian order, so 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
		byte[] bt = {
				(byte) (v & 0x000000ff), (byte) ((v & 0x0000ff00) >> 8),
				(byte) ((v & 0x00ff0000) >> 16), (byte) ((v & 0xff000000) >> 24) };
		return bt;
	}

	// byte[] 转化成int 前四个byte
	public static int bytesToInt(byte[] b) {
		// Each shifted byte is masked so sign extension of a negative byte cannot set higher bits;
		// this reverses intToByte, so {0x04, 0x03, 0x02, 0x01} gives 0x01020304, and b needs at
		// least four elements.
		int n = b[0] & 0xFF;
		n |= b[1] << 8 & 0xFF00;
		n |= b[2] << 16 & 0xFF0000;
		n |= b[3] << 24 & 0xFF000000;
		return n;
	}

	// 发送数据包
	private void send() {
		// Builds the handshake packet from the 20-byte trader name, an int 0, the 20-byte mobile,
		// the 16-byte local random and a random int, wraps it as pack type 13 and sends it with
		// tag 0, whose reply httpCompleted reads in its getID() == 0 branch.
		random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();
		// 交易软件的id
		db.put(TradePack.toBytes(TradeHelper.TRADER_NAME, 20));
		db.putInt(0);
		// 得到手机号码
		db.put(TradePack.toBytes(qmobile, 20));
		// 随机数 16 字节
		db.put(random);
		// 得到随机整数
		int r = TradePack.randomInt();
		try {
			byte[] bb = intToByte(r);
			// 每个字节都不能为0
			for (int i = 0; i < bb.length; i++) {
				// Zero bytes become 1: 0x00AB0000 splits to {00, 00, AB, 00}, becomes {01, 01, AB,
				// 01} and is rebuilt as 0x01AB0101.
				if (bb[i] == 0)
					bb[i] = 1;
			}
			// 还原成整数
			r = bytesToInt(bb);
		} catch (Exception e) {
			// 各字节均为0x7f的默认值
			r = 2139062143;
		}
		db.putInt(r);
		TradePack[] packs = new TradePack[] { new TradePack(
				13, db.getData()) };
		Request request = new Request(packs, 20000, screenId);
		sendRequest(request, 0);
	}

	
	
	/**
	 * 发送交易帐户查询
	 */
	public void sendTradeAccount() {
		// Queries function 13008 with the mobile in field 2002 and the password in 2007, sent with
		// tag 1; here it is only called from update, after the handshake has installed the key.
		String mobile = qmobile;
		String pass = qpass;
		// 获取交易帐号
		DataHolder dh = new DataHolder("13008")
				.setString("2000", "").setString("2002", mobile)
				.setString("2007", pass);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}

	/**
	 * 校验手机号码和通信密码，通过后发送验证请求
	 */
	public void handleCommand() {
		String mobile = qmobile;
		String pass = qpass;
		// Checks run in order: an empty field is reported first, then a mobile length other than
		// 11, so a 10-digit number stops at the second toast; only a filled 11-character mobile
		// clears old trade state and sends the handshake.
		if (mobile.length() == 0 || pass.length() == 0) {
			Toast to = Toast.makeText(this, "　　手机号码、通信密码都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (mobile.length() != 11) {
			Toast to = Toast
					.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　正在验证，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			// 清除已有的信息
			TradeHelper.clear();
			this.send();
		}
	}

	@Override
	public void httpCompleted(Response resp) {
		// A null pack array means the request failed; otherwise HttpHandler.getID() chooses
		// between the handshake reply (0) and the account query reply (any other id).
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (HttpHandler.getID() == 0) {// 第0条
			// The reply is read in fixed order: success flag, 16-byte server random, 16-byte
			// encrypted check, then sequence id; reordering the reads would misalign every field.
			DataBuffer db = new DataBuffer(packs[0].getData());
			// 是否验证成功
			boolean succeed = db.getBoolean();
			// 得到随机数
			byte[] sRandom = db.get(16);
			// 加密的校验数据
			byte[] enc = db.get(16);
			int seqId = db.getInt();
			if (succeed) {
				// 密码
				byte[] pass = qpass.getBytes();
				// 拼接 bs = 服务端随机数 + 密码 + 本地随机数
				byte[] bs = new byte[sRandom.length + pass.length
						+ random.length];
				System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
				System.arraycopy(pass, 0, bs, sRandom.length, pass.length);
				System.arraycopy(random, 0, bs, sRandom.length + pass.length,
						random.length);

				// The key is MD5 over server random, password bytes and local random, for example
				// 16 + 6 + 16 = 38 bytes for a six-character password; decrypting enc with it must
				// give back the server random, which shows both sides used the same password.
				byte[] key = MD5.getMD5(bs);

				if (!TradePack.match(sRandom, AES.decrypt(enc, key))) {
					Toast to = Toast.makeText(this, "　　通信密码错误。",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.reEnterMobileLogin(this);
					finish();
				} else {
					// On a match the key and sequence id are installed for later packets, and the
					// mobile login pair is saved only when it differs from the stored one.
					TradePack.setKey(key, seqId);
					String mobile = qmobile;
					String pass1 = qpass;
					if (Storage.MOBILE_ACCOUNT.length != 2
							|| !Storage.MOBILE_ACCOUNT[0].equals(mobile)
							|| !Storage.MOBILE_ACCOUNT[1].equals(pass1)) {
						Storage.MOBILE_ACCOUNT = new String[] { mobile, pass1 };
						store.save(19);
					}
					boolaccount = true;
				}
			} else {
				// The server reported failure: the confirm button returns to mobile login and
				// closes this screen.
				new AlertDialog.Builder(AccountList.this)
						.setTitle("验证失败")
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										TradeHelper
												.reEnterMobileLogin(AccountList.this);
										AccountList.this.finish();
									}
								}).show();
			}
		} else { // 第1条
			DataHolder dh = DataHolder.getFrom(packs[0].getData());
			if (dh.isOK()) {
				// Each row becomes {type 1021, account 1016, depart 1005}, with a blank 1016
				// falling back to 1019; the table replaces Storage.TRADE_ACCOUNTS before it is
				// saved and shown.
				int rows = dh.getRowCount();
				String[][] accounts = (String[][]) Array.newInstance(String.class, new int[] { rows, 3 });
				for (int i = 0; i < rows; i++) {
					accounts[i][0] = dh.getString(i, "1021");
					accounts[i][1] = dh.getString(i, "1016");
					accounts[i][2] = dh.getString(i, "1005");
					if (accounts[i][1] == null
							|| accounts[i][1].trim().length() == 0)
						accounts[i][1] = dh.getString(i, "1019");
				}
				Storage.TRADE_ACCOUNTS = accounts;
				store.save(25);
				// 加载交易帐号
				items1 = new ArrayList<String>();
				int row = Storage.TRADE_ACCOUNTS == null ? 0
						: Storage.TRADE_ACCOUNTS.length;
				for (int i = 0; i < row; i++) {
					items1.add((i + 1)
							+ "、"
							+ TradeHelper
									.maskAccount(Storage.TRADE_ACCOUNTS[i][1]));
				}
				items1.add("[增加交易帐号]");
				items1.add("[删除交易帐号]");
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, items1);
				listView.setAdapter(adapter);
			} else {
				Toast to = Toast.makeText(this, "　　验证失败。",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		}
	}

	@Override
	public void init() {
		store = new Storage(this);
		store.close();
		Intent it = getIntent();
		// 是否自动验证
		bJudge = it.getExtras().getBoolean("accobool");
		if (bJudge) {
			// Auto mode drops stored accounts, so the list stays empty until the account query
			// reply rebuilds it; if MOBILE_ACCOUNT has missing entries, qmobile or qpass stays
			// empty and handleCommand only shows the must-fill toast.
			Storage.TRADE_ACCOUNTS = null;
			values = new Object[2];
			if (Storage.MOBILE_ACCOUNT.length > 0) {
				values[0] = Storage.MOBILE_ACCOUNT[0];
				qmobile = (String) values[0];
			}
			if (Storage.MOBILE_ACCOUNT.length > 1) {
				values[1] = Storage.MOBILE_ACCOUNT[1];
				qpass = (String) values[1];
			}
			// 自动登陆
			handleCommand();
		}
		screenId = 3034;
		setContentView(R.layout.accountlist_layout);
		listView = (ListView) findViewById(R.id.account_listview);
		items1 = new ArrayList<String>();
		// Outside auto mode the list comes straight from stored accounts; with none stored it
		// holds only the add and remove rows.
		if (!bJudge) {
			int row = Storage.TRADE_ACCOUNTS == null ? 0
					: Storage.TRADE_ACCOUNTS.length;
			for (int i = 0; i < row; i++) {
				items1.add((i + 1)
						+ "、"
						+ TradeHelper
								.maskAccount(Storage.TRADE_ACCOUNTS[i][1]));
			}
			items1.add("[增加交易帐号]");
			items1.add("[删除交易帐号]");
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectId = position;
				// Position count opens WarnActivity with type 4 and count + 1 opens RemoveAccount,
				// so with two accounts position 2 adds and 3 removes; lower positions pass that
				// row's type, account and depart to TradeLogin, and every branch finishes this
				// screen.
				int count = Storage.TRADE_ACCOUNTS == null ? 0
						: Storage.TRADE_ACCOUNTS.length;
				if (selectId == count) {
					Bundle bund = new Bundle();
					bund.putInt("type", 4);
					Intent intent = new Intent();
					intent.putExtras(bund);
					intent.setClass(AccountList.this, WarnActivity.class);
					startActivity(intent);
					finish();
				} else if (selectId == count + 1) {
					changeTo(RemoveAccount.class);
					finish();
				} else {
					String[] accounts = Storage.TRADE_ACCOUNTS[selectId];
					Bundle bund = new Bundle();
					bund.putString("type", accounts[0]);
					bund.putString("account", accounts[1]);
					bund.putString("depart", accounts[2]);
					changeTo(TradeLogin.class, bund);
					finish();
				}
			}
		});
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.account_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		// The menu matches the two action rows: item2 removes an account, and item3 starts the add
		// flow through WarnActivity type 4.
		switch (id) {
		case R.id.account_item2:
			changeTo(RemoveAccount.class);
			finish();
			break;
		case R.id.account_item3:
			Bundle bund = new Bundle();
			bund.putInt("type", 4);
			Intent intent = new Intent();
			intent.putExtras(bund);
			intent.setClass(AccountList.this, WarnActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the main menu rather than the previous screen; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeTo(MainMenuScreen.class);
			finish();
		}
		return false;
	}

	@Override
	public void update() {
		// Sends the account query once after the handshake sets the flag, then clears it so later
		// update calls do not send it again.
		if (boolaccount) {
			this.sendTradeAccount();
			boolaccount = false;
		}

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {

	}
}
