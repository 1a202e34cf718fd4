/*
 * Two-button tip dialog. The shorter constructors fill in the cancel flag and the default button
 * labels, then pass them to the last one. onCreate builds an 80%-wide window with a transparent
 * background, wires the buttons and calls bindTexts. setTitle and setContent store their text and
 * also call bindTexts. bindTexts leaves alone any view that onCreate has not found yet, so texts
 * set before showing are applied when the dialog is created.
 */
package com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cq.magnifyi.unsmooth.R;

/**
 * Confirmation dialog: a title, a message, a confirm button (text1) and an optional cancel button
 * (text2). Both buttons close the dialog before their listener runs.
 */
public class CommonTipDialog extends Dialog {

    public interface OnClickListen {
        void onClickConfrim();
    }

    public interface OnCancleClickListen {
        void onClickCancle();
    }

    private CharSequence title;
    private String content;
    /**
     * Fixed at construction; false hides the cancel button.
     */
    private final boolean showCancel;
    private final String text1;
    private final String text2;
    private OnClickListen confirmListen;
    private OnCancleClickListen cancleListen;
    private TextView titleView;
    private TextView contentView;

    public CommonTipDialog(Context context, String title, String content) {
        // Defaults to showing the cancel button.
        this(context, title, content, true);
    }

    public CommonTipDialog(Context context, String title, String content, boolean showCancel) {
        this(context, title, content, showCancel, "确定", "取消");
    }

    public CommonTipDialog(Context context, String title, String content, boolean showCancel,
                           String text1, String text2) {
        super(context);
        this.title = title;
        this.content = content;
        this.showCancel = showCancel;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.docs_common_tip);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, for example 864 px on a 1080 px screen.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tof_crbrtbi_wccqgif_tlwhcj);
        contentView = findViewById(R.id.xfe_bcin_ytcuyco_kybcj);
        TextView confirm = findViewById(R.id.xafjm_uvfkgip_wbfxf);
        TextView cancel = findViewById(R.id.ujv_gnsbpi_uhglqrd_ddlj);
        confirm.setText(text1);
        cancel.setText(text2);
        // GONE also frees the button's space in the layout.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // With no listener set, the button only closes the dialog.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListen != null) {
                confirmListen.onClickConfrim();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancleListen != null) {
                cancleListen.onClickCancle();
            }
        });
        bindTexts();
    }

    private void bindTexts() {
        // The views stay null until onCreate has run.
        if (titleView != null) {
            titleView.setText(title);
            // A null or empty title hides the title view.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Does not call super, so the text goes to the layout's title view and not to the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        bindTexts();
    }

    /** Sets the message text. */
    public void setContent(String content) {
        this.content = content;
        bindTexts();
    }

    /**
     * Returns the confirm listener, or null if none was set.
     */
    public OnClickListen getConfirmListen() {
        return confirmListen;
    }

    public void setConfirmListen(OnClickListen confirmListen) {
        this.confirmListen = confirmListen;
    }

    public void setCancleListen(OnCancleClickListen cancleListen) {
        this.cancleListen = cancleListen;
    }
}
