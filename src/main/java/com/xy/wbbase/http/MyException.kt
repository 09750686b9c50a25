package com.xy.wbbase.http

/**
 * Thrown by JsonCovert when a ResponseBean carries a failing Code; the message is JSON-shaped.
 */
class MyException(message: String) : Exception(message)
