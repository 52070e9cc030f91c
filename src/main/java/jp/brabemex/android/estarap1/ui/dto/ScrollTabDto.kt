package jp.brabemex.android.estarap1.ui.dto

/** Asks the editor to show the page (and tab) at index. */
data class ScrollTabDto(val index: Int, val animated: Boolean)
