/*
 * Supplies the fixed log message written when the network is lost.
 */
package com.oplus.gallery.standard_lib.util.network

object NetworkLostLogLambda : () -> String? {
    override fun invoke(): String = "[networkChangedDataProcess] onLost."
}
