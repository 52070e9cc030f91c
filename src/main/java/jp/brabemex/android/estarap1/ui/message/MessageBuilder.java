package jp.brabemex.android.estarap1.ui.message;

import kotlin.Metadata;

import jp.brabemex.android.estarap1.App;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.error.ESError;
import jp.brabemex.android.estarap1.ui.message.error.ApiErrorMessageBuilder;
import jp.brabemex.android.estarap1.ui.message.error.BoxErrorMessageBuilder;

@Metadata(d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\bf\u0018\0 \b2\u00020\u0001:\u0001\bR\u0012\u0010\u0002\u001a\u00020\u0003X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0004\u0010\u0005R\u0012\u0010\u0006\u001a\u00020\u0003X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\u0005\u00a8\u0006\t", d2 = {"Ljp/brabemex/android/estarap1/ui/message/MessageBuilder;", "", "body", "", "getBody", "()Ljava/lang/String;", "title", "getTitle", "Companion", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public interface MessageBuilder {
    public static final Companion companion = Companion.INSTANCE;

    String getBody();

    @Metadata(d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n\u00a8\u0006\u000b", d2 = {"Ljp/brabemex/android/estarap1/ui/message/MessageBuilder$Companion;", "", "()V", "build", "Ljp/brabemex/android/estarap1/ui/message/MessageBuilder;", "error", "Ljp/brabemex/android/estarap1/data/error/ESError;", "getString", "", "resId", "", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final MessageBuilder build(ESError error) {
            MessageBuilder messageBuilder;
            if (error instanceof ESError.APIError) {
                messageBuilder = new ApiErrorMessageBuilder((ESError.APIError) error);
            } else if (error instanceof ESError.BoxError) {
                messageBuilder = new BoxErrorMessageBuilder((ESError.BoxError) error);
            } else if (!(error instanceof ESError.UnexpectedError)) {
                // Unhandled error type: terminate the process
                System.exit(-1);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } else {
                messageBuilder = new UnexpectedErrorMessageBuilder(getString(R.string.label_error), getString(R.string.error_message_unexpected_error));
            }
            return messageBuilder;
        }

        public final String getString(int resId) {
            String string = App.Companion.getContext().getString(resId);
            return string;
        }
    }
}
