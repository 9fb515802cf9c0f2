/*
 * Wraps a Java value with a type code. Strings and enums are held as their string form, Lists and
 * Maps become a PhpArray, and anything else is held as is. Equality and hashing use the held
 * value's toString, so PhpValue(1), PhpValue("1") and a raw "1" all compare equal; PhpArray relies
 * on this to treat numeric and string keys alike. compareTo delegates to the held value's
 * Comparable.
 */
package com.quavalio.powerapp.ccutti.php;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PhpValue implements Serializable, Comparable<Object> {
    public static final int ARRAY = 9;
    public static final int BOOL = 7;
    public static final int BYTE = 1;
    public static final int CHAR = 0;
    public static final int DOUBLE = 6;
    public static final int FLOAT = 5;
    public static final int INT = 3;
    public static final int LONG = 4;
    public static final int SHORT = 2;
    public static final int STRING = 8;
    private Object value;
    private final int type;

    public PhpValue(Object object) {
        // typeOf gives -1 for null and unsupported objects, and the default branch stores them
        // unchanged.
        this.type = typeOf(object);
        switch (this.type) {
            case STRING /*8*/:
                this.value = object.toString();
                return;
            case ARRAY /*9*/:
                if (object instanceof PhpArray) {
                    this.value = object;
                    return;
                } else if (object instanceof List) {
                    // A List becomes an array keyed 0..n-1.
                    this.value = new PhpArray((List) object);
                    return;
                } else {
                    // typeOf returns ARRAY only for a List or a Map, so anything reaching this
                    // branch is a Map, copied entry by entry.
                    this.value = new PhpArray((Map) object);
                    return;
                }
            default:
                this.value = object;
                return;
        }
    }

    /**
     * Builds an INT directly, without going through typeOf; PhpArray uses it for list indexes.
     */
    public PhpValue(int integer) {
        this.value = Integer.valueOf(integer);
        this.type = INT;
    }

    public static int typeOf(Object object) {
        // An enum is held through its toString, which is its name unless overridden.
        if ((object instanceof String) || (object != null && object.getClass().isEnum())) {
            return STRING;
        }
        if (object instanceof Integer) {
            return INT;
        }
        if ((object instanceof List) || (object instanceof Map)) {
            return ARRAY;
        }
        if (object instanceof Character) {
            return CHAR;
        }
        if (object instanceof Byte) {
            return BYTE;
        }
        if (object instanceof Short) {
            return SHORT;
        }
        if (object instanceof Integer) {
            return INT;
        }
        if (object instanceof Long) {
            return LONG;
        }
        if (object instanceof Float) {
            return FLOAT;
        }
        if (object instanceof Double) {
            return DOUBLE;
        }
        if (object instanceof Boolean) {
            return BOOL;
        }
        return -1;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals because both are based on toString.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof PhpValue) {
            return toString().equals(object.toString());
        }
        // A non-PhpValue argument is compared by its own toString, so PhpValue(5).equals("5") is
        // true.
        return toString().equals(object.toString());
    }

    @Override
    public String toString() {
        return this.value == null ? null : this.value.toString();
    }

    public PhpArray toArray() {
        // Returns null for any non-array type.
        return (this.value == null || !isArray()) ? null : (PhpArray) this.value;
    }

    @Override
    public int compareTo(Object object) {
        // Both held values must be mutually Comparable; an Integer compared with a String throws
        // ClassCastException.
        return object instanceof PhpValue ? ((Comparable) this.value).compareTo(((PhpValue) object).value) : ((Comparable) this.value).compareTo(object);
    }

    public boolean isArray() {
        return this.type == ARRAY;
    }
}
