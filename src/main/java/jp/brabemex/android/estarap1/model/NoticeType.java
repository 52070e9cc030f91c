package jp.brabemex.android.estarap1.model;

/**
 * Each kind has its own last-notice preference key built from the constant name.
 */
public enum NoticeType {
	WORK,			//作品の更新お知らせ
	CREATOR, 		//クリエイター関連のお知らせ
	SITEINFO,		//サイト情報関連のお知らせ
	ALL,			//全てのお知らせ
	NEXT_WORK		//次回作品情報
}
