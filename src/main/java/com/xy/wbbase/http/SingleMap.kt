/*
 * Hands out one shared HashMap. Every get clears it first, so a second caller wipes the first
 * caller's entries. Fill it and pass it on before anyone else calls get.
 */
package com.xy.wbbase.http

class SingleMap private constructor() {
    companion object {
        private var instance: HashMap<String, String>? = null

        private fun setInstance(map: HashMap<String, String>) {
            instance = map
        }

        private fun getInstance(): HashMap<String, String>? {
            if (instance == null) {
                instance = HashMap()
            }
            return instance
        }

        /**
         * Synchronisation covers only the clear and return, not later use of the map.
         */
        @Synchronized
        fun get(): HashMap<String, String>{
            getInstance()?.clear()
            return getInstance()!!
        }
    }

}
