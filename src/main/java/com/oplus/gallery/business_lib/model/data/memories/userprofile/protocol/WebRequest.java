/*
 * Describes an outgoing web request as a URL, a header map and raw body bytes.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

import java.util.Map;

public interface WebRequest {
    String getUrl();

    Map<String, String> getHeader();

    byte[] getBody();
}
