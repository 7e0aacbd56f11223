/*
 * Binds to the scan service through MediaScannerServiceConnection and shows each reported
 * percentage in a bar and a text. scanBinder, when set, is the binder this activity listens on.
 * onDestroy removes the listener first and then unbinds. A scan result closes the screen, while
 * start and stop events change nothing on it.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.ScanBinder;
import com.dorvira.alsongkpop.service.ScanListener;
import com.dorvira.alsongkpop.service.ScanResult;

/**
 * Shows the progress of the running folder scan and closes when it ends (or at once when none is
 * running).
 */
public class MediaScannerProgressActivity extends Activity implements ScanListener {
	ScanBinder scanBinder;
	private MediaScannerServiceConnection connection;
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_scanner_progress);

		progressBar = (ProgressBar) findViewById(R.id.scanProgress);
		progressText = (TextView) findViewById(R.id.scanProgressText);
		// Progress values are percentages, so the bar runs from 0 to 100; showProgress(0) puts
		// "0%" on screen before the first report.
		progressBar.setMax(100);
		showProgress(0);

		connection = new MediaScannerServiceConnection(this);
		connection.bind(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before unbinding, so no further scan events reach the destroyed
		// activity; both references are dropped.
		if (scanBinder != null) {
			scanBinder.removeListener(this);
			scanBinder = null;
		}
		if (connection != null) {
			connection.unbind();
		}
		connection = null;
	}

	/**
	 * The bar already shows 0 from onCreate.
	 */
	@Override
	public void onScanStart() {
	}

	@Override
	public void onProgress(int progress) {
		showProgress(progress);
	}

	/**
	 * Nothing to do on stop; onResult is what closes the screen.
	 */
	@Override
	public void onScanStop() {
	}

	@Override
	public void onResult(ScanResult result) {
		finish();
	}

	private void showProgress(int progress) {
		// The bar and the text show the same value: for example, 42 fills the bar to 42 and reads
		// "42%".
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}
}
