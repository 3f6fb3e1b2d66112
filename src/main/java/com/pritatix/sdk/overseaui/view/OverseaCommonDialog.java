/*
 * Builds a two-button tip dialog in code, with no layout resource, and sends clicks to a
 * DClickListener whose boolean answer decides whether the dialog stays open. The content text
 * takes clicks only when the listener is a DAddTextClickListener.
 */
package com.pritatix.sdk.overseaui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip dialog: a content text and two buttons. A listener that answers false closes the dialog.
 */
public class OverseaCommonDialog extends Dialog {
    private final TextView mContent;
    private final Button mLeft;
    private final Button mRight;

    public OverseaCommonDialog(Activity activity, String content, String left, String right,
                               final OverseaShowTipDialogManager.DClickListener listener) {
        super(activity);
        // The back key and outside touches don't close it; only a listener answering false, or a
        // call to back, does.
        setCancelable(false);
        mContent = new TextView(activity);
        mContent.setText(content);
        mLeft = new Button(activity);
        mLeft.setText(left);
        mRight = new Button(activity);
        mRight.setText(right);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(mLeft);
        buttons.addView(mRight);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels: 48 on three sides and 24 at the bottom.
        root.setPadding(48, 48, 48, 24);
        root.addView(mContent);
        root.addView(buttons);
        setContentView(root);
        // One click listener serves all three views and tells them apart by identity.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keep;
                if (v == mLeft) {
                    keep = listener.left();
                } else if (v == mRight) {
                    keep = listener.right();
                } else {
                    // Only the content view reaches this branch, and it gets a click listener only
                    // when the listener is a DAddTextClickListener, so the cast holds.
                    keep = ((OverseaShowTipDialogManager.DAddTextClickListener) listener).onClickContent();
                }
                if (!keep) {
                    back();
                }
            }
        };
        mLeft.setOnClickListener(click);
        mRight.setOnClickListener(click);
        if (listener instanceof OverseaShowTipDialogManager.DAddTextClickListener) {
            mContent.setOnClickListener(click);
        }
    }

    public TextView getContentView() {
        return mContent;
    }

    public Button getLeftButton() {
        return mLeft;
    }

    public Button getRightButton() {
        return mRight;
    }

    /** Closes the dialog. */
    public void back() {
        // Dismissing only while showing makes repeated calls do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
