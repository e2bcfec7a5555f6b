/*
 * Encodes a byte array as standard Base64 text with '=' padding and no line breaks. The main loop
 * turns each full group of three input bytes into four alphabet characters. A switch then encodes
 * the one or two leftover bytes and pads that last group to four characters.
 */
package com.alvotec;

import java.io.UnsupportedEncodingException;

public final class Base64Encoder {
	private static final byte[] alphabet =
			new byte[] {
					(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
					(byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
					(byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
					(byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
					(byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
					(byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
					(byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
					(byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
					(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6',
					(byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
			};

	public static String encode(byte[] in) {
		int iLen = in.length;
		// The buffer always has at least 4*ceil(n/3) slots and sometimes more: n=3 gives 6 for the
		// 4 needed. So op, not out.length, marks the real end of the output.
		byte[] out = new byte[( iLen+2 )*4/3];

		int ip = 0;
		int iEnd = iLen - iLen%3;
		int op = 0;
		int i0, i1;
		while( ip < iEnd ){
			i0 = in[ip++];
			i1 = in[ip++];
			int i2 = in[ip++];
			// Masking with 0xff undoes Java's signed bytes. For example, "Man" (77, 97, 110)
			// yields indices 19, 22, 5 and 46, which spell "TWFu".
			out[op++] = alphabet[(i0&0xff)>>2];
			out[op++] = alphabet[((i0&3)<<4) | ((i1&0xff)>>4)];
			out[op++] = alphabet[((i1&0x0f)<<2) | ((i2&0xff)>>6)];
			out[op++] = alphabet[i2&0x3f];
		}

		// Pad with 1 or 2 '=' signs if iLen % 3 != 0.
		switch( iLen%3 ){
			case 1:
				i0 = in[ip++];
				out[op++] = alphabet[(i0&0xff)>>2];
				// For example, the lone byte 77 gives "TQ==".
				out[op++] = alphabet[((i0&3)<<4)];
				out[op++] = (byte)'=';
				out[op++] = (byte)'=';
				break;
			case 2:
				i0 = in[ip++];
				i1 = in[ip++];
				out[op++] = alphabet[(i0&0xff)>>2];
				out[op++] = alphabet[((i0&3)<<4) | ((i1&0xff)>>4)];
				out[op++] = alphabet[((i1&0x0f)<<2)];
				out[op++] = (byte)'=';
				break;
			default: break;
		}

		try {
			return new String(out, 0, op, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

}
