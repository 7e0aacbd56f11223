/*
 * Holds one integer resource ID, for a scrollbar style value.
 */
package android.support.v4.preferencefragment;

public final class R$integer {
	public static final int preference_fragment_scrollbarStyle = 0x7f0b0002;
}
