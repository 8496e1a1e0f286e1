/*
 * Shows a static guide screen for blade height adjustment. onCreate inflates the layout and then
 * calls initView, which picks one of two images and one of two texts depending on
 * FlavorUtils.isAi50(), hides the acknowledge button, warning icon and details text, and enables
 * tapping of links in the text. Bus events are only logged.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.FlavorUtils;

public class AdjustBladeFaceHeightAct extends BaseAppCompatAct {

    private String logTag = AdjustBladeFaceHeightAct.class.getSimpleName();

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, unlike BladeUsageAndRotatingAct.launch, so the context
     * passed in should be an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AdjustBladeFaceHeightAct.class);
        context.startActivity(intent);
    }


    @Override
    public void onBusEvent(Object object) {
        Log.e(logTag, "-----> rxBusEventsAccept object:" + object);
    }

    public void initView() {
        ImageView iv = findViewById(R.id.iv);

        if (FlavorUtils.isAi50()) {
            Glide.with(activityContext).load(R.drawable.knife_blade_height_2).into(iv);
        } else {
            Glide.with(activityContext).load(R.drawable.knife_blade_height_1).into(iv);
        }

        TextView text_text = findViewById(R.id.text_text);
        TextView text_details = findViewById(R.id.text_details);

        findViewById(R.id.text_iknow).setVisibility(View.GONE);
        findViewById(R.id.iv_dangerous).setVisibility(View.GONE);
        findViewById(R.id.text_details).setVisibility(View.GONE);

        int stringId = FlavorUtils.isAi50() ? R.string.global_text_1 : R.string.global_text;
        SpannableString spannableString = new SpannableString(getString(stringId));
        text_text.setText(spannableString);
        // Setting LinkMovementMethod is what lets link spans in the text receive taps; without it
        // they render but do nothing.
        text_text.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_blade_height_activity);
        // initView has to run after setContentView because every findViewById in it needs the
        // inflated layout; earlier, the lookups would return null.
        initView();
    }
}
