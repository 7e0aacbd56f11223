/*
 * Single-line marquee: a vertical LinearLayout holding a non-interactive ScrollView that wraps one
 * white, one-line TextView. Clicks reach the caller through MarqueeTouchListener on the text view
 * rather than the layout's own click handling. setText1 shows the title repeated, measures it with
 * a private Paint, and works out loopDistance and textWidth. setWidth must be called first,
 * because loopDistance is computed from viewWidth.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MarqueeViewSingle extends LinearLayout {
    private Animation animationIn = null;
    private Animation animationOut = null;
    private boolean hasStarted = false;
    /**
     * View reported as pressed and passed to the click listener; setOnClickListener makes it this
     * layout.
     */
    View pressedView = null;
    View.OnClickListener clickListener = null;

    public boolean alignCenter = false;

    private ScrollView scrollView;
    private TextView textView;

    private Paint paint;

    /**
     * Set by setText1 to the title width plus as many title-and-gap widths as it takes to reach
     * viewWidth.
     */
    private float loopDistance;
    private float textWidth;

    /**
     * Starts at 0 and only changes through setWidth, so setText1 called before it sees a width of
     * 0.
     */
    private int viewWidth;
    private boolean hasRendered = false;

    public MarqueeViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setPadding(5, 0, 5, 0);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        scrollView = new ScrollView(context);
        scrollView.setClickable(false);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);

        textView = new TextView(context);
        textView.setSingleLine(true); // TextView 를 한 줄로 100% 적용하기 위해
        textView.setLines(1); // TextView 를 한 줄로 적용
        textView.setTextColor(Color.WHITE);
        textView.setEllipsize(TextUtils.TruncateAt.END); // 넘치는 끝부분을 .. 로 줄이기 위해
        textView.setClickable(false);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);


        // The fixed 3000-pixel width gives the repeated text room to lay out on one line inside
        // the ScrollView.
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(3000, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);

        scrollView.addView(textView, tParams);
        // The listener is put on the text view because the ScrollView and TextView are made
        // non-clickable and non-focusable, and taps land on the text.
        textView.setOnTouchListener(new MarqueeTouchListener(this));
        addView(scrollView, params);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }

    @Override
    public void setClickable(boolean state) {
        super.setClickable(state);
        // Clickable state is mirrored to the text view, which is the view that actually receives
        // touches.
        textView.setClickable(state);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        pressedView = this;
    }

    public void setText1(String title) {
        StringBuilder sb = new StringBuilder(title);


        this.loopDistance = 0;

        // The "  ALSong - No Playlist" placeholder is shown once without repeats, and loopDistance
        // becomes viewWidth - 5.
        if (title.compareTo("  ALSong - No Playlist") != 0) {
            textView.setText(title);
            // The title appears four times with fifteen-space gaps between copies, so the text
            // runs past the visible width.
            sb.append("               ");
            sb.append(title);
            sb.append("               ");
            sb.append(title);
            sb.append("               ");
            sb.append(title);

            paint.setTextSize(textView.getTextSize());
            paint.setTypeface(textView.getTypeface());
            float tlen = paint.measureText(title);
            float slen = paint.measureText("               ");
            loopDistance = tlen;

            // Example: tlen 100, slen 40, viewWidth 300 gives 100, then 240, then 380, where the
            // loop stops.
            while (loopDistance < viewWidth) {
                loopDistance += tlen + slen;
            }
        } else
            loopDistance = viewWidth - 5;

        textView.setText(sb.toString());
        // textWidth is the measured width of the whole repeated string, not of a single title.
        textWidth = paint.measureText(sb.toString());
    }

    public void setWidth(int width) {
        viewWidth = width;
    }

}
