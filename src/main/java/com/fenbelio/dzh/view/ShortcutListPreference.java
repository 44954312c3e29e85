package com.fenbelio.dzh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fenbelio.dzh.Globe;

/**
 * The shortcut choice in preferences.xml (key "shortcut_select"). Several entries can be ticked;
 * on OK the ticked entry values go to the change listener as one string, each value followed by
 * "=BULLSHIT=", which is the form SettingScreen.PreferenceChangeListener3 splits.
 */
public class ShortcutListPreference extends ListPreference {

	private boolean[] checked;

	public ShortcutListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		checked = new boolean[values.length];
		// The functions now on the four shortcut slots start ticked.
		if (Globe.ShortCutChoice != null) {
			for (int i = 0; i < Globe.ShortCutChoice.length; i++) {
				if (Globe.ShortCutChoice[i] >= 0 && Globe.ShortCutChoice[i] < values.length) {
					checked[Globe.ShortCutChoice[i]] = true;
				}
			}
		}
		builder.setMultiChoiceItems(getEntries(), checked,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult || checked == null) {
			return;
		}
		CharSequence[] values = getEntryValues();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (checked[i]) {
				sb.append(values[i]).append("=BULLSHIT=");
			}
		}
		callChangeListener(sb.toString());
	}
}
