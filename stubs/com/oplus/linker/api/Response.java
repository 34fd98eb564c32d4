// Stand-in for the link service's reply: a header and a command body.
package com.oplus.linker.api;


public class Response {
    public Header header;
    public String cmdBody;
    public Response(String cmdBody) {
        this.cmdBody = cmdBody;
    }
}
