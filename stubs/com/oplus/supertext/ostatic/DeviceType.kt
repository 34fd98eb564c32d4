// Stand-in for the super text SDK's OCR run devices.
package com.oplus.supertext.ostatic

enum class DeviceType {
    CPU,
    GPU
}
