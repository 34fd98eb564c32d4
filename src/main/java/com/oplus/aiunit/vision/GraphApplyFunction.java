/*
 * Guava Function that passes each input, together with a stored graph and node, to a static helper
 * of ImmutableNetwork or ImmutableValueGraph.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.ImmutableValueGraph;
import com.google.common.graph.Network;
import com.google.common.graph.ValueGraph;

public final class GraphApplyFunction implements Function {
    public final int mode;
    public final Object graph;
    public final Object node;

    public GraphApplyFunction(Object graph, Object node, int mode) {
        this.mode = mode;
        this.graph = graph;
        this.node = node;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object input) {
        // Mode 0 casts the graph to Network and any other mode casts it to ValueGraph. A graph
        // that doesn't match the mode throws ClassCastException in apply.
        switch (this.mode) {
            case 0:
                return ImmutableNetwork.a((Network) this.graph, this.node, input);
            default:
                return ImmutableValueGraph.b((ValueGraph) this.graph, this.node, input);
        }
    }
}
