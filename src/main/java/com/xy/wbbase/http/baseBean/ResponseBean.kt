package com.xy.wbbase.http.baseBean

/**
 * Envelope with Code, Msg and the payload Data.
 */
class ResponseBean<T> {
    var Code: Int = 0
    var Msg: String = ""
    var Data: T? = null
}
