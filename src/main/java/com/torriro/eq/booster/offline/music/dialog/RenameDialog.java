/*
 * Center dialog with one text field: the positive button passes the typed text to the inherited
 * listener's onResult and closes.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.torriro.eq.booster.offline.music.R;

public final class RenameDialog extends BaseCenterDialog {
    private EditText editText;

    public RenameDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        editText = findViewById(R.id.edittext);
        // Clears every Paint flag on the field's text, such as the underline or anti-aliasing
        // flags.
        editText.getPaint().setFlags(0);

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button reports onConfirm rather than a cancel.
                if (listener != null)
                    listener.onConfirm();
                dismiss();
            }

        });

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onResult(editText.getText().toString());
                dismiss();
            }

        });
    }

    @Override
    int getLayoutId() {
        return R.layout.rename_dialog;
    }
}
