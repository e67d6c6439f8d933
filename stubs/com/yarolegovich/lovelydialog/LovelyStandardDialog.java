// Stand-in for LovelyDialog's LovelyStandardDialog (served by no reachable registry): a small dialog on
// androidx's AlertDialog with a coloured top, coloured buttons, an icon, a title, a message and two
// buttons that call their View.OnClickListener and close the dialog.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class LovelyStandardDialog {
    /**
     * This stub has only HORIZONTAL, while the library also offers VERTICAL.
     */
    public enum ButtonLayout { HORIZONTAL }

    private final Context context;
    private final AlertDialog.Builder builder;
    private int topColor;
    private int buttonsColor;

    /**
     * The stub ignores buttonLayout, whereas the library picks its dialog layout from it.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        topColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, clickOn(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, clickOn(listener));
        return this;
    }

    private static DialogInterface.OnClickListener clickOn(View.OnClickListener listener) {
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        View top = dialog.findViewById(androidx.appcompat.R.id.topPanel);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (top != null && title != null) {
            top.setBackgroundColor(topColor);
            title.setTextColor(Color.WHITE);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonsColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonsColor);
        return dialog;
    }
}
