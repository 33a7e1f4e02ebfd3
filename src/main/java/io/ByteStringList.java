/*
 * Wraps an array of ByteStrings as a fixed random-access list, with a parallel int table kept
 * beside it, and serves as the options type for a buffered source's select.
 */
package io;

import java.util.RandomAccess;

import okio.ByteString;

public final class ByteStringList extends java.util.AbstractList implements RandomAccess {
    public final ByteString[] byteStrings;
    public final int[] indexTable;

    public ByteStringList(ByteString[] byteStrings, int[] indexTable) {
        this.byteStrings = byteStrings;
        this.indexTable = indexTable;
    }

    // Size of the list.
    @Override
    public final int size() {
        return this.byteStrings.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // Other types answer false at once; ByteStrings fall back to AbstractList's linear search
        // through get.
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) obj);
    }

    @Override // java.util.AbstractList
    public final Object get(int i4) {
        return this.byteStrings[i4];
    }

    @Override // java.util.AbstractList
    public final int indexOf(Object obj) {
        // Returns -1 for other types, else the first matching position from a front-to-back scan.
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) obj);
    }

    @Override // java.util.AbstractList
    public final int lastIndexOf(Object obj) {
        // The scan runs from the end, so with duplicates this gives the later position.
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) obj);
    }
}
