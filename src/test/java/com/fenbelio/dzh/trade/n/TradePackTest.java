/*
 * Round-trips TradePack bodies. A DataHolder's bytes are wrapped in a Request, and its content is
 * parsed back through a Response set to comm id 21000. TradePack.setKey and clear change static
 * state that both encoding and decoding read. After a key is set, the body comes back only under
 * that same key. A pack built with 15 stays readable with no key. Malformed bodies give null
 * packs.
 */
package com.fenbelio.dzh.trade.n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;

import org.junit.After;
import org.junit.Test;

/**
 * A TradePack built into a trade Request comes back whole from Response, compressed and
 * encrypted on the way once a session key is set.
 */
public class TradePackTest {

	/**
	 * The key lives in static state, so it is cleared to keep it from leaking into the next test.
	 */
	@After
	public void clearKey() {
		TradePack.clear();
	}

	/**
	 * Decoding uses comm id 21000, matching the Request built in encryptedPackComesBackWhole.
	 */
	private static TradePack[] roundTrip(byte[] body) {
		Response response = new Response();
		response.setCommId(21000);
		response.analysisData(body);
		return response.getTradePack();
	}

	private static DataHolder order() {
		// Fifty copies of the same text make the body long and repetitive, so deflate brings it
		// under the plain length.
		StringBuffer note = new StringBuffer();
		for (int i = 0; i < 50; i++)
			note.append("浦发银行,600000=买入:");
		return new DataHolder("11116").setString("1036", "600000").setInt("1040", 300)
				.setString("1041", "10.50").setString("1005", null).setString("1325", note.toString());
	}

	private static boolean contains(byte[] a, byte[] b) {
		// Naive substring search; the labelled continue moves on to the next start offset at the
		// first mismatch.
		outer: for (int i = 0; i + b.length <= a.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return true;
		}
		return false;
	}

	@Test
	public void encryptedPackComesBackWhole() throws Exception {
		byte[] key = MD5.getMD5("session".getBytes("UTF-8"));
		TradePack.setKey(key, 7);
		DataHolder dh = order();
		byte[] plain = dh.getData();

		Request request = new Request(new TradePack[] { new TradePack(plain) }, 21000, 3072);
		assertEquals(2, request.getServerKind());
		byte[] body = request.getContent();
		// deflated (shorter than the text) and encrypted (the code is not visible)
		assertTrue(body.length < plain.length);
		assertFalse(contains(body, "600000".getBytes("UTF-8")));

		TradePack[] packs = roundTrip(body);
		assertNotNull(packs);
		assertEquals(1, packs.length);
		assertArrayEquals(plain, packs[0].getData());
		DataHolder back = DataHolder.getFrom(packs[0].getData());
		assertTrue(back.isOK());
		assertEquals(1, back.getRowCount());
		assertEquals("600000", back.getString(0, "1036"));
		assertEquals(300, back.getInt("1040"));
		// A field set to null reads back as the empty string.
		assertEquals("", back.getString("1005"));
		assertEquals(dh.getString("1325"), back.getString(0, "1325"));
		// An unknown field, or row 1 of a single-row holder, reads as null.
		assertNull(back.getString(0, "9999"));
		assertNull(back.getString(1, "1036"));

		// another key, or none, cannot read it
		TradePack.setKey(MD5.getMD5("other".getBytes("UTF-8")), 7);
		// Decoding under a different key, or with none, fails as a whole and yields null.
		assertNull(roundTrip(body));
		TradePack.clear();
		assertNull(roundTrip(body));
	}

	@Test
	public void handshakePacksGoInClear() throws Exception {
		TradePack.setKey(MD5.getMD5("k".getBytes("UTF-8")), 3);
		byte[] plain = new DataHolder("13028").setString("2002", "13912345678").getData();
		byte[] body = TradePack.encode(new TradePack[] { new TradePack(15, plain) });
		// readable with no key at all
		TradePack.clear();
		// Encoded while a key was set, yet decoded after clear.
		assertArrayEquals(plain, roundTrip(body)[0].getData());
	}

	@Test
	public void garbageGivesNull() {
		assertNull(roundTrip(new byte[0]));
		// Neither an empty body nor a six-byte one yields packs.
		assertNull(roundTrip(new byte[] { 1, 0, 0, 0, 14, 0 }));
		assertFalse(DataHolder.getFrom(new byte[] { 5, 0, 'x' }).isOK());
	}

	@Test
	public void handshakeBlockDecryptsToServerNonce() throws Exception {
		byte[] rs = TradePack.randomBytes(16);
		byte[] key = MD5.getMD5("rs+pass+rc".getBytes("UTF-8"));
		assertEquals(16, key.length);
		// A 16-byte block under a 16-byte MD5 key stays 16 bytes; match succeeds only with the
		// same key.
		byte[] enc = AES.encrypt(rs, key);
		assertEquals(16, enc.length);
		assertTrue(TradePack.match(rs, AES.decrypt(enc, key)));
		assertFalse(TradePack.match(rs, AES.decrypt(enc, MD5.getMD5(new byte[1]))));
		// toBytes gives exactly 20 bytes for the trader name.
		assertEquals(20, TradePack.toBytes(TradeHelper.TRADER_NAME, 20).length);
	}
}
