/*
 * Hex-encodes bytes with two lowercase digits each, so {10, -1} gives "0aff".
 */
package collections;

public final class ByteArrays {
    /** Lowercase hex of the bytes. */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
