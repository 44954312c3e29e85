/*
 * Order entry screen for buying (type 0) or selling (any other type). Typing a full six-character
 * code sends a quote query. Its reply fills the name, last price, bid and ask fields and the price
 * box, selects the matching shareholder account, and flags that the quantity query may be sent on
 * the next update(). The submit button only validates the inputs and opens Cancel with a summary;
 * the order itself goes out through autosend. Each request carries its own id (2 quote, 3
 * available quantity, 4 order), which httpCompleted compares with HttpHandler.getID() to pick its
 * branch.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.util.Drawer;

/**
 * 买入 卖出
 */
public class Entrust extends WindowsManager {
	private Spinner entrust_spinner;
	private EditText et1;// 股票代码
	private EditText et2;// 委托价格
	private EditText et3;// 委托数量
	private EditText et4;// 最新价
	private EditText et5;// 证券余额
	private TextView tv_CodeName;

	private TextView et6;// 界面上的买一卖一资料
	private TextView et7;
	private TextView et8;
	private TextView et9;

	/**
	 * Market code from the quote reply. It is null until a reply arrives or after the code is
	 * edited, and in that case "0" is sent.
	 */
	private String market;
	private String[] account;
	private String code = "";// 股票代码
	private int color = Color.WHITE;// 文字颜色
	/**
	 * Last price from the most recent quote reply. It is used as the default order price and in
	 * the buy-side quantity query.
	 */
	private String price = "";// 价格
	private String add;// 买入 卖出
	private String add2;
	private int spinnerId;
	/**
	 * 0 means buy and anything else means sell. It chooses the labels, the quantity query and
	 * field 1026 of the order.
	 */
	private int type;
	private String scode = null;// 从别的界面传递过来的代码
	private boolean priceEdited = false;// 价格是否被编辑过
	private static Entrust instance;

	public static WindowsManager getInstance() {
		return getEntrustInstance();
	}

