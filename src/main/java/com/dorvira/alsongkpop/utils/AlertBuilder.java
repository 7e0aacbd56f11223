/*
 * Builds an AlsongDialog from the public fields and the private title, message and spinner flag.
 * create() inflates the custom layout, then shows or hides the title, each button, the message or
 * a custom content view, and the spinner, depending on which values are set. Button clicks go
 * through PositiveClickListener and NegativeClickListener, which read the listener fields back
 * from this builder at click time. Each create() call inflates a new layout from the current field
 * values.
 */
package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

/**
 * 알송 다이얼로그의 빌더 클래스.
 * 
 * @see AlsongDialog
 */
public final class AlertBuilder {
    /**
     * Custom body used by create() only when no message is set; it replaces every child of the
     * PopupContent layout.
     */
    public View           contentView;
    public CharSequence   positiveButtonText;
    public CharSequence   negativeButtonText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * When true, create() applies the four padding values to PopupContent, but only on the custom
     * content view path.
     */
    public      boolean     hasContentPadding;
    public      int             paddingLeft, paddingTop, paddingRight, paddingBottom;
public final Context context;
    private CharSequence   title;
    private CharSequence   message;
    private boolean        showSpinner = false;    
    public AlertBuilder(Context context) {
        this.context = context;
    }    
    /** 다이얼로그를 실제 생성한다 */
    public final AlsongDialog create() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlsongDialog dialog = new AlsongDialog(context);
        View layout = inflater.inflate(R.layout.alsong_dialog_customize, null);
        // Attaching the layout here gives it layout parameters, which the 1x1 shrink further down
        // reads and edits.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (title != null) {
            ((TextView)layout.findViewById(R.id.PopupTitle)).setText(title);
        } else {
            ((TextView)layout.findViewById(R.id.PopupTitle)).setVisibility(View.GONE);
        }
        if (positiveButtonText != null) {
            ((TextView)layout.findViewById(R.id.PopupPosButton)).setText(positiveButtonText);
            // Without a listener the button keeps its text but gets no click handler from this
            // builder.
            if (positiveListener != null) {
                ((TextView)layout.findViewById(R.id.PopupPosButton)).setOnClickListener(new PositiveClickListener(this, dialog));
            }
        } else {
            // if no confirm button just set the visibility to GONE
            layout.findViewById(R.id.PopupPosButton).setVisibility(View.GONE);
        }
        if (negativeButtonText != null) {
            ((TextView)layout.findViewById(R.id.PopupNegButton)).setText(negativeButtonText);
            if (negativeListener != null) {
                ((TextView)layout.findViewById(R.id.PopupNegButton)).setOnClickListener(new NegativeClickListener(this, dialog));
            }
        } else {
            // if no cancel button just set the visibility to GONE
            layout.findViewById(R.id.PopupNegButton).setVisibility(View.GONE);
        }
        // set the content message
        if (message != null) {
            ((TextView)layout.findViewById(R.id.PopupMessage)).setText(message);            
            if( showSpinner ) {
            	layout.findViewById(R.id.PopupSpinner).setVisibility(View.VISIBLE);
            }
            else {
                layout.findViewById(R.id.PopupSpinner).setVisibility(View.GONE);                
                ViewGroup.LayoutParams params = ((TextView)layout.findViewById(R.id.PopupMessage)).getLayoutParams();
                // Widens the message by the spinner's declared width so the centred text can use
                // the space the hidden spinner frees.
                params.width += layout.findViewById(R.id.PopupSpinner).getLayoutParams().width; 
                ((TextView)layout.findViewById(R.id.PopupMessage)).setLayoutParams( params );
                ((TextView)layout.findViewById(R.id.PopupMessage)).setGravity(Gravity.CENTER);
            }
        } else if (contentView != null) {
            // if no message set
            // add the contentView to the dialog body
            ((LinearLayout)layout.findViewById(R.id.PopupContent)).removeAllViews();
            ((LinearLayout)layout.findViewById(R.id.PopupContent)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (hasContentPadding) {
                layout.findViewById(R.id.PopupContent).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        else {
            ((TextView)layout.findViewById(R.id.PopupMessage)).setVisibility(View.GONE);
            // With neither a message nor a content view, the dialog becomes a bare progress
            // indicator: the message is hidden and the spinner shown.
            layout.findViewById(R.id.PopupSpinner).setVisibility(View.VISIBLE);
        }
        // A title and message that are both null or zero length turn the dialog into a transparent
        // 1x1 window with no children, even if a content view or buttons were set.
        if ((title == null || title.length() == 0) && (message == null || message.length() == 0)) {
            layout.setBackgroundResource(R.color.transparent);
            ((LinearLayout)layout).removeAllViews();
            ViewGroup.LayoutParams param = layout.getLayoutParams();
            param.width = 1;
            param.height = 1;
            layout.setLayoutParams(param);
        }
        dialog.setContentView(layout);        
        return dialog;
    }      
    /** 제목을 설정 */
    public final AlertBuilder setTitle(int titleId) {
        // Resolves the string resource right away through the builder's context, so later resource
        // changes do not alter this title.
        title = ((String)context.getText(titleId));
        return this;
    }
}
