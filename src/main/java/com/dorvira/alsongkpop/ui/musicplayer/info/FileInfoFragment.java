/*
 * Shows file details of a local song: title, artist, duration, file date, track number, source
 * type, size and path. onCreate takes the song from the "song" argument, and onCreateView inflates
 * and keeps rootView. onActivityCreated needs both: it fills the views and colors them from
 * SkinManager. The song's songId is used as a file path for the date, size and path rows.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public final class FileInfoFragment extends Fragment {

	/**
	 * Read in onActivityCreated, so the fragment must be created with a "song" argument.
	 */
	private MusicElement song = null;
	private ImageView albumImage = null;
	private String[] labels = null;

	private LinearLayout layout = null;
	private View rootView = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		SkinManager skinManager = SkinManager.getInstance();
		
		// 배경 색 설정
		((ViewGroup) rootView.findViewById(R.id.fileInfoLayout)).setBackgroundColor(skinManager.getColor(35));
		
		// Skin color index 36 is used for all eight underline views, 37 for each label view and 38
		// for each value view.
		rootView.findViewById(R.id.FileinfoUnderline1).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline2).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline3).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline4).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline5).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline6).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline7).setBackgroundColor(skinManager.getColor(36));
		rootView.findViewById(R.id.FileinfoUnderline8).setBackgroundColor(skinManager.getColor(36));
		
		
		TextView fNameView = null;
		TextView fTitleView = null;
		TextView fArtistView = null;
		
		fNameView = (TextView) rootView.findViewById(R.id.tvSongInfoTitleName);
		
		fTitleView = (TextView) rootView.findViewById(R.id.tvSongInfoTitle);
		fTitleView.setText(song.title);
		fTitleView.setTextColor(skinManager.getColor(38));
		
		fNameView.setTextColor(skinManager.getColor(37));
		
		fArtistView = (TextView) rootView.findViewById(R.id.tvSongInfoArtist);
		fArtistView.setText(AlsongUtils.formatArtist(song.artist));
		fArtistView.setTextColor(skinManager.getColor(38));
		
		
		TextView fpNameView = null;
		TextView fpView = null;
		
		fpNameView = (TextView) rootView.findViewById(R.id.tvSongInfoPlayTimeName);
		
		fpView = (TextView) rootView.findViewById(R.id.tvSongInfoPlayTime);
		fpView.setText(MusicElement.formatDurationOrUnknown(song.duration));
		fpView.setTextColor(skinManager.getColor(38));
		
		fpNameView.setTextColor(skinManager.getColor(37));
		
		
		TextView dNameView = null;
		TextView dView = null;
		
		dNameView = (TextView) rootView.findViewById(R.id.tvSongInfoCreateDateName);
		
		dView = (TextView) rootView.findViewById(R.id.tvSongInfoCreateDate);
		dView.setTextColor(skinManager.getColor(38));
		
		dNameView.setTextColor(skinManager.getColor(37));
		
		// File.lastModified returns 0 when the file is missing or cannot be read, and that case is
		// shown as unknown.
		File f = new File(song.songId);
		if (f.lastModified() == 0)
			dView.setText(this.getResources().getString(R.string.filefino_unknown));
		else {
			Date date = new Date(f.lastModified());
			Calendar cd = Calendar.getInstance();
			cd.setTime(date);
			// Calendar months count from 0, hence the +1; a file changed on 7 March 2015 prints as
			// 2015.3.7.
			String strDate = String.format("%d.%d.%d", cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1,
					cd.get(Calendar.DAY_OF_MONTH));
			
			// Any date string containing 1980, such as 1980.1.1, is shown as unknown instead.
			if (strDate.contains("1980"))
				dView.setText(this.getResources().getString(R.string.filefino_unknown));
			else
				dView.setText(strDate);
		}
		
		TextView terrorView = null;
		TextView tView = null;
		
		terrorView = (TextView) rootView.findViewById(R.id.tvSongInfoTrackName);
		tView = (TextView) rootView.findViewById(R.id.tvSongInfoTrack);
		tView.setTextColor(skinManager.getColor(38));
		terrorView.setTextColor(skinManager.getColor(37));
		
		// 트랙번호 테스트
		String strT = song.trackNo; // 기본 트랙번호

		// Stays -1 when trackNo is not an integer, in which case the raw trackNo text is shown.
		int iT = -1;
		try {
			iT = Integer.parseInt(strT);
		} catch (NumberFormatException e) {
		}

		// 1000보다 크면 뒤 세 자리만 트랙번호로 표시
		if (iT > 1000)
			strT = String.format("%d", iT % 1000);

		// Only exactly 1000 shows the unknown message; 1003 shows 3, 2000 shows 0 and 7 stays 7.
		tView.setText(iT == 1000 ? getResources().getString(R.string.msg_unknown) : strT);
		
		
		TextView mNameView = null;
		TextView mView = null;
		
		mNameView = (TextView) rootView.findViewById(R.id.tvSongInfoMimeTypeName);
		
		mView = (TextView) rootView.findViewById(R.id.tvSongInfoMimeType);
		mView.setText(song.sourceType);
		mView.setTextColor(skinManager.getColor(38));
		
		mNameView.setTextColor(skinManager.getColor(37));
		
		
		TextView sNameView = null;
		TextView sView = null;
		
		sNameView = (TextView) rootView.findViewById(R.id.tvSongInfoFileSizeName);
		
		sView = (TextView) rootView.findViewById(R.id.tvSongInfoFileSize);
		// File.length gives 0 for a missing file, so such a file shows the formatted size of 0.
		sView.setText(AlsongUtils.formatFileSize(f.length()));
		sView.setTextColor(skinManager.getColor(38));
		
		sNameView.setTextColor(skinManager.getColor(37));
		
		TextView pNameView = null;
		TextView pView = null;
		
		pNameView = (TextView) rootView.findViewById(R.id.tvSongInfoFilePathName);
		
		pView = (TextView) rootView.findViewById(R.id.tvSongInfoFilePath);
		pView.setText(song.songId);
		pView.setTextColor(skinManager.getColor(38));
		
		pNameView.setTextColor(skinManager.getColor(37));
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments returns null for a fragment created without arguments, and this line then
		// throws.
		song = getArguments().getParcelable("song");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so no container layout parameters are applied to the root here.
		rootView = inflater.inflate(R.layout.song_info_view_fileinfofragment, null);

		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (albumImage != null)
			albumImage.setImageURI(null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
