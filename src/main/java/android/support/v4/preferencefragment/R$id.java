/*
 * Integer resource IDs for a button bar and its back, skip and next buttons.
 */
package android.support.v4.preferencefragment;

public final class R$id {
	public static final int back_button = 0x7f0e02a4;
	public static final int button_bar = 0x7f0e02a3;
	public static final int next_button = 0x7f0e02a6;
	public static final int skip_button = 0x7f0e02a5;
}
