// Stand-in for the AI service SDK's authorisation client: the OCS connection that a failed authorisation lets go.
package com.oplus.aiunit.auth;

public class AuthClient {
    private volatile boolean released;

    /** Lets go of the connection; a released client reports nothing more. */
    public void release() {
        released = true;
    }
}
