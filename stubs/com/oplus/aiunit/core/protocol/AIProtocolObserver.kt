// Stand-in for the on-device AI service SDK's protocol observer: holds the subscribers it notifies.
package com.oplus.aiunit.core.protocol

class AIProtocolObserver {
    /** The subscribers, each told the result of its subscription. */
    @JvmField val g: MutableList<AIObserver> = java.util.concurrent.CopyOnWriteArrayList()
}
