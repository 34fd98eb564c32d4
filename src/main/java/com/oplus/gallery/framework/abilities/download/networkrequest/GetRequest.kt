/*
 * Base for GET requests. It fixes the method to GET and uses the optional form parameter, a map of
 * names to values, as the request parameters. Subclasses supply the rest.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam

abstract class GetRequest<T>(context: Context, rule: INetSendRule?, param: FormRequestParam? = null) :
    NetworkRequest<Map<String, Any>, T>(context, rule) {

    /**
     * final keeps subclasses from changing the method or replacing the parameter.
     */
    final override val requestType = NetworkRequest.HttpMethod.GET

    final override val requestParam: BaseRequestParam<Map<String, Any>>? = param

}
