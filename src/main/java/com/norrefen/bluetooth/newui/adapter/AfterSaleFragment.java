/*
 * Builds the after-sale contact screen: onCreateView inflates the layout, wires the contact views
 * and grids in initView, then starts loadAfterSaleUri, which saves a server-provided URI in
 * preferences and asks the SaleApi singleton for its key. Taps on contact TextViews either copy a
 * number through copyToClipboard or, for three listed ids, confirm and hand off to openQqChat,
 * which uses isQqInstalled to pick an app or web target. The two grids are filled from parallel
 * label, icon and number arrays chosen by locale, and the item-listener classes in this package
 * call back into openQqChat. The "Token" preference is checked before the customer-service and
 * title-button actions go ahead.
 */
package com.norrefen.bluetooth.newui.adapter;

import app.network.LoadingTransformer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SaleServiceListAct;
import com.norrefen.bluetooth.ui.adapter.AfterServiceGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.base.ui.BaseFragment;
import com.kongzue.dialogx.dialogs.MessageDialog;
import prefs.PrefsUtil;
import pub.devrel.easypermissions.EasyPermissions;
import app.sale.net.SaleApi;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Implements the EasyPermissions callbacks so onRequestPermissionsResult can pass this fragment as
 * the receiver; both callbacks are empty, so a grant or a denial triggers nothing here.
 */
