/*
 * Full-screen guide page: onCreate inflates the layout and has Glide load a bundled image into its
 * single ImageView. The bus hook is left empty, so this screen reacts to no events.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

public class AiX2AdjustBladeHeightAct extends BaseAppCompatAct {
    /**
     * Takes any Context as the source; the activity needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AiX2AdjustBladeHeightAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_adjust_blade_height);

        ImageView iv_image = findViewById(R.id.iv_image);
        Glide.with(this).load(R.mipmap.adjust_blade_height).into(iv_image);
    }

    @Override
    public void onBusEvent(Object msgIndex) {
    }
}
