/*
 * Shows one screen that switches between the favorites shelf and the viewing history, both read
 * from local storage through BookshelfData. refreshContent is the hub: tab, work type and sort
 * changes, deletions, mode changes, reloads and new intents lead into it. It clears the list,
 * reads up to 300 local entries for the current tab, then gives the list view a downloader that
 * fetches full work details through EstarAPI.GetWorkListFromIdList. A generation counter and a
 * downloading flag, shared by refreshContent and the render callback, let responses from an
 * earlier refresh be dropped. The header button moves through a delete menu, a select-delete mode
 * and a notice-setting mode, tracked by three booleans that onClickDelete reads together.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.FooterView;
import jp.brabemex.android.estarap1.android.view.WorkListDynamicView;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.WorkType;
import jp.brabemex.android.estarap1.util.ButtonSelectorMap;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

/**
 * 書棚画面
 *
 */
public class BookshelfActivity extends EstarActivity {
    /**
     * タブ
     *
     */
	public enum TabId {
		HISTORY,
		FAVORITE
	}
	
	/**
	 * Decides which local store refreshContent reads; only onClickChangeLog changes it.
	 */
	private TabId mTabId = TabId.FAVORITE;
	private WorkListDynamicView mWorkListView;
	/**
	 * Both selector maps are built in onCreate and route button taps to mWorkType and mOrder.
	 */
	private ButtonSelectorMap<WorkType> mWorkTypeTabMap = null;
	private ButtonSelectorMap<Order> mOrderSelectorMap = null;
	private TextView mChangeLogButtonText;

	/**
	 * 並び順
	 *
	 */
	public enum Order {
		REGFAV,
		UPDATE
	}
	private static final String CLASSTAG = "estarap1." + BookshelfActivity.class.getSimpleName();
	
	private Button mHeaderDeleteButton;
	private TextView mHeaderTitleView;
	private View mDeleteMenuLayer;
	/**
	 * Together with the next two flags this drives the branching in onClickDelete.
	 */
	private boolean mShowDeleteMenu = false;
	private boolean mDeleteSelected = false;
	private boolean mNoticeSettingSelected = false;
	private LinearLayout mSortSelectBtnLayout;
	/**
	 * Sent to the server as the sort key, and in render it also decides whether the local list
	 * order (REGFAV) or the server's order (UPDATE) is shown.
	 */
	private Order mOrder = Order.REGFAV;
	/**
	 * Replaced on every refresh; the downloader sends it as the id list and, in REGFAV order,
	 * render merges server fields into these same maps.
	 */
	private StringMapArray mWorkList = new StringMapArray();
	private WorkType mWorkType = WorkType.ALL;
	/**
	 * ワークシリーズリスト取得非同期処理中フラグ
	 */
	private boolean mIsWorkListDownloading = false;
	/**
	 * 書棚一覧の再描画ごとに増える世代番号
	 */
	private int mRefreshGeneration = 0;
	

