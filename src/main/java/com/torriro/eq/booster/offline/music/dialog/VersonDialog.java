/*
 * Dialog that shows a fixed version label and closes when its positive button is tapped.
 * BaseCenterDialog supplies the layout through getLayoutId and calls initView to bind the views.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.R;

public final class VersonDialog extends BaseCenterDialog {

    private TextView versionText;


    public VersonDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        // The label text is a literal and is not read from the app's build data.
        versionText = findViewById(R.id.verson);
        versionText.setText("Verson Code: " + "1.0");
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_verson;
    }

}
