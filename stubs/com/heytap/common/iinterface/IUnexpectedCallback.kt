// Stand-in for the network SDK's hook for unexpected internal errors.
package com.heytap.common.iinterface

interface IUnexpectedCallback {
    fun onUnexpectedException(where: String, throwable: Throwable)
}
