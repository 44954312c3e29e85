/*
 * Checks persistence by saving through one instance and then building a new one. For Storage, the
 * constructor reloads static fields from saved records, and each save(n) number writes one record.
 * For RmsAdapter, keyed values written with put and close are read back by a later instance, with
 * defaults for keys never written.
 */
package com.fenbelio.dzh.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenbelio.dzh.rms.RmsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What Storage and RmsAdapter save is there for a new instance, as at the app's next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void storageRecordsSurviveANewInstance() {
		Application app = RuntimeEnvironment.getApplication();
		Storage store = new Storage(app);
		// A fresh store loads empty arrays rather than null.
		store.close();
		assertEquals(0, Storage.MOBILE_ACCOUNT.length);
		assertEquals(0, Storage.TRADE_ACCOUNTS.length);

		Storage.MOBILE_ACCOUNT = new String[] { "13800000000", "通信密码1" };
		// In this test, record 19 holds MOBILE_ACCOUNT, 25 holds TRADE_ACCOUNTS and 28 holds
		// HOST_ID.
		store.save(19);
		Storage.TRADE_ACCOUNTS = new String[][] { { "0", "10001", "0101" }, { "3", "A1000002", null } };
		store.save(25);
		Storage.HOST_ID = 2;
		store.save(28);

		Storage.MOBILE_ACCOUNT = null;
		Storage.TRADE_ACCOUNTS = null;
		Storage.HOST_ID = 0;
		// The statics are wiped first, so only the constructor's reload can restore them,
		// including the null third field.
		new Storage(app).close();
		assertArrayEquals(new String[] { "13800000000", "通信密码1" }, Storage.MOBILE_ACCOUNT);
		assertEquals(2, Storage.TRADE_ACCOUNTS.length);
		assertArrayEquals(new String[] { "0", "10001", "0101" }, Storage.TRADE_ACCOUNTS[0]);
		assertArrayEquals(new String[] { "3", "A1000002", null }, Storage.TRADE_ACCOUNTS[1]);
		assertEquals(2, Storage.HOST_ID);

		// an unsaved change is not kept; a cleared list saves as empty
		Storage.HOST_ID = 1;
		Storage.TRADE_ACCOUNTS = null;
		// Only record 25 is saved, so the reload brings HOST_ID back to 2 and TRADE_ACCOUNTS back
		// as an empty array.
		store.save(25);
		new Storage(app);
		assertEquals(2, Storage.HOST_ID);
		assertEquals(0, Storage.TRADE_ACCOUNTS.length);
	}

	@Test
	public void rmsValuesSurviveANewInstance() {
		Application app = RuntimeEnvironment.getApplication();
		RmsAdapter rms = new RmsAdapter(app);
		// Unwritten keys read as 0 for ints and null for strings and byte arrays.
		assertEquals(0, rms.getInt("GPRS_CHOICE"));
		assertNull(rms.getString("USER_ID"));
		assertNull(rms.getByteArray("STOCK_FREE"));

		rms.put("GPRS_CHOICE", 3);
		// The same instance takes further puts after each close.
		rms.close();
		rms.put("USER_ID", "用户01");
		rms.close();
		rms.put("STOCK_FREE", new byte[] { 0, 1, -1, 2 });
		rms.close();

		RmsAdapter next = new RmsAdapter(app);
		assertEquals(3, next.getInt("GPRS_CHOICE"));
		assertEquals("用户01", next.getString("USER_ID"));
		assertArrayEquals(new byte[] { 0, 1, -1, 2 }, next.getByteArray("STOCK_FREE"));
		// A key holding a string reads as 0 through getInt.
		assertEquals(0, next.getInt("USER_ID"));
		next.close();
	}
}
