/*
 * Base for bottom-sheet dialogs that inflate a subclass layout, stretch the window to the full
 * screen width with a transparent background, and then let the subclass bind its views. onCreate
 * passes getLayoutId to setContentView, which sizes the window and calls initView last, so the
 * views exist when initView runs. Subclasses share the listener field, which setListener sets and
 * returns this for chaining, and which dismiss clears.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torriro.eq.booster.offline.music.media.DensityUtils;

public abstract class BaseBottomDialog extends BottomSheetDialog {
    protected ResultListener listener = null;

    public BaseBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Requested before the content is set, because window features must be requested before
        // the content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full screen width in pixels, unlike the centered dialog base, which uses 80% of it.
        params.width = DensityUtils.getScreenWidth(getContext());
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public BaseBottomDialog setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // Cleared before dismissing, so a subclass that checks for null stops reporting results
        // once the dialog closes.
        listener = null;
        super.dismiss();
    }

    abstract int getLayoutId();
    abstract void initView();
}
