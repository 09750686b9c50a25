/*
 * Static wrappers that build OkGo GET, POST and PATCH requests. Each wrapper tags the request so
 * it can be cancelled by that tag, sends the map as form params or as a JSON body, and adds an
 * optional X-Access-Token header. The JsonCallback receives the result. OK is the success code
 * that JsonCovert compares against response codes.
 */
package com.xy.wbbase.http

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.xy.wbbase.http.callback.JsonCallback

class HttpUtil {

    companion object {
        val OK: Any = 0
        val PAST_DUE = 107
        private var gsonX: Gson? = null
        fun <T> get(
            tag: Any, url: String, map: MutableMap<String, String>,
            jc: JsonCallback<T>
        ) {
            OkGo.get<T>(url)
                .tag(tag)
                .params(map)
                .execute(jc)
        }

        fun <T> get(tag: Any, url: String, map: HttpParams, jc: JsonCallback<T>) {
            OkGo.get<T>(url)
                .tag(tag)
                .params(map)
                .execute(jc)
        }

        fun <T> get(
            tag: Any,
            url: String,
            map: MutableMap<String, String>,
            jc: JsonCallback<T>,
            token: String = ""
        ) {
            OkGo.get<T>(url)
                .headers("X-Access-Token", token)
                .tag(tag)
                .params(map)
                .execute(jc)
        }

        /**
         * With isJson false, the map goes as form params through the five-argument post. Otherwise
         * it is serialised to a JSON body, so {"a":"1"} is sent as the text {"a":"1"} rather than
         * as a=1.
         */
        fun <T> post(
            tag: Any,
            url: String,
            map: MutableMap<String, String>,
            jc: JsonCallback<T>,
            token: String = "",
            isJson: Boolean
        ) {
            if(!isJson){
                post(tag,url,map,jc,token)
                return
            }
            // One Gson instance is created on first JSON post and reused by later ones.
            if (gsonX == null) {
                gsonX = Gson()
            }
            if (token.isNotEmpty()) {
                OkGo.post<T>(url)
                    .headers("X-Access-Token", token)
                    .tag(tag)
                    .upJson(gsonX?.toJson(map))
                    .execute(jc)
            } else
                OkGo.post<T>(url)
                    .tag(tag)
                    .upJson(gsonX?.toJson(map))
                    .execute(jc)
        }

        fun <T> post(
            tag: Any,
            url: String,
            map: MutableMap<String, String>,
            jc: JsonCallback<T>,
            token: String
        ) {
            // An empty token falls through to the four-argument post, so no header is sent at all.
            if (token.isNotEmpty()) {
                OkGo.post<T>(url)
                    .headers("X-Access-Token", token)
                    .tag(tag)
                    .params(map)
                    .execute(jc)
            } else
                post(tag, url, map, jc)
        }

        fun <T> post(tag: Any, url: String, map: MutableMap<String, String>, jc: JsonCallback<T>) {
            OkGo.post<T>(url)
                .tag(tag)
                .params(map)
                .execute(jc)
        }

        fun <T> post(tag: Any, url: String, map: HttpParams, jc: JsonCallback<T>) {
            OkGo.post<T>(url)
                .tag(tag)
                .params(map)
                .execute(jc)
        }

        /**
         * PATCH with form-encoded params, with no token header.
         */
        fun <T> patch(tag: Any, url: String, map: MutableMap<String, String>, jc: JsonCallback<T>) {
            OkGo.patch<T>(url)
                .tag(tag)
                .params(map)
                .execute(jc)
        }
    }
}
