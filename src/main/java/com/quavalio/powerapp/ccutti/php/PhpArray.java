/*
 * A LinkedHashMap that wraps every key and value in a PhpValue on put and wraps raw keys the same
 * way on lookup, so callers can pass plain Strings or Integers. Because PhpValue equality and
 * hashing go through toString, the integer key 1 and the string key "1" land in the same slot.
 * Insertion order is kept, as in a PHP array.
 */
package com.quavalio.powerapp.ccutti.php;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhpArray extends LinkedHashMap<Object, Object> {
    public PhpArray(int capacity) {
        super(capacity);
    }

    public PhpArray() {
    }

    /**
     * Copies entries one by one through put, so keys and values of the given map are wrapped as
     * well.
     */
    public PhpArray(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Numbers elements from 0 in iteration order, so ["a", "b"] becomes {0: "a", 1: "b"}.
     */
    public PhpArray(Collection<?> objects) {
        int i = 0;
        for (Object object : objects) {
            int i2 = i + 1;
            put(new PhpValue(i), object);
            i = i2;
        }
    }

    @Override
    public Object get(Object key) {
        return key instanceof PhpValue ? super.get(key) : super.get(new PhpValue(key));
    }

    /**
     * Returns null when the key is absent; getString relies on the key being present.
     */
    public PhpValue getEntry(Object key) {
        return (PhpValue) get(key);
    }

    public String getString(Object key) {
        return getEntry(key).toString();
    }

    /**
     * A null value is stored as a PhpValue holding null, not as null; the returned previous value
     * is the old PhpValue.
     */
    @Override
    public Object put(Object key, Object value) {
        PhpValue phpKey;
        PhpValue phpValue;
        if (key instanceof PhpValue) {
            phpKey = (PhpValue) key;
        } else {
            phpKey = new PhpValue(key);
        }
        if (value instanceof PhpValue) {
            phpValue = (PhpValue) value;
        } else {
            phpValue = new PhpValue(value);
        }
        return super.put(phpKey, phpValue);
    }

    @Override
    public boolean containsKey(Object key) {
        return key instanceof PhpValue ? super.containsKey(key) : super.containsKey(new PhpValue(key));
    }

    @Override
    public boolean containsValue(Object value) {
        // Matching is by the value's string form, so containsValue(5) also finds a stored "5".
        return value instanceof PhpValue ? super.containsValue(value) : super.containsValue(new PhpValue(value));
    }

    @Override
    public Object remove(Object key) {
        return key instanceof PhpValue ? super.remove(key) : super.remove(new PhpValue(key));
    }
}
