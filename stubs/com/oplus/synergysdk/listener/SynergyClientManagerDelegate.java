// Stand-in for the synergy SDK's client manager listener under this SDK copy's package: the same
// listener as the first commit's com.oplus.synergy.sdk one (told when the link to the synergy
// service opens and closes; the service is absent here, so it never opens).
package com.oplus.synergysdk.listener;

public interface SynergyClientManagerDelegate extends com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate {
}
