package jp.brabemex.android.estarap1.ui.message;

import kotlin.NoWhenBranchMatchedException;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

public final class UpdateWorkStatusMessageBuilder implements MessageBuilder {

    private final WorkStatus toStatus;

    public UpdateWorkStatusMessageBuilder(WorkStatus toStatus) {
        this.toStatus = toStatus;
    }

    @Override // jp.brabemex.android.estarap1.ui.message.MessageBuilder
    public String getBody() {
        int resId;
        WorkStatus workStatus = this.toStatus;
        if (workStatus instanceof WorkStatus.Published) {
            resId = R.string.succeed_to_publish_episodes;
        } else if (workStatus instanceof WorkStatus.Hidden) {
            String message = null;
            if (((WorkStatus.Hidden) workStatus).getReservedAt() != null) {
                message = MessageBuilder.companion.getString(R.string.succeed_to_reserve_publishing_episodes);
            }
            if (message == null) {
                resId = R.string.succeed_to_hide_episodes;
            } else {
                return message;
            }
        } else if (workStatus instanceof WorkStatus.Draft) {
            resId = R.string.error_message_assertion_error;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return MessageBuilder.companion.getString(resId);
    }
}
