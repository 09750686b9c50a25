/*
 * OkGo converter that turns an OkHttp response into T. The target type comes from an explicit
 * Type, else an explicit Class, else the first type argument of this object's generic superclass.
 * String, JSONObject and JSONArray read the raw body text, and every other type goes through
 * Convert.fromJson. A ResponseBean target is also checked for a success code, and a failure shows
 * a toast and throws MyException.
 */
package com.xy.wbbase.http.callback

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.stream.JsonReader
import com.lzy.okgo.convert.Converter
import com.xy.wbbase.BaseApp
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.MyException
import com.xy.wbbase.http.baseBean.BaseResponseBean
import com.xy.wbbase.http.baseBean.ResponseBean
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class JsonCovert<T> : Converter<T> {

    private var clazz: Class<T>? = null
    private var type: Type? = null

    constructor()

    constructor(type: Type) {
        this.type = type
    }

    constructor(clazz: Class<T>) {
        this.clazz = clazz
    }

    /**
     * The given Type takes precedence over the Class, and the superclass lookup is used only when
     * neither was given.
     */
    override fun convertResponse(response: Response?): T? {
        type?.let {
            if (response == null) return null
            when (it) {
                is ParameterizedType -> return parseParameterizedType(response, it)!!
                is Class<*> -> return parseClass(response, it)!!
                else -> return parseType(response, it)!!
            }
        }
        clazz?.let {
            // The Class path asserts the response is non-null, unlike the Type path, which returns
            // null for it.
            return parseClass(response!!, it)!!
        }
        val genericSuperclass = javaClass.genericSuperclass
        // Works only when this object is an anonymous subclass such as object : JsonCovert<Foo>()
        // {}. A plain JsonCovert() has Object as superclass, so the cast throws
        // ClassCastException.
        val paramType = genericSuperclass as ParameterizedType
        val typeArguments = paramType.actualTypeArguments
        // Stores the resolved type, so later calls on this instance take the first branch.
        type = typeArguments[0]
        if (response == null) return null
        when (type) {
            is ParameterizedType -> return parseParameterizedType(response, type as ParameterizedType?)!!
            is Class<*> -> return parseClass(response, type as Class<*>?)!!
            else -> return parseType(response, type)!!
        }
    }

    private fun parseClass(response: Response, rawType: Class<*>?): T? {
        if (rawType == null) return null
        val body = response.body() ?: return null
        val jsonReader = JsonReader(body.charStream())
        // These three targets read the whole body as text, so a body of {"a":1} becomes
        // JSONObject("{\"a\":1}") rather than a Gson-mapped object.
        if (rawType == String::class.java) {
            return body.string() as T?
        } else if (rawType == JSONObject::class.java) {
            return JSONObject(body.string()) as T?
        } else if (rawType == JSONArray::class.java) {
            return JSONArray(body.string()) as T?
        } else {
            // use closes the response even when parsing throws.
            return response.use { Convert.fromJson<T>(jsonReader, rawType) }
        }
    }

    private fun parseType(response: Response, type: Type?): T? {
        if (type == null) return null
        val body = response.body() ?: return null
        val jsonReader = JsonReader(body.charStream())
        return response.use { Convert.fromJson<T>(jsonReader, type) }
    }

    private fun parseParameterizedType(
        response: Response,
        type: ParameterizedType?
    ): T? {
        if (type == null) return null
        val body = response.body() ?: return null
        val jsonReader = JsonReader(body.charStream())
        val rawType = type.rawType        // 具体声明的类类型如BaseResponseBean.class
        val typeArgument = type.actualTypeArguments[0]             //泛型类型如MovieEntity.class
        // Any parameterised type other than ResponseBean, such as List<Foo>, is parsed directly
        // with no code check.
        if (rawType != ResponseBean::class.java) {
            return response.use { Convert.fromJson<T>(jsonReader, type) }
        } else {
            // For ResponseBean<Void>, the body is parsed as BaseResponseBean, and toResponseBean
            // builds the returned value.
            if (typeArgument == Void::class.java) {
                val baseResponseBean = response.use {
                    Convert.fromJson<BaseResponseBean<*>>(
                        jsonReader,
                        BaseResponseBean::class.java
                    )
                }
                return baseResponseBean.toResponseBean() as T
            } else {
                val baseResponseBean = response.use { Convert.fromJson<ResponseBean<*>>(jsonReader, type) }
                val code = baseResponseBean.Code
                val msg: String = baseResponseBean.Msg
                // For example, Code 107 with Msg "x" shows a toast of x and throws a MyException
                // whose message is {"Code":107,"Msg":"x"}. The callback then sees a failure
                // instead of a bean.
                if (code != HttpUtil.OK) {
                    // Converters run on OkHttp's thread; a toast needs the main looper.
                    Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApp.context, msg, Toast.LENGTH_SHORT).show() }
                    throw MyException("{\"Code\":$code,\"Msg\":\"$msg\"}")
                }
                // Reached only when the code equals HttpUtil.OK.
                return baseResponseBean as T?
            }
        }
    }
}
