/*
 * Base for POST requests. It fixes the method to POST and leaves the parameter type and all other
 * properties to subclasses.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import com.oplus.gallery.foundation.networkaccess.INetSendRule

abstract class PostRequest<Param, T>(context: Context, rule: INetSendRule?) : NetworkRequest<Param, T>(context, rule) {

    final override val requestType = NetworkRequest.HttpMethod.POST

}
