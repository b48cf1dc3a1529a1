package com.syrivel.common.util;

public class StringArrayUtil {

    /**
     * Returns an array of at least the given length: the values of array followed by empty strings.
     * A null array gives only empty strings; an array already long enough is returned as is.
     * For example ({"a"}, 3) gives {"a", "", ""}.
     */
    public static String[] expandArray(String[] array, int length) {
        if (array != null && array.length >= length) {
            return array;
        }
        String[] result = new String[length];
        int copied = array == null ? 0 : array.length;
        if (copied > 0) {
            System.arraycopy(array, 0, result, 0, copied);
        }
        for (int i = copied; i < length; i++) {
            result[i] = StringUtil.EMPTY_STRING;
        }
        return result;
    }
}
