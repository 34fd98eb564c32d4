// Stand-in for the DNS kit's HTTP client hook: the host sends the kit's requests (seen through the
// kit's HttpRequest view) and answers with the response.
package com.heytap.httpdns.webkit.extension.util;

import com.heytap.nearx.net.IResponse;

public interface IHttpHandler {
    IResponse doRequest(HttpRequest request);
}
