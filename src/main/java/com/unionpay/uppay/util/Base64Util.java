/*
 * Decodes a standard Base64 string into bytes. The input is checked against the
 * alphabet-and-padding pattern, and each '=' is turned into the zero digit. Each four-character
 * group is packed into 24 bits and split into three bytes, and as many trailing bytes as there
 * were '=' signs are dropped. Input that fails the pattern yields null rather than an exception.
 */
package com.unionpay.uppay.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Base64解码类.
 * 
 */
public abstract class Base64Util {

    /**
     * Position in this table is the 6-bit value of a Base64 digit; decode looks characters up by
     * index.
     */
    private static char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * string must not be null, because its length is logged before validation. Its length must be
     * a multiple of four, because each loop step reads four characters. An empty string decodes to
     * an empty array.
     */
    public static byte[] decode(String string) {
        Logger.info("uppay", "Base64Util.decode() +++ \n");
        Logger.info("uppay", "===>string is:" + string + " length:" + string.length() + "\n");
        ArrayList<Integer> bytes = new ArrayList<Integer>();
        StringBuffer tmpString   = new StringBuffer(string);
        char tmpChars[];

        // compile all patterns
        Pattern validation = Pattern.compile("^[A-Za-z0-9+/]*[=]{0,2}");

        // 输入不正确 返回 null
        if (!(validation.matcher(tmpString)).matches()) {
            return null;
        }

        // Padding '=' becomes 'A' (value 0) so every 4-character group decodes the same way; the
        // zero bytes it yields are cut off the end.
        int padding = string.length() - string.replace("=", "").length();
        if (tmpString.indexOf("=") != -1)
            tmpString = new StringBuffer(
                tmpString.toString().replaceAll("=", "A"));

        tmpChars = tmpString.toString().toCharArray();
        Logger.info("uppay", "===>tmpString is:" + tmpString.toString()
                + " length:" + tmpString.length() + "\n");

        String alphabet = String.valueOf(ALPHABET);
        for (int i = 0; i < tmpChars.length; i += 4) {
            // Packs four 6-bit digits into 24 bits; e.g. "TWFu" gives indices 19, 22, 5, 46, so k
            // = 0x4D616E.
            int k = ((alphabet.indexOf(tmpChars[i]) & 0x3f) << 18) |
                ((alphabet.indexOf(tmpChars[i + 1]) & 0x3f) << 12) |
                ((alphabet.indexOf(tmpChars[i + 2]) & 0x3f) << 6) |
                (alphabet.indexOf(tmpChars[i + 3]) & 0x3f);
            // Mask and shift walk the three bytes from high to low (shifts 16, 8, 0), so 0x4D616E
            // yields 77, 97, 110.
            for (int j = 0x00ff0000, m = 0x10; j >= 0x000000ff; j >>= 8, m -= 8) {
                int tmp = (k & j) >>> m;
                if (Integer.highestOneBit(tmp) == 128) {
                    // Values 128 to 255 become their signed byte form, tmp - 256; e.g. 200 becomes
                    // -(55 + 1) = -56.
                    tmp = -((~(tmp << 24) >>> 24) + 1);
                }

                if (bytes.size() <= tmpChars.length) {
                	bytes.add(tmp);
                }
            }
        }

        // e.g. "TWE=" is decoded as "TWEA" into three bytes, and a padding of 1 leaves two.
        byte[] buffer = new byte[bytes.size() - padding];

        for (int i = 0; i < buffer.length; i++)
            buffer[i] = bytes.get(i).byteValue();

        Logger.info("uppay", "Base64Util.decode() --- \n");

        return buffer;
    }
}