    /**
     * Called when the activity is first created.
     */
    @Override      
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bookshelf_activity);

		// Views can only be looked up after setContentView has inflated the layout.
		mWorkListView = (WorkListDynamicView)findViewById(R.id.bookshelf_work_list);
		mHeaderDeleteButton = (Button)findViewById(R.id.bookshelf_header_delete_btn);
		mHeaderTitleView = (TextView)findViewById(R.id.bookshelf_header_title);
		mDeleteMenuLayer = findViewById(R.id.bookshelf_delete_menu_layer);
		mSortSelectBtnLayout = (LinearLayout)findViewById(R.id.bookshelf_sort_select_btn_layout);
		mWorkListView.setIsBookshelf(true);
		
        // Dialog texts follow the tab at click time, but the positive handler checks mTabId again
        // when the user confirms.
        mWorkListView.setOnClickDeleteButtonListener(new WorkListDynamicView.OnClickDeleteButtonListener() {
            @Override
            public void onClick(final boolean isProWork_, final int worksetId_, final int workId_, final int worksetIdOrig_) {
				boolean isFavorite = (mTabId == TabId.FAVORITE);
				AlertDialog.Builder b = new AlertDialog.Builder(BookshelfActivity.this); 
				b.setMessage(getResources().getText(isFavorite ? R.string.bookshelf_delete_one_favorite_confirm_msg : R.string.bookshelf_delete_one_history_confirm_msg));
				b.setPositiveButton(getResources().getText(
						isFavorite ? R.string.bookshelf_delete_one_favorite_confirm_positive : R.string.bookshelf_delete_one_history_confirm_positive),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        if (mTabId == TabId.FAVORITE) {
                            BookshelfData.deleteFavoriteWork(BookshelfActivity.this, isProWork_, workId_, worksetId_);
                            // For a pro work with an original workset id, the entry stored under
                            // that original workset with work id 0 is removed as well; an original
                            // id of 0 skips this.
                            if (isProWork_ && worksetIdOrig_ != 0) { // 元のワークセット分も削除
                                BookshelfData.deleteFavoriteWork(BookshelfActivity.this, true, 0, worksetIdOrig_);
                            }
                        } else {
                            BookshelfData.deleteHistoryWork(BookshelfActivity.this, isProWork_, workId_, worksetId_);
                            if (isProWork_ && worksetIdOrig_ != 0) { // 元のワークセット分も履歴削除
                                BookshelfData.deleteHistoryWork(BookshelfActivity.this, true, 0, worksetIdOrig_);
                            }
                        }
			            // Redraws from the database so the deleted entry disappears.
			            refreshContent();
					}
				});
				b.setNegativeButton(getResources().getText(
							isFavorite ? R.string.bookshelf_delete_one_favorite_confirm_negative : R.string.bookshelf_delete_one_history_confirm_negative ), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				b.create().show();
            }
        });
		
        mWorkListView.setOnClickNoticeSettingCheckBoxListener(new WorkListDynamicView.OnClickNoticeSettingListener() {
            @Override
            public void onClick(StringMap workInfo, boolean on) {
                // Saved at once; the list is not redrawn for this change.
                BookshelfData.setNoticeSetting(BookshelfActivity.this, workInfo, on);
            }
        });
		
		mWorkTypeTabMap = new ButtonSelectorMap<WorkType>(this);
		mWorkTypeTabMap.addButton(R.id.tab_all, WorkType.ALL);
		mWorkTypeTabMap.addButton(R.id.tab_novel, WorkType.NOVEL);
		mWorkTypeTabMap.addButton(R.id.tab_howto, WorkType.HOWTO);
		mWorkTypeTabMap.addButton(R.id.tab_comic, WorkType.COMIC);
		mWorkTypeTabMap.setOnClickListener(new ButtonSelectorMap.OnClickListener<WorkType>() {
			@Override
			public void onClick(View view, WorkType key) {
				mWorkType = key;
				// A work type change records the screen before reloading; a sort change below does
				// not.
				saveCurrentScreenState();
				refreshContent();
			}
		});
		mWorkTypeTabMap.setSelection(mWorkType);
		
		mOrderSelectorMap = new ButtonSelectorMap<Order>(this);
		mOrderSelectorMap.addButton(R.id.bookshelf_sort_reg_fav, Order.REGFAV);
		mOrderSelectorMap.addButton(R.id.bookshelf_sort_update_work, Order.UPDATE);
		mOrderSelectorMap.setOnClickListener(new ButtonSelectorMap.OnClickListener<Order>() {
			@Override
			public void onClick(View view, Order key) {
				mOrder = key;
				refreshContent();
			}
		});
		mOrderSelectorMap.setSelection(mOrder);
		
		mChangeLogButtonText = (TextView)findViewById(R.id.worklist_view_bookshelf_change_log_button_text);
		
        // First load of the list for the default tab, work type and order.
        refreshContent();
    }
	
    /**
     * onNewIntent()を上書き<br>
     * 起動中の EstarActivity インスタンスに対して別のview要求がくる場合は、Notification をタップした場合等
     * @param intent　インテント
     */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity instance is reused for the new request, so its list is reloaded.
		refreshContent();
	}

    /**
     * 現在入っている画面の情報をLastScreenInfoに格納
     */
	private void saveCurrentScreenState() {
		// Only the screen name is stored; the tab, work type and order are not.
		StringMap lastScreen = new StringMap();
		lastScreen.put("screen", "bookshelf");
		MyUtil.setLastScreenInfo(this, lastScreen);
	}

    /**
     * ウィンドウのFocusを取得した時の処理
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // On regaining focus the footer highlight and the saved screen info are refreshed.
        if (hasFocus) {
			FooterView fv = (FooterView) findViewById(R.id.footer);
			fv.setHighlight(FooterView.ButtonType.BOOKSHELF);
			saveCurrentScreenState();
        }
    }
    
    /**
     * ホームから再度コンテンツを読み直す場合の処理<br>
     */
    @Override
    protected void onReloadContent() {
    	refreshContent();
    }

    /**
     * 書棚一覧を描画（DBから）
     * 
     */
	private void refreshContent() {
		mHeaderTitleView.setText(mTabId == TabId.FAVORITE ? "本棚" : "閲覧履歴");
		// Notice buttons show only on the favorites tab and never in select-delete mode.
		mWorkListView.showNoticeSettingButton(mDeleteSelected != true && mTabId == TabId.FAVORITE);
		mWorkListView.skipRestrictedWorkConfirmation(true);
		mWorkListView.removeAllWork();
        findViewById(R.id.bookshelf_activity_to_bookshelf_info).setVisibility(View.GONE);
		findViewById(R.id.bookshelf_text_no_data).setVisibility(View.GONE);
		mWorkList = new StringMapArray();
		// Bumping the generation invalidates any request still running, and clearing the flag lets
		// the new downloader start.
		mRefreshGeneration++;
		mIsWorkListDownloading = false;
		final int generation = mRefreshGeneration;
		String work_type_name = MyUtil.getWorkTypeName(mWorkType);
		String clickFrom = CLASSTAG + "." + mTabId;
		if (mTabId == TabId.HISTORY) {
			// History is read already filtered by work type, offset 0, up to 300 entries.
			mWorkList = BookshelfData.getHistoryWorkList(this, 0, 300, work_type_name);
		} else if (mTabId == TabId.FAVORITE) {
			// The unfiltered favorites decide whether the shelf is empty at all, which controls
			// the info view and the explanation dialog.
			StringMapArray workList = BookshelfData.getFavoriteWorkList(this, 0, 300);
			if (workList == null || workList.size() == 0) {
				findViewById(R.id.bookshelf_activity_to_bookshelf_info).setVisibility(View.VISIBLE);
			}
			mWorkListView.setWorkList(workList, clickFrom);
			// The explanation appears only while it has not been hidden and the shelf is empty;
			// tapping OK hides it from then on.
			if (!MyUtil.getHideExplainSetting(this, "bookshelf_info", 1) && workList.size() == 0) {
				String alert_title = (String)getResources().getText(R.string.bookshelf_info_title);
				String alert_msg = (String)getResources().getText(R.string.bookshelf_info);
				MyUtil.showMessageDialog(this, alert_title, alert_msg,
	        			new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyUtil.setHideExplainSetting(BookshelfActivity.this, 1, "bookshelf_info");
							}
						});
			}
			
			// The filtered read is what is actually drawn and sent to the server.
			mWorkList = BookshelfData.getFavoriteWorkList(this, 0, 300, work_type_name);
			
			// 閲覧履歴DBに登録されている「作品ID」を使用します。
			for(StringMap w : mWorkList){
				// For series entries the work_id is replaced by the one in that workset's history
				// record, if one exists; entries with workset id 0 keep their own work_id.
				if(Integer.parseInt(w.safeGet("workset_id")) > 0){
					StringMap history = BookshelfData.getHistoryInfo(this,  w.getInt("is_prowork") != 0, w.getInt("workset_id"), 0);
					if(history != null){
						// 閲覧履歴DB中に「作品ID」が存在する場合は、当該「作品ID」置換します。
						w.put("work_id", history.safeGet("work_id"));
					}
				}
			}
		}
		
		// With nothing local there is no server request; only the empty message and the history
		// button are shown.
		if (mWorkList.size() == 0) {
			findViewById(R.id.bookshelf_text_no_data).setVisibility(View.VISIBLE);
			mWorkListView.removeAllWork();
			mWorkListView.showBookShelfHistoryButton(true);
		} else {
			// ソートキーを変換
			final String order = (mOrder == Order.REGFAV ? "reg_fav" : "update");
			// The progress animation stays until render runs for this generation.
			mWorkListView.showProgressAnimation(true);
			// The paging arguments are not used; every call sends the whole mWorkList.
			mWorkListView.setWorkList(new WorkListDynamicView.Downloader() {
				@Override
				public void download(int nextStart, int nextCount) {
					// Calls made while a request is pending are dropped. The flag is cleared at
					// the end of render or when the list is reloaded.
					if (!mIsWorkListDownloading) {
						mIsWorkListDownloading = true;
						// API実行
						EstarAPI.GetWorkListFromIdList.execute("", null, mWorkList, order, new EstarAPI.GetWorkListFromIdList.Renderer() {
							@Override
							public void render(Object payload, StringMapArray resworkList) {
								// Example: a request starts at generation 3 and the user switches
								// tab, making it 4; the response returns here unused, and its flag
								// was already reset by that refresh.
								if (generation != mRefreshGeneration) {
									return;
								}
								mWorkListView.showProgressAnimation(false);
								// REGFAV keeps the local order: each local entry takes all fields
								// of the first server entry with the same work_id or workset_id.
								if (mOrder == Order.REGFAV) {
									for (StringMap w : mWorkList) {
										for (StringMap rw : resworkList) {
											if (w.safeGet("work_id").equals(rw.safeGet("work_id")) || w.safeGet("workset_id").equals(rw.safeGet("workset_id"))) {
												for (String k : rw.keySet()) {
													w.put(k, rw.safeGet(k));
												}
												break;
											}
										}
										// getReadPageIndexFromWorkInfo puts both keys, using an
										// empty string when there is no history, so each entry
										// receives them.
										StringMap ReadHistoryInfo = getReadPageIndexFromWorkInfo(w);
										if (ReadHistoryInfo != null) {
											if (ReadHistoryInfo.safeGet("read_page_idx") != null) {
												w.put("read_page_idx",ReadHistoryInfo.safeGet("read_page_idx"));
											}
											if (ReadHistoryInfo.safeGet("last_viewer_mode") != null) {
												w.put("last_viewer_mode",ReadHistoryInfo.safeGet("last_viewer_mode"));
											}
										}
									}
									// The merged local list is appended, not the server list.
									mWorkListView.addWorkList(mWorkList, CLASSTAG + "." + String.valueOf(mTabId));
								} else {
									// UPDATE shows the server's order, so the read position is
									// added to each server entry.
									for (StringMap w : resworkList) {
										StringMap ReadHistoryInfo = getReadPageIndexFromWorkInfo(w);
										if (ReadHistoryInfo != null) {
											if (ReadHistoryInfo.safeGet("read_page_idx") != null) {
												w.put("read_page_idx",ReadHistoryInfo.safeGet("read_page_idx"));
											}
											if (ReadHistoryInfo.safeGet("last_viewer_mode") != null) {
												w.put("last_viewer_mode",ReadHistoryInfo.safeGet("last_viewer_mode"));
											}
										}
										// ローカルDBの通知設定の状態を引き継ぐ
										for (StringMap ld : mWorkList) {
											if (w.safeGet("work_id").equals(ld.safeGet("work_id")) || w.safeGet("workset_id").equals(ld.safeGet("workset_id"))) {
												w.put("push_notice", ld.safeGet("push_notice"));
											}
										}
									}
									mWorkListView.addWorkList(resworkList, CLASSTAG + "." + String.valueOf(mTabId));
								}
								// The flag is cleared last, so only a completed render lets the
								// next download call through.
								mWorkListView.showBookShelfHistoryButton(true);
								mIsWorkListDownloading = false;
							}
						});
					}
				}
			});
		}

	}
	
	/**
	 * 渡された作品情報の読了位置を取得<br>
	 * 本棚で使用<br>
	 * ※閲覧履歴DBから情報取得<br>
	 * @param workInfo 作品情報StringMap
	 * @return 読了位置StringMap
	 */
	private StringMap getReadPageIndexFromWorkInfo(StringMap workInfo) {
		// A pro work is looked up in history by workset id and any other work by work id. Example:
		// is_prowork "1" and workset_id 12 give the lookup (true, 12, 0). If both ids are 0 there
		// is no lookup, and both keys come back empty.
		StringMap ReadInfo = new StringMap();
		String readPageIndex = "";
		String lastViewerMode = "";
		boolean isProWork = false;
		int worksetId = 0;
		int workId = 0;
		if (MyUtil.parseInt(workInfo.safeGet("is_prowork")) != 0) {
			isProWork = true;
		}
		if (isProWork) {
			worksetId = workInfo.getInt("workset_id");
		} else {
			workId = MyUtil.parseInt(workInfo.safeGet("work_id"));
		}
		if (worksetId != 0 || workId != 0) {
			StringMap h = BookshelfData.getHistoryInfo(this, isProWork, worksetId, workId);
			if (h != null) {
				// Only non-empty history values replace the empty defaults.
				if (h.safeGet("read_page_idx").length() > 0) {
					readPageIndex = h.safeGet("read_page_idx");
				}
				if (h.safeGet("last_viewer_mode").length() > 0) {
					lastViewerMode = h.safeGet("last_viewer_mode");
				}
			}
		}
		ReadInfo.put("read_page_idx",readPageIndex);
		ReadInfo.put("last_viewer_mode",lastViewerMode);
		return ReadInfo;
	}

	/**
	  * 削除メニューの表示非表示を設定
	  * 
	  * @param show 表示を行う場合はtrue
	  */
	private void showDeleteMenu(boolean show) {
		// The flag and the overlay's visibility are always changed together.
		if (show) {
			mShowDeleteMenu = true;
			mDeleteMenuLayer.setVisibility(View.VISIBLE);
		} else {
			mShowDeleteMenu = false;
			mDeleteMenuLayer.setVisibility(View.GONE);
		}
	}

	/**
	  * 通知設定をの表示非表示を設定
	  * 
	  * @param show 表示を行う場合はtrue<br>
	  */
	private void setNoticeSettingMenu(boolean show) {
		mNoticeSettingSelected = show;
    	// Every caller runs refreshContent afterwards, which sets notice button visibility again
    	// by tab and mode.
    	mWorkListView.showNoticeSettingButton(true);
		String headerbuttontext;
		// While active, the header button becomes a blue done button; otherwise it returns to its
		// normal text and style.
		if (show) {
			headerbuttontext = "完了";
		} else {
			headerbuttontext = (String)getResources().getText(R.string.header_rightbtn_text);
		}
		mHeaderDeleteButton.setText(headerbuttontext);
		if (show) {
			mHeaderDeleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_bluebtn_selector));
			mHeaderDeleteButton.setTextColor(getResources().getColorStateList(R.color.common_bluebtn_text_color_selector));
		} else {
			mHeaderDeleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_rightbtn_selector));
			mHeaderDeleteButton.setTextColor(getResources().getColorStateList(R.color.header_rightbtn_text_color_selector));
		}
   	}

	/**
	  * 選択削除モードの切り替え
	  * 
	  * @param show 選択削除モードにする場合はtrue<br>
	  */
	private void setDeleteSelectedMode(boolean show) {
		if (show) {
			mDeleteSelected = true;
			// Select-delete mode shows per-row delete buttons and hides the notice buttons.
			mWorkListView.showDeleteButton(true);
	    	mWorkListView.showNoticeSettingButton(false);
			mHeaderDeleteButton.setText("完了");
			mHeaderDeleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_bluebtn_selector));
			mHeaderDeleteButton.setTextColor(getResources().getColorStateList(R.color.common_bluebtn_text_color_selector));
		} else {
			mDeleteSelected = false;
	    	mWorkListView.showDeleteButton(false);
	    	mWorkListView.showNoticeSettingButton(true);
			mHeaderDeleteButton.setText((String)getResources().getText(R.string.header_rightbtn_text));
			mHeaderDeleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_rightbtn_selector));
			mHeaderDeleteButton.setTextColor(getResources().getColorStateList(R.color.header_rightbtn_text_color_selector));
		}
   	}
	
	
    /**
     * 削除ボタンをクリック
     * 
     * @param v View(未使用）
     */
	public void onClickDelete(View v) {
		boolean shouldRefresh = false;
		// Example: with no mode active, the first tap only opens the delete menu, and a second tap
		// closes it with no reload.
		if (!mShowDeleteMenu && !mDeleteSelected && !mNoticeSettingSelected) {
			showDeleteMenu(true);
		} else if (mShowDeleteMenu && !mDeleteSelected) {
			showDeleteMenu(false);
		} else if (!mShowDeleteMenu && mDeleteSelected) {
			setDeleteSelectedMode(false);
			shouldRefresh = true;
		} else if (!mShowDeleteMenu && mNoticeSettingSelected) {
			setNoticeSettingMenu(false);
			shouldRefresh = true;
		} else {
			showDeleteMenu(false);
			setDeleteSelectedMode(false);
			shouldRefresh = true;
		}
		if (shouldRefresh) {
			refreshContent();
		}
	}
	
    /**
     * 全削除ボタンクリック
     * 
     * @param v View(未使用）
     */
	public void onClickDeleteAll(View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(BookshelfActivity.this); 
		b.setMessage(getResources().getText(R.string.bookshelf_delete_all_confirm_msg));
		b.setPositiveButton(getResources().getText(R.string.bookshelf_delete_all_confirm_positive),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the whole store for the current tab, whatever work type filter is
				// selected.
				if (mTabId == TabId.FAVORITE) {
					BookshelfData.clearFavoriteWorkList(BookshelfActivity.this);
				} else {
					BookshelfData.clearHistoryWorkList(BookshelfActivity.this);
				}
				// The menu and select-delete mode are closed before redrawing.
				showDeleteMenu(false);
				setDeleteSelectedMode(false);
		        refreshContent();
			}
		});
		b.setNegativeButton(getResources().getText(R.string.bookshelf_delete_all_confirm_negative), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.create().show();
	}
	
	/**
	 * 通知設定クリック（アプリメニュー）
	 * 
     * @param v View(未使用）
     */
	public void onClickNoticeSetting(View v) {
		showDeleteMenu(false);
		// The menu is closed first so onClickDelete's next tap leaves notice mode rather than
		// closing the menu.
		setNoticeSettingMenu(true);

		refreshContent();
	}

   /**
     * 選択済みを削除ボタンクリック（アプリメニュー）
     * 
     * @param v View(未使用）
     */
	public void onClickDeleteSelected(View v) {
		showDeleteMenu(false);
		// Entering select-delete mode reloads the list so each row shows its delete button.
		setDeleteSelectedMode(true);
		refreshContent();
	}
	
   /**
     * キャンセルボタンクリック（アプリメニュー）
     * 
     * @param v View(未使用）
     */
	public void onClickCancel(View v) {
		// Cancel resets all three modes at once before reloading.
		showDeleteMenu(false);
		setDeleteSelectedMode(false);
		setNoticeSettingMenu(false);
		
		refreshContent();
	}

   /**
     * 変更なしクリック（イベント拾わないようにするだけのメソッド）
     * 
     * @param v View(未使用）
     */
	public void onClickVoid(View v) {
		// 何もしない
	}
	
   /**
     * 本棚⇔閲覧履歴切り替えボタンイベント
     * 
     * @param v View(未使用）
     */
	public void onClickChangeLog(View v) {
		// Sort buttons are shown only on the favorites tab; the button text names the tab it
		// switches to.
		if (mTabId == TabId.FAVORITE) {
			mTabId = TabId.HISTORY;
			mSortSelectBtnLayout.setVisibility(View.GONE);
			mChangeLogButtonText.setText("本棚へ");
		} else {
			mTabId = TabId.FAVORITE;
			mSortSelectBtnLayout.setVisibility(View.VISIBLE);
			mChangeLogButtonText.setText("閲覧履歴へ");
		}
		
		refreshContent();
	}

	public void onClickToBookShelfInfo(View v) {
		// Opens the bookshelf info screen through HomeActivity.
		HomeActivity.startBookShelfInfo(this);
	}

}
