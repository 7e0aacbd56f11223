/*
 * Shows song lyrics in a floating window that the service adds to the screen, with a second,
 * separate window for settings. show2 and hide add and remove this view through the WindowManager,
 * while open and close also store the open flag in preferences. Lyric text comes from lyricSource
 * for the service's current playback position. showLyrics lays out one to six lines and, when the
 * line count changes, resizes the window through updateControllerHeight and moves it so it stays
 * between 0 and maxWindowY. Dragging, settings placement and locking all edit overlayParams.y
 * (measured upward from the bottom edge) and settingParams, and positions are saved per
 * orientation. Locking makes the window untouchable and posts a notification whose broadcast
 * unlocks it again.
 */
package com.dorvira.alsongkpop.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LayoutWatcher;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.wrapper.MusicElement;

/**
 * Floating lyric overlay window.
 */
public final class OverlayView extends RelativeLayout
{   
    /**
     * Loaded in the constructor and handed to OverlaySettings; this class also writes the
     * OVERLAY_OPEN_STATUS and OVERLAY_LOCK_STATUS flags to it directly.
     */
    protected SharedPreferences prefs = null;
    
    /**
     * True between show2() and hide().
     */
    protected boolean shown = false;
    
    /**
     * True between lock() and unlock().
     */
    protected boolean locked = false;
    
    /**
     * Indicates if the view is currently attached to application windows.
     */
    protected boolean attachedToWindow = false;
    
    /**
     * Set to true when the overlay is shown.
     */
    protected boolean active = false;
    
    /**
     * Created lazily by showUnlockNotification while locked, and unregistered and reset to null by
     * unlock, so at most one instance is registered at a time and the next lock creates a fresh
     * one.
     */
    protected OverlayUnlockReceiver unlockReceiver = null;
    
    /**
     * Display density scale factor.
     */
    protected final float density = getResources().getDisplayMetrics().densityDpi / 160f;
    
    /**
     * Every add, move, resize and removal of the overlay (this) and of settingView goes through
     * this manager, using overlayParams and settingParams respectively.
     */
    protected WindowManager windowManager;
    
    protected int spareValue = 0;
    
    /**
     * Window parameters of the overlay view.
     */
    protected WindowManager.LayoutParams overlayParams;
    
    /**
     * Bottom-left anchored like the overlay, so its y also counts up from the bottom edge;
     * showSettings and showLyrics recompute it to keep the settings window stacked directly above
     * or below the controller.
     */
    protected WindowManager.LayoutParams settingParams;
    
    /**
     * Persisted values used here: lineCount, opacity, fontSize, displayDuration, and the window y
     * for portrait (positionLong) and landscape (positionShort).
     */
    protected OverlaySettings settings;
    
    /**
     * lyricView and controllerView are children of this layout; settingView is inflated without a
     * parent because it is placed in its own window.
     */
    protected LinearLayout lyricView, controllerView, settingView;
    
    /**
     * Lines in the lyric view.
     */
    protected OverlayLyricTextView lyricLine1, lyricLine2, lyricLine3, lyricLine4, lyricLine5, lyricLine6;
    
    /**
     * Service that creates this view.
     */
    protected AlsongServiceKpop service;
    
    /**
     * True if the screen is taller than it is wide.
     */
    protected boolean portrait = true;
    
    /**
     * Controller y from before showSettings() pushed the controller up; -1 means there is nothing
     * to restore.
     */
    protected int savedWindowY = -1;
    
    /**
     * Height of the overlay window, set by updateControllerHeight(int).
     */
    protected int controllerHeight = 0;
    
    /**
     * Line count last applied by showLyrics. show2 resets it to 0, which never equals a count of 1
     * to 6, so the next showLyrics call always resizes the window.
     */
    protected int previousLineMode = 0;
    
    /**
     * Highest allowed window y: available height minus controllerHeight, which keeps the top edge
     * on screen. For example a 1920-pixel height with a 216-pixel controller gives 1704.
     */
    protected int maxWindowY = 0;
    
    /**
     * Window y when the current touch began; drag targets and the tap distance are measured from
     * it.
     */
    private int dragStartY = 0;
    
    /**
     * Raw screen y of the ACTION_DOWN that started the current gesture.
     */
    private float dragStartRawY = 0f;
    
    /**
     * True only while a touch that started inside the controller band is in progress; ACTION_UP
     * clears it.
     */
    protected boolean dragging = false;
    
    /**
     * Cleared while settings are open and after a tap; hideSettings sets it again, and drag moves
     * are ignored while it is false.
     */
    protected boolean dragEnabled = true;
    
    /**
     * Indicates if the overlay view is dragged during touch.
     */
    protected boolean moved = false;
    
    /**
     * Id of the pointer being followed, or -1 when no gesture is in progress; events whose first
     * pointer has a different id are rejected.
     */
    protected int activePointerId = -1;
    
    /**
     * Time when a touch event starts.
     */
    protected long tapStartTime = 0;
    
    /**
     * Message code for the long-press message: onTouchEvent posts it to longPressHandler 500 ms
     * after ACTION_DOWN and removes it on a drag of more than 5 pixels, on ACTION_UP and on any
     * other action.
     */
    protected final int longPressWhat = 1311050317;
    
    /**
     * Each Handler is created with a callback bound to this view and uses the Looper of the thread
     * that runs the constructor, so its messages are handled on that thread.
     */
    protected Handler longPressHandler,  lyricHandler, uiHandler;
    
    /**
     * Display height in pixels from getDeviceMetrics; it bounds maxWindowY when the host height is
     * unknown and turns raw touch y into distance from the bottom.
     */
    protected int screenHeight = 0;
    
    /**
     * Last value given to setPause; show2 syncs it with service.paused.
     */
    protected boolean paused = true;
    
    /**
     * Provides a LyricFrame for a playback position; null means no lyrics, and loadLyricPage then
     * shows an empty frame. clearLyrics resets it to null.
     */
    protected LyricsLineProvider lyricSource = null;
    /**
     * Thread running the delayed hide.
     */
    protected Thread timerThread = null;
    
    private boolean ready = true;
    
    /**
     * Lyric mode stored by updateModeButtons. Values 1 and 2 use the one-line button images, and
     * any other value uses the 2/4/6 images for paired lines.
     */
    int lineMode = 1;
    
    /**
     * Lyric mode read in the constructor and again at the end of show2; -1 before the first read.
     * updateModeButtons compares it with lineMode to decide whether to halve or double lineCount.
     */
    int displayMode = -1;
    
    /**
     * When its heightProbe reports a positive height, updateControllerHeight uses that instead of
     * screenHeight to compute maxWindowY.
     */
    protected LayoutWatcher overlayHost;
    
