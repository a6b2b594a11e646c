/*
 * Decodes typed values from a yN buffer into Java objects. readValue switches on a type marker and
 * recurses for nested maps and lists, readMap reads a counted run of key/value pairs, and
 * readUtf8String reads a length-prefixed string. Keys are always read with readUtf8String, and
 * each value's marker comes from u() before it is handed to readValue. Values that decode to null
 * are left out of maps and lists rather than stored.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class AmfReader extends m8 {
    public long[] offsets;
    public long position;
    public long[] indexes;

    public AmfReader(O40 output) {
        super(output);
    }

    // Reads one value whose type marker has already been consumed; unknown types yield null.
    public static Serializable readValue(int type, yN buffer) {
        // Marker 0: the value from o() is taken as raw IEEE 754 bits and turned into a Double.
        if (type == 0) {
            return Double.longBitsToDouble(buffer.o());
        }
        // Marker 1: a Boolean that is true only when u() returns exactly 1, and false for any
        // other value.
        if (type == 1) {
            return buffer.u() == 1;
        }
        if (type == 2) {
            return readUtf8String(buffer);
        }
        // Marker 3: key/value pairs with no count. The key is read before the value's marker, so
        // the end marker 9 comes after a key that is read and discarded.
        if (type == 3) {
            HashMap map = new HashMap();
            while (true) {
                String utf8String = readUtf8String(buffer);
                int valueType = buffer.u();
                if (valueType == 9) {
                    return map;
                }
                Serializable value = readValue(valueType, buffer);
                if (value != null) {
                    map.put(utf8String, value);
                }
            }
        } else if (type == 8) {
            return readMap(buffer);
        } else {
            // Marker 10: a counted list. All count iterations run, but null elements are not
            // added, so the list can end up shorter than count.
            if (type == 10) {
                int count = buffer.x();
                ArrayList arrayList = new ArrayList(initialCapacity(count, buffer));
                for (int i = 0; i < count; i++) {
                    Serializable value2 = readValue(buffer.u(), buffer);
                    if (value2 != null) {
                        arrayList.add(value2);
                    }
                }
                return arrayList;
            } else if (type != 11) {
                return null;
            } else {
                // Marker 11: a double holding milliseconds is truncated to a long for the Date,
                // then G(2) is called before the Date is returned.
                Date date = new Date((long) Double.longBitsToDouble(buffer.o()));
                buffer.G(2);
                return date;
            }
        }
    }

    /**
     * Counted form of the marker-3 map: it reads x() pairs with no end marker. A value that
     * decodes to null drops its key, so the map's size can be below the count.
     */
    public static HashMap readMap(yN buffer) {
        int count = buffer.x();
        HashMap hashMap = new HashMap(initialCapacity(count, buffer));
        for (int i = 0; i < count; i++) {
            String utf8String = readUtf8String(buffer);
            Serializable value = readValue(buffer.u(), buffer);
            if (value != null) {
                hashMap.put(utf8String, value);
            }
        }
        return hashMap;
    }

    // Each element occupies at least one byte, so the remaining data bounds the capacity.
    private static int initialCapacity(int count, yN buffer) {
        // Example: count 1000 with a.length 100 and b 40 gives min(1000, 60) = 60. A negative
        // count or a negative remaining space gives 0, so HashMap and ArrayList never get a
        // negative capacity.
        int available = buffer.a.length - buffer.b;
        return Math.max(0, Math.min(count, available));
    }

    public static String readUtf8String(yN buffer) {
        int length = buffer.z();
        // start is captured before G(length) is called. The String is then built from length bytes
        // of a starting at that index, decoded with the platform default charset.
        int start = buffer.b;
        buffer.G(length);
        return new String(buffer.a, start, length);
    }
}
