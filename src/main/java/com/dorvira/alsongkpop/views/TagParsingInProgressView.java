/*
 * Rounded, translucent panel showing a progress spinner next to a one-line white message read from
 * the tag_scanning_in_progress string. initViews builds the two paints and both children once.
 * dispatchDraw paints the rounded background first, then resets the children's layout params and
 * lets LinearLayout draw the children over it. setBorderPaint and setInnerPaint swap the paints,
 * and the swap shows on the next draw.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

public class TagParsingInProgressView extends LinearLayout {
    private Paint borderPaint;
    private Paint fillPaint;

    private ProgressBar progressBar = null;
    private TextView messageView = null;

    public TagParsingInProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public TagParsingInProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        fillPaint = new Paint();
        // Black fill at alpha 204 of 255, so content behind the panel stays partly visible.
        fillPaint.setARGB(204, 0, 0, 0);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setARGB(225, 75, 75, 75);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke style with width 2 draws only the grey border line over the filled shape.
        borderPaint.setStrokeWidth(2);

        // The spinner and the message are added in this order, so the spinner sits first in the
        // default horizontal layout.
        progressBar = new ProgressBar(context, null, R.attr.progressBarStyle);

        progressBar.setClickable(false);
        progressBar.setFocusable(false);
        progressBar.setFocusableInTouchMode(false);

        this.addView(progressBar);

        messageView = new TextView(context);
        messageView.setClickable(false);
        messageView.setFocusable(false);
        messageView.setFocusableInTouchMode(false);
        messageView.setSingleLine(true);
        messageView.setLines(1); // TextView 를 한 줄로 적용
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The message is drawn as a single line, so longer text does not wrap inside the
        // fixed-height panel.
        messageView.setText(R.string.tag_scanning_in_progress);

        this.addView(messageView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        RectF rf = new RectF();
        final int h = getMeasuredHeight();
        rf.set(0, 0, getMeasuredWidth(), h);

        // Corner radius is a quarter of the measured height, e.g. h 80 gives radius 20; before
        // measuring, h is 0 and the corners are square.
        final int headRadius = h / 4;

        // Fill is drawn before the border so the stroke stays visible along the edges.
        canvas.drawRoundRect(rf, headRadius, headRadius, fillPaint);
        canvas.drawRoundRect(rf, headRadius, headRadius, borderPaint);

        // The spinner is given a width equal to its measured height, so it stays square after the
        // next layout pass.
        LayoutParams progressParams = new LayoutParams(progressBar.getMeasuredHeight(), LayoutParams.MATCH_PARENT);

        progressParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        progressBar.setLayoutParams(progressParams);

        LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        msgParams.gravity = Gravity.CENTER; 
        messageView.setLayoutParams(msgParams);
        messageView.setGravity(Gravity.CENTER);
        // The 20-pixel left padding separates the message from the spinner.
        messageView.setPadding(20, 0, 0, 0);
        // The children are drawn after the background, so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    public void setBorderPaint(Paint p) {
        this.borderPaint = p;
    }

    public void setInnerPaint(Paint p) {
        this.fillPaint = p;
    }
}
