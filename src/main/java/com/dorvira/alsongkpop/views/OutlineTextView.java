/*
 * TextView that draws its text twice to outline it: a black stroke pass of width 1, then a fill
 * pass in the view's own current text color on top.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView
{
public OutlineTextView(Context context, AttributeSet attrs)
{
	super(context, attrs);// 이것을 넣어 주지 않으면 오류 발생
}

public OutlineTextView(Context context, AttributeSet attrs, int defStyle)
{
	super(context, attrs, defStyle);// 이것을 넣어 주지 않으면 오류 발생
}

@Override
protected void onDraw(Canvas canvas)
{
	// The current color is captured before it is replaced with black, so the fill pass can restore
	// it.
	int thisTextColor = this.getCurrentTextColor();
	TextPaint thisTextPaint = this.getPaint();

	// Stroke style on the view's shared paint makes the first super.onDraw trace only glyph edges.
	thisTextPaint.setStyle(Paint.Style.STROKE);
	thisTextPaint.setStrokeWidth(1);
	this.setTextColor(Color.BLACK);
	super.onDraw(canvas);

	thisTextPaint.setStyle(Paint.Style.FILL);
	// Fill style and the restored color draw the glyph bodies inside the black edge and leave the
	// paint as it was before the outline pass.
	this.setTextColor(thisTextColor);
	super.onDraw(canvas);
}
}
