package jp.brabemex.android.estarap1.event

/** A value handed on once, through an event stream. */
open class Event<out T>(val content: T)
