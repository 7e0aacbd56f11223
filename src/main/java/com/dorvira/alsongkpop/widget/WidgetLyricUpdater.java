/*
 * Keeps a three-row lyric widget in step with playback, re-posting itself on the owner's handler
 * every 500 ms while the player runs. Each run reads the playback position from the player
 * service, maps it to a lyric index, and redraws only when that index changes. fillLines picks
 * sub-texts from up to three consecutive lyric entries, and run writes them and their colors into
 * the shared RemoteViews. Most state is static on Alsong4By3Widget3LineLyrics (context, views,
 * lyric list, status code, widget manager), while the owner supplies the handler, the binder and
 * the updateScheduled flag.
 */
package com.dorvira.alsongkpop.widget;

import android.graphics.Color;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;

import java.util.ArrayList;

/**
 * A single instance re-posts itself, so its lastIndex persists across runs and is compared against
 * each new index.
 */
final class WidgetLyricUpdater implements Runnable
{
	/** 가사 라인 */
	private ArrayList lines;
	
	/** 이전 라인 */
	int lastIndex;
	
	/**
	 * Supplies the player binder, the handler this runnable is posted on, and the updateScheduled
	 * flag that records whether a run is pending.
	 */
	final Alsong4By3Widget3LineLyrics owner;
	
	public WidgetLyricUpdater(Alsong4By3Widget3LineLyrics owner)
	{
		this.owner = owner;
		lastIndex = -2;
		lines = new ArrayList();
	}
		

