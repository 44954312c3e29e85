/*
 * Starts a mobile network feature through Android's ConnectivityManager for an access-point type,
 * either given directly or looked up by carrier row id. waitState and notifyState share a
 * semaphore, so one thread can block until another signals it.
 */
package com.fenbelio.dzh.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ConnectByAp {
	private static final String TAG = ConnectByAp.class.getSimpleName();

	private Context mContext;
	public String mNetInterface;
	public ConnectivityManager mConnMgr;

	/**
	 * Starts with no permits, so waitState blocks until notifyState releases one, and each release
	 * satisfies one wait.
	 */
	private Semaphore semaphore = new Semaphore(0);

	public ConnectByAp(Context context) {
		this.mContext = context;
		mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public boolean connect(String apType, long millisec) {
		if (null == apType) {
			return false;
		}

		int result = mConnMgr.startUsingNetworkFeature(
				ConnectivityManager.TYPE_MOBILE, apType);

		// startUsingNetworkFeature reports failure as -1, and any other result counts as success.
		return (result != -1);
	}

	public boolean connect(int apId, long millisec) {
		if (apId == -1) {
			return false;
		} else {
			String apType = null;
			Cursor cur = mContext.getContentResolver().query(QueryApList.Carriers.CONTENT_URI,
					new String[] { "type" }, String.format("%s=\"%s\"", "_id", apId),
					null, null);
			if (null == cur) {
				return false;
			}
			try {
				// Only the first matching row is read; with no row, apType stays null and the call
				// below returns false.
				if (cur.moveToNext()) {
					apType = cur.getString(0);
				}
			} finally {
				cur.close();
			}
			return connect(apType, millisec);
		}
	}

	public void disconnect() {

	}

	private void waitNotification(long millisec) {
		long try_delay;

		if (millisec <= 0) {
			try_delay = 300;
		} else if (millisec <= 100) {
			try_delay = 1;
		} else {
			// For example, 5000 ms gives 50 ms slices, at most 99 of them because count starts at
			// 1; zero or less waits in 300 ms slices without counting, until a permit arrives.
			try_delay = millisec / 100;
		}

		int count = 1;
		while (count < 100 && !waitState(try_delay)) {
			if (millisec <= 0) {
				continue;
			}
			++count;
		}
	}

	public boolean waitState(long millisec) {
		try {
			if (millisec > 0) {
				return semaphore.tryAcquire(millisec, TimeUnit.MILLISECONDS);
			} else {
				semaphore.acquire();
				return true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void notifyState() {
		semaphore.release();
	}
}
