package jp.brabemex.android.estarap1.ui.message;

import jp.brabemex.android.estarap1.App;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.error.ESError;
import jp.brabemex.android.estarap1.ui.message.error.ApiErrorMessageBuilder;
import jp.brabemex.android.estarap1.ui.message.error.BoxErrorMessageBuilder;

public interface MessageBuilder {
    public static final Companion companion = Companion.INSTANCE;

    String getBody();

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
