/*
 * Two singleton cases, so a when over the focused input can be exhaustive.
 */
package jp.brabemex.android.estarap1.ui.editor.focusable

/** The input of a page that has the focus. */
sealed class EditPageFocusableInput {
    object Title : EditPageFocusableInput()
    object Body : EditPageFocusableInput()
}
