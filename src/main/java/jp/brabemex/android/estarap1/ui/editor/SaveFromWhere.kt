package jp.brabemex.android.estarap1.ui.editor

/** What asked for a save: it decides what the editor shows while and after saving. */
enum class SaveFromWhere { NAVIGATION_BAR, KEYBOARD, CLOSE_ON_NAVBAR, PREVIEW, AUTO_SAVE }
