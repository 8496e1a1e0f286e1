/*
 * Shows a support contact screen whose three entries copy their value to the clipboard when
 * tapped. For most builds, leaving the page goes through a rating dialog. onCreate fills the views
 * in initView. For the FeatureD flavor it then turns off the header's rating-list button, hides
 * two entries and the description, and reuses whatsappView for a block of contact text. In other
 * builds, the back key and back() open EvaluateFragmentDialog. Submitting a rating posts it
 * through submitEvaluation and finishes after the success dialog, while cancelling finishes at
 * once. The header's right button opens the rating history in SaleServiceENevaluateListAct.
 */
package com.norrefen.bluetooth.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.sale.net.SaleApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.BaseDialogSubmitListener;
import com.norrefen.bluetooth.ui.widget.dialog.EvaluateFragmentDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import com.kongzue.dialogx.dialogs.MessageDialog;

import prefs.PrefsUtil;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import java.util.HashMap;

public class SaleServiceENAct extends BaseAppCompatAct {

    private String tag = SaleServiceENAct.class.getSimpleName();

    private TextView whatsappView;

    private TextView skypeView;

    private TextView emailView;

    private TextView descriptionView;

    private NavHeaderView navHeader;

    private String teamId;

    private void initView() {

        navHeader = findViewById(R.id.nav_header);
        // Opens the rating list only when NoDoubleUtils.isFastDoubleClickEvaluateDialog returns
        // true. The FeatureD branch in onCreate replaces this listener.
        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
                    SaleServiceENevaluateListAct.start39(SaleServiceENAct.this);
                }
            }
        });

        whatsappView = findViewById(R.id.whatsapp);
        skypeView = findViewById(R.id.skype);
        emailView = findViewById(R.id.email);
        descriptionView = findViewById(R.id.description);

        // tipInfo is an underlined suffix built from R.string.click_cop and appended after each
        // bold contact line.
        String tipInfo = " <u>(" + getString(R.string.click_cop) + ")</u>";

        // Html.fromHtml renders the <b> and <u> tags. The copy handlers below use the bare contact
        // strings, so only the value lands on the clipboard, without the label or the tip.
        whatsappView.setText(Html.fromHtml("<b>Whatsapp: " + "+00 000 0000 0000" + "</b>" + tipInfo));
        skypeView.setText(Html.fromHtml("<b>Skype: " + "live:.cid.0000000000000000" + "</b>" + tipInfo));
        emailView.setText(Html.fromHtml("<b>Email: " + "support@vendor.example" + "</b>" + tipInfo));

        // The description is set as plain text, not HTML, so its \n shows as a real line break.
        String s = "This account only for after sales, technical support and Using guide.\n" +
                "Refuse any questions about the selling, if you wanna Buy machine, please ask your machine provider.";
        descriptionView.setText(s);

        // 点击联系方式复制到剪切板
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard("+00 000 0000 0000");
            }
        });

        skypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard("live:.cid.0000000000000000");
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard("support@vendor.example");
            }
        });
    }

    /**
     * Puts the given text on the clipboard as a plain-text clip labelled "label", replacing the
     * current primary clip. It then shows a confirmation dialog that setCancelable(false) keeps
     * from being dismissed by back or an outside tap.
     */
    private void copyToClipboard(String context){
        //剪切板管理工具类
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个剪切数据内容
        ClipData clipData = ClipData.newPlainText("label", context);
        //添加到剪切板
        manager.setPrimaryClip(clipData);

        MessageDialog.show(
                getString(R.string.application_name),
                getString(R.string.copy_msg),
                getString(R.string.ok)
               ).setCancelable(false)
                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * Builds the rating request from the stored UID, evaluateVal, inputContent and teamId. When
     * DateUtils2.isEmpty reports the UID as empty, the stored MOBILE value is sent as name. If
     * that is blank as well, nothing is sent and a dialog offers to open LoginAct.
     */
    private void submitEvaluation(int evaluateVal, String inputContent) {
        HashMap<String, String> params = new HashMap<>();
        String userId = PrefsUtil.getString("UID","");

        if (DateUtils2.isEmpty(userId)){
            String accountName = PrefsUtil.getString("MOBILE","");

            params.put("name",accountName);
            if (DateUtils2.isBlank(accountName)){
                MessageDialog.show(
                        getString(R.string.application_name),
                        getString(R.string.model_info_miss),
                        getString(R.string.ok),
                        getString(R.string.cancel)
                ).setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        LoginAct.launch(SaleServiceENAct.this.activityContext);
                        return false;
                    }
                });

                return;
            }
        }

        // customer_id is still sent when UID is empty, as the empty string, next to the name
        // fallback.
        params.put("customer_id", "" + userId);
        params.put("score_code", "" + evaluateVal);
        params.put("score_content", inputContent);
        params.put("team_id", teamId);
        SaleApi.getInstance().addSaleEvaluate(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        try {
                            Log.e(tag, "---base:" + base);
                            // Success is judged by base.isOk(). The OK button of the done dialog
                            // finishes the activity, which is how a submitted rating closes the
                            // page; other responses go to ResultHandler.showErrorToast.
                            if (base != null && base.isOk()) {
                                MessageDialog.show(
                                        getString(R.string.application_name),
                                        getString(com.norrefen.bluetooth.R.string.crop__done),
                                        getString(R.string.ok)
                                ).setCancelable(false)
                                        .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                SaleServiceENAct.this.finish();
                                                return false;
                                            }
                                        });
                            } else {
                                ResultHandler.showErrorToast(base);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures show the throwable's message in a dialog.
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        Log.e(tag, "---addSaleEvaluate error", e);
                        MessageDialog.show(
                                getString(R.string.application_name),
                                String.valueOf(e.getMessage()),
                                getString(R.string.ok)
                        );
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The listener's onSubmitClick sends the rating, and its onCancel finishes the activity
     * without sending anything. From the back path, the user therefore either rates or leaves.
     */
    private void showEvaluateDialog() {
        EvaluateFragmentDialog myDialogFrag = new EvaluateFragmentDialog();
        myDialogFrag.setOnSubmitClickListener(new BaseDialogSubmitListener() {
            @Override
            public void onSubmitClick(int evaluateVal, String inputContent) {
                submitEvaluation(evaluateVal, inputContent);
            }

            @Override
            public void onCancel() {
                SaleServiceENAct.this.finish();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        myDialogFrag.show(fm, EvaluateFragmentDialog.class.getName());
    }

    public static void start38(final Context context){
        Intent intent = new Intent(context, SaleServiceENAct.class);
        context.startActivity(intent);
    }

    /**
     * Overrides the base back handler: instead of closing, it opens the rating dialog when
     * NoDoubleUtils allows it. onKeyDown also routes the back key here with a null view.
     */
    @Override
    public void back(View view) {
        if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
            showEvaluateDialog();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_service_en);

        // initView must run before the FeatureD block, because that block replaces text and
        // listeners that initView set.
        initView();

        // 该版本关闭评价入口，只展示另一组联系方式
        if (FlavorUtils.isFeatureD()){
            // An empty title and a do-nothing listener leave the header's right button inert, so
            // the rating list cannot be opened.
            navHeader.setTitleRight("");
            navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            final String tipsD = "Офіційний представник ExampleBrand  на території України - Компанія ExampleCo" +
                    "\n\n" +
                    "office@distributor.example" +
                    "\n\n" +
                    "+380 00 000 00 00" +
                    "\n\n" +
                    "Авторизований сервісний центр ExampleBrand на території України- Компанія ExampleCo" +
                    "\n\n" +
                    "service@distributor.example" +
                    "\n\n" +
                    "+380 00 000 00 11 (+ Viber, Telegram)";
            // The FeatureD text is shown in whatsappView, whose click handler copies that text.
            whatsappView.setText(tipsD);
            whatsappView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyToClipboard(tipsD);
                }
            });
            // Only whatsappView stays visible in this flavor; its text and copy value are both
            // tipsD.
            skypeView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. FeatureD builds, which have no rating entry,
        // finish directly; all other builds go through back(null) and so through the rating
        // dialog. Other keys fall through to the base handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (FlavorUtils.isFeatureD()){
                    finish();
                    return true;
                }
                back(null);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
