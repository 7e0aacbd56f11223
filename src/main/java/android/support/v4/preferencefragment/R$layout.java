/*
 * Holds one resource ID, for the preference list fragment layout.
 */
package android.support.v4.preferencefragment;

public final class R$layout {
	public static final int preference_list_fragment = 0x7f03007d;
}
