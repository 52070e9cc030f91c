package jp.brabemex.android.estarap1.ui.message;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

@Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0014\u0010\u0005\u001a\u00020\u00068VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\bR\u0014\u0010\t\u001a\u00020\u00068VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\r", d2 = {"Ljp/brabemex/android/estarap1/ui/message/UpdateWorkStatusMessageBuilder;", "Ljp/brabemex/android/estarap1/ui/message/MessageBuilder;", "toStatus", "Ljp/brabemex/android/estarap1/domain/model/WorkStatus;", "(Ljp/brabemex/android/estarap1/domain/model/WorkStatus;)V", "body", "", "getBody", "()Ljava/lang/String;", "title", "getTitle", "getToStatus", "()Ljp/brabemex/android/estarap1/domain/model/WorkStatus;", "app_prodRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
