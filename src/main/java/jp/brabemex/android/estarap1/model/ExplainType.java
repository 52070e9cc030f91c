/*
 * Two-constant enum; NULL is an ordinary constant, distinct from a Java null reference.
 */
package jp.brabemex.android.estarap1.model;

public enum ExplainType {
	NULL
	,PREMIUMICON
}
