/*
 * Builds the after-sales screen. onCreate inflates the layout, wires every row and grid in
 * initView, then asks the server for the latest after-sale address. Rows either check the stored
 * "Token" preference and send the user to login or to the next screen, or open an outside page
 * behind a confirmation dialog. The contact grids come in a simplified and a traditional Chinese
 * set, chosen by FlavorUtils.isChinaLocale. Tapping a phone item goes to copyToClipboard; tapping
 * a QQ item goes through a contact listener class and back into openQqChat. ReplaceElectrode needs
 * a token and a connection state, and start() passes that state in as an intent extra.
 */
package com.norrefen.bluetooth.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.network.LoadingTransformer;
import app.sale.net.SaleApi;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import prefs.PrefsUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.adapter.AfterServiceGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import com.kongzue.dialogx.dialogs.MessageDialog;
import api.ApiClient;
import pub.devrel.easypermissions.EasyPermissions;

public class AfterServiceAct extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks {
    /**
     * Tag for every Log.e call in this activity.
     */
    private String logTag = AfterServiceAct.class.getSimpleName();

    /**
     * Called once from onCreate after setContentView, because each findViewById here needs the
     * inflated layout.
     */
    private void initView() {
        TextView title = findViewById(R.id.tv_head_title);
        FlavorUtils.setTitleText(this, title);

        BaseApp.getBaseInstance().isStaffX();
        findViewById(R.id.rl_feedback).setVisibility(View.VISIBLE);
        // The sale-service list needs a login; a null or blank "Token" preference stops here with
        // a reminder dialog.
        findViewById(R.id.rl_sale_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = PrefsUtil.getString("Token", null);
                if (DateUtils2.isBlank(token)) {
                    // The confirm-labelled button does nothing more than return; only the
                    // cancel-labelled button's listener navigates, to LoginAct.
                    MessageDialog.show(getString(R.string.friendly_reminding), activityContext.getString(R.string.not_login_yet), getString(R.string.confirm), getString(R.string.cancel)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            return false;
                        }
                    }).setCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            LoginAct.launch(activityContext);
                            return false;
                        }
                    });
                    // The early return keeps SaleServiceListAct from opening without a token.
                    return;
                }
                SaleServiceListAct.start(AfterServiceAct.this);
            }
        });

        View ll_cutter_settings = findViewById(R.id.ll_cutter_settings);
        FlavorUtils.hideViewIfNeeded(ll_cutter_settings);

        NavHeaderView navHeaderView = findViewById(R.id.nav_header);
        // The header's right title button takes the same path as any other ReplaceElectrode call,
        // with its login and connection checks.
        navHeaderView.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplaceElectrode(v);
            }
        });

        View tv_ReplaceElectrode = findViewById(R.id.tv_ReplaceElectrode);
        FlavorUtils.showView(tv_ReplaceElectrode);

        // In the enabled flavor, four contact views are hidden and the cutter-setting entry is
        // shown instead.
        if (FlavorUtils.isFlavorEnabled()) {
            findViewById(R.id.tv_connectService).setVisibility(View.GONE);
            findViewById(R.id.tv_contact_phone).setVisibility(View.GONE);
            findViewById(R.id.tv_connect).setVisibility(View.GONE);
            findViewById(R.id.tv_print_label).setVisibility(View.GONE);
            findViewById(R.id.tv_aicutx2_cutter_setting).setVisibility(View.VISIBLE);
        }

        // 在线客服
        findViewById(R.id.rl_customerService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button leaves the app, through an ACTION_VIEW intent; the
                // negative button just closes the dialog.
                new AlertDialog(AfterServiceAct.this).builder().setTitle(getString(R.string.app_name))
                        .setMsg(getString(R.string.online_service_msg))
                        .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String friendlyUrl = server.ApiConfig.url("https://store.example");
                                // Any languageCode other than zh_CN, compared without case, swaps
                                // in the second address before the intent is built.
                                if (!languageCode.equalsIgnoreCase("zh_CN")) {
                                    friendlyUrl = server.ApiConfig.url("http://www.vendor.example");
                                }
                                intent.setData(Uri.parse(friendlyUrl));
                                AfterServiceAct.this.startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消，不做任何操作
                    }
                }).show();
            }
        });
        // 京东商城
        findViewById(R.id.rl_jdStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(AfterServiceAct.this).builder().setTitle(getString(R.string.app_name))
                        .setMsg(getString(R.string.goto_jd_store_msg))
                        .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String jdStoreUrl = server.ApiConfig.url("http://shop.example/index.html");
                                // Same language switch as the customer-service row, with the store
                                // address as the default.
                                if (!languageCode.equalsIgnoreCase("zh_CN")) {
                                    jdStoreUrl = server.ApiConfig.url("http://www.vendor.example");
                                }
                                intent.setData(Uri.parse(jdStoreUrl));
                                AfterServiceAct.this.startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消，不做任何操作
                    }
                }).show();
            }
        });

        // Both branches build the same two grids from parallel arrays. They differ only in
        // simplified or traditional characters and in which contact listener class handles QQ
        // taps.
        if (FlavorUtils.isChinaLocale()) {
            final String[] iconNameArray1 = {
                    "操作培训指导1",
                    "操作培训指导2",
                    "售后甲工",
                    "售后乙工",
                    "售后丙工",
                    "售后丁工",
                    "销售咨询(总机)",
                    "销售咨询(分机1)",
                    "销售咨询(分机2)",
                    "销售己先生",
                    "销售庚先生",
            };

            // Eleven icons, one per entry of iconNameArray1 and in the same order.
            Integer[] iconArray = {
                    R.mipmap.teach2,
                    R.mipmap.teach2,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
            };
            AfterServiceGridItemAdapter adapter = new AfterServiceGridItemAdapter(this, iconNameArray1, iconArray);
            MyGridView gridView1 = findViewById(R.id.rc_intelligent_customerService);
            gridView1.setAdapter(adapter);
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the tapped grid position, used directly as an index into the label
                    // array. The label itself is passed as both the name and the copied value.
                    Log.e(logTag, " onItemClick() arg2:" + arg2);
                    copyToClipboard(iconNameArray1[arg2], iconNameArray1[arg2]);
                }
            });

            // Display names for the QQ grid; entry i belongs to the number at index i of
            // iconQQArray.
            final String[] iconNameArray = {
                    "售后乙工",
                    "售后甲工",
                    "售后戊工",
            };
            // Read by grid position in the listener, so its length and order must match
            // iconNameArray, three entries each.
            final String[] iconQQArray = {
                    "10000001",
                    "10000002",
                    "10000003",
            };
            Integer[] iconQqArray = {
                    R.mipmap.qq,
                    R.mipmap.qq,
                    R.mipmap.qq,
            };
            MyGridView gridView = findViewById(R.id.rc_qq);
            AfterServiceGridItemAdapter iconAdapter = new AfterServiceGridItemAdapter(this,
                    iconNameArray, iconQqArray);
            gridView.setAdapter(iconAdapter);
            // The listener shows a confirmation dialog and, on confirm, calls openQqChat with
            // iconQQArray[position].
            gridView.setOnItemClickListener(new QqContactClickListener(this, iconQQArray));
        } else {
            final String[] iconNameArray1 = {
                    "操作培訓指導1",
                    "操作培訓指導2",
                    "售後甲工",
                    "售後乙工",
                    "售後丙工",
                    "售後丁工",
                    "銷售咨詢(總機)",
                    "銷售咨詢(分機1)",
                    "銷售咨詢(分機2)",
                    "銷售己先生",
                    "銷售庚先生",
            };

            Integer[] iconArray = {
                    R.mipmap.teach2,
                    R.mipmap.teach2,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.del,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
                    R.mipmap.phone,
            };
            AfterServiceGridItemAdapter adapter = new AfterServiceGridItemAdapter(this, iconNameArray1, iconArray);
            MyGridView gridView1 = findViewById(R.id.rc_intelligent_customerService);
            gridView1.setAdapter(adapter);
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Log.e(logTag, " onItemClick() arg2:" + arg2);
                    copyToClipboard(iconNameArray1[arg2], iconNameArray1[arg2]);
                }
            });

            final String[] iconNameArray = {
                    "售後乙工",
                    "售後甲工",
                    "售後戊工",
            };
            final String[] iconQQArray = {
                    "10000001",
                    "10000002",
                    "10000003",
            };
            Integer[] iconQqArray = {
                    R.mipmap.qq,
                    R.mipmap.qq,
                    R.mipmap.qq,
            };
            MyGridView gridView = findViewById(R.id.rc_qq);
            AfterServiceGridItemAdapter iconAdapter = new AfterServiceGridItemAdapter(this,
                    iconNameArray, iconQqArray);
            gridView.setAdapter(iconAdapter);
            // Behaves like the QqContactClickListener branch; only the class differs.
            gridView.setOnItemClickListener(new WpaContactClickListener(this, iconQQArray));
        }
    }

    /**
     * Reached from OnClickPhone for the three QQ text views. Unlike the grid listeners, it appends
     * the contact's name to the dialog message.
     */
    private void confirmQqChat(String name, final String number) {
        new AlertDialog(AfterServiceAct.this).builder().setTitle(getString(R.string.app_name))
                .setMsg(getString(R.string.contact_online_service_msg) + name)
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openQqChat(number);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消，不做任何操作
            }
        }).show();
    }

    /**
     * Asynchronous; the result only updates a preference, so the screen does not wait for it.
     */
    private void fetchAfterSaleUri() {
        ApiClient.create(UserApiService.class).newest_after_sale_uri()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onNext(JSONBase<String> stringJSONBase) {
                        Log.e(logTag, ">>> base:" + stringJSONBase.toString());
                        if (stringJSONBase.isOk()) {
                            // The payload is a JSON string whose "uri" field holds the address.
                            JSONObject object = JSON.parseObject(stringJSONBase.getData());
                            String uri = object.getString("uri");
                            Log.e(logTag, ">>> uri:" + uri);
                            // Only a non-blank uri is saved. fetchSecretKey is called after the
                            // save, so it runs once the new address is stored.
                            if (DateUtils2.hasNonBlankChar(uri)) {
                                PrefsUtil.put("AFTER_SALE_SERVICE_URI", uri);
                                SaleApi.getInstance().fetchSecretKey();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the base activity's disposable tracking.
                        addDisposable2(d);
                    }
                });
    }

    /**
     * Package-private so the listener classes in this package can call it with a number taken from
     * their array.
     */
    final void openQqChat(String number) {
        String url;
        boolean isQqInstall = isQqInstalled(AfterServiceAct.this);
        // With QQ installed, the number goes into the app's chat URI scheme; otherwise it goes
        // into a web chat page opened in a browser.
        if (isQqInstall) {
            url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number + "&version=1&src_type=web&web_src=oicqzone.com";
        } else {
            url = "http://wpa.qq.com/msgrd?v=3&uin=" + number + "&site=qq&menu=yes";
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which calls back into the two empty handlers below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Expects a TextView whose visible text is the contact name and whose hint holds the value to
     * use. Views of any other type are ignored.
     */
    public void OnClickPhone(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String name = tv.getText().toString();
            String value = tv.getHint().toString();
            switch (v.getId()) {
                // The three QQ text views open a chat confirmation; every other id copies the hint
                // value.
                case R.id.tv_qq_1:
                case R.id.tv_qq_2:
                case R.id.tv_qq_3:
                    confirmQqChat(name, value);
                    break;
                default:
                    copyToClipboard(name, value);
                    break;
            }
        }
    }

    /**
     * Needs a stored token first, then a connected device, before ReplaceElectrodeAct opens; each
     * failed check shows its own reminder dialog.
     */
    public void ReplaceElectrode(View v) {
        // Prefs are initialised before the read, so the token check works however this method is
        // reached.
        PrefsUtil.init(this);
        String token = PrefsUtil.getString("Token", null);
        if (DateUtils2.isBlank(token)) {
            MessageDialog.show(getString(R.string.friendly_reminding), activityContext.getString(R.string.not_login_yet_task_list), getString(R.string.confirm), getString(R.string.cancel)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog dialog, View v) {
                    return false;
                }
            }).setCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    LoginAct.launch(activityContext);
                    return false;
                }
            });
            return;
        }
        try {
            // Without any extras, getExtras returns null. The exception from getBoolean then lands
            // in the catch below, and no screen or dialog opens.
            Bundle bundle = getIntent().getExtras();
            boolean isConnected = bundle.getBoolean("EXTRA_CONNECTE_STATE", false);
            // Either the launch extra or the inherited shouldNotifyOnCompleted flag counts as
            // connected.
            if (isConnected || shouldNotifyOnCompleted) {
                ReplaceElectrodeAct.start34(AfterServiceAct.this);
            } else {
                MessageDialog.show(getString(R.string.friendly_reminding), activityContext.getString(R.string.not_connect_aicutx2_yet), getString(R.string.confirm), getString(R.string.cancel)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog dialog, View v) {
                        return false;
                    }
                }).setCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The cancel-labelled button is the one that opens the device scan, with
                        // false passed through.
                        DeviceScanActivity.launch(AfterServiceAct.this, false);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_after_service);
        initView();
        // Runs after initView, so the screen is built before the request's loading transformer
        // applies.
        fetchAfterSaleUri();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SaleApi singleton's subscriptions when this screen is destroyed.
        SaleApi.getInstance().clearDisposables();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Copies value to the clipboard and then always shows a confirmation naming name, even when
     * the copy threw.
     */
    protected void copyToClipboard(String name, String value) {
        Log.e(logTag, "copy() hint:" + name);
        Log.e(logTag, "copy() text:" + value);
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Concatenating with "" turns a null value into the text "null" rather than throwing.
            ClipData clipData = ClipData.newPlainText("Label", value + "");
            clip.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message;
        // The message text follows FlavorUtils.isTraditionalChinese, not the locale check used in
        // initView.
        if (FlavorUtils.isTraditionalChinese()) {
            message = "電話號碼 [" + name + "] 複製成功！";
        } else {
            message = "电话号码 [" + name + "] 复制成功！";
        }
        // setCancelable(false) keeps the dialog up until its button is pressed.
        MessageDialog.show(activityContext.getString(R.string.app_name), message, activityContext.getString(R.string.confirm)).setCancelable(false).setCancelButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        }).setOtherButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog dialog, View v) {
                return false;
            }
        });
    }

    /**
     * 判断QQ是否已安装
     */
    public boolean isQqInstalled(Context context) {
        // Lists every installed package and checks for an exact QQ package name. Any match returns
        // true; a null list counts as not installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The extra key must stay identical to the one ReplaceElectrode reads, or the connected state
     * is always false.
     */
    public static void start(Context context, boolean isConnected) {
        context.startActivity(new Intent(context, AfterServiceAct.class)
                .putExtra("EXTRA_CONNECTE_STATE", isConnected));
    }
}
