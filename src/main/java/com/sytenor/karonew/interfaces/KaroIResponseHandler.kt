package com.sytenor.karonew.interfaces

/** Answer of a service call: data (JSONObject/JSONArray), or a message. */
interface KaroIResponseHandler {
    fun onSuccess(data: Any)
    fun onFail(data: Any)
    fun onNoData(data: Any)
}
