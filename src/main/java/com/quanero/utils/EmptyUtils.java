/*
 * Static checks for null or empty strings, lists and objects, used without creating an instance.
 */
package com.quanero.utils;

import java.util.List;

/**
 * To check string,Lists, Objects are empty or not
 */
public class EmptyUtils {

    public static boolean isEmpty(String string) {
        // Only null, the empty string and exactly one space count as empty, so a string of two
        // spaces returns false.
        return string == null || string.equals("") || string.equals(" ");
    }

    public static boolean isEmpty(List list) {
        if (list != null) {
            return list.isEmpty();
        }
        return false;
    }


    public static boolean isNotNull(Object object) {
        return object != null ? true : false;
    }
}
