/*
 * Feeds PHP-serialized text to PhpSerialization.unserialize and reads the result back through
 * PhpValue and PhpArray. It checks that string lengths count EUC-KR bytes, that R: gives back the
 * very same entry object, that integers go past 32 bits, that N becomes a null string, and that an
 * unsupported type fails.
 */
package com.quavalio.powerapp.ccutti.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavalio.powerapp.ccutti.exception.AppRuntimeException;
import org.junit.Test;

/** The basket data that basket_call hands over is PHP-serialized EUC-KR text. */
public class PhpUnserializerTest {

    @Test
    public void readsNestedArrayWithEucKrByteLengthsAndReferences() {
        // "장바구니" is 4 characters but 8 EUC-KR bytes: s:8 counts bytes.
        PhpValue value = PhpSerialization.unserialize(
                "a:5:{s:4:\"name\";s:8:\"장바구니\";s:3:\"qty\";i:2;s:5:\"price\";d:1.5;"
                        + "s:2:\"ok\";b:1;s:4:\"same\";R:3;}");
        PhpArray basket = value.toArray();
        assertEquals("장바구니", basket.getString("name"));
        // Scalars all read back as strings: i:2 gives "2", d:1.5 gives "1.5", and b:1 gives
        // "true".
        assertEquals("2", basket.getString("qty"));
        assertEquals("1.5", basket.getString("price"));
        assertEquals("true", basket.getString("ok"));
        // R:3 is the third value counted (array, "장바구니", 2): the qty entry itself.
        assertSame(basket.getEntry("qty"), basket.getEntry("same"));
        assertTrue(value.isArray());
        // an integer past 32 bits, such as an order number
        assertEquals("3000000000", PhpSerialization.unserialize("a:1:{s:2:\"no\";i:3000000000;}").toArray().getString("no"));

        // A nested array counts itself before its elements: R:3 is "x"; the outer array goes on after "}".
        PhpArray outer = PhpSerialization.unserialize("a:2:{s:4:\"list\";a:1:{i:0;s:1:\"x\";}s:4:\"last\";R:3;}").toArray();
        assertEquals("x", outer.getEntry("list").toArray().getString(0));
        assertSame(outer.getEntry("list").toArray().getEntry(0), outer.getEntry("last"));
    }

    @Test
    public void nullEntryAndUnknownType() {
        PhpArray array = PhpSerialization.unserialize("a:1:{i:0;N;}").toArray();
        // N; still makes an entry, and that entry's toString() is null.
        assertNull(array.getEntry(0).toString());
        try {
            // O (an object) is not a type the parser reads, so the call must throw before fail()
            // is reached.
            PhpSerialization.unserialize("O:8:\"stdClass\":0:{}");
            fail();
        } catch (AppRuntimeException expected) {
            // The message must name the type letter it could not read.
            assertTrue(expected.getMessage().contains("O"));
        }
    }
}
