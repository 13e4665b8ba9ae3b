package unnamed;

/**
 * Integer Map entry implementation
 */
class IntMapEntry {

    /**
     * One link in a bucket chain; next is the following entry in the same bucket, or null.
     */
    int key;
    Object value;
    IntMapEntry next;
}
