/*
 * Wraps a platform NetworkTemplate so it can be passed to the network stats session query.
 */
package com.briberen.sysapi.net;

import android.net.NetworkTemplate;

public class NetworkTemplateNative {

    public final NetworkTemplate template;

    public NetworkTemplateNative(NetworkTemplate template) {
        this.template = template;
    }

    public static NetworkTemplateNative buildTemplateMobileAll(String subscriberId) {
        NetworkTemplate template = NetworkTemplate.buildTemplateMobileAll(subscriberId);
        // A null template from the platform maps to null rather than to an empty wrapper.
        return template == null ? null : new NetworkTemplateNative(template);
    }
}
