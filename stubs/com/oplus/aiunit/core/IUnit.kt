// Stand-in for the on-device AI service SDK's handle to a running AI unit (a binder there).
package com.oplus.aiunit.core

interface IUnit {
    val name: String?
    fun process(framePackage: FramePackage): Int
}
