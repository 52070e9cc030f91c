/*
 * Turns a WorkStatus into the label and colour swatch of an inflated button, testing in order:
 * published, hidden with a scheduled time, hidden, and anything else, null included. The
 * constructor passes null, so the button first shows the draft label in red. Clicks go to the
 * inner button through setListener.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.binding.ButtonBaseBinding;
import jp.brabemex.android.estarap1.domain.model.WorkStatus;

/**
 * A page's publish button: its word and colour tell the page's publish state; a click asks to
 * publish, hide or schedule.
 */
public class NovelPagePublishButton extends FrameLayout {
    private final ButtonBaseBinding binding;

    public NovelPagePublishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_novel_page_publish_button, this, true);
        setWorkStatus(null);
    }

    public void setListener(View.OnClickListener listener) {
        binding.button.setOnClickListener(listener);
    }

    public void setWorkStatus(WorkStatus status) {
        String text;
        int color;
        if (status instanceof WorkStatus.Published) {
            text = getContext().getString(R.string.publish_button_published);
            color = R.color.blue_base;
        } else if (status instanceof WorkStatus.Hidden && ((WorkStatus.Hidden) status).getPublishScheduledAt() != null) {
            text = getContext().getString(R.string.publish_button_scheduled,
                    DateFormat.format("M/d HH:mm", ((WorkStatus.Hidden) status).getPublishScheduledAt()));
            color = R.color.yellow_base;
        } else if (status instanceof WorkStatus.Hidden) {
            text = getContext().getString(R.string.publish_button_hidden);
            color = R.color.white;
        } else {
            text = getContext().getString(R.string.publish_button_draft);
            color = R.color.red_base;
        }
        binding.setText(new SpannableStringBuilder(text));
        binding.setIcon(new ColorDrawable(ContextCompat.getColor(getContext(), color)));
        binding.executePendingBindings();
    }
}
