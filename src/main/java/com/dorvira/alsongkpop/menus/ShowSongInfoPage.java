/*
 * Shows one song's details: album art when a usable image can be resolved, then one row per header
 * from the song_info_headers array. onCreate takes the song from the "currentSong" extra, and for
 * each header index from 1 up, getInfoText picks the matching field, which addInfoRow places under
 * that header. File date and size are read from the file at the song's songId path.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlbumArt;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.Date;

public class ShowSongInfoPage extends Activity {
	/** 전달되는 Intent로부터 선택된 노래를 가져옵니다.*/
	private MusicElement song = null;

	private ImageView jacketImage = null;

	private String [] infoHeaders = null;

	private LinearLayout infoList = null;

    TextView actionButton = null;

	/**
	 * Maps a header index to its text; an index with no case, such as 0 or anything above 8,
	 * yields an empty string.
	 */
	private String getInfoText(final int index) {
		String ret = "";

		switch ( index ) {
			case 2 :
				ret = song.artist;
				break;

			case 1 :
				ret = song.title;
				break;

			case 3 :
                ret = MusicElement.formatDurationOrUnknown(song.duration);
                break;

			// Track numbers above 1000 keep only the last three digits: "2005" becomes "5"; text
			// that is not a number parses as -1 and is shown unchanged.
			case 5 :
				ret = song.trackNo;

				int s ;
				try {
					s = Integer.parseInt(ret) ;
				} catch ( NumberFormatException ex ) {
					s = -1 ;
				}
				if ( s > 1000 )
					ret = String.format("%d", s % 1000) ;

				break;

			case 4 :
				// If no file exists at songId, File.lastModified returns 0, so the date shown is
				// the epoch start in local form.
				File songFile = new File(song.songId);
				Date songDate = new Date(songFile.lastModified());
				ret = songDate.toLocaleString();
				break;

			case 7 :
				File sizeFile = new File(song.songId);
				// A missing file has length 0 and is shown as a zero size.
				ret = AlsongUtils.formatFileSize(sizeFile.length());
				break;

			case 6 :
				ret = song.sourceType;
				break;
			case 8 :
				ret = song.songId;
				break;
		}

		return ret;
	}

	private void addInfoRow(final int index, final String info) {
		View newView = LayoutInflater.from(this).inflate(R.layout.song_info_view_row, null);
		((TextView)newView.findViewById(R.id.SongInfoRowTitle)).setText(infoHeaders[index]);
		((TextView)newView.findViewById(R.id.SongInfoRowContents)).setText(info);

		if ( index != 0 ) {
			infoList.addView(newView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_info_view_page);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        actionButton = (TextView)findViewById(R.id.SelectActionButton);
        actionButton.setOnClickListener(new SongInfoCloseListener(this));

		jacketImage = (ImageView)findViewById(R.id.SongInfoJacket);

		infoHeaders = getResources().getStringArray(R.array.song_info_headers);

		infoList = (LinearLayout)findViewById(R.id.SongInfoList);

		song = (MusicElement) getIntent().getParcelableExtra("currentSong") ;
		Uri jacketUri = null ;

		// Album art is looked up only when imageUrl is non-empty; it is parsed to an int and
		// passed together with songId.
		if (song.imageUrl != null && song.imageUrl.length() != 0) {
            jacketUri = AlbumArt.getAlbumArtUri(this, MusicElement.parseSafeInt(song.imageUrl), song.songId);
		}

		if ( jacketUri != null ) {
			jacketImage.setImageURI(jacketUri) ;
			// An image URI that fails to decode leaves no drawable, so the default album image is
			// used then as well.
			if ( jacketImage.getDrawable() == null ) {
				jacketImage.setImageResource(R.drawable.basic_album) ;
			}
		} else {
			jacketImage.setImageResource(R.drawable.basic_album);
		}

		final int size = this.infoHeaders.length;

		// Rows follow the order of the header array, starting at index 1.
		for ( int i = 1 ; (i < size) ; i++ ) {
			addInfoRow(i, getInfoText(i));
		}

		addInfoRow(0, song.album);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the image releases the decoded album art together with the activity.
		jacketImage.setImageURI(null) ;
		System.gc() ;
	}

	@Override
	public void onResume() {
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AlsongAndroid)getApplicationContext()).onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AlsongAndroid)getApplicationContext()).onActivityStopped();
	}
}
