package jp.brabemex.android.estarap1.ui.message;

/**
 * The message of an error no builder knows better: the title and body it is given.
 */
public final class UnexpectedErrorMessageBuilder implements MessageBuilder {
    private final String title;
    private final String body;

    public UnexpectedErrorMessageBuilder(String title, String body) {
        this.title = title;
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }
}
