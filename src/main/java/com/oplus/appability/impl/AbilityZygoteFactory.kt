/*
 * Turns an ability, given either as an IAppAbility instance or as a class that implements
 * IAppAbility, into a zygote that supplies instances of it. An instance zygote returns the same
 * object on every call, while a class zygote creates a new object on each call through
 * Class.newInstance.
 */
package com.oplus.appability.impl

import com.oplus.appability.IAppAbility

internal class AbilityZygoteFactory : AppAbilityBrokerImpl.IZygoteFactory {

    override fun get(input: Any): AppAbilityBrokerImpl.IZygoteFactory.IZygote {
        if (input !is IAppAbility) {
            if (input is Class<*>) {
                if (IAppAbility::class.java.isAssignableFrom(input)) {
                    return ClassZygote(input as Class<out IAppAbility>)
                }
            }
            // Any other input ends here, including a Class that does not implement IAppAbility.
            throw IllegalArgumentException("Ability must be instance of ${IAppAbility::class.java}" +
                                           "or the class that implements ${IAppAbility::class.java}")
        }
        return InstanceZygote(input)
    }

    private class InstanceZygote(private val instance: IAppAbility): AppAbilityBrokerImpl.IZygoteFactory.IZygote {
        override fun newInstance(): IAppAbility {
            return instance
        }
    }

    private class ClassZygote(private val clazz: Class<out IAppAbility>): AppAbilityBrokerImpl.IZygoteFactory.IZygote {
        override fun newInstance(): IAppAbility {
            return clazz.newInstance()
        }
    }
}
