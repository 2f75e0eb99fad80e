/*
 * Centered dialog with one text field. The positive button reports the typed text through
 * onResult, the negative button calls onConfirm, and each then dismisses. If no listener is set,
 * the buttons only dismiss.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.torriro.eq.booster.offline.music.R;

public final class InputDialog extends BaseCenterDialog {
    private EditText editText;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        editText = findViewById(R.id.edittext);
        // Setting the flags to 0 clears every Paint flag on the field's text paint, anti-aliasing
        // included.
        editText.getPaint().setFlags(0);
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes to the listener before dismiss, because dismiss clears the
                // listener.
                if (listener != null) {
                    listener.onResult(editText.getText().toString());
                }
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.input_dialog;
    }
}
