/*
 * Holds a private base address constant in a companion object.
 */
package com.xy.wbbase.http

class Api {
    companion object {
        private val BASE_URL = "http://api.example"
    }
}
