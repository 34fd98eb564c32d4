/*
 * Adapts a Guava Network to a Function whose lookup is picked by the kind fixed at construction.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.Network;

public final class NetworkFunction implements Function {
    public final int kind;
    public final Network network;

    public NetworkFunction(Network network, int i) {
        this.kind = i;
        this.network = network;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        // Kind 0 returns the incident nodes of the edge obj; kind 1 calls ImmutableNetwork.c and
        // any other kind ImmutableNetwork.b, each with the network and obj.
        switch (this.kind) {
            case 0:
                return this.network.incidentNodes(obj);
            case 1:
                return ImmutableNetwork.c(this.network, obj);
            default:
                return ImmutableNetwork.b(this.network, obj);
        }
    }
}
