/*
 * Integer resource IDs for the label strings of the back, next and skip buttons.
 */
package android.support.v4.preferencefragment;

public final class R$string {
	public static final int back_button_label = 0x7f070235;
	public static final int next_button_label = 0x7f07025d;
	public static final int skip_button_label = 0x7f070264;
}
