// Stand-in for the phone's container (secure space) system service, "container": a plain device runs no
// container, so the current user is never a container user.
package com.thundersoft.security;

public class ContainerManager {
    public boolean isCurrentContainerUser() {
        return false;
    }
}
