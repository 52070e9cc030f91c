/*
 * Empty class that declares no fields, constructors or methods.
 */
package jp.brabemex.android.estarap1.model;

public class ReadTicket {
}
