package com.torriro.eq.booster.offline.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torriro.eq.booster.offline.music.R;

public class MyTextView extends AppCompatTextView {

    Context context;
    String fontName = null;

    /**
     * This constructor reads no attributes and applies no typeface.
     */
    public MyTextView(Context context) {
        super(context, null);
        this.context = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.TypefaceEditText);
        // The font name from the attributes is only stored. The typeface applied below is always
        // the Roboto-Regular asset.
        fontName = a.getString(R.styleable.TypefaceEditText_fontName);
        a.recycle();
        Typeface myTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        this.setTypeface(myTypeface);
    }

    public void setTypeface(String fontName) {
        // A null or empty name leaves the current typeface unchanged. Otherwise the name is an
        // asset path, and Typeface.createFromAsset throws if that asset is missing.
        if (!TextUtils.isEmpty(fontName)) {
            this.fontName = fontName;

            Typeface myTypeface = Typeface.createFromAsset(this.context.getAssets(), fontName);
            this.setTypeface(myTypeface);
        }
    }
}
