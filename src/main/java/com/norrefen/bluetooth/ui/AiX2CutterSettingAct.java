/*
 * Menu screen that links to the cutter guides. initView, called after setContentView, attaches a
 * listener to each of four rows, and each listener opens another screen. The blade-height and
 * problems rows open image pages. The step and replacement rows share AiX2CutterStepAct and are
 * told apart by the int they pass.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

public class AiX2CutterSettingAct extends BaseAppCompatAct {
    /**
     * Must run after setContentView, because the lookups need the inflated layout.
     */
    private void initView() {
        View tv_adjust_blade_height = findViewById(R.id.tv_adjust_blade_height);
        tv_adjust_blade_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiX2AdjustBladeHeightAct.start(AiX2CutterSettingAct.this);
            }
        });

        View tv_aix2_cutter_step = findViewById(R.id.tv_aix2_cutter_step);
        tv_aix2_cutter_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects the cutter-step content; the replacement row below passes 1 to the
                // same screen.
                AiX2CutterStepAct.start(AiX2CutterSettingAct.this, 0);
            }
        });

        View tv_aix2_replacement_cutters = findViewById(R.id.tv_aix2_replacement_cutters);
        tv_aix2_replacement_cutters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiX2CutterStepAct.start(AiX2CutterSettingAct.this, 1);
            }
        });

        View tv_aix2_cutter_problems = findViewById(R.id.tv_aix2_cutter_problems);
        tv_aix2_cutter_problems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiX2CutterProblemsAct.start(AiX2CutterSettingAct.this);
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AiX2CutterSettingAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_cutter_setting);
        initView();
    }


    @Override
    public void onBusEvent(Object msgIndex) {
    }
}
