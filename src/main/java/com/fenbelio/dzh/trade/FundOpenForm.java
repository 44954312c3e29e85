/*
 * Account-opening form that reuses FundEntrust's toast and reply plumbing but not its form or
 * order fields. The click handler checks the three required inputs, packs every input into 11930
 * and sends it. httpCompleted then shows the new account and closes.
 */
package com.fenbelio.dzh.trade;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;

/**
 * 基金开户 (3071): the open-account form for the company chosen in FundCompanyTable (extra
 * "1089"). 确定 sends 11930, which replies with the new fund account (1114); 开户查询
 * (FundOpenTable, 11926) then lists it.
 */
public class FundOpenForm extends FundEntrust {
	private static final String[] KINDS = { "身份证", "护照", "军官证", "其他证件" };
	/** 证件号码, 客户姓名, 联系电话 (these three required), 通讯地址, 邮政编码, 电子邮箱. */
	private static final int[] IDS = { R.id.ff_tx3, R.id.ff_tx4, R.id.ff_tx5, R.id.ff_tx6,
			R.id.ff_tx7, R.id.ff_tx8 };
	/**
	 * Parallel to IDS: the text of view IDS[i] is sent as FIELDS[i].
	 */
	private static final String[] FIELDS = { "1116", "1020", "1117", "1118", "1119", "1120" };

	@Override
	public void init() {
		screenId = 3071;
		setContentView(R.layout.fundopenform_layout);
		final String company = getIntent().getExtras().getString("1089");
		((TextView) findViewById(R.id.ff_tx1)).setText(company);
		final Spinner ff_spinner = (Spinner) findViewById(R.id.ff_spinner);// 证件类型
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, KINDS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ff_spinner.setAdapter(adapter);
		findViewById(R.id.ff_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataHolder dh = TradeHelper.getDataHolder("11930").setString("1089", company)
						.setString("1115", String.valueOf(ff_spinner.getSelectedItemPosition()));
				for (int i = 0; i < IDS.length; i++) {
					String s = ((TextView) findViewById(IDS[i])).getText().toString();
					// Only the first three inputs are required; an empty one stops before anything
					// is sent, and optional fields go out as empty strings.
					if (i < 3 && s.length() == 0) {
						showToast("　　证件号码、客户姓名、联系电话都必须填写。");
						return;
					}
					dh.setString(FIELDS[i], s);
				}
				showToast("　　开户请求提交中，请稍候……");
				TradePack[] packs = { new TradePack(dh.getData()) };
				sendRequest(new Request(packs, 21000, screenId), 4);
			}
		});
		super.setTitle("基金开户");
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		// Unlike an order, a lost reply here just asks for a retry.
		if (packs == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (dh.isOK()) {
			showToast("　　开户成功。基金账号为：" + dh.getString(0, "1114"));
			finish();
		} else {
			// On failure the form stays filled, so it can be corrected and sent again.
			showToast(dh.getMessage());
		}
	}
}