	/**
	 * Clears lines, then appends the chosen sub-texts of entries index, index+1 and index+2 in
	 * that order, tagging only the first entry's picks as true. For example, in mode 0 with entry
	 * 4 holding one highlighted sub-text a, and entry 5 holding one highlighted sub-text b,
	 * fillLines(4) yields [(a,true),(b,false)].
	 */
	private void fillLines(int index) 
	{
    	lines.clear();
    	int meta = 0;
		// The mode is read on every call, so a change of lyric mode applies at the next redraw.
		meta = AlsongUtils.getLyricMode(Alsong4By3Widget3LineLyrics.context);
		
		// 모드 0, 2 에서는 isHighlighted 인 줄만, 그 외에는 나머지 줄만 사용한다.
    	if (meta == 0 || meta == 2) 
    	{
    		// Each size check lets the last one or two entries of a song produce fewer than three
    		// rows instead of throwing.
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).getCount(); j++)
    			{
    				if (((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).isHighlighted(j))
    					lines.add(new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).getSubText(j), true));
    			}
    		
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index + 1)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).getCount(); j++)
    			{
    				if (((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).isHighlighted(j))
    					lines.add( new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).getSubText(j), false));
    			}
    		
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index + 2)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).getCount(); j++)
    			{
    				if (((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).isHighlighted(j))
    					lines.add( new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).getSubText(j), false));
    			}
    	} 
    	else 
    	{
    		// The other modes keep the complement: only sub-texts for which isHighlighted is
    		// false.
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).getCount(); j++)
    			{
    				if (!((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).isHighlighted(j))
    					lines.add(new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index)).getSubText(j), true));
    			}
    		
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index + 1)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).getCount(); j++)
    			{
    				if (!((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).isHighlighted(j))
    					lines.add( new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 1)).getSubText(j), false));
    			}
    		
    		if (Alsong4By3Widget3LineLyrics.lyricLines.size() > index + 2)
    			for (int j = 0; j < ((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).getCount(); j++)
    			{
    				if (!((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).isHighlighted(j))
    					lines.add( new Pair(((LyricLineSource) Alsong4By3Widget3LineLyrics.lyricLines.get(index + 2)).getSubText(j), false));
    			}
    	}
	}



	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() 
	{
		// With the screen off, the loop stops without re-posting, and clearing updateScheduled
		// marks that no run is queued.
		if (! Alsong4By3Widget3LineLyrics.screenOn) {
			owner.updateScheduled = false;
			return;
		}
		
		if (Alsong4By3Widget3LineLyrics.context != null) 
		{
			// The RemoteViews are built lazily on first use and reused afterward, so text set in
			// earlier runs stays until overwritten.
			if (Alsong4By3Widget3LineLyrics.remoteViews == null)
				Alsong4By3Widget3LineLyrics.remoteViews = Alsong4By3Widget3LineLyrics.createRemoteViews(Alsong4By3Widget3LineLyrics.context);
			
			// Lyric display needs both a non-empty lyric list and a bound player; otherwise
			// control falls through to the status message below.
			if (Alsong4By3Widget3LineLyrics.lyricLines != null && Alsong4By3Widget3LineLyrics.lyricLines.size() > 0) 
			{
				
	        	AlsongServiceBinder binder = null;
	        	binder = owner.getPlayerService(Alsong4By3Widget3LineLyrics.context);
				if (binder != null) 
				{
					// Maps the service's current playback position to an entry in lyricLines; a
					// negative result is handled as "before any line".
					int index = Alsong4By3Widget3LineLyrics.findLyricIndex(binder.service.getCurrentPosition());
					
					// 업데이트될 라인이 다르면 위젯 업데이트
					if (index != lastIndex)
					{
						// 해당 라인을 찾지 못하면 첫번째 라인으로 설정한다.
						if (index >= 0) 
						{
							// 라인 채우기
							fillLines(index);
							
							// 위젯을 설정한다.
							if (lines.size() > 2) 
							{
								// Up to three picks are shown, one per row, and any surplus beyond
								// three is dropped.
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, (CharSequence) ((Pair) lines.get(1)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, (CharSequence) ((Pair) lines.get(2)).first);
								
								// Picks from the current entry get the color 0x6d,0xb2,0xec, and
								// all others get 0xca,0xca,0xca.
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric1, (Boolean) ((Pair) lines.get(0)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric2, (Boolean) ((Pair) lines.get(1)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric3, (Boolean) ((Pair) lines.get(2)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
							} 
							else if (lines.size() > 1) 
							{
								// Two picks fill rows 1 and 2; row 3 is blanked and set to the
								// plain color so no stale text from an earlier line remains.
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, (CharSequence) ((Pair) lines.get(1)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric1, (Boolean) ((Pair) lines.get(0)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric2, (Boolean) ((Pair) lines.get(1)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric3, Color.rgb(0xca, 0xca, 0xca));
							} 
							else if (lines.size() > 0)
							{
								// With one pick only row 1 has text. If fillLines returned
								// nothing, none of these branches runs and the rows keep their
								// previous text.
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, "");
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric1, (Boolean) ((Pair) lines.get(0)).second ? Color.rgb(0x6d, 0xb2, 0xec): Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric2, Color.rgb(0xca, 0xca, 0xca));
								
								Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric3, Color.rgb(0xca, 0xca, 0xca));
							}
						} 
						else 
						{
							// Before the first timed line, the first entries are shown as a
							// preview, all in the plain color.
							fillLines(0);
							
							if (lines.size() > 2)
							{
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, (CharSequence) ((Pair) lines.get(1)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, (CharSequence) ((Pair) lines.get(2)).first);
							} 
							else if (lines.size() > 1) 
							{
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, (CharSequence) ((Pair) lines.get(1)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
							} 
							else if (lines.size() > 0) 
							{
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, (CharSequence) ((Pair) lines.get(0)).first);
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, "");
								Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
							}
							
							Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric1, Color.rgb(0xca, 0xca, 0xca));
							
							Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric2, Color.rgb(0xca, 0xca, 0xca));
							
							Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric3, Color.rgb(0xca, 0xca, 0xca));
						}
						
						// 위젯을 업데이트한다.
						Alsong4By3Widget3LineLyrics.appWidgetManager.updateAppWidget(Alsong4By3Widget3LineLyrics.widgetComponent, Alsong4By3Widget3LineLyrics.remoteViews);
					}				
					
					// Stored on every pass, even when nothing was redrawn, so the next run
					// compares against the latest index.
					lastIndex = index;
					
					// While paused, the loop ends here and updateScheduled is cleared; the next
					// run has to be started by other code.
					if (AlsongServiceKpop.isPaused(binder.service)) 
					{
						owner.updateScheduled = false;
						return;
				    } 
					else 
					{
						owner.updateScheduled = true;
						// Removing any queued copy first keeps at most one pending run of this
						// runnable on the handler.
						owner.handler.removeCallbacks(this);
						// The 500 ms delay bounds how late a line change can appear on the widget.
						owner.handler.postDelayed(this, 500);
					    return;
				    }
				}
			}
			// Reached when there are no lyric lines or no player binder. lyricIndex chooses the
			// message; states 1, 4 and 5 share one text, and unknown states blank all rows.
			switch (Alsong4By3Widget3LineLyrics.lyricIndex) {
			case 1:
			case 4:
			case 5:
				// In these states only the middle row carries the message and the outer rows are
				// blanked.
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_no_synclyric));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
				break;
				
			case 2: // 와이파이 없음
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_1));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_2));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_3));	
				break;
								
			case 3:
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_error_nolyric_1));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_error_nolyric_2));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_network_error_nolyric_3));	
				break;
				
			case 6:
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, Alsong4By3Widget3LineLyrics.context.getApplicationContext().getString(R.string.widget_service_pm));
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
				break;

			default : // 기본값
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, "");
				Alsong4By3Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");
				break;
			}

			// Status messages are always drawn in the plain color, which overrides any highlight
			// left from lyric display.
			Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric1, Color.rgb(0xca, 0xca, 0xca));
			
			Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric2, Color.rgb(0xca, 0xca, 0xca));
			
			Alsong4By3Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By3Widget3LineLyric3, Color.rgb(0xca, 0xca, 0xca));
			
			// The status text is pushed every time this path runs; unlike the lyric path, there is
			// no check for an unchanged state.
			Alsong4By3Widget3LineLyrics.appWidgetManager.updateAppWidget(Alsong4By3Widget3LineLyrics.widgetComponent, Alsong4By3Widget3LineLyrics.remoteViews);

			// Resetting lastIndex forces a full redraw once lyrics become available. Clearing
			// updateScheduled without re-posting ends the loop here.
			lastIndex = -2;
			owner.updateScheduled = false;
		}
	}
}
