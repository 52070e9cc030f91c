package jp.brabemex.android.estarap1.model;

/**
 * プロ作品のジャンル識別用.
 */
public enum ProWorkGenre {
	/**
	 * Anything that is not a novel or a how-to uses OTHER.
	 */
	NOVEL,	// 小説
	HOWTO,	// ハウツー
	OTHER,	// その他
}
