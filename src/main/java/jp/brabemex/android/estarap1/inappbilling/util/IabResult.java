/*
 * Pairs a response code with a readable message built from IabHelper's descriptions; only code 0
 * counts as success.
 */
package jp.brabemex.android.estarap1.inappbilling.util;

/** The outcome of an IabHelper operation: a billing response code and its description. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // An empty label gives the bare description, as "OK"; the label "Consume" gives "Consume
        // (response: OK)".
        mMessage = message == null || message.length() == 0
                ? IabHelper.getResponseDesc(response)
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
