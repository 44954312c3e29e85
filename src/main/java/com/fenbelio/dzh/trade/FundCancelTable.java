/*
 * Fund-order cancel screen: the constructor sets the columns and list function, and
 * getCancelHolder builds the cancel request for the chosen row.
 */
package com.fenbelio.dzh.trade;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.TradeHelper;

/**
 * 基金撤单: CancelTable over the cancellable fund orders (11916), cancelling by contract number
 * (11918).
 */
public class FundCancelTable extends CancelTable {

	public FundCancelTable() {
		// Headers and field codes from TradeLogin win when present; in the defaults, header i
		// labels field i.
		headers = (TradeLogin.Headers11917 == null) ? new String[] { "基金名称",
				"委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号", "基金代码" }
				: TradeLogin.Headers11917;
		fields = (TradeLogin.fields11917 == null) ? new String[] { "1091",
				"1043", "1111", "1093", "1283", "1038", "1042", "1090" }
				: TradeLogin.fields11917;
		listFunc = "11916";
		title = "基金撤单";
	}

	@Override
	public void init() {
		screenId = 3065;
		show(R.layout.fundcanceltable_layout, R.id.fundcancel_framelayout);
	}

	@Override
	protected DataHolder getCancelHolder(int index) {
		// Only the row's contract number (1042) goes into the cancel request.
		return TradeHelper.getDataHolder("11918").setString("1042",
				holder.getString(index, "1042"));
	}
}
