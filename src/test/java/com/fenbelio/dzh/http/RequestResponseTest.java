/*
 * Round-trips the app's binary request frames: each test writes fields with StructRequest, frames
 * them with Request, parses the bytes with Response and reads them back with StructResponse in the
 * order they were written, checking values and signs. The first test sets the static Globe.httpKey
 * and Globe.warningId, which come back as sections of their own in the parsed frame, so the @After
 * method zeroes them to keep them out of later tests in the same JVM.
 */
package com.fenbelio.dzh.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.trade.n.QuotePack;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * A request built by Request is parsed by Response, and every field written with StructRequest is
 * read back with StructResponse.
 */
public class RequestResponseTest {

	@After
	public void resetGlobe() {
		Globe.httpKey = 0;
		Globe.warningId = 0;
	}

	@Test
	public void framedRequestReadsBackFieldByField() {
		// Every byte of the key differs, so a swapped or dropped byte in its section fails the
		// readLong check below.
		Globe.httpKey = 0x1122334455667788L;
		Globe.warningId = 7;

		Vector codes = new Vector();
		codes.addElement("SH600000");
		codes.addElement("SZ000001");

		StructRequest a = new StructRequest(2939);
		a.writeByte(-3);
		// 0xfffd and -2 share the same 16 bits; the reads tell them apart only because readShort
		// returns the value unsigned and readShortWithSign returns it signed.
		a.writeShort(0xfffd);
		a.writeShort(-2);
		a.writeInt(0x80000001);
		a.writeLong(-5L);
		a.writeString("浦发银行 SH600000");
		// A null string is expected back as an empty string, unlike reading past the end of the
		// data, which gives null.
		a.writeString(null);
		a.writeStrings(new String[] { "13800000000" });
		a.writeVector(codes);
		// The same vector is written in reverse and read back with plain readVector, so its
		// elements come out swapped.
		a.writeVectorReverse(codes);
		a.writeByteArray(new byte[] { 1, 2, 3 });
		StructRequest b = new StructRequest(2942);
		b.writeString("SZ000001");
		b.writeShort(0);

		Request request = new Request(new StructRequest[] { a, b }, 2000);
		// The structs are closed after framing, and every check below reads the content taken
		// after that close.
		a.cloese();
		b.cloese();
		// Kind 0 with a leading '{' is the StructRequest frame; the QuotePack frame in
		// quotePacksRoundTrip reports kind 1.
		assertEquals(0, request.getServerKind());
		assertEquals('{', request.getContent()[0]);

		Response response = new Response();
		response.analysisData(request.getContent());
		// Five sections: the two written structs plus three that the frame adds itself, keyed 2925
		// (the key), 2207 (empty) and 2946 (the warning id).
		assertEquals(5, response.getResponseNum());

		StructResponse key = new StructResponse(response.getData(2925));
		assertEquals(0x1122334455667788L, key.readLong());

		StructResponse in = new StructResponse(response.getData(2939));
		assertEquals(0, response.getTab(2939));
		assertEquals(-3, in.readByte());
		assertEquals(0xfffd, in.readShort());
		assertEquals(-2, in.readShortWithSign());
		assertEquals(0x80000001, in.readInt());
		assertEquals(-5L, in.readLong());
		assertEquals("浦发银行 SH600000", in.readString());
		assertEquals("", in.readString());
		assertArrayEquals(new String[] { "13800000000" }, in.readStrings());
		assertEquals(codes, in.readVector());
		Vector reversed = in.readVector();
		assertEquals("SZ000001", reversed.elementAt(0));
		assertEquals("SH600000", reversed.elementAt(1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, in.readByteArray());
		// Past the end of the data, readByte gives -1 and readString gives null rather than
		// throwing.
		assertEquals(-1, in.readByte());
		assertNull(in.readString());

		StructResponse minute = new StructResponse(response.getData(2942));
		assertEquals(2, response.getTab(2942));
		assertEquals("SZ000001", minute.readString());
		assertEquals(0, minute.readShort());

		assertEquals(0, response.getData(2207).length);
		assertEquals(7, new StructResponse(response.getData(2946)).readInt());
	}

	@Test
	public void signedAndListReads() {
		StructRequest out = new StructRequest(2905);
		out.writeInt(-123456);
		out.writeInt(-7);
		out.writeShort(2);
		out.writeInt(10);
		out.writeInt(-20);
		// No Request framing here: the struct's own bytes go straight into StructResponse.
		StructResponse in = new StructResponse(out.getBytes());
		assertEquals(-123456, in.readIntWithSign());
		assertEquals(-7, in.readSpecialSignInt());
		// The short 2 followed by two ints is the shape readInts reads, a count and then that many
		// values.
		assertArrayEquals(new int[] { 10, -20 }, in.readInts());
		// With the data used up, readShort is expected to give 0xffff.
		assertEquals(0xffff, in.readShort());
	}

	@Test
	public void streamFrameIsRebuiltLikeTheSocketReader() {
		StructRequest body = new StructRequest(2940);
		body.writeString("SH600000");
		byte[] frame = new Request(body, 100).getContent();

		// The same loop SocketClient and HttparallelClient run over the socket stream.
		StructResponse struct = new StructResponse(new ByteArrayInputStream(frame));
		StructRequest data = new StructRequest();
		// Each pass reads one marker byte, '{' on the first pass. '}' ends the frame and is copied
		// before the check, so the rebuilt bytes end with it as the source does.
		for (;;) {
			int v = struct.readByte();
			data.writeByte(v);
			if (v == '}') {
				break;
			}
			// After the marker comes a fixed 4-byte head, copied byte by byte, then a
			// length-prefixed body that readByteArray reads and writeByteArray writes back with
			// its length.
			byte[] head = struct.readBytesWithLength(4);
			for (int i = 0; i < 4; i++) {
				data.writeByte(head[i]);
			}
			data.writeByteArray(struct.readByteArray());
		}
		assertArrayEquals(frame, data.getBytes());

		Response response = new Response();
		response.analysisData(data.getBytes());
		assertEquals("SH600000", new StructResponse(response.getData(2940)).readString());
	}

	@Test
	public void quotePacksRoundTrip() {
		byte[] payload = { 9, 8, 7, 6 };
		// The QuotePack form of Request carries 1902 as its comm id and reports server kind 1.
		Request request = new Request(new QuotePack[] { new QuotePack(1901, payload), new QuotePack(1903, new byte[0]) }, 1902, 3082);
		assertEquals(1, request.getServerKind());
		assertEquals(1902, request.getCommId());

		Response response = new Response();
		response.setCommId(1902);
		response.analysisData(request.getContent());
		QuotePack[] packs = response.getQuotePack();
		assertEquals(2, packs.length);
		assertEquals(1901, packs[0].getType());
		assertArrayEquals(payload, packs[0].getData());
		assertEquals(1903, packs[1].getType());
		assertEquals(0, packs[1].getData().length);

		// Dropping the last byte of the frame makes QuotePack.decode return null instead of a
		// partial list.
		byte[] cut = new byte[request.getContent().length - 1];
		System.arraycopy(request.getContent(), 0, cut, 0, cut.length);
		assertNull(QuotePack.decode(cut));
	}
}
