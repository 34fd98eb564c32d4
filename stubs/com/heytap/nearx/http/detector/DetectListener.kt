// Stand-in for the network SDK's network-probe result listener; the host may register one.
package com.heytap.nearx.http.detector

interface DetectListener
