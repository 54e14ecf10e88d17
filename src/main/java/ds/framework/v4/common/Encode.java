/*
 * Computes MD5 digests of strings as lowercase hex text.
 */
package ds.framework.v4.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encode {

    public static String md5(String payload) {
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        return md5Hex(payload.getBytes());
    }

    private static String md5Hex(byte[] data) {
        String md5String = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] resultByte = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resultByte.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255. One-digit results get a
                // leading zero, so 0x0A gives a and then 0a, and a digest comes out as 32
                // characters.
                String tmp = Integer.toHexString(0xFF & resultByte[i]);
                switch (tmp.length()) {
                    case 0:
                        tmp = "00";
                        break;
                    case 1:
                        tmp = "0" + tmp;
                        break;
                }
                sb.append(tmp);
            }
            md5String = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is the empty string if MD5 is unavailable.
        return md5String;
    }

}
