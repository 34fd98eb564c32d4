/*
 * Builds mutable maps that hold the command name under "command"; createStart adds the given
 * params under "params" and createEnd adds nothing more.
 */
package com.ai.slp.library.utils

object Commands {


    fun createCommand(command: String): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>();
        map.put("command", command)
        return map;
    }

    fun createStart(params: Map<String, Any>): MutableMap<String, Any> {
        createCommand("start").let {
            it["params"] = params
            return it

        }
    }

    fun createEnd(): MutableMap<String, Any> {
        createCommand("end").let {
            return it
        }
    }
}
