package com.fenbelio.dzh.trade;

import android.os.Bundle;
import android.view.Menu;

import com.fenbelio.dzh.R;

/**
 * 基金公司 (3067), reached from the 基金开户 notice (WarnActivity type 6): the fund companies of
 * the trade server (11928), paged as CancelTable's list. A row opens FundOpenForm for its company.
 */
public class FundCompanyTable extends CancelTable {

	public FundCompanyTable() {
		headers = new String[] { "基金公司" };
		fields = new String[] { "1089" };
		listFunc = "11928";
		title = "基金公司";
	}

	@Override
	public void init() {
		screenId = 3067;
		show(R.layout.stockregionlist_layout, R.id.stockregionlist_framelayout);
	}

	@Override
	public void goToMinute() {
		if (count == 0)
			return;
		Bundle bd = new Bundle();
		bd.putString("1089", holder.getString(tableCtrl.getSelectIndex(), "1089"));
		changeTo(FundOpenForm.class, bd);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
}
