package com.renbefen.android.data.objects.result

/**
 * The session id the backend gave this client.
 */
data class RegisterClientResult(val clientSessionId: String)
