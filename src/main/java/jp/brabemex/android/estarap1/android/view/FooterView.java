package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.ButtonSelectorMap;
import jp.brabemex.android.estarap1.util.MyUtil;

public class FooterView extends FrameLayout {
	private static final String CLASSTAG = "estarap1."+FooterView.class.getSimpleName();

	public enum ButtonType {
		HOME,
		RECOMMEND,
		RANKING,
		SEARCH,
		BOOKSHELF,
		SETTING,
		NEW,
		;
	}

	private LinearLayout mFooterLayout;
	/**
	 * Static, so the last chosen tab is shared by every footer instance and carries over to
	 * footers created later.
	 */
	private static ButtonType mLastButtonType = null;

	private ButtonSelectorMap<ButtonType> mSelectorMap;

	public FooterView(Context context){
		super(context);
		initFooterView(context);
	}

	public FooterView(Context context, AttributeSet attrs){
		super(context, attrs);
		initFooterView(context);
	}

	private void initFooterView(Context context){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.footer, this);

		mFooterLayout = (LinearLayout)findViewById(R.id.footer_btn_layout);

		int div_w = context.getResources().getDimensionPixelSize(R.dimen.footer_btn_divider_width);
		int disp_w = MyUtil.getDisplayWidth(context);
		// 5つのボタンに割り切れない余りを左右の余白に振り分ける
		int rest_w = (disp_w-div_w*4)%5;

		mFooterLayout.setPadding(rest_w-(int)(rest_w/2), 0, (int)(rest_w/2), 0);

		mSelectorMap = new ButtonSelectorMap<ButtonType>(this);
		mSelectorMap.addButton(R.id.footer_home_btn, ButtonType.HOME);
		mSelectorMap.addButton(R.id.footer_recom_btn, ButtonType.RECOMMEND);
		mSelectorMap.addButton(R.id.footer_rank_btn, ButtonType.RANKING);
		mSelectorMap.addButton(R.id.fotter_new_btn, ButtonType.NEW);
		mSelectorMap.addButton(R.id.footer_favorite_btn, ButtonType.BOOKSHELF);
		mSelectorMap.setOnClickListener(new ButtonSelectorMap.OnClickListener<ButtonType>(){
			@Override
			public void onClick(View v, ButtonType t) {
				switch(t){
				case HOME:
					// Saved last-screen info is cleared before going home.
					MyUtil.clearLastScreenInfo(v.getContext());
					HomeActivity.startHomePage(v.getContext());
					break;

				case RECOMMEND:
					HomeActivity.startUrl(v.getContext(), "_editorial_group_list?_from=globalfooter&from_menu=1");
					break;

				case RANKING:
					HomeActivity.startUrl(v.getContext(),
							"_common_work_list?key=book_work&o=sales&_from=globalfooter&from_menu=1");
					break;

				case NEW:
					HomeActivity.startUrl(v.getContext(),
							"_common_work_list?key=book_work&o=recent&_from=globalfooter&from_menu=1");
					break;

				case SEARCH:
					break;

				case BOOKSHELF:
					v.getContext().startActivity(MyUtil.getScreenIntent(v.getContext(), "BookshelfActivity"));
					break;

				case SETTING:
					v.getContext().startActivity(MyUtil.getScreenIntent(v.getContext(), "SettingActivity"));
					break;
				}
			}
		});
		// Footers start with no button highlighted.
		mSelectorMap.setSelection(null);
	}

	public void removeAllHighlight(){
		mSelectorMap.setSelection(null);
	}

	/**
	 * Passing null reuses the last highlighted type, or defaults to RECOMMEND and remembers it.
	 */
	public void setHighlight(ButtonType t){
		if(t==null){
			if(mLastButtonType!=null){
				t = mLastButtonType;
			} else {
				mLastButtonType = t = ButtonType.RECOMMEND;
			}

		} else {
			mLastButtonType = t;
		}
		mSelectorMap.setSelection(t);
	}
}
