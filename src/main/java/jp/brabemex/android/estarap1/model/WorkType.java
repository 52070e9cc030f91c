package jp.brabemex.android.estarap1.model;

/**
 * ALL stands for every type rather than one kind of work.
 */
public enum WorkType {

	NOVEL,			// 小説
	COMIC,			// 漫画
	HOWTO,			// ハウツー
	OTHER,			// その他
	UNKNOWN,		// 不明
	ILLUST,			// イラスト
	ALL,			// 全て
}
