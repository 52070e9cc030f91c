/*
 * Holds a title and a URL and builds a full-width, centred button for them. When the URL is not
 * blank after trimming, clicking the button opens it through HomeActivity, using the context saved
 * by the latest getButton call.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;

public class InfoItem {
	private Context context;

	private String mSubject;
	private String mUrl;

	public InfoItem(String title, String url) {
		mSubject = title;
		mUrl = url;
	}

	public Button getButton(Context context, LinearLayout layout, int BackgroundImg, int TextColor) {
		this.context = context;
		Button btn = new Button(layout.getContext());
		btn.setText(String.format("%s", mSubject));
		btn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The black text colour is overridden by TextColor a few lines later.
		btn.setTextColor(Color.BLACK);
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundResource(BackgroundImg);
		btn.setTextColor(TextColor);

		if (this.mUrl.trim().length() > 0)
			btn.setOnClickListener(getOnClickListener());
		return btn;
	}

	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				HomeActivity.startUrl(context, mUrl);
			}
		};
	}

}
