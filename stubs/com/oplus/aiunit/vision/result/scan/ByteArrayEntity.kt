// Stand-in for the AI vision SDK's raw image of a scan result: its bytes and size.
package com.oplus.aiunit.vision.result.scan

class ByteArrayEntity(val data: ByteArray, val width: Int, val height: Int)
