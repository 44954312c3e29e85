package com.fenbelio.dzh.http;

import android.net.Uri;

/**
 * The system table of access points (APNs), queried by ConnectByAp.
 */
public final class QueryApList {

	public static final class Carriers {
		public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
	}
}