	@Override
	public void init() {
		instance = this;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getInt("screenId");
		scode = bd.getString("scode");
		// The screen id depends on the side, e.g. type 1 gives 3073. It is passed to every Request
		// sent from here.
		screenId = (type + 3072);
		add = type == 0 ? "买入" : "卖出";
		add2 = type == 0 ? "可买" : "可卖";

		setContentView(R.layout.entrust_layout);
		TextView tx1 = (TextView) findViewById(R.id.entrust_tx3);
		TextView tx2 = (TextView) findViewById(R.id.entrust_tx4);
		TextView tx3 = (TextView) findViewById(R.id.entrust_tx6);
		tv_CodeName = (TextView) findViewById(R.id.entrust_tx5);
		tx1.setText(add + "价格");
		tx2.setText(add + "数量");
		tx3.setText(add2 + "数量");

		// 设置股东帐号
		String array_spinner[] = new String[TradeHelper.STOCK_ACCOUNTS.length];
		// The spinner shows column 1 of each account entry. Column 0 is the value matched against
		// field 1021 of the quote reply.
		for (int i = 0; i < array_spinner.length; i++) {
			array_spinner[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		entrust_spinner =  (Spinner) findViewById(R.id.entrust_spinner1);
		entrust_spinner.setVisibility(1);
		entrust_spinner.setAdapter(adapter);
		entrust_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						spinnerId = arg2;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 设置提交按钮点击
		Button btn = (Button) findViewById(R.id.entrust_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order: any empty field first, then a code that is not six
				// characters long. The length filter on et1 means only a shorter code can reach
				// the second check.
				if (et1.getText().length() == 0
						|| et2.getText().length() == 0
						|| et3.getText().length() == 0) {
					showToast(0);
				} else if (et1.getText().length() != 6) {
					showToast(1);
				} else {
					StringBuffer info = new StringBuffer();
					info.append("股东帐号: "
							+ getStockAccount()[1]);
					info.append("\n").append("股票名称: "
							+ tv_CodeName.getText().toString());
					info.append("\n").append("股票代码："+ et1.getText().toString());
					info.append("\n").append(add + "价格: "+ et2.getText().toString());
					info.append("\n").append(add + "数量: "+ et3.getText().toString());
					info.append("\n").append("\n")
							.append("    是否" + add + "?");
					
					
					// The summary goes to Cancel with bmessage true and messageid 0; this handler
					// sends nothing to the server.
					Bundle bd = new Bundle();
					bd.putString("str", info.toString());
					bd.putBoolean("bmessage", true);
					bd.putInt("messageid", 0);

					changeTo(Cancel.class, bd);
				}
			}
		});

		// The views are looked up after the click listener is set. The handler reads them only
		// when clicked, so they are assigned by then.
		et1 = (EditText) findViewById(R.id.entrust_et1);
		et2 = (EditText) findViewById(R.id.entrust_et2);
		et3 = (EditText) findViewById(R.id.entrust_et3);
		et4 = (EditText) findViewById(R.id.entrust_et4);
		et5 = (EditText) findViewById(R.id.entrust_et5);
		et6 = (TextView) findViewById(R.id.entrust_tx12);
		et7 = (TextView) findViewById(R.id.entrust_tx14);
		et8 = (TextView) findViewById(R.id.entrust_tx16);
		et9 = (TextView) findViewById(R.id.entrust_tx18);

		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		
		et4.setFocusable(false);
		et5.setFocusable(false);
		et6.setFocusable(false);
		et7.setFocusable(false);

		// A code passed in from another screen is queried at once. This runs before the watcher
		// below is attached, so setText does not query it a second time.
		if (scode != null) {
			et1.setText(scode);
			code = scode;
			sendQueryPrice();
		}
		
		et1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Reaching six characters starts a quote query. Any other length clears the quote
				// fields and market and resets priceEdited, so the next quote can fill the price
				// again.
				if (arg0.length() == 6) {
					code = arg0.toString();
					sendQueryPrice();
				} else {
					market = null;
					et2.setText("");
					priceEdited = false;
					tv_CodeName.setText("股票名称");
					et4.setText("");
					et5.setText("");
					et6.setText("");
					et7.setText("");
				}

			}
		});

		// Any change of the price sets priceEdited; the app's own writes to et2 clear it after.
		et2.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				priceEdited = true;
			}
		});

	}

	/**
	 * 接受股票代码参数
	 */
	public void setCode(String code) {
		// Goes through the et1 watcher, so a six-character code triggers a quote query.
		et1.setText(code);
	}

	public void showToast(int id) {
		Toast to = null;
		if (id == 0) {
			to = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (id == 1) {
			to = Toast.makeText(this, "　　股票代码须为完整 6 位。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			to = Toast.makeText(this, "　　委托请求提交中，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	private String[] getStockAccount() {
		// With an ArrayAdapter the item id equals the position, so it indexes STOCK_ACCOUNTS
		// directly. With no accounts, a pair of empty strings is returned.
		int accountId = (int) entrust_spinner.getSelectedItemId();
		return TradeHelper.STOCK_ACCOUNTS.length == 0 ? new String[] { "", "" }
				: TradeHelper.STOCK_ACCOUNTS[accountId];
	}

	public void sendQueryPrice() {
		DataHolder dh = TradeHelper.getDataHolder("11102")
				.setString("1003", "0").setString("1036", code);

		TradePack[] packs = { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	public void sendDealCount() {

		account = getStockAccount();
		DataHolder dh;
		// Buying sends 11110 with the account, market, code and last quoted price. Selling sends
		// 11146 with the account, code and a one-row page at offset 0. Either way, the reply's
		// first row field 1061 becomes the available amount.
		if (type == 0) {
			dh = TradeHelper.getDataHolder("11110")
					.setString("1021", account[0]).setString("1019", account[1])
					.setString("1003", market == null ? "0" : market)
					.setString("1036", code).setString("1041", price)
					.setString("1078", "0").setString("1247", "0");
		} else {
			dh = TradeHelper.getDataHolder("11146")
					.setString("1019", account[1]).setString("1036", code)
					.setString("1206", "0").setString("1277", "1");
		}
		TradePack[] packs = { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
	}

	/**
	 * Uses the account selected in the spinner when the order is sent.
	 */
	public void sendEntrust() {

		account = getStockAccount();

		// Code, price and quantity are read from the input boxes at send time, not taken from the
		// summary text.
		String stockCode = et1.getText().toString();
		String stockPrice = et2.getText().toString();
		String stockNum = et3.getText().toString();
		DataHolder dh = TradeHelper.getDataHolder("11116")
				.setString("1026", String.valueOf(type))
				.setString("1021", account[0]).setString("1019", account[1])
				.setString("1003", market == null ? "0" : market)
				.setString("1036", stockCode).setString("1041", stockPrice)
				.setString("1029", "1").setString("1040", stockNum);

		TradePack[] packs = { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
	}

	private boolean boolentrust = false;

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			// When there is no reply, only a failed order gets a message, because the order may
			// still have reached the server. Failed quote and quantity queries stay silent.
			if (HttpHandler.getID() == 4) {
				Toast to = Toast
						.makeText(
								this,
								"　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。",
								Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (HttpHandler.getID() == 2) {
			// An error reply still falls through to the checks below; only an empty row set stops
			// the update.
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, "无此股票代码.", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			if (dh.getRowCount() == 0) {
				return;
			}
			String accountType = dh.getString(0, "1021");// 帐号
			// If the stock belongs to an account other than the selected one, the spinner moves to
			// the first account whose column 0 matches field 1021, and its listener then updates
			// spinnerId.
			if (TradeHelper.STOCK_ACCOUNTS.length > 0
					&& !accountType
							.equals(TradeHelper.STOCK_ACCOUNTS[(int) entrust_spinner
									.getSelectedItemId()][0])) {
				for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
					if (accountType.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
						entrust_spinner.setSelection(i);
						break;
					}
				}
			}
			market = dh.getString(0, "1003");
			String price = dh.getString(0, "1181");// 最新价
			String pricec = dh.getString(0, "1178");// 前收盘
			price = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price, pricec));
			pricec = TradeHelper.trimnull(pricec);
			price = TradeHelper.trimPriceJudge(price, pricec);
			// Drawer.getColor compares each value with the previous close. The same is done for
			// bid one and ask one below.
			color = Drawer.getColor(price, pricec);
			this.price = price;
			tv_CodeName.setText(dh.getString(0, "1037"));
			et4.setText(TradeHelper.trimPrice(price, 3));
			et4.setTextColor(color);
			price = dh.getString(0, "1172");// 买一
			color = Drawer.getColor(price, pricec);
			et6.setText(price);
			et6.setTextColor(color);

			price = dh.getString(0, "1173");// 卖一
			color = Drawer.getColor(price, pricec);
			et7.setText(price);
			et7.setTextColor(color);

			et8.setText(dh.getString(0, "1156"));
			et8.setTextColor(Color.RED);
			et9.setText(dh.getString(0, "1167"));
			et9.setTextColor(Color.GREEN);

			// Lets the next update() send the quantity query once.
			boolentrust = true;
			// The quoted price fills et2 only while the user has not typed a price.
			if (!priceEdited) {
				et2.setText(TradeHelper.trimPrice(this.price));
				priceEdited = false;
			}
		} else if (HttpHandler.getID() == 3) {
			// No row means nothing is available, which is shown as 0.
			if (dh.getRowCount() == 0) {
				et5.setText("0");
			} else {
				et5.setText(dh.getString(0, "1061"));
			}

			// On the buy side, the default price is written again after the quantity reply, unless
			// the user has typed one.
			if (!priceEdited && type == 0) {
				et2.setText(TradeHelper.trimPrice(this.price));
				priceEdited = false;
			}
		} else if (HttpHandler.getID() == 4) {
			// On success, field 1042 of the first row is shown as the contract number and the
			// screen closes. On failure, the server message is shown and the inputs stay for
			// another try.
			if (dh.isOK()) {
				String no = dh.getString(0, "1042");
				Toast to = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + no,
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				finish();
			} else {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		}
	}

	@Override
	public void update() {
		// Sends the quantity query at most once per quote reply, then clears the flag.
		if (boolentrust) {
			sendDealCount();
			boolentrust = false;
		}

	}

	public void autosend() {
		// Shows the pending toast first, then sends the order with id 4.
		showToast(2);
		sendEntrust();
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	public static Entrust getEntrustInstance() {
		return instance;
	}

	public static Entrust getInstance_2() {
		return instance;
	}
}
