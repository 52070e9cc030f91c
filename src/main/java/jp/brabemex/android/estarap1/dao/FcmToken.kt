package jp.brabemex.android.estarap1.dao

/** A push token and whether the server has it. */
data class FcmToken(val token: String, val registered: Boolean)
