/*
 * Standard Base64 encoder with '=' padding and no line breaks. The alphabet is built when the
 * class loads, and encode turns every three input bytes into four characters.
 */
package com.brabelor.lib;

public class Base64Encoder {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final char[] ALPHABET;

    static {
        // Fills A-Z, a-z, 0-9, then '+' and '/', so index i holds the i-th Base64 digit.
        int i, pos = 0;
        ALPHABET = new char[64];
        for(i = 'A'; i <= 'Z'; i++) {
            ALPHABET[pos++] = (char) i;
        }
        for(i = 'a'; i <= 'z'; i++) {
            ALPHABET[pos++] = (char) i;
        }
        for(i = '0'; i <= '9'; i++) {
            ALPHABET[pos++] = (char) i;
        }
        ALPHABET[pos++] = '+';
        ALPHABET[pos++] = '/';
    }

    private static final byte[] DECODE_TABLE;

    static {
        int i;
        // Reverse table for 7-bit characters: each alphabet character maps to its index and every
        // other code to -1.
        DECODE_TABLE = new byte[128];
        for(i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for(i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    public static char[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static char[] encode(byte[] data, int offset, int length) {
        // For length 1, size is 2 while the array holds 4, so the last two slots become '=';
        // length 2 gives size 3 and one '='; length 3 needs no padding.
        int size = ((length * 4 + 2) / 3); // Output length without padding
        char[] output = new char[((length + 2) / 3) * 4]; // Output length including padding

        int b0, b1, b2;
        int end = offset + length;
        int outIndex = 0;

        int stringIndex = offset;
        int sixBitGroup;

        while(stringIndex < end) {
            b0 = data[stringIndex++] & 0xff;
            b1 = (stringIndex < end ? data[stringIndex++] & 0xff : 0);
            b2 = (stringIndex < end ? data[stringIndex++] & 0xff : 0);

            sixBitGroup = b0 >>> 2;
            output[outIndex++] = ALPHABET[sixBitGroup];

            sixBitGroup = (b0 & 0x03) << 4 | (b1 >>> 4);
            output[outIndex++] = ALPHABET[sixBitGroup];

            sixBitGroup = (b1 & 0x0f) << 2 | (b2 >>> 6);
            // Missing bytes read as 0, and any slot at or beyond size becomes '='; a single byte
            // 0xFF therefore encodes as /w==.
            output[outIndex] = (outIndex < size ? ALPHABET[sixBitGroup] : '=');
            outIndex++;

            sixBitGroup = b2 & 0x3f;
            output[outIndex] = (outIndex < size ? ALPHABET[sixBitGroup] : '=');
            outIndex++;

        }

        return output;
    }
}
