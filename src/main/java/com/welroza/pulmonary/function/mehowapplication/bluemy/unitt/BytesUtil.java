package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

/**
 * 字节数组工具：日志打印、整数与字节之间的转换
 */
public class BytesUtil {

    /**
     * For logs: each byte as two lower-case hex digits followed by a space, e.g. "aa 01 00 00 ".
     */
    public static String BytestoHexStringPrintf(byte[] b) {
        if (b == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format("%02x", b[i])).append(" ");
        }
        return sb.toString();
    }

    /**
     * Four bytes, low byte first, as the device reads its 4-byte fields (little-endian).
     * For example 5 gives 05 00 00 00.
     */
    public static byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) ((value >> 8) & 0xff);
        b[2] = (byte) ((value >> 16) & 0xff);
        b[3] = (byte) ((value >> 24) & 0xff);
        return b;
    }

    /**
     * Unsigned value of nBytes bytes starting at offset; low byte first when littleEndian.
     * For example E8 07 read little-endian with 2 bytes gives 2024.
     */
    public static int getInt(byte[] b, boolean littleEndian, int nBytes, int offset) {
        int value = 0;
        for (int i = 0; i < nBytes; i++) {
            int index = littleEndian ? offset + nBytes - 1 - i : offset + i;
            value = (value << 8) | (b[index] & 0xff);
        }
        return value;
    }

    /**
     * Like getInt, but the top bit of the most significant byte is a sign flag and is cleared,
     * so the magnitude is returned (the caller applies the sign). For example 20 83 read
     * little-endian with 2 bytes gives 800.
     */
    public static int getIntWithoutSignBit(byte[] b, boolean littleEndian, int nBytes, int offset) {
        int value = getInt(b, littleEndian, nBytes, offset);
        return value & ~(1 << (nBytes * 8 - 1));
    }
}
