// Stand-in for the cast SDK's name for a found screen: the SDK's own cast device type.
package com.oplus.cast.service.sdk.api

typealias ScreenCastDevice = com.oplus.cast.service.sdk.config.CastDevice
