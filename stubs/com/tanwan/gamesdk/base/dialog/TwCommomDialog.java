package com.tanwan.gamesdk.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the game SDK's shared dialog: its content and one button that runs the listener.
 * The button leaves closing the dialog to the listener.
 */
public class TwCommomDialog extends DialogFragment {
    private static TwCommomDialog instance;

    private String content;
    private String leftBtnText;
    private View.OnClickListener leftClickListener;

    public static TwCommomDialog getDefault() {
        if (instance == null) {
            instance = new TwCommomDialog();
        }
        return instance;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** This stand-in always shows one button. */
    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        leftBtnText = text;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(leftBtnText, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(leftClickListener));
        return dialog;
    }
}
