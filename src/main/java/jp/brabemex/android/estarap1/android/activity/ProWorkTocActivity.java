/*
 * Lists the works of one professional workset as buttons and opens the chosen work in the scroll
 * viewer. The workset id comes from the intent. refreshContent clears the screen and requests the
 * workset info, and the callback stores the work list, saves the screen state and resets the
 * render counters. onUpdateScreen then adds the buttons one at a time, and mButtonIndexMap maps
 * each button to the index of the work it opens.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class ProWorkTocActivity extends EstarActivity {

	private static final String CLASSTAG = "estarap1." + ProWorkTocActivity.class.getSimpleName();

    // Intent情報
    private int mWorksetId = 0;

    // Source list
    private ConcurrentHashMap<Button,Integer> mButtonIndexMap = new ConcurrentHashMap(); // マップ<ボタン, インデックス>
    /**
     * Works of the current workset, replaced when the fetch returns; buttons are built from it by
     * index.
     */
    private StringMapArray mWorkInfoList = new StringMapArray();
    /**
     * Number of items already turned into buttons, which is also the index of the next one to add.
     */
    private int mWorkInfoRendered = 0;
    /**
     * Time of the last render tick; resetting it to 0 lets the next tick add a button at once.
     */
    private long mWorkInfoRenderedTime = 0;

    // Current selections
    private StringMap mCurrentWorkInfo = null;

    // UI
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.pro_work_toc_activity);
        parseIntent(getIntent());

        mLayout = (LinearLayout)findViewById(R.id.pro_work_toc_list);

        refreshContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    	
        parseIntent(intent);
        refreshContent();
    }
    
    @Override
    protected void onReloadContent() {
    	refreshContent();
    }

    private void parseIntent(Intent intent) {
    	// Reset first, so an intent without the extra leaves 0, which refreshContent treats as
    	// nothing to load.
    	mWorksetId = 0;

        Bundle bundle = intent.getExtras();
        if( bundle!=null ) {
	        if( bundle.containsKey("workset_id") ) {
	        	mWorksetId = bundle.getInt("workset_id");
        	}
        }
    }
    
    private void saveCurrentScreenState() {
        StringMap info = new StringMap();
        info.put("screen", "prowork_toc");
        info.put("workset_id", String.valueOf(mWorksetId));
        // Relies on mCurrentWorkInfo being set; this method is only called from the fetch
        // callback, right after that assignment.
        info.put("work_type_name", mCurrentWorkInfo.safeGet("work_type_name"));
        MyUtil.setLastScreenInfo(this, info);
    }

    @Override
    protected void onUpdateScreen() {
    	super.onUpdateScreen();

    	// Adds at most one button per tick, with ticks at least 100 ms apart. If the last render
    	// was at 1000, ticks up to 1100 do nothing and a tick at 1101 adds the next item. The
    	// timestamp advances even after every item is shown.
    	if( (mWorkInfoRenderedTime+100) < System.currentTimeMillis() ) {
    		if( mWorkInfoRendered < mWorkInfoList.size() ) {
    			addWorkInfoItem(mWorkInfoRendered);
    			mWorkInfoRendered++;
    		}

    		mWorkInfoRenderedTime = System.currentTimeMillis();
    	}
    }

    private void addWorkInfoItem(int buttonIndex) {
    	StringMap e = mWorkInfoList.safeGet(buttonIndex);

		// リスト領域にViewを追加
		Button btn = new Button(mLayout.getContext());
		btn.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.pro_work_toc_item_height)
						));
		btn.setText(String.format("%s", e.safeGet("subject")));
		btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		btn.setBackgroundResource(R.drawable.common_greybtn_selector);
		btn.setTextColor(getResources().getColorStateList(R.color.common_greybtn_text_color_selector));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_button_text_size));
		btn.setPadding(getResources().getDimensionPixelSize(R.dimen.pro_work_toc_item_padding_left), 0, 
				getResources().getDimensionPixelSize(R.dimen.pro_work_toc_item_padding_right), 0);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button b = (Button)v;
				if( mButtonIndexMap.containsKey(b) ) {
					int index = mButtonIndexMap.get(b).intValue();
					// The index is checked against the current list because refreshContent can
					// replace the list.
					if( 0<=index && index<mWorkInfoList.size() ) {
						StringMap w = mWorkInfoList.safeGet(index);
						CreaWork work = new CreaWork( 
								w.getInt("work_id"), mWorksetId, true,
								mCurrentWorkInfo.safeGet("work_type_name"));
						HomeActivity.startScrollViewer(v.getContext(), work, 0, false);
					}
				}
			}
		});
		mLayout.addView(btn);
		// Registered so the click handler can map the pressed button back to its list index.
		mButtonIndexMap.put(btn, buttonIndex);
	}
	
    private void refreshContent() {
    	// Buttons, list and index map are cleared before the fetch, so nothing stale stays
    	// clickable while the request runs.
    	mLayout.removeAllViews();
    	mWorkInfoList = new StringMapArray();
    	mButtonIndexMap.clear();

        // プロ作品集情報取得
        if( mWorksetId!=0 ) {
    		showProgressAnimation(true);
			EstarAPI.GetProWorksetInfo.execute(
					"", null, // Param and info passed to render()
					mWorksetId,
					new EstarAPI.GetProWorksetInfo.Renderer() {
						@Override
						public void render(Object param, 
								int worksetId, StringMap worksetInfo,
								StringMapArray workInfoList, StringMapArray relWorkList, StringMapArray infoList) {
				    		showProgressAnimation(false);

				    		/* カレントインデックス設定 */
							mCurrentWorkInfo = worksetInfo;
							saveCurrentScreenState();

				    		/* 作品項目 */
							mWorkInfoList = workInfoList;
				    		mWorkInfoRendered = 0;
				    		mWorkInfoRenderedTime = 0;
				    	}
					});
        }
    }
    
}
