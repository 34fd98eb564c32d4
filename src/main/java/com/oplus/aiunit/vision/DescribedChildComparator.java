/*
 * Orders a JUnit ParentRunner's children by turning each one into its Description with the runner
 * and letting the Sorter compare the two Descriptions.
 */
package com.oplus.aiunit.vision;

import java.util.Comparator;

import org.junit.runner.manipulation.Sorter;
import org.junit.runners.ParentRunner;

public class DescribedChildComparator implements Comparator<Object> {

    public final Sorter sorter;

    public final ParentRunner runner;

    public DescribedChildComparator(ParentRunner parentRunner, Sorter sorter) {
        this.runner = parentRunner;
        this.sorter = sorter;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // Both children are described again on every call, and the sign of the Sorter's result
        // alone decides the order.
        return this.sorter.compare(this.runner.describeChild(obj), this.runner.describeChild(obj2));
    }
}
