package com.xy.wbbase.http.callback

import com.lzy.okgo.callback.AbsCallback
import java.lang.reflect.ParameterizedType
import okhttp3.Response

/**
 * T is read from the type argument of the subclass, e.g. object : JsonCallback<DDBean<Foo>>() {}.
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: Response?): T? {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return JsonCovert<T>(type).convertResponse(response)
    }
}
