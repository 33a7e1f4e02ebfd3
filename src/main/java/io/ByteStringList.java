package io;

import java.util.RandomAccess;

/**
 * Random-access list over byteStrings. Its size is the array length, and indexTable is kept
 * alongside.
 */
public final class ByteStringList extends C7.d_2 implements RandomAccess {
    public final ByteString[] byteStrings;
    public final int[] indexTable;

    public ByteStringList(ByteString[] byteStrings, int[] indexTable) {
        this.byteStrings = byteStrings;
        this.indexTable = indexTable;
    }

    // Size of the list.
    @Override
    public final int b() {
        return this.byteStrings.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // Anything that is not a ByteString, including null, returns false without a search.
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) obj);
    }

    @Override // C7.d_2, java.util.List
    public final Object get(int i4) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return this.byteStrings[i4];
    }

    @Override // C7.d_2, java.util.List
    public final int indexOf(Object obj) {
        // Non-ByteString arguments, including null, give -1 before the superclass search runs.
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) obj);
    }

    @Override // C7.d_2, java.util.List
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) obj);
    }
}
