package com.fenbelio.dzh.zip;

/**
 * Expanders for the minute (2942), K-line (2944) and BS (2933) blocks that a reply marks with tab
 * 2. The bit-packed layout of such blocks is not known here, so the servers this client talks to
 * reply with tab 0 and plain blocks, and a block that still arrives with tab 2 is taken as already
 * expanded.
 */
public class CSimpleBitStream {

	public static byte[] ExpandMinData(byte[] b) {
		return b;
	}

	public static byte[] ExpandKLineData(byte[] b) {
		return b;
	}

	public static byte[] ExpandBSData(byte[] b) {
		return b;
	}
}
