package jp.brabemex.android.estarap1.ui.message.error;

import kotlin.NoWhenBranchMatchedException;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.error.ESError;
import jp.brabemex.android.estarap1.ui.message.MessageBuilder;

public final class ApiErrorMessageBuilder implements MessageBuilder {
    private final ESError.APIError error;
    private final String title = MessageBuilder.companion.getString(R.string.label_error);

    public ApiErrorMessageBuilder(ESError.APIError error) {
        this.error = error;
    }

    private final String badRequestMessage(ESError.APIError.BadRequestType badRequestType) {
        int resId;
        if (badRequestType instanceof ESError.APIError.BadRequestType.InvalidInput) {
            resId = R.string.error_message_invalid_input;
        } else if (badRequestType instanceof ESError.APIError.BadRequestType.ReachMaxCount) {
            resId = R.string.error_message_reach_max_count;
        } else if (badRequestType instanceof ESError.APIError.BadRequestType.ArraySizeLimitExceeded) {
            resId = R.string.error_message_array_size_limit_exceeded;
        } else if (badRequestType instanceof ESError.APIError.BadRequestType.Duplicated) {
            resId = R.string.error_message_duplicated;
        } else if (badRequestType instanceof ESError.APIError.BadRequestType.InvalidRequest) {
            resId = R.string.error_message_invalid_request;
        } else if (badRequestType instanceof ESError.APIError.BadRequestType.NgWordsIncluded) {
            resId = R.string.error_message_ngwords_included;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return MessageBuilder.companion.getString(resId);
    }

    @Override // jp.brabemex.android.estarap1.ui.message.MessageBuilder
    public String getBody() {
        MessageBuilder.Companion companion;
        int resId;
        ESError.APIError apiError = this.error;
        if (apiError instanceof ESError.APIError.UnknownError) {
            companion = MessageBuilder.companion;
            resId = R.string.error_message_unknown_error;
        } else if (apiError instanceof ESError.APIError.Unknown) {
            companion = MessageBuilder.companion;
            resId = R.string.error_message_unknown;
        } else if (apiError instanceof ESError.APIError.BadRequest) {
            return badRequestMessage(((ESError.APIError.BadRequest) apiError).getType());
        } else {
            if (apiError instanceof ESError.APIError.LoginRequired) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_login_required;
            } else if (apiError instanceof ESError.APIError.PermissionDenied) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_permission_denied;
            } else if (apiError instanceof ESError.APIError.UserBlocked) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_user_blocked;
            } else if (apiError instanceof ESError.APIError.NotPublished) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_not_published;
            } else if (apiError instanceof ESError.APIError.GettingPenalty) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_getting_penalty;
            } else if (apiError instanceof ESError.APIError.AgeLimit) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_age_limit;
            } else if (apiError instanceof ESError.APIError.OperationNotPermitted) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_operation_not_permitted;
            } else if (apiError instanceof ESError.APIError.UnexpectedError) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_unexpected_error;
            } else if (apiError instanceof ESError.APIError.SystemError) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_system_error;
            } else if (apiError instanceof ESError.APIError.Timeout) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_timeout;
            } else if (apiError instanceof ESError.APIError.NetworkUnavailable) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_network_unavailable;
            } else if (apiError instanceof ESError.APIError.Forbidden) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_forbidden;
            } else if (apiError instanceof ESError.APIError.ResponseDecodeError) {
                companion = MessageBuilder.companion;
                resId = R.string.error_message_response_decode_error;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        return companion.getString(resId);
    }
}
