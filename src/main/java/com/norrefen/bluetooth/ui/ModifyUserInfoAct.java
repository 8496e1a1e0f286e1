/*
 * Edits the user's real name. initView fills the input with REAL_NAME from preferences and wires
 * the back and save buttons. saveRealName rejects a blank name, sends the trimmed name to
 * updateinfo, and only after the server accepts it stores it back under REAL_NAME, so the stored
 * value follows the server. It then shows a confirmation dialog that closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import api.ApiClient;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.MessageDisplay;
import app.util2.ResultHandler;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.widget.EditTextClearWidget;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ModifyUserInfoAct extends BaseAppCompatAct {

    private EditTextClearWidget nameEdit;
    private String simpleName = ModifyUserInfoAct.class.getSimpleName();

    private void initView() {

        nameEdit = findViewById(R.id.edit_text_input);

        // The saved name is filled in only when it has a non-blank character; otherwise the field
        // keeps its layout default.
        String realName = PrefsUtil.getString("REAL_NAME", "");
        if (DateUtils2.hasNonBlankChar(realName)) {
            nameEdit.setText(realName);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRealName();
            }
        });



    }

    /**
     * The name is trimmed before both the blank check and the upload, so "  Ann " is sent and
     * stored as "Ann".
     */
    private void saveRealName() {
        String name = nameEdit.getText().toString().trim();
        if (DateUtils2.isBlank(name)) {
            String title = getString(R.string.customer_username);
            // The message is built from the field label followed by the "can not be empty" text,
            // so the two strings must read correctly when joined.
            String text = title + getString(R.string.can_not_be_empty);
            MessageDisplay.showText(text);
            return;
        }


        ApiClient.create(UserApiService.class)
                .updateinfo(name)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        addDisposable2(s);
                    }

                    @Override
                    public void onNext(final JSONBase<String> base) {
                        try {
                            if (base != null && base.isOk()) {
                                // The name is saved locally only after the server accepts it, so a
                                // failed update leaves the old REAL_NAME for the next visit.
                                PrefsUtil.putString("REAL_NAME", name);
                                String msg = getString(R.string.modify_success);
                                String title = getString(R.string.tips);
                                String confirmTex = getString(R.string.confirm);
                                com.kongzue.dialogx.dialogs.MessageDialog messageDialog = com.kongzue.dialogx.dialogs.MessageDialog.show(title, msg, confirmTex);
                                // The dialog cannot be dismissed by tapping outside or pressing
                                // back, so the user has to press OK, and OK closes the screen.
                                messageDialog.setCancelable(false);
                                messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        finish();
                                        return false;
                                    }
                                });
                            } else {
                                ResultHandler.showErrorToast(base);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Falls back to toString when the throwable has no message, so the text
                        // shown is not empty.
                        MessageDisplay.showText(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ModifyUserInfoAct.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView; Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user);

        initView();

    }
}
