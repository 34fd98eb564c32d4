// Stand-in for the network SDK's request sender service (implemented by OKHttpRequestHandler).
package com.heytap.common.iinterface

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

interface IRequestHandler {
    fun doRequest(iRequest: IRequest): IResponse
}
