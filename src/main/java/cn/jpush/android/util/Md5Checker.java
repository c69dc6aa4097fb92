/*
 * Checks whether a file's digest, written as lowercase hex, equals an expected string.
 * verifyFileMd5 accepts any null or empty target, rejects missing or zero-length files, then calls
 * digestHex, which streams the file through MessageDigest in digestFile and formats the bytes with
 * encodeHex. Any read, close or algorithm failure becomes an empty hex string and therefore a
 * mismatch. Logger hooks are called at each step.
 */
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Checker {

    /**
     * Indexes 0 to 3 build log messages; index 4 is the algorithm name given to
     * MessageDigest.getInstance.
     */
    private static final String[] keys = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public static boolean verifyFileMd5(String targetMd5, File file) {

        String msg = keys[0] + targetMd5;
        Logger.onRequestEnd();
        // The early accept happens before the file is touched, so even a missing file passes when
        // no target is given.
        if (targetMd5 == null || "".equals(targetMd5) ) {
            // Nothing to compare against, so the file is accepted.
            msg = keys[3] + targetMd5 + keys[1];
            Logger.onRequestEnd();
            return true;
        }

        // Zero-length files are rejected without hashing, regardless of the target.
        if (!file.exists() || file.length() == 0) {
            return false;
        }

        String fileMd5 = digestHex(file);

        msg = keys[2] + fileMd5;
        Logger.onRequestEnd();

        // Empty here means digestFile returned null, as encodeHex maps null to "".
        if (fileMd5 == null || "".equals(fileMd5)) {
            Logger.onRequestEnd();
            return false;
        }

        // String.equals is case-sensitive and encodeHex emits lowercase, so an uppercase target
        // never matches.
        boolean result = fileMd5.equals(targetMd5);

        Logger.onRequestEnd();
        return result;
    }

    private static byte[] digestFile(File file) {
        InputStream instream = null;
        MessageDigest digest = null;
        try {
            instream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // An unknown algorithm name throws NoSuchAlgorithmException, handled by the catch
            // below like a read error.
            digest = MessageDigest.getInstance(keys[4]);

            // read returns -1 only at end of stream, which ends the loop; positive counts feed
            // exactly the bytes read.
            do {
                if ((len = instream.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            } while (len != -1);
        } catch (Exception e) {
            // Nulling the digest keeps a partly read file from producing a hash.
            digest = null;
            Logger.onFailure();
        } finally {
            // The stream is null only when opening the file failed.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    Logger.onFailure();
                    // A failed close discards the digest.
                    return null;
                }
            }
        }
        // digest() completes the hash, so it is taken once after the stream is closed.
        return digest == null ? null : digest.digest();
    }

    private static String digestHex(File file) {
        byte[] digest = digestFile(file);
        return encodeHex(digest);
    }

    /**
     * Null or empty input yields "", which verifyFileMd5 treats as failure.
     */
    private static String encodeHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return hex.toString();
        }
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero:
            // 0x0A gives 266, "10a", then "0a"; 0xFF gives 511, "1ff", then "ff".
            String str = Integer.toString(value + 0x100, 16).substring(1);
            hex.append(str);
        }
        return hex.toString();
    }

}
