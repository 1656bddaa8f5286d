/*
 * Treats null and empty collections alike, so callers need no separate null check.
 */
package com.ralnevo.thepizzacompany.utils;

import java.util.Collection;

public class Lists {

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
