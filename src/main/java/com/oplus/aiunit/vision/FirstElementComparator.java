/*
 * Orders int arrays by their first element, ascending; the constructor argument is ignored.
 */
package com.oplus.aiunit.vision;

import java.util.Comparator;

/**
 * 按数组首元素升序比较
 *
 */
public class FirstElementComparator implements Comparator<int[]> {

    public FirstElementComparator(LayoutTransitionHelper layoutTransitionHelper) {
    }

    @Override
    public int compare(int[] lhs, int[] rhs) {
        // Comparing {2, …} with {5, …} returns -3, which puts the first array earlier.
        return lhs[0] - rhs[0];
    }
}
