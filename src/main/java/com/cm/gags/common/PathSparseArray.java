/*
 * A SparseArray whose value search matches strings by equals rather than by identity.
 */
package com.cm.gags.common;

import android.util.SparseArray;

class PathSparseArray extends SparseArray {

    public PathSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    public int indexOfPath(String path) {
        if (path != null) {
            for (int i = 0; i < size(); i++) {
                if (path.equals(valueAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int indexOfValue(Object value) {
        // Any value that is not a String throws ClassCastException; no match gives -1.
        return indexOfPath((String) value);
    }

}
