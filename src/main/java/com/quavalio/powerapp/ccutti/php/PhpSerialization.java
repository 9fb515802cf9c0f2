/*
 * Parses PHP serialize() text into a PhpValue tree using the EUC-KR default.
 */
package com.quavalio.powerapp.ccutti.php;

public class PhpSerialization {
    public static PhpValue unserialize(String serialized) {
        return new PhpUnserializer(serialized).parseValue();
    }
}
