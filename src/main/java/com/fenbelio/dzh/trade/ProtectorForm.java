/*
 * Timeout setting screen: init lists the choices with the current one preselected and labelled,
 * and the button hands the chosen minutes to Protector and closes.
 */
package com.fenbelio.dzh.trade;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.Protector;

/**
 * 超时保护: picks how many idle minutes end the trade session (0 = never).
 */
public class ProtectorForm extends WindowsManager {
	/**
	 * Choices in minutes; getName labels each one, with 0 as 不保护.
	 */
	private static final int[] MINUTES = { 0, 5, 10, 15, 30 };
	private Spinner pf_spinner;

	@Override
	public void init() {
		screenId = 3046;
		setContentView(R.layout.protectorform_layout);
		String[] names = new String[MINUTES.length];
		int selected = 0;
		for (int i = 0; i < MINUTES.length; i++) {
			names[i] = getName(MINUTES[i]);
			// A timeout not in the list, e.g. 20, leaves the spinner on 不保护 while the label still
			// reads 20分钟.
			if (MINUTES[i] == Protector.getInstance().getTimeout())
				selected = i;
		}
		((TextView) findViewById(R.id.tl_type)).setText(getName(Protector.getInstance().getTimeout()));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pf_spinner = (Spinner) findViewById(R.id.pf_spinner);
		pf_spinner.setAdapter(adapter);
		pf_spinner.setSelection(selected);
		Button btn = (Button) findViewById(R.id.pf_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner position indexes MINUTES directly, so the two must stay in the same
				// order; e.g. position 3 sets 15.
				int m = MINUTES[pf_spinner.getSelectedItemPosition()];
				Protector.getInstance().setTimeout(m);
				Toast to = Toast.makeText(ProtectorForm.this, "　　超时保护已设为：" + getName(m),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				// No request is sent; the setting takes effect through Protector alone.
				finish();
			}
		});
	}

	private String getName(int m) {
		// E.g. 30 gives "30分钟"; every nonzero value is labelled this way, including values outside
		// MINUTES.
		return m == 0 ? "不保护" : m + "分钟";
	}

	@Override
	public void httpCompleted(Response resp) {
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
