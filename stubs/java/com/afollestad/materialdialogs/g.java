// Stand-in for material-dialogs' obfuscated g, the dialog builder (MaterialDialog.Builder is the
// same builder under its real name). Each step returns the builder; h() builds the dialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.widget.ListAdapter;

public class g {
    final Context context;
    CharSequence title;
    CharSequence content;
    Integer backgroundColor;
    Integer contentColor;
    Integer itemColor;
    int listSelector;
    CharSequence[] items;
    ListAdapter adapter;
    j listCallback;
    boolean singleChoice;
    int selectedIndex = -1;
    boolean reportEveryChoice;
    h buttonCallback;
    Theme theme = Theme.LIGHT;
    int customLayout;
    boolean wrapInScrollView;
    CharSequence positiveText;
    CharSequence negativeText;
    boolean autoDismiss = true;

    public g(Context context) {
        this.context = context;
    }

    // title
    public g a(int titleRes) {
        return a(context.getText(titleRes));
    }

    public g a(CharSequence title) {
        this.title = title;
        return this;
    }

    // Every caller whose buttons have a callback sets this: a button press then leaves the dialog
    // open, and the callback dismisses it (or keeps it, e.g. for a name that was refused).
    public g a() {
        autoDismiss = false;
        return this;
    }

    public g a(Theme theme) {
        this.theme = theme;
        return this;
    }

    // background colour of the dialog
    public g h(int color) {
        backgroundColor = color;
        return this;
    }

    // content
    public g c(int contentRes) {
        return b(context.getText(contentRes));
    }

    public g b(CharSequence content) {
        this.content = content;
        return this;
    }

    public g b(int color) {
        contentColor = color;
        return this;
    }

    // list items
    public g d(int arrayRes) {
        return a(context.getResources().getTextArray(arrayRes));
    }

    public g a(CharSequence[] items) {
        this.items = items;
        return this;
    }

    public g a(ListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public g i(int color) {
        itemColor = color;
        return this;
    }

    // drawable resource used as the list's selector
    public g g(int selectorRes) {
        listSelector = selectorRes;
        return this;
    }

    // a pick reports the item and closes the dialog
    public g a(j callback) {
        listCallback = callback;
        singleChoice = false;
        return this;
    }

    // radio list with selectedIndex checked (-1: none)
    public g a(int selectedIndex, j callback) {
        this.selectedIndex = selectedIndex;
        listCallback = callback;
        singleChoice = true;
        return this;
    }

    // A single-choice pick is reported at once even when there is a positive button; without this
    // the choice is reported when the positive button is pressed.
    public g g() {
        reportEveryChoice = true;
        return this;
    }

    // custom view, optionally inside a ScrollView
    public g a(int layoutRes, boolean wrapInScrollView) {
        customLayout = layoutRes;
        this.wrapInScrollView = wrapInScrollView;
        return this;
    }

    public g e(int textRes) {
        positiveText = context.getText(textRes);
        return this;
    }

    public g f(int textRes) {
        negativeText = context.getText(textRes);
        return this;
    }

    public g a(h callback) {
        buttonCallback = callback;
        return this;
    }

    // d(), e() and f() are steps whose effect the callers do not show (d and e are always called
    // together); the stand-in takes them and changes nothing.
    public g d() {
        return this;
    }

    public g e() {
        return this;
    }

    public g f() {
        return this;
    }

    // build
    public c h() {
        return new c(this);
    }
}
