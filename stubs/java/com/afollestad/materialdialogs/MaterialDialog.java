// Stand-in for material-dialogs' MaterialDialog, on top of android.app.Dialog: a title frame, content
// text, an optional custom view, a list (plain or single choice) and positive/negative buttons, all
// made when the builder builds, so callers can reach them before show(). The builder makes its
// obfuscated subclass c; Builder is the builder g under its real name.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the whole dialog in code when it is constructed: a vertical layout holding the title
 * frame, optional content text, an optional custom view (inside a ScrollView if asked), a list,
 * and a row with the negative button and then the positive one, so callers can reach these views
 * before show(). List taps and button clicks both go to the builder's callbacks. In single-choice
 * mode with a positive button, the checked row is reported only when that button is pressed,
 * unless every choice is to be reported. The dialog dismisses itself after a button when
 * autoDismiss is set, and after a pick when there is no positive button.
 */
public class MaterialDialog extends Dialog {
    public static class Builder extends g {
        public Builder(Context context) {
            super(context);
        }
    }

    private final g builder;
    private final View titleFrame;
    private final View customView;
    private final ListView listView;
    private final Button positiveButton;
    private final Button negativeButton;

    MaterialDialog(g builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean dark = builder.theme == Theme.DARK;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.backgroundColor != null ? builder.backgroundColor
                : dark ? Color.rgb(66, 66, 66) : Color.WHITE);

        LinearLayout frame = new LinearLayout(context);
        frame.setPadding(padding, padding, padding, 0);
        TextView title = new TextView(context);
        // callers look the title up as the app's R.id.title (a library's ids merge into the app's R)
        title.setId(com.dorvira.alsongkpop.R.id.title);
        title.setTextSize(20);
        title.setTextColor(textColor);
        title.setText(builder.title);
        frame.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(frame, fullWidth());
        titleFrame = frame;

        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setPadding(padding, padding / 2, padding, padding / 2);
            content.setTextSize(16);
            content.setTextColor(builder.contentColor != null ? builder.contentColor : textColor);
            content.setText(builder.content);
            root.addView(content, fullWidth());
        }

        if (builder.customLayout != 0) {
            View view = LayoutInflater.from(context).inflate(builder.customLayout, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                root.addView(scrollView, fullWidth());
            } else {
                root.addView(view);
            }
            customView = view;
        } else {
            customView = null;
        }

        listView = new ListView(context);
        if (builder.listSelector != 0) {
            listView.setSelector(builder.listSelector);
        }
        if (builder.adapter != null) {
            listView.setAdapter(builder.adapter);
        } else if (builder.items != null) {
            final int itemColor = builder.itemColor != null ? builder.itemColor : textColor;
            int row = builder.singleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1;
            listView.setAdapter(new ArrayAdapter<CharSequence>(context, row, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextColor(itemColor);
                    return view;
                }
            });
        }
        if (builder.singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (builder.selectedIndex >= 0) {
                listView.setItemChecked(builder.selectedIndex, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(view, position);
            }
        });
        listView.setVisibility(listView.getAdapter() == null ? View.GONE : View.VISIBLE);
        // weighted, so a long list shrinks and leaves room for the buttons
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        negativeButton = addButton(buttons, builder.negativeText);
        positiveButton = addButton(buttons, builder.positiveText);
        root.addView(buttons, fullWidth());

        setContentView(root);
    }

    private static LinearLayout.LayoutParams fullWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Button addButton(LinearLayout buttons, CharSequence text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButton(view);
            }
        });
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        buttons.addView(button);
        return button;
    }

    // the title frame; its TextView has the id R.id.title
    public final View a() {
        return titleFrame;
    }

    // the custom view, null when none was given
    public final View b() {
        return customView;
    }

    public final View a(DialogAction action) {
        return action == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    public final ListView getListView() {
        return listView;
    }

    private void onPick(View view, int position) {
        if (builder.singleChoice && builder.positiveText != null && !builder.reportEveryChoice) {
            // the checked item is reported when the positive button is pressed
            return;
        }
        if (builder.listCallback != null) {
            builder.listCallback.a((c) this, view, position);
        }
        if (builder.positiveText == null) {
            dismiss();
        }
    }

    private void onButton(View view) {
        if (view == positiveButton) {
            int checked = listView.getCheckedItemPosition();
            if (builder.singleChoice && !builder.reportEveryChoice && builder.listCallback != null
                    && checked != ListView.INVALID_POSITION) {
                View row = listView.getChildAt(checked - listView.getFirstVisiblePosition());
                builder.listCallback.a((c) this, row, checked);
            }
            if (builder.buttonCallback != null) {
                builder.buttonCallback.a((c) this);
            }
        } else if (builder.buttonCallback != null) {
            builder.buttonCallback.b((c) this);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }
}
