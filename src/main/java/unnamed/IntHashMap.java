/*
 * Maps int keys to objects with separate chaining. put and get pick a bucket by clearing the key's
 * sign bit and taking the remainder by the table length, then walk that bucket's linked
 * IntMapEntry chain. Once the entry count reaches three quarters of capacity, put grows the table
 * to 2n+1 buckets and retries.
 */
package unnamed;

/**
 * Integer hashmap implementation
 */
public class IntHashMap {

    private int count;

    private int threshold;

    private IntMapEntry[] buckets;

    /**
     * Construct a hash map of the given size.
     *
     * @param size
     *            Expected number of elements.
     */
    public IntHashMap(int size) {
        // Clamped to 1 so the remainder never divides by zero; size 10 gives threshold 30 >> 2 =
        // 7, while size 1 gives threshold 0, so the first put grows the table to 3 buckets.
        size = Math.max(1, size);
        buckets = new IntMapEntry[size];
        threshold = (size * 3) >> 2;
    }

    private void rehash() {
        int oldCapacity = buckets.length;
        IntMapEntry[] oldBuckets = buckets;
        int newCapacity = oldCapacity * 2 + 1;

        IntMapEntry[] newBuckets = new IntMapEntry[newCapacity];
        threshold = (newCapacity * 3) >> 2;
        buckets = newBuckets;

        // Each entry is unlinked and pushed onto the head of its new bucket, so chains come out in
        // reverse order.
        for (int i = oldCapacity; i-- > 0;) {
            for (IntMapEntry old = oldBuckets[i]; old != null; ) {
                IntMapEntry e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newBuckets[index];
                newBuckets[index] = e;
            }
        }
    }

    public Object put(int key, Object value) {
        // Makes sure the key is not already in the hashtable.
        IntMapEntry[] tab = buckets;
        int hash = key;
        // Masking the sign bit keeps the index non-negative: key -1 becomes 2147483647 before the
        // remainder.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (IntMapEntry e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Checked only after the lookup, so replacing an existing key never grows the table.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();
            // Recursing recomputes the index against the new table; tab and index still point at
            // the old one.
            return put(key, value);
        }

        // Creates the new entry.
        IntMapEntry e = new IntMapEntry();
        e.key = key;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        return null;
    }

    public Object get(int key) {
        IntMapEntry[] tab = buckets;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (IntMapEntry e = tab[index]; e != null; e = e.next) {
            if (e.key == key) {
                return e.value;
            }
        }
        // Null means either no entry or a stored null value.
        return null;
    }
}
