/*
 * Function that routes apply to one of three static graph helpers chosen by the kind code a. It
 * casts the stored receiver b and the input to the types each helper needs, and any kind other
 * than 0 or 1 takes the value-graph path.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class b_2 implements Function {
    public final int a;
    public final Object b;

    public b_2(Object receiver, int kind) {
        this.a = kind;
        this.b = receiver;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return AbstractNetwork$1$1.a((AbstractNetwork$1$1) this.b, obj);
            case 1:
                return Graphs$TransposedGraph$1.a((Graphs$TransposedGraph$1) this.b, (EndpointPair) obj);
            default:
                return AbstractValueGraph.a((ValueGraph) this.b, (EndpointPair) obj);
        }
    }
}
