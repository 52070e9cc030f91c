/*
 * Two alert payloads: one carries only a title and a message, the other also carries its single
 * button's text, which it reports as its action.
 */
package jp.brabemex.android.estarap1.ui.dto

import jp.brabemex.android.estarap1.model.message.AlertDialogData
import jp.brabemex.android.estarap1.model.message.AlertMessage

data class ShowSimpleAlertDto(override val title: String, override val message: String) : AlertMessage

data class ShowSimpleCloseAlertDto(
    override val title: String,
    override val message: String,
    val positiveText: String
) : AlertDialogData {
    override val action get() = positiveText
}
