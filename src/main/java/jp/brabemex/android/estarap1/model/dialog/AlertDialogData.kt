package jp.brabemex.android.estarap1.model.dialog

/** An alert with one button that only closes it. */
data class AlertDialogData(val title: String, val message: String, val buttonText: String)
