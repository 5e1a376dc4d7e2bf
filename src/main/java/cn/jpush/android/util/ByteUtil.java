package cn.jpush.android.util;

public final class ByteUtil {
	/** The low `length` bytes of value, most significant first. */
	public static byte[] intToBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (value >> (8 * (length - 1 - i)));
		}
		return bytes;
	}
}