public class AfterSaleFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Root of the inflated layout, assigned in onCreateView; every findViewById in initView
     * depends on it being set before initView runs.
     */
    private View rootView;

    @Override
    public void onData(String data) {

    }


    @Override
    public void initListeners() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_after_sale_layout, container, false);
        // initView must run after rootView is assigned; the network request starts afterwards and
        // touches no views, so its result only changes stored preferences.
        initView();
        loadAfterSaleUri();
        return rootView;
    }

    /**
     * Requests the newest after-sale URI. The data field is a JSON string inside JSONBase; its
     * "uri" value is read and, only when it is not blank, stored under AFTER_SALE_SERVICE_URI
     * before SaleApi.fetchSecretKey is called. A response that is not ok, a blank uri or a stream
     * error leaves the stored value unchanged.
     */
    private void loadAfterSaleUri() {
        ApiClient.create(UserApiService.class).newest_after_sale_uri()
                 .compose(LoadingTransformer.createTransformer())
                 .subscribe(new Observer<JSONBase<String>>() {
                     @Override
                     public void onSubscribe(Disposable d) {
                         addDisposable3(d);
                     }

                     @Override
                     public void onNext(JSONBase<String> base) {
                         Log.e(EMPTY, ">>> base:" + base.toString());
                         if (base.isOk()) {
                             // parseObject expects the data to be JSON object text; if the "uri"
                             // key is missing, getString returns null, and isNotBlank then rejects
                             // it.
                             JSONObject jsonObject = JSON.parseObject(base.getData());
                             final String uri = jsonObject.getString("uri");
                             Log.e(EMPTY, ">>> uri:" + uri);
                             if (DateUtils2.isNotBlank(uri)) {
                                 PrefsUtil.putString("AFTER_SALE_SERVICE_URI", uri);
                                 // fetchSecretKey is called only after the new URI is saved, so
                                 // any later read of AFTER_SALE_SERVICE_URI already sees it.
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
                 });
    }

    /**
     * Wires all the static views and must be called once rootView holds the inflated layout.
     * Section visibility depends on FlavorUtils, and the grids are filled in one of two locale
     * branches that differ in label script and in which item-listener class handles the chat grid.
     */
    private void initView() {
        final TextView toolbar_title_tv = rootView.findViewById(R.id.toolbar_title_tv);
        FlavorUtils.setTitleText(getActivity(), toolbar_title_tv);
        BaseApp.getBaseInstance().isStaffX();
        rootView.findViewById(R.id.llMachine).setVisibility(View.VISIBLE);

        // Each view registered here goes through contactClickListener. That listener acts only on
        // TextViews, reading the text as the number and the hint as the label.
        rootView.findViewById(R.id.llPhone0).setOnClickListener(contactClickListener);
        rootView.findViewById(R.id.llPhone1).setOnClickListener(contactClickListener);
        rootView.findViewById(R.id.llPhone2).setOnClickListener(contactClickListener);

        // Raw numeric ids are registered the same way. They take the copy path in
        // contactClickListener unless they are one of the three ids listed in its switch, which
        // are the ones registered under the chat-contact comment below.
        rootView.findViewById(2131297103).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297105).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297107).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297108).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297104).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297106).setOnClickListener(contactClickListener);

        rootView.findViewById(2131297151).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297152).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297153).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297154).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297155).setOnClickListener(contactClickListener);

        // QQ 联系方式
        rootView.findViewById(2131297139).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297140).setOnClickListener(contactClickListener);
        rootView.findViewById(2131297141).setOnClickListener(contactClickListener);

        // Without a stored token the user is offered login instead, and SaleServiceListAct opens
        // only when the token is not blank. Both dialog handlers return false, which in DialogX
        // lets the dialog close after the click.
        rootView.findViewById(R.id.llCustomerService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = PrefsUtil.getString("Token", null);
                if (DateUtils2.isBlank(token)) {
                    MessageDialog.show(getString(R.string.app_hint), getString(R.string.hint_from_login), getString(R.string.dialog_ok_str),
                       getString(R.string.dialog_cancel_str)
                    ).setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            return false;
                        }
                    }).setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            LoginAct.launch(getActivity());
                            return false;
                        }
                    });
                } else {
                    SaleServiceListAct.start(getActivity());
                }
            }
        });

        FlavorUtils.hideViewIfNeeded(rootView.findViewById(R.id.simpleWebView));

        ((NavHeaderView) rootView.findViewById(R.id.vHeader)).setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onTitleRightClick so the header button goes through the same login
                // and connection checks.
                onTitleRightClick(v);
            }
        });

        FlavorUtils.showView(rootView.findViewById(R.id.ivRightImage));
        // When the flavor flag is on, the service, protocol and manual sections are set to GONE
        // and llSignYou is swapped for llSignOutYou. Otherwise the visibility set by the layout
        // stays as it is.
        if (FlavorUtils.isFlavorEnabled()) {
            rootView.findViewById(2131297600).setVisibility(View.GONE);
            rootView.findViewById(R.id.llServiceProtocol).setVisibility(View.GONE);
            rootView.findViewById(R.id.after_sale_manual_card).setVisibility(View.GONE);

            rootView.findViewById(R.id.llSignYou).setVisibility(View.GONE);
            rootView.findViewById(R.id.llSignOutYou).setVisibility(View.VISIBLE);
        }

        // Asks for confirmation before leaving the app. The page depends on
        // BaseAppCompatAct.languageCode: only "zh_CN" (case ignored) keeps the first address, and
        // any other code switches to the second.
        rootView.findViewById(R.id.tvJdContactWay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(getActivity()).builder()
                                              .setTitle(getString(R.string.dialog_hint_str))
                                              .setMsg(getString(R.string.open_tamll))
                                              .setPositiveButton(getString(R.string.dialog_ok_str), new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Intent intent = new Intent();
                                                      intent.setAction(Intent.ACTION_VIEW);
                                                      // Addresses are passed through server.ApiConfig.url
                                                      // before parsing, so the opened URI is whatever that
                                                      // mapping returns.
                                                      Uri uri = Uri.parse(server.ApiConfig.url("https://shop.example"));
                                                      if (!BaseAppCompatAct.languageCode.equalsIgnoreCase("zh_CN")) {
                                                          uri = Uri.parse(server.ApiConfig.url("http://www.vendor.example"));
                                                      }
                                                      intent.setData(uri);
                                                      startActivity(intent);
                                                  }
                                              })
                                              .setNegativeButton(getString(R.string.dialog_cancel_str), new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {

                                                  }
                                              })
                                              .show();
            }
        });


        // Follows the same pattern as the tvJdContactWay handler, with a different message and a
        // different first address.
        rootView.findViewById(R.id.tvZmContactWay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(getActivity()).builder()
                                              .setTitle(getString(R.string.dialog_hint_str))
                                              .setMsg(getString(R.string.may_call_zm_number_content_str))
                                              .setPositiveButton(getString(R.string.dialog_ok_str), new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Intent intent = new Intent();
                                                      intent.setAction(Intent.ACTION_VIEW);
                                                      Uri uri = Uri.parse(server.ApiConfig.url("http://store.example/index.html"));
                                                      if (!BaseAppCompatAct.languageCode.equalsIgnoreCase("zh_CN")) {
                                                          uri = Uri.parse(server.ApiConfig.url("http://www.vendor.example"));
                                                      }
                                                      intent.setData(uri);
                                                      startActivity(intent);
                                                  }
                                              })
                                              .setNegativeButton(getString(R.string.dialog_cancel_str), new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                  }
                                              })
                                              .show();
            }
        });

        // The locale selects Simplified or Traditional labels. Both branches build the same two
        // grids with the same sizes and differ only in script and in the listener class used for
        // the chat grid.
        if (FlavorUtils.isChinaLocale()) {
            final String showMobile0 = "操作培训指导1";
            final String showMobile1 = "操作培训指导2";
            final String showMobile2 = "售后陈工";
            final String showMobile3 = "售后周工";
            final String showMobile4 = "售后吴工";
            final String showMobile5 = "售后郑工";
            final String showMobile6 = "销售咨询(总机)";
            final String showMobile7 = "销售咨询(分机1)";
            final String showMobile8 = "销售咨询(分机2)";
            final String showMobile9 = "销售孙先生";
            final String showMobile10 = "销售钱先生";
            // showMobiles and imageIds are parallel, with 11 entries each, and the adapter and the
            // click handler index them by the same position. Adding a row means extending both
            // arrays together.
            final String[] showMobiles = {showMobile0, showMobile1, showMobile2, showMobile3,
                                          showMobile4, showMobile5, showMobile6, showMobile7,
                                          showMobile8, showMobile9, showMobile10
            };
            final Integer[] imageIds = {R.drawable.ic_service_mobile_blue, R.drawable.ic_service_mobile_blue,
                                        R.drawable.ic_service_telphone_green, R.drawable.ic_service_telphone_green,
                                        R.drawable.ic_service_telphone_green, R.drawable.ic_service_telphone_green,
                                        R.drawable.ic_service_message_orange, R.drawable.ic_service_message_orange,
                                        R.drawable.ic_service_message_orange, R.drawable.ic_service_message_orange,
                                        R.drawable.ic_service_message_orange
            };
            AfterServiceGridItemAdapter adapter = new AfterServiceGridItemAdapter(getActivity(), showMobiles, imageIds);
            MyGridView operateGridView = rootView.findViewById(R.id.gridFour_3);
            operateGridView.setAdapter(adapter);

            operateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Log.e(EMPTY, " onItemClick() arg2:" + arg2);
                    // The clicked position indexes showMobiles directly. For example, position 6
                    // passes the label at index 6 both as the dialog hint and as the clipboard
                    // text.
                    copyToClipboard(showMobiles[arg2], showMobiles[arg2]);
                }
            });

            final String showMobile11 = "售后周工";
            final String showMobile22 = "售后陈工";
            final String showMobile33 = "售后冯工";
            // contracts, imageIds2 and showQQs are parallel, with 3 entries each. The grid shows
            // contracts, and SimplifiedItemClickListener uses the clicked position to take the
            // number from showQQs, so position 1 opens a chat with the second number.
            final String[] contracts = {showMobile11, showMobile22, showMobile33,};
            final Integer[] imageIds2 = {R.drawable.ic_megaphone_red, R.drawable.ic_megaphone_red, R.drawable.ic_megaphone_red,};
            final String[] showQQs = {
                "10000001",
                "10000002",
                "10000003"
            };
            MyGridView qqGridWidget = rootView.findViewById(R.id.gridService);
            qqGridWidget.setAdapter(new AfterServiceGridItemAdapter(getActivity(), contracts, imageIds2));
            qqGridWidget.setOnItemClickListener(new SimplifiedItemClickListener(this, showQQs));
        } else {
            final String showMobile0 = "操作培訓指導1";
            final String showMobile1 = "操作培訓指導2";
            final String showMobile2 = "售後陳工";
            final String showMobile3 = "售後周工";
            final String showMobile4 = "售後吳工";
            final String showMobile5 = "售後鄭工";
            final String showMobile6 = "銷售咨詢(總機)";
            final String showMobile7 = "銷售咨詢(分機1)";
            final String showMobile8 = "銷售咨詢(分機2)";
            final String showMobile9 = "銷售孫先生";
            final String showMobile10 = "銷售錢先生";
            // Uses the same 11-entry parallel layout as the other branch, so the label and icon
            // arrays must grow together.
            final String[] showMobiles = {showMobile0, showMobile1, showMobile2, showMobile3,
                                          showMobile4, showMobile5, showMobile6, showMobile7,
                                          showMobile8, showMobile9, showMobile10
            };
            final Integer[] imageIds = {R.drawable.ic_service_mobile_blue, R.drawable.ic_service_mobile_blue,
                                        R.drawable.ic_service_telphone_green, R.drawable.ic_service_telphone_green,
                                        R.drawable.ic_service_telphone_green, R.drawable.ic_service_telphone_green,
                                        R.drawable.ic_service_message_orange, R.drawable.ic_service_message_orange,
                                        R.drawable.ic_service_message_orange, R.drawable.ic_service_message_orange,
                                        R.drawable.ic_service_message_orange
            };
            AfterServiceGridItemAdapter adapter = new AfterServiceGridItemAdapter(getActivity(), showMobiles, imageIds);
            MyGridView operateGridView = rootView.findViewById(R.id.gridFour_3);
            operateGridView.setAdapter(adapter);

            operateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Log.e(EMPTY, " onItemClick() arg2:" + arg2);
                    copyToClipboard(showMobiles[arg2], showMobiles[arg2]);
                }
            });

            final String showMobile11 = "售後周工";
            final String showMobile22 = "售後陳工";
            final String showMobile33 = "售後馮工";
            final String[] contracts = {showMobile11, showMobile22, showMobile33,};
            final Integer[] imageIds2 = {R.drawable.ic_megaphone_red, R.drawable.ic_megaphone_red, R.drawable.ic_megaphone_red,};
            final String[] showQQs = {
                "10000001",
                "10000002",
                "10000003"
            };
            MyGridView qqGridWidget = rootView.findViewById(R.id.gridService);
            qqGridWidget.setAdapter(new AfterServiceGridItemAdapter(getActivity(), contracts, imageIds2));
            // TraditionalItemClickListener has the same behaviour as SimplifiedItemClickListener;
            // only the class differs between the branches.
            qqGridWidget.setOnItemClickListener(new TraditionalItemClickListener(this, showQQs));
        }
    }

    /**
     * Package-private so the item-listener classes in this package can call it. If isQqInstalled
     * finds the package, an app-scheme URI opens the chat directly; otherwise a web URI carrying
     * the same number as its uin parameter is viewed. qqNo is concatenated without encoding.
     */
    final void openQqChat(final String qqNo) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (isQqInstalled(getActivity())) {
            uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNo + "&version=1&src_type=web&web_src=oicqzone.com");
        } else {
            uri = Uri.parse("http://wpa.qq.com/msgrd?v=3&uin=" + qqNo + "&site=qq&menu=yes");
        }
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Created by a field initializer, so it already exists when onCreateView calls initView and
     * registers it. Views that are not TextViews are ignored. The switch sends the three listed
     * ids to showQqDialog and every other id to copyToClipboard, passing the trimmed text as
     * phoneNo and the hint as showPhoneNo.
     */
    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                final String phoneNo = tv.getText().toString().trim();
                final String showPhoneNo = tv.getHint().toString();
                switch (v.getId()) {

                    case 2131297139:
                    case 2131297140:
                    case 2131297141:
                        showQqDialog(phoneNo, showPhoneNo);
                        break;
                    default:
                        copyToClipboard(phoneNo, showPhoneNo);
                        break;
                }
            }
        }
    };

    /**
     * The message appends phoneNo (the view's text), while the positive button passes showPhoneNo
     * (the hint) to openQqChat, so for the chat entries it is the hint that is used as the chat
     * number. The negative button runs no code of its own.
     */
    private void showQqDialog(String phoneNo, String showPhoneNo) {
        new AlertDialog(getActivity()).builder()
                                      .setTitle(getString(R.string.dialog_hint_str))
                                      .setMsg(getString(R.string.may_call_number_content_str) + phoneNo)
                                      .setPositiveButton(getString(R.string.dialog_ok_str), new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {
                                              openQqChat(showPhoneNo);
                                          }
                                      })
                                      .setNegativeButton(getString(R.string.dialog_cancel_str), new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                          }
                                      })
                                      .show();
    }


    @Override
    public void onStart2() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The checks run in order. With no token, a login prompt is shown and the method returns. With
     * a token but neither the EXTRA_CONNECTE_STATE argument nor the inherited enableAutoHint set,
     * a prompt offering DeviceScanActivity is shown. Otherwise ReplaceElectrodeAct.start34 opens.
     */
    public void onTitleRightClick(View v) {
        PrefsUtil.init(getActivity());
        String token = PrefsUtil.getString("Token", null);
        if (DateUtils2.isBlank(token)) {
            MessageDialog.show(getString(R.string.app_hint), getString(R.string.hint_from_machine),
               getString(R.string.dialog_ok_str), getString(R.string.dialog_cancel_str)
            ).setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog dialog, View v) {
                    return false;
                }
            }).setOkButton(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(getActivity());
                    return false;
                }
            });
            return;
        }
        // Any exception from reading the arguments or from the launches is printed and swallowed,
        // so the click then has no visible effect.
        try {
            boolean isConnmected = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                isConnmected = bundle.getBoolean("EXTRA_CONNECTE_STATE", false);
            }
            // For example, arguments holding EXTRA_CONNECTE_STATE=false with enableAutoHint false
            // lead to the scan prompt, and either flag being true skips it. Missing arguments
            // count as not connected.
            if (isConnmected || enableAutoHint) {
                ReplaceElectrodeAct.start34(getActivity());
            } else {
                MessageDialog.show(getString(R.string.app_hint), getString(R.string.hint_from_connected),
                   getString(R.string.dialog_ok_str)
                ).setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog dialog, View v) {
                        return false;
                    }
                }).setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        DeviceScanActivity.launch(getActivity(), false);
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hint appears only in the logs and in the confirmation text, while str is what goes onto the
     * clipboard. Because str is prefixed with "", a null str becomes the text "null" instead of
     * failing.
     */
    protected void copyToClipboard(final String hint, final String str) {
        Log.e(EMPTY, "copy() hint:" + hint);
        Log.e(EMPTY, "copy() text:" + str);
        try {
            // Clipboard failures are printed and swallowed.
            final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Label", "" + str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg;
        // The script of the message follows FlavorUtils.isTraditionalChinese, which is a separate
        // check from the isChinaLocale choice used for the grids.
        if (FlavorUtils.isTraditionalChinese()) {
            msg = "電話號碼 [" + hint + "] 複製成功！";
        } else {
            msg = "电话号码 [" + hint + "] 复制成功！";
        }
        // The dialog is not cancelable, so the user must press a button. Both handlers return
        // false, which lets the dialog close.
        MessageDialog.show(getString(R.string.app_hint), msg, getString(R.string.dialog_ok_str)
        ).setCancelable(false)
                                                                           .setOkButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog dialog, View v) {
                return false;
            }
        }).setOtherButton(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog dialog, View v) {
                return false;
            }
        });
    }


    @Override
    public void onFinish() {

    }

    /**
     * 判断qq是否可用
     */
    public boolean isQqInstalled(Context context) {
        // Scans the installed packages for an exact package-name match and stops at the first hit;
        // a null list gives false. Flag 0 requests no extra package details.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                if (packageList.get(i).packageName.equals("com.tencent.mobileqq")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the disposables held by the SaleApi singleton, on which loadAfterSaleUri starts
        // fetchSecretKey.
        SaleApi.getInstance().clearDisposables();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        // Forwards the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, this);
    }


    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {

    }
}
