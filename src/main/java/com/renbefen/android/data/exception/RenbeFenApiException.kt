package com.renbefen.android.data.exception

/**
 * The backend answered with success false and this error code.
 */
class RenbeFenApiException(errorCode: Int) : RenbeFenException(errorCode, "api error $errorCode")
