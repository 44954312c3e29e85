/*
 * Settings activity built from preference XML: network type, server room and four shortcut slots,
 * plus update and clear entries whose intents open BulletScreen and WarnActivity. Each change
 * listener writes the choice to its own storage and returns false, so Android does not persist the
 * new value itself. The net and room listeners then set the shown index by hand. onCreate reads
 * the stored choices back to preselect the lists, and keeps the activity in Globe.settingInsane
 * until a key is pressed.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.util.Functions;

import java.util.Vector;

public class SettingScreen extends PreferenceActivity {
	
	RmsAdapter rms;
	
	/**
	 * Entry values compared by the network listener; positions 0 to 2 are stored as GPRS_CHOICE 1
	 * to 3.
	 */
	String[] netSelArray = {
			"CMNET",
			"CMWAP",
			"CTWAP",
	};

	String[] roomSelArray = {
			"ydroom",
			"ltroom",
	};

	ListPreference NetSelect, RoomSelect;
	CharSequence[] netSel, roomSel;
	String netSel_;

	class PreferenceChangeListener implements
			Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			// A value matching none of the three leaves GPRS_CHOICE unchanged but still updates
			// the shown index.
			if(newValue.equals(netSelArray[0]))
			{
				rms.put("GPRS_CHOICE", 1);
				rms.close();
			}
			else if(newValue.equals(netSelArray[1]))
			{
				rms.put("GPRS_CHOICE", 2);
				rms.close();
			}
			else if(newValue.equals(netSelArray[2]))
			{
				rms.put("GPRS_CHOICE", 3);
				rms.close();
			}
			// Returning false blocks the framework's own save, so the selection is applied here by
			// index.
			NetSelect.setValueIndex(((ListPreference) preference).findIndexOfValue((String) newValue));
			return false;
			
		}

	}

	class PreferenceChangeListener3 implements
			Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			// Splits the new value at each '=' and keeps the index of each piece among this
			// preference's entry values, as a byte.
			int count = 0;
			String val = newValue.toString();
			int len = val.length();
			Vector <Byte> values = new Vector<Byte>();
			Functions.Log("newValue: " + newValue);
			while(count < len)
			{
				String tmp = null;
				int i = count;
				for(; i < len; i++)
				{
					if(val.charAt(i) == '=')
					{
						tmp = val.substring(count, i);
						// Resumes the scan ten characters on from the '=', the length of the
						// literal, so the text that follows the '=' is skipped.
						count = i + "=BULLSHIT=".length();
						break;
					}
				}
				if(tmp != null)
				{
					byte id = (byte) ((ListPreference) preference).findIndexOfValue(tmp);
					values.add(new Byte(id));
				}
			}
			int size = values.size();
			// Fewer than four picks are padded with the lowest of 0 to 3 not yet used: the picks
			// [2] become 2, 0, 1, 3.
			if(size < 4)
			{
				byte[] back = {0, 1, 2, 3};
				for(int i = 0; i < 4; i++)
				{
					if(i >= size)
					{
						// fill the slot with the first choice not yet taken
						int j = 0, k;
						for(; j < 4; j++)
						{
							k = 0;
							for(; k < size; k++)
							{
								if(back[j] == values.elementAt(k).byteValue())
									break;
							}
							if(k == size)
							{
								Globe.ShortCutChoice[i] = back[j];
								values.add(new Byte(back[j]));
								size++;
								break;
							}
						}
					}
					else
					{
						Globe.ShortCutChoice[i] = values.elementAt(i).byteValue();
					}
				}
			}
			else
			{
				// With four or more picks, only the first four are kept.
				for(int i = 0; i < 4; i++)
				{
					Globe.ShortCutChoice[i] = values.elementAt(i).byteValue();
				}
			}
			
			Globe.ShortCutChange = true;
			rms.put("SHORTCUT_CHOICE", Globe.ShortCutChoice);
			rms.close();
			
			return false;
			
		}
	}
	
	class PreferenceChangeListener_2 implements
	Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			int select = 0;
			// A value matching neither room falls back to 0.
			if(newValue.equals(roomSelArray[0]))
			{
				select = 0;
			}
			else if(newValue.equals(roomSelArray[1]))
			{
				select = 1;
			}
			// HOST_ID is static, so other code reading it sees the new room at once; the value is
			// then saved through Storage.
			Storage store = new Storage(SettingScreen.this);
			Storage.HOST_ID = select;
			store.save(28);
			store.close();
			RoomSelect.setValueIndex(((ListPreference) preference).findIndexOfValue((String) newValue));
			return false;
			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		rms = new RmsAdapter(this);

		NetSelect = (ListPreference) findPreference("net_select");
		RoomSelect = (ListPreference) findPreference("room_select");

		PreferenceScreen Update = (PreferenceScreen)findPreference("update");
		Intent intent = new Intent();
		// The fixed old version is compared with Globe.newVision. Character 0 is the major number
		// and everything from index 2 is the minor, so "5.20" gives 5 and 20. A larger major, or
		// an equal major with a larger minor, sets type 2 and the upgrade message; anything else
		// sets type 3.
		String oldVision = "5.20";
		oldVision = oldVision.trim();
		String newVision = Globe.newVision;
		newVision = newVision.trim();
		int versionOld = Integer.parseInt(oldVision.substring(0, 1));
		int versionNew = Integer.parseInt(newVision.substring(0, 1));
		int minorOld = Integer.parseInt(oldVision.substring(2));
		int minorNew = Integer.parseInt(newVision.substring(2));
		int type = 0;
		if(versionNew > versionOld)
		{
			Globe.bulletinWords = "系统版本为: " + Globe.newVision + "\n点\"升级\"键后自动更新。";
			type = 2;
		}
		else if(versionNew == versionOld)
		{
			if(minorOld < minorNew)
			{
				Globe.bulletinWords = "系统版本为: " + Globe.newVision + "\n点\"升级\"键后自动更新。";
				type = 2;
			}
			else
			{
				Globe.bulletinWords = "您已经是最新版本！";
				type = 3;
			}
		}
		else
		{
			Globe.bulletinWords  = "您已经是最新版本！";
			type = 3;
		}
		// The type reaches BulletScreen as its screenId extra when the update entry is opened.
		Bundle bd = new Bundle();
		bd.putInt("screenId", type);
		intent.putExtras(bd);
		intent.setClass(this, BulletScreen.class);
		Update.setIntent(intent);
		
		Intent intent3 = new Intent();
		Bundle bd3 = new Bundle();
		bd3.putInt("type", 200);
		intent3.putExtras(bd3);
		intent3.setClass(SettingScreen.this, WarnActivity.class);
		PreferenceScreen clear = (PreferenceScreen)findPreference("clear");
		clear.setIntent(intent3);
		
		netSel = NetSelect.getEntryValues();
		roomSel = RoomSelect.getEntryValues();
		
		try
		{
			// Stored values 1 to 3 map to list indexes 0 to 2; out-of-range values are clamped,
			// and a read failure falls back to index 0.
			int index = rms.getInt("GPRS_CHOICE") - 1;
			rms.close();
			if(index >= 3)
			{
				index = 2;
			}
			else if(index < 0)
			{
				index = 0;
			}
			NetSelect.setValueIndex(index);
		}
		catch(Exception e)
		{
			NetSelect.setValueIndex(0);
		}
		
		// The room index comes from Storage.HOST_ID and is clamped to 0..2 before being shown.
		int index = Storage.HOST_ID;
		if(index >= 3)
		{
			index = 2;
		}
		else if(index < 0)
		{
			index = 0;
		}
		RoomSelect.setValueIndex(index);
		
		NetSelect.setOnPreferenceChangeListener(new PreferenceChangeListener());
		RoomSelect.setOnPreferenceChangeListener(new PreferenceChangeListener_2());
		findPreference("shortcut_select").setOnPreferenceChangeListener(new PreferenceChangeListener3());
		
		// Globe keeps a reference to this activity, and onKeyDown clears it on any key.
		Globe.settingInsane = this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Globe.settingInsane = null;
		return super.onKeyDown(keyCode, event);
	}

}
