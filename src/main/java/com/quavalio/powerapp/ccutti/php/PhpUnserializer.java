/*
 * Parses PHP serialize() text with a moving cursor. The constructor turns the input into bytes of
 * the given charset and reads them back as ISO-8859-1, so each char is one byte and the byte
 * lengths in s:LEN: match char offsets. String contents are decoded back with fromLatin1.
 * parseValue dispatches on the type letter at position, and each parser moves position past its
 * own token. Parsed values are appended to values so that R:n; can look them up by number.
 */
package com.quavalio.powerapp.ccutti.php;

import com.quavalio.powerapp.ccutti.exception.AppRuntimeException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PhpUnserializer {
    private final Charset charset;
    private final String data;
    private int position;
    /**
     * Holds parsed values in order; R:id reads index id-1, and an array is recorded before its
     * elements.
     */
    private final List<Object> values;

    public PhpUnserializer(String data) {
        this(data, Charset.forName("EUC-KR"));
    }

    public PhpUnserializer(String data, Charset charset) {
        this.data = toLatin1(data, charset);
        this.charset = charset;
        this.position = 0;
        this.values = new ArrayList<>();
    }

    public PhpValue parseValue() {
        // Precondition: position sits on a type letter; past the end, charAt throws.
        char type = this.data.charAt(this.position);
        PhpValue entry;
        switch (type) {
            case 'N':
                // N yields null, and that null is still appended so later reference numbers stay
                // aligned.
                entry = parseNull();
                break;
            case 'R':
                entry = parseReference();
                break;
            case 'a':
                // Returns directly because parseArray registers its own entry before parsing its
                // children.
                return parseArray();
            case 'b':
                entry = parseBoolean();
                break;
            case 'd':
                entry = parseDouble();
                break;
            case 'i':
                entry = parseInteger();
                break;
            case 's':
                entry = parseString();
                break;
            default:
                throw new AppRuntimeException("Unable to unserialize unknown type " + type);
        }
        this.values.add(entry);
        return entry;
    }

    private PhpValue parseString() {
        // For s:5:"hello"; at 0, the colon is at 3 and the length is 5. The content is read from 5
        // to 10, and position becomes 3+5+1+3 = 12, just past the semicolon.
        int indexFirstColon = this.data.indexOf(58, this.position + 2);
        int length = Integer.parseInt(this.data.substring(this.position + 2, indexFirstColon));
        this.position = ((indexFirstColon + length) + 1) + 3;
        return new PhpValue(fromLatin1(this.data.substring(indexFirstColon + 2, (indexFirstColon + 2) + length), this.charset));
    }

    private PhpValue parseInteger() {
        int indexSemicolon = this.data.indexOf(59, this.position + 2);
        long value = Long.parseLong(this.data.substring(this.position + 2, indexSemicolon));
        // Keeps an Integer when the value fits and a Long otherwise, e.g. 3000000000 stays a Long.
        Object entry = (value == (int) value) ? (Object) Integer.valueOf((int) value) : Long.valueOf(value);
        this.position = indexSemicolon + 1;
        return new PhpValue(entry);
    }

    private PhpValue parseDouble() {
        int indexSemicolon = this.data.indexOf(59, this.position + 2);
        Object entry = Double.valueOf(Double.parseDouble(this.data.substring(this.position + 2, indexSemicolon)));
        this.position = indexSemicolon + 1;
        return new PhpValue(entry);
    }

    private PhpValue parseReference() {
        int indexSemicolon = this.data.indexOf(59, this.position + 2);
        int id = Integer.parseInt(this.data.substring(this.position + 2, indexSemicolon));
        this.position = indexSemicolon + 1;
        // Returns the same PhpValue instance already parsed; parseValue then appends that instance
        // again.
        return (PhpValue) this.values.get(id - 1);
    }

    private PhpValue parseBoolean() {
        // Only '1' means true; the 4-char step skips "b:1;".
        Object entry = Boolean.valueOf(this.data.charAt(this.position + 2) == '1');
        this.position += 4;
        return new PhpValue(entry);
    }

    private PhpValue parseNull() {
        // "N;" is two chars.
        this.position += 2;
        return null;
    }

    private PhpValue parseArray() {
        // For a:2:{...} the count is read, and position moves past ":{" to the first key.
        int indexFirstColon = this.data.indexOf(58, this.position + 2);
        int arrayLength = Integer.parseInt(this.data.substring(this.position + 2, indexFirstColon));
        this.position = indexFirstColon + 2;
        PhpArray array = new PhpArray(arrayLength);
        PhpValue arrayEntry = new PhpValue(array);
        this.values.add(arrayEntry);
        for (int i = 0; i < arrayLength; i++) {
            Object key = parseValue();
            // Keys are removed from values so that they take no reference number; the last entry
            // is always the key just parsed.
            this.values.remove(this.values.size() - 1);
            array.put(key, parseValue());
        }

        // Skips the closing brace.
        this.position++;
        return arrayEntry;
    }

    /**
     * ISO-8859-1 is a charset every Java platform must support, so the fallback that returns the
     * input unchanged is not expected to run.
     */
    static String toLatin1(String data, Charset charset) {
        try {
            return new String(data.getBytes(charset), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }

    static String fromLatin1(String data, Charset charset) {
        try {
            return new String(data.getBytes("ISO-8859-1"), charset);
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }
}
