/*
 * Collects key/value pairs into one JSON payload and sends it through the shared tracking API from
 * TrackUtils. createTrack must run before commit, because commit only logs while the name is null.
 * add and remove edit the same object between commits, and push asks the API to flush.
 */
package com.sybetro.library.otrack

import com.sybetro.library.common.log.Logs
import org.json.JSONException
import org.json.JSONObject

class OTrackWrap {
    private val jsonObject = JSONObject()

    private var mName: String? = null

    fun add(k: String, v: Any) {
        try {
            jsonObject.put(k, v)
        }catch (e: JSONException){
            // The checked JSONException, for example from a NaN or infinite number, is rethrown
            // unchecked so callers need no catch.
            throw RuntimeException(e)
        }
    }

    fun commit() {
        Logs.DEBUG.log(TAG, "commit[$mName] $jsonObject")
        val api = TrackUtils.trackApi
        mName?.let {
            api.track("100001", it, jsonObject)
        }

    }

    fun createTrack(name: String){
        mName = name
    }

    fun push() {
        Logs.DEBUG.log(TAG, "push $jsonObject")
        TrackUtils.trackApi.flush()
    }

    fun remove(k: String) {
        jsonObject.remove(k)
    }

    private companion object {
        private const val TAG: String = "Slp-Track"
    }
}
