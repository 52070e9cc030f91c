/*
 * AlertDialogData extends AlertMessage's title and message with the closing button's label.
 */
package jp.brabemex.android.estarap1.model.message

/** An alert's text. */
interface AlertMessage {
    val title: String
    val message: String
}

/** An alert with one button, labelled action, that closes it. */
interface AlertDialogData : AlertMessage {
    val action: String
}
