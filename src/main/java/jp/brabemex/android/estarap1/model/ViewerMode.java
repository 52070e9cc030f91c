/*
 * Two viewer modes, FP and SP, with no extra data.
 */
package jp.brabemex.android.estarap1.model;

// ビューワーモード
public enum ViewerMode {
	FP,
	SP
}
