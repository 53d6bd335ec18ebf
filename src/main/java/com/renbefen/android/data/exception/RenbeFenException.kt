/*
 * Abstract base for exceptions that carry an integer error code along with the message.
 */
package com.renbefen.android.data.exception

abstract class RenbeFenException(val errorCode: Int, msg: String) : Exception(msg)
