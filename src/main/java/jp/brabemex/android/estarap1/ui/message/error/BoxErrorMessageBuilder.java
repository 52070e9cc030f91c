package jp.brabemex.android.estarap1.ui.message.error;

import kotlin.NoWhenBranchMatchedException;

import jp.brabemex.android.estarap1.App;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.error.ESError;
import jp.brabemex.android.estarap1.ui.message.MessageBuilder;

public final class BoxErrorMessageBuilder implements MessageBuilder {
    private final ESError.BoxError error;
    private final String title = getString(R.string.label_error);

    public BoxErrorMessageBuilder(ESError.BoxError boxError) {
        this.error = boxError;
    }

    private final String getString(int resId) {
        String string = App.Companion.getContext().getString(resId);
        return string;
    }

    @Override // jp.brabemex.android.estarap1.ui.message.MessageBuilder
    public String getBody() {
        int resId;
        ESError.BoxError boxError = this.error;
        if (boxError instanceof ESError.BoxError.UnknownError) {
            resId = R.string.error_message_unknown_error;
        } else if (boxError instanceof ESError.BoxError.Unknown) {
            resId = R.string.error_message_unknown;
        } else if (boxError instanceof ESError.BoxError.LoginRequired) {
            resId = R.string.error_message_login_required;
        } else if (boxError instanceof ESError.BoxError.SizeExceeded) {
            resId = R.string.error_message_size_exceeded;
        } else if (boxError instanceof ESError.BoxError.InvalidColor) {
            resId = R.string.error_message_invalid_color;
        } else if (boxError instanceof ESError.BoxError.InvalidFormat) {
            resId = R.string.error_message_invalid_format;
        } else if (boxError instanceof ESError.BoxError.RequestForbidden) {
            resId = R.string.error_message_request_forbidden;
        } else if (boxError instanceof ESError.BoxError.SystemError) {
            resId = R.string.error_message_system_error;
        } else if (boxError instanceof ESError.BoxError.Timeout) {
            resId = R.string.error_message_timeout;
        } else if (boxError instanceof ESError.BoxError.NetworkUnavailable) {
            resId = R.string.error_message_network_unavailable;
        } else if (boxError instanceof ESError.BoxError.Forbidden) {
            return MessageBuilder.companion.getString(R.string.error_message_forbidden);
        } else if (boxError instanceof ESError.BoxError.ResponseDecodeError) {
            return MessageBuilder.companion.getString(R.string.error_message_response_decode_error);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return getString(resId);
    }
}
