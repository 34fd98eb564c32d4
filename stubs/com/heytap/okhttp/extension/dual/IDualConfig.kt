// Stand-in for the network SDK's dual-network settings that the host hands to the manager (kept
// there; the manager reads none of them).
package com.heytap.okhttp.extension.dual

interface IDualConfig
