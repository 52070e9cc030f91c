package jp.brabemex.android.estarap1.ui.message.error;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

import jp.brabemex.android.estarap1.App;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.error.ESError;
import jp.brabemex.android.estarap1.ui.message.MessageBuilder;

@Metadata(d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\r\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u000fH\u0002R\u0014\u0010\u0005\u001a\u00020\u00068VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0014\u0010\u000b\u001a\u00020\u0006X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\b\u00a8\u0006\u0010", d2 = {"Ljp/brabemex/android/estarap1/ui/message/error/BoxErrorMessageBuilder;", "Ljp/brabemex/android/estarap1/ui/message/MessageBuilder;", "error", "Ljp/brabemex/android/estarap1/data/error/ESError$BoxError;", "(Ljp/brabemex/android/estarap1/data/error/ESError$BoxError;)V", "body", "", "getBody", "()Ljava/lang/String;", "getError", "()Ljp/brabemex/android/estarap1/data/error/ESError$BoxError;", "title", "getTitle", "getString", "resId", "", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
