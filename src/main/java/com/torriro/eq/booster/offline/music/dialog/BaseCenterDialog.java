/*
 * Base for centered dialogs. onCreate inflates the subclass layout through setContentView, which
 * drops the title, sizes the window and then calls initView, so the subclass can find its views.
 * Subclasses share the listener field, which the chainable setListener sets and dismiss sets back
 * to null.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torriro.eq.booster.offline.music.media.DensityUtils;

public abstract class BaseCenterDialog extends Dialog {
    protected ResultListener listener = null;

    public BaseCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(int layoutResID) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 80% of the screen width, truncated to an int; for example, a 1080 px screen
        // gives 864 px.
        params.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.8f);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public BaseCenterDialog setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // Because the listener is nulled first, any click handled after dismiss finds no listener
        // to call.
        listener = null;
        super.dismiss();
    }

    abstract int getLayoutId();
    abstract void initView();
}
