// Stand-in for the phone framework's ActivityOptions.cooperationComponentName (the component that an
// activity relaunched on another display hands over to). A plain Android framework has no such
// option: the value stays with the options object and no display switch reads it.
package android.app

import android.content.ComponentName
import java.util.WeakHashMap

private val cooperationComponents = WeakHashMap<ActivityOptions, ComponentName>()

var ActivityOptions.cooperationComponentName: ComponentName?
    get() = synchronized(cooperationComponents) { cooperationComponents[this] }
    set(value) {
        synchronized(cooperationComponents) {
            if (value == null) cooperationComponents.remove(this) else cooperationComponents[this] = value
        }
    }
