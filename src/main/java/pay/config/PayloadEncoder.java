/*
 * Encodes a string's UTF-8 bytes as standard Base64, with padding and no line breaks. A null text
 * throws NullPointerException.
 */
package pay.config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The pay log's wire encoding: Base64 of the UTF-8 text.
 */
public class PayloadEncoder {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
