/*
 * Orders strings in descending compareTo order by swapping the operands.
 */
package com.cyralix.plantnanny.object;

import java.util.Comparator;

public class DateStringComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        // For fixed-width "yyyy-MM-dd" strings this puts later dates first.
        return rhs.compareTo(lhs);
    }
}
