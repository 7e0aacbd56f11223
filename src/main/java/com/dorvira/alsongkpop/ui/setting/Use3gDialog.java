/*
 * A transparent activity with no title bar that shows a dialog about mobile network use. Both
 * dialog callbacks, onClick and close send the "use_net_dialog_close" broadcast and finish. The a
 * callback and a click on PopupPosButton also allow mobile data through AlsongUtils.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public class Use3gDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// requestWindowFeature is honored only before any content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		AlsongUtils.createDialog(
				Use3gDialog.this,
				R.string.net_agreement_check_dialog_title,
				R.string.net_agreement_check_dialog_connect_content,
				R.string.net_agreement_check_dialog_pos,
				R.string.net_agreement_check_dialog_neg,
				new h() {

					@Override
					public void a(c dialog) {
						super.a(dialog);
						// Mobile data is set before the close broadcast goes out.
						AlsongUtils.setMobileDataAllowed(Use3gDialog.this, true);

						try {
							// Pauses the calling thread for 100 ms. Any exception from the wait is
							// ignored, so the broadcast still follows.
							Thread.sleep(100);
						} catch (Exception e) {

						}
						Intent intent = new Intent("use_net_dialog_close");
						sendBroadcast(intent);
						finish();
					}

					@Override
					public void b(c dialog) {
						super.b(dialog);
						Intent intent = new Intent("use_net_dialog_close");
						sendBroadcast(intent);
						finish();
					}
				}
		).show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only PopupPosButton allows mobile data, but a click on any view still broadcasts and
		// finishes.
		case R.id.PopupPosButton:
			AlsongUtils.setMobileDataAllowed(this, true);
			break;
		default:
			break;
		}

		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}

		Intent intent = new Intent("use_net_dialog_close");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Sends the close broadcast and finishes, as both dialog answers do.
	 */
	final void close() {
		Intent intent = new Intent("use_net_dialog_close");
		sendBroadcast(intent);
		finish();
	}
}
