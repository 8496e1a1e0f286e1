/*
 * Walks the user through a four-step blade guide, one step at a time. onCreate reads mode from the
 * launching intent. buildSteps fills the parallel text and image arrays, initView binds the
 * widgets and sets the title, and showStep renders the step at currentStep. The next and previous
 * click handlers move currentStep within the array bounds and re-render; pressing next on the last
 * step closes the page instead.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

/**
 * AI X2 步骤引导页，mode 为 1 与其他值时标题及第三步的文字和图片不同
 */
public class AiX2CutterStepAct extends BaseAppCompatAct {

    /**
     * Value 1 selects the replace variant; any other value, including the default 0 when the
     * intent has no extra, selects the rotate variant.
     */
    private int mode = 0;

    private NavHeaderView navHeader;
    private TextView stepText;
    private ImageView stepImage;
    private Button nextButton;

    /**
     * stepTexts and stepImageIds are parallel arrays indexed by currentStep, and both hold four
     * entries.
     */
    private String[] stepTexts;
    private int[] stepImageIds;
    private int currentStep = 0;

    /**
     * 绑定 UI 控件，并根据 mode 设置标题
     */
    private void initView() {
        navHeader = findViewById(R.id.title);
        stepText = findViewById(R.id.tvStep);
        stepImage = findViewById(R.id.ivStep);
        nextButton = findViewById(R.id.btnStep);

        if (mode == 1) {
            navHeader.setTitle(getString(R.string.knife_replace_blade));
        } else {
            navHeader.setTitle(getString(R.string.aix2_rotate_blade_face));
        }
    }

    /**
     * 构建四个步骤的文字和图片，第三步按 mode 区分
     */
    private void buildSteps() {
        // Only index 2, the third step, varies with mode; the other three entries are the same in
        // both modes.
        int secondStepText = (mode == 1) ? R.string.aix2_cutter_step3_replace : R.string.aix2_cutter_step3_rotate;
        int thirdStepImage = (mode == 1) ? 2131230837 : 2131230838;

        stepTexts = new String[]{
            getString(R.string.aix2_cutter_step1),
            getString(R.string.aix2_cutter_step2),
            getString(secondStepText),
            getString(R.string.aix2_cutter_step4)
        };

        stepImageIds = new int[]{
            2131230835,
            2131230836,
            thirdStepImage,
            2131230839
        };
    }

    /**
     * 根据当前步骤展示对应的提示文字和图片，并更新按钮文字（最后一步的按钮文字不同）
     **/
    private void showStep() {
        // Guards against rendering before buildSteps has run or with an index outside 0 to 3.
        if (stepTexts == null || currentStep < 0 || currentStep >= stepTexts.length) {
            return;
        }

        stepText.setText(stepTexts[currentStep]);
        Glide.with(this).load(stepImageIds[currentStep]).into(stepImage);

        // At index 3, the last of four, the button shows the back-home label, matching
        // OnClickNextStep finishing the page there.
        if (currentStep >= stepTexts.length - 1) {
            nextButton.setText(getString(R.string.knife_back_home));
        } else {
            nextButton.setText(getString(R.string.knife_next_step));
        }
    }

    /**
     * 启动步骤引导页，传入 mode 区分进入模式
     */
    public static void start(Context context, int mode) {
        Intent in = new Intent(context, AiX2CutterStepAct.class);
        // The key must match the one read in onCreate, or mode falls back to 0.
        in.putExtra("extra_mode", mode);
        context.startActivity(in);
    }

    @Override
    public void onBusEvent(Object data) {

    }

    /**
     * 点击"下一步"按钮，若已到最后一步则直接关闭页面
     */
    public void OnClickNextStep(View v) {
        // For example, from index 2 this advances to 3 and re-renders; from index 3 it closes the
        // page.
        if (currentStep < stepTexts.length - 1) {
            currentStep++;
            showStep();
        } else {
            finish();
        }
    }

    /**
     * 点击"上一步"按钮，回到上一个步骤
     */
    public void OnClickPreviousStep(View v) {
        // At index 0 nothing happens, so the guide never goes before its first step.
        if (currentStep > 0) {
            currentStep--;
            showStep();
        }
    }

    /**
     * 读取 intent 中的 mode 参数，构建步骤并初始化 UI
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492916);

        // mode must be set before buildSteps and initView, because both branch on it.
        mode = getIntent().getIntExtra("extra_mode", 0);

        // buildSteps and initView must both run before showStep, which reads the arrays and writes
        // to the bound views.
        buildSteps();
        initView();
        showStep();
    }
}
