/*
 * Reports whether a collection is null or holds no elements.
 */
package com.hp.wallartsolutions2.common.utility;

import java.util.Collection;

public class CollectionUtility {

    public static <T> boolean isEmpty(Collection<T> coll) {
        return coll == null || coll.isEmpty();
    }
}
