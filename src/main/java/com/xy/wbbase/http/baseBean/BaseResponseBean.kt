package com.xy.wbbase.http.baseBean

/**
 * Envelope without a payload, read for ResponseBean<Void>.
 */
class BaseResponseBean<T> {
    var Code: Int = 0
    var Msg: String = ""

    fun toResponseBean(): ResponseBean<T> {
        val responseBean = ResponseBean<T>()
        responseBean.Code = Code
        responseBean.Msg = Msg
        return responseBean
    }
}
