/*
 * Integer resource IDs for the fragment's bottom and side padding dimensions.
 */
package android.support.v4.preferencefragment;

public final class R$dimen {
	public static final int preference_fragment_padding_bottom = 0x7f090081;
	public static final int preference_fragment_padding_side = 0x7f090082;
}