    /**
     * Builds both windows, restores the settings, position and lock state, wires the listeners and
     * finally requests lyrics. The settings window is added at once, but the overlay itself is
     * only added later by show2. The order matters: settings must exist before applyBackground,
     * applyTextSize and updateModeButtons, and getDeviceMetrics must run before the saved position
     * is clamped.
     */
    public OverlayView(AlsongServiceKpop service)
    {
        super(service);
        
        this.service = service;
        
        /*
         * Create view
         */
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this makes the overlay_view children part of this RelativeLayout, so the
        // findViewById calls below find them.
        layoutInflater.inflate(R.layout.overlay_view, this);
        settingView = (LinearLayout) layoutInflater.inflate(R.layout.overlay_setting_view, null);
        
        lyricView = (LinearLayout) findViewById(R.id.OverlayRylicView);
		controllerView = (LinearLayout) findViewById(R.id.OverlayController);
		lyricLine1 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic1);
		lyricLine2 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic2);
		lyricLine3 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic3);
		lyricLine4 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic4);
		lyricLine5 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic5);
		lyricLine6 = (OverlayLyricTextView) findViewById(R.id.OverlayRylic6);

		// Must come before OverlaySettings is built from these preferences.
		prefs = AlsongUtils.getPreferences(service);
		
        settings = new OverlaySettings(this, prefs);
        applyBackground();
        applyTextSize();
        
        // displayMode is still -1 here, so lineCount is not rescaled. Because shown is false, the
        // showLyrics call reached through updateLineButtons only sets the line texts.
        updateModeButtons();
		
        displayMode = AlsongUtils.getLyricMode(getContext());
        
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        
        // Fills in screenHeight and portrait, which updateControllerHeight and the position choice
        // below rely on.
        getDeviceMetrics();
        
        // Created before updateControllerHeight so that maxWindowY can use the probe height when
        // that is positive.
        overlayHost = new LayoutWatcher(service);
        overlayHost.listeners.add(new OverlayPositionListener(this, this));
        
        // Sizes the window for the saved line count and derives maxWindowY, which the saved y is
        // clamped against next.
        updateControllerHeight(settings.lineCount);
        
        // Portrait and landscape positions are stored separately. For example, with maxWindowY
        // 1704 a saved 2000 becomes 1704 and a saved -10 becomes 0.
        int _positionByte = portrait ? settings.positionLong : settings.positionShort;
        
        if (_positionByte < 0)
        {
            _positionByte = 0;
        }
        else if (_positionByte > maxWindowY)
        {
            _positionByte = maxWindowY;
        }
        
        int startY = _positionByte;
        
        dragStartY = startY;
        
        // When the restored state is locked the window is created untouchable below; the unlock
        // notification is posted later by show2.
        locked = prefs.getBoolean("com.dorvira.alsongkpop.OVERLAY_LOCK_STATUS", false);
        
        /*
         * Create parameters for overlay view.
         * Flags: not focusable, not touch modal, watch outside touch.
         */
        overlayParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, controllerHeight, 2002, 262184, -3);
		// BOTTOM gravity makes y the distance from the bottom edge, which is why every clamp in
		// this class compares y with 0 and maxWindowY.
		overlayParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		overlayParams.x = 0;
		overlayParams.y = startY;
		
		if (locked)
		{
			overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
        
        // Fake bold is added to the existing paint flags of all six lines rather than replacing
        // them.
        lyricLine1.setPaintFlags(lyricLine1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		lyricLine2.setPaintFlags(lyricLine2.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		lyricLine3.setPaintFlags(lyricLine3.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		lyricLine4.setPaintFlags(lyricLine4.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		lyricLine5.setPaintFlags(lyricLine5.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		lyricLine6.setPaintFlags(lyricLine6.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
        // Same window type and flags as the overlay, but the height wraps the content and y starts
        // at the bottom.
        settingParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2002, 262184, -3);
        settingParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        settingParams.x = 0;
        settingParams.y = 0;
        settingParams.windowAnimations = R.anim.appear_from_left;
        // Added once and never removed in this class; showSettings and hideSettings only move it
        // and toggle its visibility.
        windowManager.addView(settingView, settingParams);
        
		lyricHandler = new Handler(new LyricUpdateHandler(this));
		
		/*
		 * Receives the long-press message sent from onTouchEvent(MotionEvent).
		 */
		longPressHandler = new Handler(new ScheduledRefreshHandler(this));
        
		uiHandler = new Handler(new HideOverlayHandler(this));
		
        /*
         * Register configuration change receiver.
         */
        IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		// A receiver bound to this view handles configuration-change broadcasts.
		service.registerReceiver(new OverlayBroadcastReceiver(this), filter);
        
        /*
         * Add listeners after everything is initialized.
         */
		findViewById(R.id.OverlayButtonAlsong).setOnClickListener(new OpenPlayerClickListener(this));
        findViewById(R.id.OverlayButtonPrev).setOnClickListener(new SendKeyCode8ClickListener(this));
        findViewById(R.id.OverlayButtonPlay).setOnClickListener(new SendKeyCode3ClickListener(this));
        findViewById(R.id.OverlayButtonNext).setOnClickListener(new SendKeyCode4ClickListener(this));
        findViewById(R.id.OverlayButtonSetting).setOnClickListener(new OverlayClickListener(this));
		
        // The application object is passed to the lock, hide and close-settings listeners.
        AlsongAndroid app = (AlsongAndroid) getContext().getApplicationContext();
        
        settingView.findViewById(R.id.OverlayButton_Lock).setOnClickListener(new LockClickListener(this, app));
        settingView.findViewById(R.id.OverlayButton_Hide).setOnClickListener(new OffClickListener(this, service, app));
        
        settingView.findViewById(R.id.OverlayButton_OpacityPlus).setOnClickListener(new IncreaseSizeClickListener(this));
        settingView.findViewById(R.id.OverlayButton_OpacityMinus).setOnClickListener(new DecreaseSizeClickListener(this));
        settingView.findViewById(R.id.OverlayButton_FontPlus).setOnClickListener(new IncreaseSpeedClickListener(this));
        settingView.findViewById(R.id.OverlayButton_FontMinus).setOnClickListener(new DecreaseSpeedClickListener(this));
        
        settingView.findViewById(R.id.OverlayButton_LineAuto).setOnClickListener(new ResetModeClickListener(this));
        settingView.findViewById(R.id.OverlayButton_Line1).setOnClickListener(new ToggleModeClickListener(this));
        settingView.findViewById(R.id.OverlayButton_Line2).setOnClickListener(new CycleModeClickListener(this));
        settingView.findViewById(R.id.OverlayButton_Line3).setOnClickListener(new ModeToggleClickListener(this));
        
        settingView.findViewById(R.id.OverlayButton_Lyric_Pronunciation).setOnClickListener(new ModeZeroClickListener(this, service));	
        settingView.findViewById(R.id.OverlayButton_Lyric).setOnClickListener(new ModeOneClickListener(this, service));
        settingView.findViewById(R.id.OverlayButton_Pronunciation).setOnClickListener(new ModeTwoClickListener(this, service));
        
        settingView.findViewById(R.id.OverlayButton_CloseSetting).setOnClickListener(new SaveSettingsClickListener(this, app));
        
        // The song already playing; the service requests the lyrics of each later one.
        requestLyrics(service.getCurrentElement());
	}
    
    /**
     * Stores y in the slot for the current orientation: portrait goes to positionLong and
     * landscape to positionShort. This relies on portrait having been refreshed by
     * getDeviceMetrics.
     */
    private void saveWindowY(int y)
	{
    	if (portrait)
    	{
    		settings.setPositionLong(y);
    	}
    	else
    	{
    		settings.setPositionShort(y);
    	}
	}
    
    /**
     * attachedToWindow is checked by onTouchEvent, so touches that arrive while the view is
     * detached are ignored.
     */
    @Override
    protected final void onAttachedToWindow()
    {
        attachedToWindow = true;
        super.onAttachedToWindow();
    }
    
    @Override
    protected final void onDetachedFromWindow()
    {
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }
    
    /**
     * Reports whether show2 has added the view and hide has not yet removed it.
     */
    public final boolean isOverlayShown()
    {
        return shown;
    }
    
    /**
     * Looks up the frame for the service's current playback position and lays it out with pageSize
     * lines. Without a lyricSource an empty LyricFrame is shown, which blanks all six lines.
     */
    private void loadLyricPage(int pageSize)
    {
		LyricFrame lines = null;
		
		if (lyricSource != null)
		{
			lines = lyricSource.getLinesAt(service.getCurrentPosition());
			showLyrics(pageSize, lines);
		}
		else
		{
			showLyrics(pageSize, new LyricFrame());
		}
    }
  
    /**
     * Updates height of controller to show specified number of lyric lines. Recalculates {@link #maxWindowY}.
     * @param pageSize Number of lyric lines.
     */
    private void updateControllerHeight(int pageSize)
    {
        if (pageSize == 1)
        {
            controllerHeight = (int) (density * 64);
        }
        else if (pageSize == 2)
        {
            controllerHeight = (int) (density * 76);
        }
        else if (pageSize == 3)
        {
            controllerHeight = (int) (density * 108);
        }
        else if (pageSize == 4)
        {
        	controllerHeight = (int) (density * 127);
        }
        else if (pageSize == 6)
        {
        	controllerHeight = (int) (density * 165);
        }
        else
        {
            // Any other count, such as 0 or 5, keeps the previous height; only when no height is
            // set yet is the two-line height used.
            if (controllerHeight <= 0)
            {
                // Line size must be updated once before running.
                controllerHeight = (int) (density * 76);
            }
        }
        
        // The measured host height is preferred when it is known. Otherwise the full display
        // height is used, e.g. 1920 - 152 = 1768 for two lines at density 2.0.
        if (overlayHost != null && overlayHost.heightProbe.getHeight() > 0)
        {
            maxWindowY = overlayHost.heightProbe.getHeight() - controllerHeight;
        }
        else
        {
            maxWindowY = screenHeight - controllerHeight;
        }
    }
  
    /**
     * Shows or updates lyric lines in the overlay view.<br/>
     * A {@code pageSize} outside 1 to 6 is treated as 2.
     * @param pageSize Number of lines to show.
     * @param lines Lyric content to show.
     */
    public final void showLyrics(int pageSize, LyricFrame lines)
    {
        int displayType = pageSize;
        
        // Out-of-range line counts fall back to two lines.
        if (displayType <= 0 || displayType > 6)
        {
        	displayType = 2;
        }
        
        // The played position and each line's start time are passed to that line's updateScroll
        // together with the next line's start time.
        long position = lines.playedTime;
        long nextTime = lines.nextTimeline;
        long time1 = lines.timeline1;
        long time2 = lines.timeline2;
        long time3 = lines.timeline3;
        long time4 = lines.timeline4;
        long time5 = lines.timeline5;
        long time6 = lines.timeline6;
        
        String text1, text2, text3, text4, text5, text6;
        // Null lines become empty strings, so the emptiness checks and setText below never see
        // null.
        text1 = lines.lyric1 != null ? lines.lyric1 : "";
        text2 = lines.lyric2 != null ? lines.lyric2 : "";
        text3 = lines.lyric3 != null ? lines.lyric3 : "";
        text4 = lines.lyric4 != null ? lines.lyric4 : "";
        text5 = lines.lyric5 != null ? lines.lyric5 : "";
        text6 = lines.lyric6 != null ? lines.lyric6 : "";

        // Visibility, gravity and padding change only while the window is shown; the texts below
        // are set in every case, so the lines hold current lyrics even while hidden.
        if (shown)
        {
        	// One line: center it and hide the other five.
        	if (displayType == 1)
        	{
        		lyricLine1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    			lyricLine1.setPadding(0, 0, 0, 0);
        		lyricLine2.setVisibility(LinearLayout.GONE);
    			lyricLine3.setVisibility(LinearLayout.GONE);
    			lyricLine4.setVisibility(LinearLayout.GONE);
    			lyricLine5.setVisibility(LinearLayout.GONE);
    			lyricLine6.setVisibility(LinearLayout.GONE);
			}
        	else if (displayType == 2)
        	{
        		lyricLine3.setVisibility(LinearLayout.GONE);
    			lyricLine4.setVisibility(LinearLayout.GONE);
    			lyricLine5.setVisibility(LinearLayout.GONE);
    			lyricLine6.setVisibility(LinearLayout.GONE);
            	if (text2 != null && !"".equals(text2))
            	{
            		lyricLine2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, 0);
    				lyricLine2.setVisibility(LinearLayout.VISIBLE);
    				lyricLine1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    				lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
    				
    			}
            	else if (text2 == null || "".equals(text2))
            	{
            		lyricLine2.setVisibility(LinearLayout.GONE);
            		lyricLine1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine1.setPadding(0, 0, 0, 0);
            	}
			}
        	else if (displayType == 3)
        	{
        		lyricLine1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        		lyricLine2.setVisibility(LinearLayout.VISIBLE);
        		lyricLine4.setVisibility(LinearLayout.GONE);
        		lyricLine5.setVisibility(LinearLayout.GONE);
        		lyricLine6.setVisibility(LinearLayout.GONE);

            	if (text3 != null && !"".equals(text3))
            	{
            		lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
            		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
            		lyricLine3.setVisibility(LinearLayout.VISIBLE);
            		lyricLine3.setPadding(0, (int)(1 * density), 0, 0);
				}
            	else if (text3 == null || "".equals(text3))
            	{
            		lyricLine3.setVisibility(LinearLayout.GONE);
            		lyricLine2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, 0);
        			lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
            	}
			}
        	else if (displayType == 4)
        	{
        		lyricLine1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        		lyricLine2.setVisibility(LinearLayout.VISIBLE);
				lyricLine3.setVisibility(LinearLayout.VISIBLE);
				lyricLine5.setVisibility(LinearLayout.GONE);
				lyricLine6.setVisibility(LinearLayout.GONE);

				// Four lines: with text in the fourth line all four show, with 1 dp gaps; an empty
				// fourth line is hidden and the remaining three are spaced as in the three-line
				// layout.
				if (text4 != null && !"".equals(text4))
				{
					lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine3.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine4.setVisibility(LinearLayout.VISIBLE);
					lyricLine4.setPadding(0, (int)(1 * density), 0, 0);
            		
				}
				else if (text4 != null && "".equals(text4))
				{
					lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setVisibility(LinearLayout.VISIBLE);
					lyricLine3.setPadding(0, (int)(1 * density), 0, 0);
					lyricLine4.setVisibility(LinearLayout.GONE);
						
				}
				else if (text3 == null || "".equals(text3))
				{
					lyricLine4.setVisibility(LinearLayout.GONE);
					lyricLine3.setVisibility(LinearLayout.GONE);
					lyricLine2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, 0);
        			lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
        			
				}
			}
        	else if (displayType == 6)
        	{
        		lyricLine1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        		lyricLine2.setVisibility(LinearLayout.VISIBLE);
        		lyricLine3.setVisibility(LinearLayout.VISIBLE);
        		lyricLine4.setVisibility(LinearLayout.VISIBLE);
        		lyricLine5.setVisibility(LinearLayout.VISIBLE);
        		lyricLine6.setVisibility(LinearLayout.VISIBLE);

        		// Six lines: all six are made visible first. With text in the sixth line they are
        		// spaced with 1 dp gaps; an empty sixth line is hidden and the remaining five are
        		// spaced instead.
        		if (text6 != null && !"".equals(text6))
            	{
        			lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine3.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine4.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine4.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine5.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine5.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine6.setVisibility(LinearLayout.VISIBLE);
					lyricLine6.setPadding(0, (int)(1 * density), 0, 0);
            		
				}
        		else if (text6 != null && "".equals(text6))
                {
        			lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine3.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine4.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine4.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine5.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine5.setPadding(0, (int)(1 * density), 0, 0);
					lyricLine6.setVisibility(LinearLayout.GONE);
            		
				}
				else if (text5 != null && "".equals(text5))
				{
					lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine3.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
					lyricLine4.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine4.setPadding(0, (int)(1 * density), 0, 0);
					lyricLine5.setVisibility(LinearLayout.GONE);
					lyricLine6.setVisibility(LinearLayout.GONE);
				}
				else if (text4 != null && "".equals(text4))
				{
					lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, (int)(1 * density));
        			lyricLine3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					lyricLine3.setPadding(0, (int)(1 * density), 0, 0);
					lyricLine4.setVisibility(LinearLayout.GONE);
					lyricLine5.setVisibility(LinearLayout.GONE);
					lyricLine6.setVisibility(LinearLayout.GONE);
					
				}
				else if (text3 != null && "".equals(text3))
				{
					lyricLine1.setPadding(0, 0, 0, (int)(1 * density));
	        		lyricLine2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        			lyricLine2.setPadding(0, (int)(1 * density), 0, 0);
        			lyricLine3.setVisibility(LinearLayout.GONE);
					lyricLine4.setVisibility(LinearLayout.GONE);
					lyricLine5.setVisibility(LinearLayout.GONE);
					lyricLine6.setVisibility(LinearLayout.GONE);
				}
			}
        	
        }
        
        // Texts are applied after the layout, whether or not the window is shown.
        lyricLine1.setText(text1);
		lyricLine2.setText(text2);
		lyricLine3.setText(text3);
		lyricLine4.setText(text4);
		lyricLine5.setText(text5);
		lyricLine6.setText(text6);
        
        /*
         * Update scrolling options.
         */
		if (shown)
		{
	        // Scrolling state is refreshed only while shown.
	        lyricLine1.updateScroll(time1, nextTime, position);
	        lyricLine2.updateScroll(time2, nextTime, position);
	        lyricLine3.updateScroll(time3, nextTime, position);
	        lyricLine4.updateScroll(time4, nextTime, position);
	        lyricLine5.updateScroll(time5, nextTime, position);
	        lyricLine6.updateScroll(time6, nextTime, position);
		}
        
        if (this.shown)
        {
            /*
             * Only update the layout if mode has changed. Note that scroll is done anyway.
             */
            if (previousLineMode != displayType)
            {
                // The old height and old limit are kept so the window can be shifted by the height
                // difference. For example, going from 2 to 3 lines at density 2.0 grows the height
                // from 152 to 216, a difference of 64 pixels.
                int oldLayoutSize = controllerHeight;
                int oldMaxHeight = maxWindowY;
                
                updateControllerHeight(displayType);
                
                WindowManager.LayoutParams nowParams;
                
                if (shown)
                {
                    // The params currently on the attached view become overlayParams from here on,
                    // so the window's present position is the starting point.
                    nowParams = getNowParams();
                    overlayParams = nowParams;
                    // Zero disables the window animation for this resize and move.
                    overlayParams.windowAnimations = 0;
                
                    if (settingView.getVisibility() == View.VISIBLE)
                    {
                        // Growing with settings open: the adjustment depends on which side of the
                        // controller the settings window sits.
                        if (previousLineMode < displayType)
                        {
                            // A lower settingParams.y means the settings window is below the
                            // controller. If the controller's y is now above the new maxWindowY,
                            // it is pinned there and the settings window is moved to sit just
                            // beneath it.
                            if (settingParams.y < overlayParams.y)
                            {
                                /*
                                 * Settings view is below the controller.
                                 */
                                if (overlayParams.y > maxWindowY)
                                {
                                    /*
                                     * Keep the controller within the screen and move the settings view along.
                                     */
                                    overlayParams.y = maxWindowY;
                                    settingParams.y = maxWindowY - settingView.getHeight();
                                    
                                    try
                                    {
                                        windowManager.updateViewLayout(settingView, settingParams);
                                    }
                                    catch (IllegalArgumentException e)
                                    {
                                        Log.d("Exception", "IllegalArgumentException");
                                    }
                                }
                            }
                            else
                            {
                                /*
                                 * Settings view is above the controller.
                                 */
                                overlayParams.y -= controllerHeight - oldLayoutSize;
                                
                                // With settings above, y was lowered by the growth so that the top
                                // edge, and the settings window resting on it, stay in place; e.g.
                                // y 400 growing by 64 becomes 336. If that drops below 0, the
                                // controller is pinned to the bottom and the settings window is
                                // restacked on top of it.
                                if (overlayParams.y < 0)
                                {
                                    /*
                                     * Controller view cannot be adjusted.
                                     * Edit setting window position to match overlay view.
                                     */
                                    overlayParams.y = 0;
                                    settingParams.y = controllerHeight;
                                    
                                    try
                                    {
                                        windowManager.updateViewLayout(settingView, settingParams);
                                    }
                                    catch (IllegalArgumentException e)
                                    {
                                        Log.d("Exception", "IllegalArgumentException");
                                    }
                                }
                            }
                        }
                        else
                        {
                            /*
                             * Controller view shrinks.
                             */
                            if (overlayParams.y >= oldMaxHeight)
                            {
                                // Shrinking: a controller that sat at or above the old limit moves
                                // to the new, higher limit, and the settings window follows just
                                // beneath it.
                                overlayParams.y = maxWindowY;
                                settingParams.y = maxWindowY - settingView.getHeight();
                                
                                try
                                {
                                    windowManager.updateViewLayout(settingView, settingParams);
                                }
                                catch (IllegalArgumentException e)
                                {
                                    Log.d("Exception", "IllegalArgumentException");
                                }
                            }
                            else if (overlayParams.y <= 0)
                            {
                                /*
                                 * Controller view cannot be adjusted.
                                 * Edit settings window position to match overlay view.
                                 */
                                overlayParams.y = 0;
                                // The settings window is put directly on top of the controller,
                                // which now rests at the bottom.
                                settingParams.y = controllerHeight;
                                
                                try
                                {
                                    windowManager.updateViewLayout(settingView, settingParams);
                                }
                                catch (IllegalArgumentException e)
                                {
                                    Log.d("Exception", "IllegalArgumentException");
                                }
                            }
                            else if (settingParams.y > overlayParams.y)
                            {
                                /*
                                 * Settings view is above the controller.
                                 */
                                overlayParams.y = (oldLayoutSize - controllerHeight) + overlayParams.y;
                            }
                        }
                    }
                    else
                    {
                        // Settings hidden: growth lowers y by the height difference so that the
                        // top edge stays put, clamped at 0; e.g. y 100 growing by 64 becomes 36,
                        // while y 30 becomes 0.
                        if (previousLineMode < displayType)
                        {
                            /*
                             * Adjust overlay window position.
                             */
                            int nowY = overlayParams.y - (controllerHeight - oldLayoutSize);
                            
                            if (nowY < 0)
                            {
                                // Controller view cannot be adjusted.
                                nowY = 0;
                            }
                            
                            overlayParams.y = nowY;
                        }
                        else if (overlayParams.y >= oldMaxHeight)
                        {
                            // When shrinking, a window at the old top limit moves to the new one,
                            // e.g. from 1704 to 1768 when going from 3 to 2 lines at density 2.0
                            // on a 1920-pixel height.
                            overlayParams.y = maxWindowY;
                        }
                        else if (overlayParams.y <= 0)
                        {
                            // Controller view cannot be adjusted.
                            overlayParams.y = 0;
                        }
                        else
                        {
                            // force adjust window positions
                            overlayParams.y = (oldLayoutSize - controllerHeight) + overlayParams.y;
                        }
                    }
                    
                    // The new height is sent in the same update as the new y, so the window moves
                    // and resizes together.
                    overlayParams.height = controllerHeight;
                    
                    try
                    {
                        windowManager.updateViewLayout(this, overlayParams);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Log.d("Exception", "IllegalArgumentException");
                    }
                }
                
                // Recording the count here means that later calls with the same count skip the
                // resize and only update texts and scrolling.
                previousLineMode = displayType;
            }
        }
    }
    
    /**
     * Saves the open state and shows the overlay view.
     */
    public final void open()
    {
        if (!shown)
        {
        	// The open flag is written only when the overlay was hidden, so calling open() again
        	// does nothing.
        	SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("com.dorvira.alsongkpop.OVERLAY_OPEN_STATUS", true);
			prefsEditor.commit();
			
            show2();
        }
    }
    
    /**
     * Show the overlay view.
     */
    public final void show2()
    {
        if (!shown)
        {
            /*
             * Add overlay view to the window.
             */
            windowManager.addView(this, overlayParams);
            // Set only after addView returns, so an exception from addView leaves shown false.
            shown = true;
            
            // Starts the delay timer with the configured display duration; any earlier timer
            // thread is interrupted by scheduleHide.
            scheduleHide(settings.displayDuration);
            
            // Brings the play button and the scrolling state in line with the service.
            setPause(service.paused);
            
            active = true;
            
            // A new LyricSyncRunnable thread is started on every show.
            new Thread(new LyricSyncRunnable(this)).start();
            
            // Posts the unlock notification again when the overlay is shown in the locked state.
            showUnlockNotification();
            
            // Re-reads the display metrics; if the height changed since the last read, y is reset
            // from the stored position for the new orientation.
            onOrientationChanged();
            
            // Forces the next showLyrics call to resize the window.
            previousLineMode = 0;
            
            updateModeButtons();
            
            updateLineButtons();
            
            // Recorded after updateModeButtons, so that call still compares against the mode from
            // before this show.
            displayMode = AlsongUtils.getLyricMode(getContext());
        }
    }
    
    /**
     * Stores the closed flag and then hides; hide() alone leaves the stored open flag unchanged.
     */
    public final void close()
    {
        if (shown)
        {
        	SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("com.dorvira.alsongkpop.OVERLAY_OPEN_STATUS", false);
			prefsEditor.commit();
			
            hide();
        }
    }
    
    /**
     * Hide the overlay view.
     */
    public final void hide()
    {
        if (shown)
        {
            if (settingView.getVisibility() == View.VISIBLE)
            {
                // Closing settings first puts back any controller position that showSettings
                // moved, before that y is saved.
                hideSettings();
            }
            
            // Interrupts any running timer thread and starts one with zero delay, the same as
            // cancelScheduledHide.
            scheduleHide(0);
            
            WindowManager.LayoutParams nowParams = getNowParams();
            
            // Saves the final position for the current orientation so the next construction or
            // orientation change can restore it.
            saveWindowY(nowParams.y);
            
            /*
             * Remove overlay view from window.
             */
            windowManager.removeView(this);
            
            // Cleared after removeView; the notification cancelled next uses the same id that
            // showUnlockNotification posts with.
            shown = false;
            
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(966123);
        }
    }
    
    /**
     * Puts the settings window above the controller when there is room, and below it otherwise. If
     * below would leave the screen, the settings window is pinned to the bottom and the controller
     * is raised by its height, with the old y kept in savedWindowY for hideSettings.
     */
    protected final void showSettings()
    {
        getDeviceMetrics();

        WindowManager.LayoutParams nowParams = getNowParams();
        int nowY = nowParams.y;
        int settingViewHeight = settingView.getHeight();
        // Before the settings view has been laid out its height is 0, so 328 dp is assumed
        // instead, e.g. 656 pixels at density 2.0.
        settingViewHeight = settingViewHeight == 0 ? (int) (328 * density) : settingViewHeight;
        
        // Room above equals screen height minus the controller's top edge minus a 30 dp margin.
        // For example, 1920 - 1200 - 152 - 60 = 508 is less than 656, so settings go below the
        // controller.
        if (screenHeight - nowY - controllerHeight - (int) (30 * density) < settingViewHeight)
        {
            /*
             * Not enough room above: show settings view below overlay controller.
             */
            settingParams.y = nowY - settingViewHeight;
            
            // Example: on a 1080-pixel screen with y 400, settings would land at 400 - 656 < 0, so
            // settings move to 0 and the controller rises to 656.
            if (settingParams.y < 0)
            {
                // Setting view cannot be adjusted.
                settingParams.y = 0;
                
                // adjust window positions
                savedWindowY = nowParams.y;
                nowParams.y = settingViewHeight;
                
                try
                {
                    windowManager.updateViewLayout(this, nowParams);
                }
                catch (IllegalArgumentException e)
                {
                    Log.d("Exception", "IllegalArgumentException");
                }
            }
        }
        else
        {
            /*
             * Show settings view above overlay controller.
             */
            settingParams.y = controllerHeight + nowY;
        }
        
        try
        {
            windowManager.updateViewLayout(settingView, settingParams);
        }
        catch (IllegalArgumentException e)
        {
            Log.d("Exception", "IllegalArgumentException");
        }
        
        // While settings are visible the hide timer is cancelled and dragging is disabled until
        // hideSettings.
        settingView.setVisibility(View.VISIBLE);
        scheduleHide(0);
        dragEnabled = false;
    }
    
    /**
     * Lock overlay.
     */
    public final void lock()
    {
        // Does nothing when hidden or already locked.
        if (shown && !locked)
        {
            // Cancels the pending delayed action and closes settings before the window is made
            // untouchable.
            scheduleHide(0);
            
            /*
             * Remove settings.
             */
            hideSettings();
            
            /*
             * Make controller untouchable.
             */
            WindowManager.LayoutParams nowParams = getNowParams();
            // Copies the live y into overlayParams first, so that the update only changes the
            // flags and does not move the window back to a stale position.
            overlayParams.y = nowParams.y;
            overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            
            try
            {
                windowManager.updateViewLayout(this, overlayParams);
            }
            catch (IllegalArgumentException e)
            {
                Log.d("Exception", "IllegalArgumentException");
            }

            Toast.makeText(getContext(), getResources().getString(R.string.toast_lock_overlay_view), Toast.LENGTH_SHORT).show();
            
            // The lock state is saved so that the next construction creates the window
            // untouchable.
            locked = true;
            
            SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("com.dorvira.alsongkpop.OVERLAY_LOCK_STATUS", locked);
			prefsEditor.commit();
			
            // Called after locked is set, because showUnlockNotification does nothing unless
            // locked is true.
            showUnlockNotification();
        }
    }
    
    /**
     * Only acts while locked. It registers unlockReceiver once, then posts an ongoing notification
     * whose tap broadcasts the action that receiver listens for, which leads to unlock().
     */
    private void showUnlockNotification()
    {
        if (locked)
        {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            
            if (unlockReceiver == null)
            {
                unlockReceiver = new OverlayUnlockReceiver(this, service, "com.dorvira.alsong_ALSONG_OVERLAY_UNLOCK", this);
            }
            
            Intent intent = new Intent("com.dorvira.alsong_ALSONG_OVERLAY_UNLOCK");
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; every call builds a new one
            // with the notification.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            
            Notification unlockNoti = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.overlay_lock_ico_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.overlay_lock_ico_big))
                .setContentTitle(getResources().getString(R.string.overlay_notification_title))
                .setContentText(getResources().getString(R.string.overlay_notification_description))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.overlay_notification_description)))
                .setTicker(getResources().getString(R.string.toast_lock_overlay_view))
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
            
            // Posting with the same id replaces any earlier unlock notification instead of adding
            // a second one.
            notificationManager.notify(966123, unlockNoti);
        }
    }
    
    /**
     * Reverses lock: clears FLAG_NOT_TOUCHABLE at the current y, unregisters the receiver and
     * saves the unlocked state. Does nothing unless the view is both shown and locked.
     */
    public final void unlock()
    {
        if (shown && locked)
        {
            /*
             * Make controller touchable.
             */
            WindowManager.LayoutParams nowParams = getNowParams();
            overlayParams.y = nowParams.y;
            overlayParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            
            try
            {
                windowManager.updateViewLayout(this, overlayParams);
            }
            catch (IllegalArgumentException e)
            {
                Log.d("Exception", "IllegalArgumentException");
            }
            
            // While shown and locked, show2 or lock has already called showUnlockNotification, so
            // the receiver exists and is registered here.
            service.unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
            
            locked = false;
            
            SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("com.dorvira.alsongkpop.OVERLAY_LOCK_STATUS", locked);
			prefsEditor.commit();
        }
    }
    
    /**
     * Obtains current dimensions of the device and updates {@link #screenHeight} and {@link #portrait}.
     */
    protected final void getDeviceMetrics()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        screenHeight = metrics.heightPixels;
        // A square display counts as landscape.
        portrait = metrics.heightPixels > metrics.widthPixels;
    }
    
    /**
     * The cast holds because this view is added to the WindowManager with
     * WindowManager.LayoutParams.
     */
    protected final WindowManager.LayoutParams getNowParams()
    {
        return (WindowManager.LayoutParams) getLayoutParams();
    }
    
    /**
     * Called when configuration changes.
     */
    public final void onOrientationChanged()
    {
        if (shown)
        {
            if (settingView.getVisibility() == View.VISIBLE)
            {
                hideSettings();
            }
            
            // Previous values are kept so that only a real change of height moves the window.
            int prevScreenHeight = screenHeight;
            boolean prevPortrait = portrait;
            
            getDeviceMetrics();
            
            // Parameter adjustment routine
            if (prevScreenHeight != screenHeight)
            {
                // Going from portrait to landscape uses positionShort; any other height change,
                // including landscape to portrait or a height change in the same orientation, uses
                // positionLong.
                if (prevPortrait && !portrait)
                {
                    overlayParams.y = settings.positionShort;
                }
                else
                {
                    overlayParams.y = settings.positionLong;
                }
                
                // The restored y is clamped to 0 and to the current maxWindowY before it is
                // applied.
                if (overlayParams.y < 0)
                {
                    overlayParams.y = 0;
                }
                else if (maxWindowY < overlayParams.y)
                {
                    overlayParams.y = maxWindowY;
                }
                
                try
                {
                    windowManager.updateViewLayout(this, overlayParams);
                }
                catch (IllegalArgumentException e)
                {
                    Log.d("Exception", "IllegalArgumentException");
                }
            }
        }
    }
    
    /**
     * Interrupts the previous timer thread, if any, and starts a new DelayedHideRunnable thread
     * with this delay.
     */
    public final void scheduleHide(long delay)
    {
        if (timerThread != null)
        {
            timerThread.interrupt();
            timerThread = null;
        }
        
        timerThread = new Thread(new DelayedHideRunnable(this, delay));
        timerThread.start();
    }
    
    /**
     * Starts the LyricsManager loader for element; the result is delivered to an
     * OverlayLyricsListener bound to this view.
     */
    public final void requestLyrics(MusicElement element)
    {
        LyricsManager.startLyricLoader(getContext(), element, new OverlayLyricsListener(this));
    }
    
    /**
     * Same as scheduleHide(0).
     */
    public final void cancelScheduledHide()
    {
        scheduleHide(0);
    }
    
    /**
     * Undoes showSettings: restores the controller's y if it was raised, re-enables dragging and
     * hides the settings view.
     */
    public final void hideSettings()
    {
        // -1 means showSettings() did not move the controller.
        if (savedWindowY >= 0)
        {
            overlayParams.y = savedWindowY;
            
            try
            {
                windowManager.updateViewLayout(this, overlayParams);
            }
            catch (IllegalArgumentException e)
            {
                Log.d("Exception", "IllegalArgumentException");
            }
            
            // Reset so that a second call does not move the window again.
            savedWindowY = -1;
        }
        
        dragEnabled = true;
        
        settingView.setVisibility(View.GONE);
    }
    
    /**
     * Clears all lyric content.
     */
    public final void clearLyrics()
    {
        // With no source, later loadLyricPage calls show empty frames until new lyrics arrive.
        lyricSource = null;

        lyricLine1.setText("");
    	lyricLine2.setText("");
    	lyricLine3.setText("");
    	lyricLine4.setText("");
    	lyricLine5.setText("");
    	lyricLine6.setText("");
    }
    
    /**
     * Maps opacity 0 to 10 to a black background with falling alpha: 0 gives 0xff (opaque), 10
     * gives 0x00, and each step from 3 on lowers alpha by 0x18. Level 2 and any unknown value give
     * 0xc0.
     */
    public final void applyBackground()
    {
        int bgColor = 0;
        
        switch (settings.opacity)
        {
            case 0:
                bgColor = 0xff000000;
                break;
            case 1:
                bgColor = 0xd8000000;
                break;
            case 3:
                bgColor = 0xa8000000;
                break;
            case 4:
                bgColor = 0x90000000;
                break;
            case 5:
                bgColor = 0x78000000;
                break;
            case 6:
                bgColor = 0x60000000;
                break;
            case 7:
                bgColor = 0x48000000;
                break;
            case 8:
                bgColor = 0x30000000;
                break;
            case 9:
                bgColor = 0x18000000;
                break;
            case 10:
                bgColor = 0x00000000;
                break;
            case 2:
            default:
                bgColor = 0xc0000000;
                break;
        }
        
        lyricView.setBackgroundColor(bgColor);
    }
    
    /**
     * All six lines get the same size in sp, so it scales with the user's font-size setting.
     */
    public final void applyTextSize()
    {
        int fontSize = settings.fontSize;
        
        lyricLine1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        lyricLine2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        lyricLine3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        lyricLine4.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        lyricLine5.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        lyricLine6.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
    
    /**
     * Resets the four line buttons to images that match lineMode, then highlights the chosen
     * count. For auto (lineCount 0) the number of lines is taken from the current frame; for a
     * fixed count, that page is loaded.
     */
    public final void updateLineButtons()
    {
        Button btnLineAuto, btnOne, btnTwo, btnThree;
        
        btnLineAuto = (Button) settingView.findViewById(R.id.OverlayButton_LineAuto);
        btnOne = (Button) settingView.findViewById(R.id.OverlayButton_Line1);
        btnTwo = (Button) settingView.findViewById(R.id.OverlayButton_Line2);
        btnThree = (Button) settingView.findViewById(R.id.OverlayButton_Line3);
        
        btnLineAuto.setBackgroundResource(R.drawable.overlay_btn_auto);
        // lineMode 0 shows lyric and pronunciation lines in pairs, so the buttons are labelled 2,
        // 4 and 6 instead of 1, 2 and 3.
        if (lineMode == 0)
        {
            btnOne.setBackgroundResource(R.drawable.overlay_btn_2);
            btnTwo.setBackgroundResource(R.drawable.overlay_btn_4);
            btnThree.setBackgroundResource(R.drawable.overlay_btn_6);
        }
        else
        {
            btnOne.setBackgroundResource(R.drawable.overlay_btn_1);
            btnTwo.setBackgroundResource(R.drawable.overlay_btn_2);
            btnThree.setBackgroundResource(R.drawable.overlay_btn_3);
        }
        
        int displayType = settings.lineCount;
        
        // A lineCount of 0 means the count is derived from the lyrics themselves.
        if (displayType == 0)
        {
            if (lyricSource != null)
            {
                // Starts at 0, and the first line always adds one below.
                int pageSize = displayType;
                LyricFrame lyricFrame = lyricSource.getLinesAt(service.getCurrentPosition());
                long line1Time = lyricFrame.timeline1;
                long line2Time = lyricFrame.timeline2;
                long line3Time = lyricFrame.timeline3;

                String text2, text3, text4, text5, text6;
                // text2 to text6 hold the lines after the first.
                text2 = lyricFrame.lyric2;
                text3 = lyricFrame.lyric3;
                text4 = lyricFrame.lyric4;
                text5 = lyricFrame.lyric5;
                text6 = lyricFrame.lyric6;

                if (AlsongUtils.getLyricMode(getContext()) == 0)    //Lyric+Pronunc
                {
                    pageSize += 1;
                    if (line1Time == line2Time && text2 != null && !"".equals(text2))
                    {
                        pageSize += 1;
                        if (line1Time == line3Time && text3 != null && !"".equals(text3))
                        {
                            pageSize += 1;
                            if (line1Time == lyricFrame.timeline4 && text4 != null && !"".equals(text4))
                            {
                                pageSize += 1;
                                if (line1Time == lyricFrame.timeline5 && text5 != null && !"".equals(text5))
                                {
                                    pageSize += 1;
                                    if (line1Time == lyricFrame.timeline6 && text6 != null && !"".equals(text6))
                                    {
                                        pageSize += 1;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // In the other modes the same rule is capped at three lines.
                    pageSize += 1;

                    if (line1Time == line2Time && text2 != null && !"".equals(text2))
                    {
                        pageSize += 1;
                        if (line1Time == line3Time && text3 != null && !"".equals(text3))
                        {
                            pageSize += 1;
                        }
                    }
                }
                showLyrics(pageSize, lyricFrame);
            }
            else
            {
                // At least, update size
                loadLyricPage(previousLineMode);
            }
            
            btnLineAuto.setBackgroundResource(R.drawable.overlay_btn_auto_on);
        }
        else
        {
            // Fixed counts are laid out from the current playback position; the matching button is
            // then highlighted.
            loadLyricPage(displayType);

            if (displayType == 1)
            {
                btnOne.setBackgroundResource(R.drawable.overlay_btn_1_on);
            }
            else if (displayType == 2)
            {
                // In paired mode the first button stands for two lines, so two lines highlights it
                // rather than the second button.
                if (lineMode == 0)
                {
                    btnOne.setBackgroundResource(R.drawable.overlay_btn_2_on);
                }
                else
                {
                    btnTwo.setBackgroundResource(R.drawable.overlay_btn_2_on);
                }
            }
            else if (displayType == 3)
            {
                btnThree.setBackgroundResource(R.drawable.overlay_btn_3_on);
            }
            else if (displayType == 4)
            {
                btnTwo.setBackgroundResource(R.drawable.overlay_btn_4_on);
            }
            else if (displayType == 6)
            {
                btnThree.setBackgroundResource(R.drawable.overlay_btn_6_on);
            }
        }
    }
    
    /**
     * Reads the lyric mode, passes it to settings, highlights the matching mode button and
     * relabels the line buttons. When the mode switches between paired and single lines, it also
     * rescales lineCount. It ends by refreshing the line buttons and lyrics through
     * updateLineButtons.
     */
    public final void updateModeButtons()
    {
        lineMode = AlsongUtils.getLyricMode(getContext());
        settings.setDisplayType(lineMode);
        
        Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix;
        // Captured before any rescaling, so halving or doubling starts from the stored count.
        int displayType = settings.lineCount;
        
        btnOne = (Button) settingView.findViewById(R.id.OverlayButton_Lyric);
        btnTwo = (Button) settingView.findViewById(R.id.OverlayButton_Pronunciation);
        btnThree = (Button) settingView.findViewById(R.id.OverlayButton_Lyric_Pronunciation);
        btnFour = (Button) settingView.findViewById(R.id.OverlayButton_Line1);
        btnFive = (Button) settingView.findViewById(R.id.OverlayButton_Line2);
        btnSix = (Button) settingView.findViewById(R.id.OverlayButton_Line3);
        
        btnOne.setBackgroundResource(R.drawable.overlay_btn_lyric);
        btnTwo.setBackgroundResource(R.drawable.overlay_btn_pronunc);
        btnThree.setBackgroundResource(R.drawable.overlay_btn_lyric_pronunc);
        
        // 1: Lyric, 2: Pronunc, other: Lyric/Pronunc
        if (lineMode == 1)
        {
        	btnFour.setBackgroundResource(R.drawable.overlay_btn_1);
        	btnFive.setBackgroundResource(R.drawable.overlay_btn_2);
        	btnSix.setBackgroundResource(R.drawable.overlay_btn_3);
        	btnOne.setBackgroundResource(R.drawable.overlay_btn_lyric_on);
            // Leaving paired mode halves the count with integer division, e.g. 6 becomes 3, 4
            // becomes 2, and auto (0) stays 0.
            if (displayMode != -1 && displayMode == 0)
            {
                settings.setLineCount(displayType / 2);
            }
        }
        else if (lineMode == 2)
        {
        	btnFour.setBackgroundResource(R.drawable.overlay_btn_1);
        	btnFive.setBackgroundResource(R.drawable.overlay_btn_2);
        	btnSix.setBackgroundResource(R.drawable.overlay_btn_3);
            btnTwo.setBackgroundResource(R.drawable.overlay_btn_pronunc_on);
            // Same halving as for mode 1 when coming from paired mode.
            if (displayMode != -1 && displayMode == 0)
            {
                settings.setLineCount(displayType / 2);
            }
        }
        else
        {
        	btnFour.setBackgroundResource(R.drawable.overlay_btn_2);
        	btnFive.setBackgroundResource(R.drawable.overlay_btn_4);
        	btnSix.setBackgroundResource(R.drawable.overlay_btn_6);
            btnThree.setBackgroundResource(R.drawable.overlay_btn_lyric_pronunc_on);
            // Entering paired mode from a single-line mode doubles the count, e.g. 3 becomes 6 and
            // 2 becomes 4; auto (0) stays 0. A displayMode of -1 (the constructor call) skips the
            // rescale.
            if (displayMode != -1 && displayMode != 0)
            {
                settings.setLineCount(displayType * 2);
            }
        }
        
        updateLineButtons();
    }
    
    /**
     * Drags the overlay window vertically; a short tap shows the controller.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        float newY = 0f;
        boolean handled;
        
        if (attachedToWindow && shown && !locked)
        {
            // Events whose action belongs to a secondary pointer are not handled.
            if (event.getActionIndex() > 0)
            {
                handled = false;
            }
            else
            {
                // The first event of a gesture adopts the id of pointer 0; later events from
                // another first pointer are rejected until ACTION_UP resets it.
                if (activePointerId == -1)
                {
                    activePointerId = event.getPointerId(0);
                }
                else if (event.getPointerId(0) != activePointerId)
                {
                    return false;
                }
                
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                    // The live window y is read so that the drag starts from where the window
                    // actually is.
                    dragStartY = getNowParams().y;
                    dragStartRawY = event.getRawY();
                    
                    // Distance of the touch from the bottom of the screen.
                    float touchY = screenHeight - dragStartRawY;
                    
                    // A drag starts only when the touch falls within the controller's band,
                    // measured from the bottom. For example, on a 1920-pixel screen with window y
                    // 300 and height 152, raw y 1550 gives 370, which is inside 300 to 452.
                    if (touchY >= dragStartY && touchY <= controllerHeight + dragStartY)
                    {
                        dragging = true;
                        tapStartTime = System.currentTimeMillis();
                        longPressHandler.sendEmptyMessageDelayed(longPressWhat, 500);
                    }
                    
                    handled = true;
                }
                else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                {
                    if (dragging && dragEnabled)
                    {
                        // Raw y grows downward while window y grows upward, hence the subtraction.
                        // For example, start y 300 with the finger moved up from 1550 to 1450
                        // gives 400.
                        float targetY = dragStartY - (event.getRawY() - dragStartRawY);
                        
                        // Moving more than 5 pixels turns the touch into a drag and cancels the
                        // pending long-press message.
                        if (!moved && Math.abs(targetY - dragStartY) > 5f)
                        {
                            moved = true;
                            longPressHandler.removeMessages(longPressWhat);
                        }
                        
                        // Targets above maxWindowY are pinned there; negative targets leave newY
                        // at its initial 0.
                        if (targetY > maxWindowY)
                        {
                            newY = maxWindowY;
                        }
                        else if (!(targetY < 0f))
                        {
                            newY = targetY;
                        }
                        
                        overlayParams.y = (int) newY;
                        
                        try
                        {
                            windowManager.updateViewLayout(this, overlayParams);
                        }
                        catch (IllegalArgumentException e)
                        {
                            Log.d("Exception", "IllegalArgumentException");
                        }
                    }
                    
                    handled = true;
                }
                else if (event.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    longPressHandler.removeMessages(longPressWhat);
                    activePointerId = -1;
                    
                    if (dragging)
                    {
                        // A release within 5 pixels of the start, with no drag, counts as a tap;
                        // dragEnabled then stays false until hideSettings sets it again.
                        int distance = overlayParams.y - dragStartY;
                        
                        if (!moved && distance <= 5 && distance >= -5)
                        {
                            dragEnabled = false;
                            
                            // A tap shorter than 500 ms shows the controller and schedules the
                            // timer for 1500 ms.
                            if (System.currentTimeMillis() - tapStartTime < 500)
                            {
                                controllerView.setVisibility(View.VISIBLE);
                                scheduleHide(1500);
                            }
                        }
                        
                        // Every gesture that started in the band saves its final y for the current
                        // orientation, tap or drag.
                        saveWindowY(overlayParams.y);
                    }
                    
                    moved = false;
                    dragging = false;
                    // ACTION_UP reports the event as not handled, after the gesture state has been
                    // reset.
                    handled = false;
                }
                else
                {
                    // Any other action, such as a cancel, drops the pending long-press message.
                    longPressHandler.removeMessages(longPressWhat);
                    handled = false;
                }
            }
        }
        else
        {
            handled = false;
        }
        
        return handled;
    }
    
    /**
     * Sets "paused" status.
     * @param pause Indicates if paused or not.
     */
    public final void setPause(boolean pause)
    {
    	paused = pause;
        
        // The play button shows the play image while paused and the pause image while playing, and
        // scrolling on all six lines is paused or resumed to match.
        ImageButton btnPlay = (ImageButton) findViewById(R.id.OverlayButtonPlay);
        
        if (pause)
        {
            btnPlay.setImageResource(R.drawable.overlay_controller_play_selector);
            lyricLine1.pauseScroll();
    		lyricLine2.pauseScroll();
    		lyricLine3.pauseScroll();
    		lyricLine4.pauseScroll();
    		lyricLine5.pauseScroll();
    		lyricLine6.pauseScroll();
        }
        else
        {
            btnPlay.setImageResource(R.drawable.overlay_controller_pause_selector);
            lyricLine1.resumeScroll();
    		lyricLine2.resumeScroll();
    		lyricLine3.resumeScroll();
    		lyricLine4.resumeScroll();
    		lyricLine5.resumeScroll();
    		lyricLine6.resumeScroll();
    	}
    }
}
