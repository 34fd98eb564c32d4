/*
 * Builds a WebSocket component whose connection factory opens the socket through NetBuild with an
 * app key and secret from the component params, falling back to the SlpSdk values. Headers start
 * with a default uid entry, and caller WS_HEADERS override it because the right-hand map wins in
 * +.
 */
package com.ai.slp.library.component

import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.impl.component.IWsComponentParams
import com.ai.slp.library.impl.component.WsComponent
import com.ai.slp.library.utils.NetBuild
import com.sybetro.library.SlpSdk

class SlpWsComponent(ctx: IContext?) : WsComponent(ctx,
    { uri, listener ->
        val appKey = getParamsValue(ISlpWsComponentParams.SLP_APPKEY) ?: SlpSdk.getAppKey()
        val appSecret = getParamsValue(ISlpWsComponentParams.SLP_SECRETKEY) ?: SlpSdk.getSecretKey()
        val map = hashMapOf("uid" to "android") +
                (getParamsValue(IWsComponentParams.WS_HEADERS) ?: hashMapOf())
        NetBuild.createWebSocket(uri, appKey, appSecret, map,listener)
    }

) {
}
