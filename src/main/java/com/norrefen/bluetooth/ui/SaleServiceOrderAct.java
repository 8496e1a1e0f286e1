/*
 * Screen for creating, viewing and modifying an after-sales service order, with the mode taken
 * from the order type in the launch intent. onCreate reads the type and order id, binds the form,
 * then loads the return-to-factory team (Create, Modify) and the stored order (Modify, Detail); a
 * loaded order arrives as a BillContentBean that showBillContent spreads across the form views.
 * Choices made on other screens (product, QR code, fault reasons, region, saved contact) come back
 * through onBusEvent and land in shared fields such as selectedProduct, selectedCity and
 * chooseReasons. On submit, fillBillContent copies the form back into billContent and the picked
 * photos are uploaded; only then is the order serialized by toJsonString and posted as a new or
 * updated order. In Create mode a hidden WebView parses clipboard text into an address, which
 * returns through the same region event as a manual pick.
 */
package com.norrefen.bluetooth.ui;

import com.alibaba.fastjson.serializer.ValueFilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseVar;
import com.norrefen.base.bean.BillContentBean;
import com.norrefen.base.bean.ChooseReasonBean;
import com.norrefen.base.bean.ChooseReasonChildBean;
import com.norrefen.base.bean.City;
import com.norrefen.base.bean.SaleOrderDictBean;
import com.norrefen.base.bean.SalePersonnelBean;
import com.norrefen.base.bean.SaleSelectItemBean;
import com.norrefen.base.bean.SaleTeamInfoBean;
import com.norrefen.base.bean.child.AcceptInfoDTO;
import com.norrefen.base.bean.child.FaultsDTO;
import com.norrefen.base.bean.child.OrderListDTO;
import com.norrefen.base.bean.child.PrjListDTO;
import com.norrefen.base.bean.child.QrCodesDTO;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.JSParseAddrBean;
import com.norrefen.bluetooth.ui.adapter.PhotoListAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.city.CityPickerActivity;
import com.norrefen.bluetooth.ui.widget.AfterSaleServiceItemView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.BaseDialogSubmitListener;
import com.norrefen.bluetooth.ui.widget.dialog.EvaluateFragmentDialog;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.utils.AddressParseUtils;
import com.norrefen.bluetooth.utils.ClipboardUtils;
import com.norrefen.bluetooth.utils.GlideImageLoader;
import com.norrefen.bluetooth.utils.WorkOrderUtils;
import com.norrefen.bluetooth.utils.upload.BaseFileUtils;
import com.norrefen.bluetooth.utils.upload.IUploadFileListener;
import com.norrefen.bluetooth.utils.upload.UploadFileUtils;
import com.norrefen.netwok.model.JSONBase;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import app.util2.ResultHandler;
import app.util2.DateUtils2;

import app.sale.net.SaleApi;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import imageloader.ImageLoader2;
import com.kongzue.dialogx.dialogs.MessageDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import prefs.PrefsUtil;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleServiceOrderAct extends BaseAppCompatAct {

    /**
     * Read from the EXTRA_ORDER_TYPE extra in onCreate. Create, Modify and Detail decide which
     * buttons show, which loads run and whether inputs are editable. It stays null if the extras
     * cannot be read, and then none of the mode branches in onCreate run.
     */
    public BaseVar.OrderType orderType;
    /**
     * Read from the ORDER_ID extra. It names the order to load, revoke and rate, and the order
     * reopened in Modify mode. Bundle.getInt falls back to -1 when the key is absent, so it stays
     * null only if reading the extras throws.
     */
    public Integer orderId;
    private NavHeaderView navHeader;
    private RecyclerView pictureList;
    private TextView statusText, teamInfoText;
    /**
     * Composite form rows. Each is read through getInputContent, filled through setText, and
     * switched by setInputEnabled and setSearchEnabled according to the mode.
     */
    private AfterSaleServiceItemView phoneItem, companyItem, cityItem, addressItem, productItem, personnelItem, transportNoItem, qrCodeItem;
    private AfterSaleServiceItemView processModeItem, reasonItem, transportItem;
    private EditText remarkEdit;
    /**
     * Fault reasons, either returned by the reason screen or rebuilt from a loaded order. The list
     * is handed to that screen when it is opened, and fillBillContent converts it into the first
     * product's faults. It is null until one of those happens.
     */
    private ArrayList<ChooseReasonBean> chooseReasons;

    // 物流图片
    private RecyclerView transportPicList;

    // 评价
    private RadioButton scoreRadio;
    private TextView scoreContent;


    private String logTag = SaleServiceOrderAct.class.getSimpleName();
    private GalleryConfig galleryConfig;
    private IHandlerCallBack pickCallback;
    /**
     * Cap on photos, applied both to the photo adapter and to the gallery's maximum selection.
     */
    int maxPicCount = 4; // 允许最多选择的图片
    /**
     * A single list instance shared by the photo adapter, the gallery config (as its selected
     * paths), the permission callback, the preview and both upload methods. It is only cleared and
     * refilled, never reassigned, so every holder sees the same contents.
     */
    private ArrayList<String> picPaths;
    private PhotoListAdapter picAdapter;
    /**
     * Request code 8 tags the storage permission request, so onRequestPermissionsResult can pick
     * out its own answer.
     */
    private final int permissionRequestCode = 8;

    // 保存服务单据的数据内容
    private BillContentBean billContent = new BillContentBean();

    /**
     * Assigned only from a SaleServiceAddrEvent in onBusEvent. submitApply refuses to post while
     * it is null, and fillBillContent copies its district code into the order.
     */
    private City selectedCity; // 所选择的城市
    /**
     * Comes either from the product picker event or from the first order_list entry of a loaded
     * order. fillBillContent writes its fields over that entry.
     */
    private SaleOrderDictBean selectedProduct; // 所选择的产品

    /**
     * The accepting handler, either recommended by loadPersonnel for the chosen district or
     * rebuilt from accept_info. When it is set, its uid is sent as accept_uid on create and on
     * modify.
     */
    private SalePersonnelBean personnel;

    /**
     * Processing-mode code. It stays 0 until the mode listener maps a label to 1, 2 or 3, or until
     * a loaded order supplies its type. submitApply rejects 0 or below.
     */
    private int saleType;

    /**
     * Team id text from loadTeamInfo. It is sent with personnel lookups and new orders and passed
     * to the product and reason pickers. It stays null in Detail mode, which never loads the team.
     */
    private String teamId;

    /**
     * picPaths must exist before onCreate runs, because init hands this same list to the gallery
     * config and to the photo adapter.
     */
    public SaleServiceOrderAct() {
        picPaths = new ArrayList<String>();
    }

    // --------------------------- 加载 ------------------------------------------

    // 加载地址信息
    private void loadAddressFromJs(String text) {
        // Parsing runs inside the WebView's page, so without one, or with jsEnabled off, the
        // clipboard text is dropped.
        if (webView == null) {
            return;
        }
        if (!jsEnabled) {
            return;
        }

        // The parser answers asynchronously with a JSParseAddrBean. The clipboard is cleared as
        // soon as an answer arrives, so the next onResume, which rebuilds the WebView and reads
        // the clipboard again, does not parse the same text twice.
        AddressParseUtils.parseAddress(text, webView, new AddressParseUtils.OnAddressParsedListener() {
            @Override
            public void onAddressParsed(JSParseAddrBean jsParseAddrBean) {
                ClipboardUtils.clearClipboard();
                if (jsParseAddrBean != null) {
                    String parsedProvince = jsParseAddrBean.getProvince();
                    // Builds the "province,city,area" lookup string for fillAddress. Example:
                    // province P, city C and area A give "P,C,A".
                    String addrText = parsedProvince + ',' + jsParseAddrBean.getCity() + ',' + jsParseAddrBean.getArea();
                    String area = jsParseAddrBean.getArea();

                    // With an area, the three parts go to fillAddress. With only a city, the area
                    // slot gets the placeholder 无, e.g. "P,C,无". With neither, nothing is filled.
                    if (DateUtils2.hasNonBlankChar(area)) {
                        // 填写地址信息
                        fillAddress(jsParseAddrBean, addrText);
                    } else if (DateUtils2.hasNonBlankChar(jsParseAddrBean.getCity())) {
                        addrText = parsedProvince + ',' + jsParseAddrBean.getCity() + "," + "无";
                        fillAddress(jsParseAddrBean, addrText);
                    }
                }
            }
        });
    }

    // 加载售后团队信息
    private void loadTeamInfo() {
        // The login user id saved in preferences identifies the customer. A missing value is sent
        // as "".
        String uid = PrefsUtil.getString("UID", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_id", "" + uid);
        // Work runs on the io scheduler and results arrive on the main thread, so the observer can
        // touch views. Each subscription is registered through addDisposable2.
        SaleApi.getInstance().getTeamInfo(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<SaleTeamInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<SaleTeamInfoBean> saleTeamInfoBeanJSONBase) {
                        try {
                            // A null, failed or empty reply returns early and leaves teamId null,
                            // so later personnel lookups and submissions go out without a team.
                            if (saleTeamInfoBeanJSONBase == null || !saleTeamInfoBeanJSONBase.isOk() || saleTeamInfoBeanJSONBase.getData() == null) {
                                return;
                            }
                            SaleTeamInfoBean team = saleTeamInfoBeanJSONBase.getData();
                            String phone = team.getPhone();
                            String name = team.getName();
                            String addr = team.getAddr();
                            // teamId is pushed into the phone, company and product rows
                            // immediately through setTeamIds, because those rows receive it only
                            // here.
                            teamId = "" + team.getTeamId();
                            setTeamIds();
                            // Three lines of text: return recipient, contact, and return address.
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("返厂收件人").append(": ").append(name).append("\n");
                            buffer.append("联系方式").append(": ").append(phone).append("\n");
                            buffer.append("返厂地址").append(": ").append(addr);
                            teamInfoText.setText(buffer.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Unlike the other loads on this screen, a failure here is reported in a
                        // dialog instead of only being logged or ignored.
                        MessageDialog.show(getString(R.string.app_name), "返厂信息加载失败", getString(R.string.app_confirm));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 加载相关人员
    private void loadPersonnel(String districtCode) {
        // Called from onBusEvent once a region is set. The district code plus teamId ask the
        // server for a recommended handler. Errors are ignored, which leaves any earlier personnel
        // in place.
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = PrefsUtil.getString("UID", "");
        params.put("district_code", districtCode);
        params.put("team_id", teamId);
        params.put("customer_id", "" + uid);
        SaleApi.getInstance().recommendUser(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<SalePersonnelBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<SalePersonnelBean> saleApplyBills) {
                        try {
                            if (saleApplyBills == null || !saleApplyBills.isOk() || saleApplyBills.getData() == null) {
                                return;
                            }
                            // Replaces any earlier handler, including one rebuilt from a loaded
                            // order.
                            personnel = saleApplyBills.getData();
                            showPersonnel();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 查询订单号的工单数据
    private void loadBillDetail(Integer id) {
        // Loads an order's content by id. It is called on start in Modify and Detail, and again
        // whenever a SaleServiceOrderDetailRefreshEvent arrives.
        SaleApi.getInstance().getBillDetail(id, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<BillContentBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<BillContentBean> saleApplyBills) {
                        try {
                            if (saleApplyBills == null || !saleApplyBills.isOk() || saleApplyBills.getData() == null) {
                                return;
                            }
                            // The whole billContent object is replaced, so values that
                            // fillBillContent wrote into the old instance are discarded before the
                            // form is redrawn.
                            billContent = saleApplyBills.getData();
                            showBillContent();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 提交新的订单信息
    private void submitApply(String pics) {
        // The uploaded-photo string replaces atch only when it is non-blank, so an upload that
        // returns nothing keeps whatever attachment the bill already has.
        if (DateUtils2.hasNonBlankChar(pics)) {
            billContent.setAtch(pics);
        }
        // The content is serialized before validation; the checks below only decide whether it is
        // posted.
        String contentJson = toJsonString(billContent);
        String uid = PrefsUtil.getString("UID", "");
        // 申请人联系方式为空不能提交
        if (DateUtils2.isBlank(phoneItem.getInputContent())) {
            MessageDialog.show(getString(R.string.app_name), "请填写申请人联系方式", getString(R.string.app_confirm))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Returning false lets DialogX close the dialog; nothing else happens
                            // on OK.
                            return false;
                        }
                    });
            return;
        }
        // 不选择地址不能提交
        if (selectedCity == null) {
            MessageDialog.show(getString(R.string.app_name), "请选择所在地区", getString(R.string.app_confirm))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
            return;
        }
        // 不选择产品出错
        if (selectedProduct == null) {
            // Marks the product row with an error. The else branch clears the mark once a product
            // is set.
            productItem.getInputEditText().setError("请选择售后产品");
            MessageDialog.show(getString(R.string.app_name), "请选择售后产品", getString(R.string.app_confirm))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
            return;
        } else {
            productItem.getInputEditText().setError(null);
        }
        // 不选择处理方式不能提交
        if (saleType <= 0) {
            MessageDialog.show(getString(R.string.app_name), "请选择处理方式", getString(R.string.app_confirm))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // For a new order the processing mode travels as the separate type parameter.
        // fillBillContent writes it into the content only in Modify mode.
        params.put("team_id", teamId);
        params.put("type", "" + saleType);
        params.put("content", contentJson);
        params.put("customer_id", "" + uid);
        // accept_uid is left out when no handler was recommended or loaded.
        if (personnel != null) {
            params.put("accept_uid", "" + personnel.getUid());
        }
        SaleApi.getInstance().addSaleOrder(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            // For a null or failed reply, ResultHandler shows the error and the
                            // screen stays open.
                            if (response == null || !response.isOk()) {
                                ResultHandler.showErrorToast(response);
                                return;
                            }
                            // Tells the order list to reload. The screen then closes only when the
                            // user confirms the success dialog.
                            Events.SaleServiceListRefreshEvent.sendEvent(true);
                            MessageDialog.show(getString(R.string.app_name), "申请成功", getString(R.string.app_confirm))
                                    .setCancelable(false)
                                    .setOkButton(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            finish();
                                            return false;
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 修改售后订单
    private void doModify(String pics) {
        if (DateUtils2.hasNonBlankChar(pics)) {
            billContent.setAtch(pics);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        String uid = PrefsUtil.getString("UID", "");
        String contentJson = toJsonString(billContent);
        // The id comes from the loaded order, so modifying relies on loadBillDetail having filled
        // billContent first.
        if (billContent != null) {
            params.put("id", "" + billContent.getId());
        }
        // Unlike submitApply, no field checks run here; the edited content is posted as it is.
        params.put("content", contentJson);
        params.put("customer_id", "" + uid);
        if (personnel != null) {
            params.put("accept_uid", "" + personnel.getUid());
        }
        SaleApi.getInstance().updateSaleOrder(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            if (response == null || !response.isOk()) {
                                ResultHandler.showErrorToast(response);
                                return;
                            }
                            // The detail event makes each listening instance reload the order
                            // through loadBillDetail, including a Detail page of the same order.
                            // The list event refreshes the order list.
                            Events.SaleServiceOrderDetailRefreshEvent.sendEvent(true);
                            Events.SaleServiceListRefreshEvent.sendEvent(true);
                            MessageDialog.show(getString(R.string.app_name), "修改完成", getString(R.string.app_confirm))
                                    .setCancelable(false)
                                    .setOkButton(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            finish();
                                            return false;
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 评价订单
    private void submitEvaluation(int score, String contentText) {
        // score is the type chosen in EvaluateFragmentDialog, and contentText is its comment text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_id", "" + PrefsUtil.getString("UID", ""));
        if (billContent != null) {
            params.put("id", billContent.getId());
        }
        // Sent as text; e.g. score 3 becomes "3". showBillContent later maps codes 1, 2 and 3 to
        // the bad, neutral and good review labels.
        params.put("score_code", "" + score);
        params.put("score_content", contentText);
        try {
            // When orderId is set it overwrites the id taken from billContent, so the id the
            // screen was launched with is the one rated.
            if (orderId != null) {
                params.put("id", "" + orderId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SaleApi.getInstance().scoreSaleOrder(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            if (response == null || !response.isOk()) {
                                ResultHandler.showErrorToast(response);
                                return;
                            }
                            MessageDialog.show(getString(R.string.app_name), "评价完成", getString(R.string.app_confirm))
                                    .setCancelable(false)
                                    .setOkButton(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            finish();
                                            return false;
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 撤回工单
    private void revokeOrder() {
        // Only the customer and the order id are sent. The request still goes out without an id if
        // orderId is null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_id", "" + PrefsUtil.getString("UID", ""));
        try {
            if (orderId != null) {
                params.put("id", "" + orderId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SaleApi.getInstance().recallSaleOrder(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            if (response == null || !response.isOk()) {
                                ResultHandler.showErrorToast(response);
                                return;
                            }

                            // After a successful recall the list is told to reload, and the screen
                            // closes once the dialog is confirmed.
                            Events.SaleServiceListRefreshEvent.sendEvent(true);
                            MessageDialog.show(getString(R.string.app_name), "撤回成功", getString(R.string.app_confirm))
                                    .setCancelable(false)
                                    .setOkButton(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            finish();
                                            return false;
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 填写地址信息
    private void fillAddress(JSParseAddrBean bean, String fullAddress) {
        // fullAddress is the "province,city,area" string built in loadAddressFromJs. The reply's
        // data is itself JSON text carrying d_code and name.
        SaleApi.getInstance().getCityCode(fullAddress).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> stringJSONBase) {
                        try {
                            if (bean != null) {
                                String area = bean.getArea();
                                String address = bean.getDetail();
                                String name = bean.getName();
                                String phone = bean.getPhone();

                                // 解析出城市和所在地址
                                JSONObject cityObj = JSON.parseObject(stringJSONBase.getData());
                                // The data string is parsed a second time to take the district
                                // code and name for the City object.
                                String city_code = cityObj.getString("d_code");
                                String city_name = cityObj.getString("name");
                                // The City carries code, name and the parsed street detail. It is
                                // posted as a SaleServiceAddrEvent instead of being applied here,
                                // so onBusEvent treats it exactly like a region from the city
                                // picker: it sets selectedCity, fills the rows and loads
                                // personnel.
                                City city = new City();
                                city.setD_code(city_code);
                                city.setName(city_name);
                                city.setAddress(address);
                                // 更新地址
                                Events.SaleServiceAddrEvent.sendEvent(city);
                                // Calls DialogX's cleanAll to close any dialogs still showing,
                                // such as the login-mobile prompt from onCreate.
                                BaseDialog.cleanAll();
                                DateUtils2.hasNonBlankChar(area);
                                // A name and phone found in the parsed text fill the company and
                                // contact rows only when present; otherwise existing values stay.
                                if (DateUtils2.hasNonBlankChar(name)) {
                                    companyItem.setText("" + name);
                                }
                                if (DateUtils2.hasNonBlankChar(phone)) {
                                    phoneItem.setText("" + phone);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // --------------------------- 加载 ------------------------------------------

    public static void openOrderPage(Context context, BaseVar.OrderType orderType, Integer orderId) {
        // These extra keys must match those read in onCreate. The order type travels as a
        // serializable enum value.
        Intent intent = new Intent(context, SaleServiceOrderAct.class);
        intent.putExtra("EXTRA_ORDER_TYPE", orderType);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }

    /**
     * Pushes teamId into the three rows that take it. It is called once the team has loaded.
     */
    private void setTeamIds() {
        phoneItem.setTeamId(teamId);
        companyItem.setTeamId(teamId);
        productItem.setTeamId(teamId);
    }

    // 拼接所选择的原因
    private String joinReasonNames(List<ChooseReasonBean> addBeans) {
        // Flattens every child name of every reason row into one comma-separated string. Example:
        // rows A{x,y} and B{z} give "x,y,z".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < addBeans.size(); i++) {
            ChooseReasonBean rowBean = addBeans.get(i);
            List<ChooseReasonChildBean> children = rowBean.getChildren();
            for (int j = 0; j < children.size(); j++) {
                ChooseReasonChildBean child = children.get(j);
                buffer.append("" + child.getName());
                // A comma is added after each child except the last child of the last row. So if
                // that last row has no children, the string ends with a comma, e.g. A{x} and B{}
                // give "x,".
                if (i != addBeans.size() - 1 || j != children.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Hides all three button groups. onCreate then reveals the one for the current mode, and
     * showBillContent hides them again for some order states.
     */
    private void hideButtons() {
        findViewById(R.id.btn_main_submit).setVisibility(View.GONE); // 提交
        findViewById(R.id.btn_modify_submit).setVisibility(View.GONE); // 提交修改
        findViewById(R.id.ll_detail_buttons).setVisibility(View.GONE); // 详情操作
    }

    // 是否允许修改
    private boolean isEditable() {
        // Only Create and Modify allow editing; Detail and a null type do not.
        return orderType == BaseVar.OrderType.Create || orderType == BaseVar.OrderType.Modify;
    }

    // 是否创建新的
    private boolean isCreate() {
        return orderType == BaseVar.OrderType.Create;
    }

    // --------------- 点击事件 -------------------------------

    // 提交申请
    private void submitNew() {
        // Form values are copied into billContent first, then the photos are uploaded; submitApply
        // runs from the upload callback.
        fillBillContent();
        uploadPicsThenApply();
    }

    // 提交修改
    private void submitModify() {
        fillBillContent();
        uploadPicsThenModify();
    }

    // 显示受理人
    private void showPersonnel() {
        // Shows the handler as "电话:" plus phone, followed by the name in parentheses, e.g.
        // 电话:123(N).
        if (personnel != null) {
            String name = personnel.getName();
            String phone = personnel.getPhone();
            personnelItem.setText("电话:" + phone + "(" + name + ")");
        }
    }

    // 填充信息
    private void fillBillContent() {
        // Reads every row's current value, even ones the user left blank, so blank rows overwrite
        // values of a loaded order.
        String phone = phoneItem.getInputContent();
        String company = companyItem.getInputContent();
        String address = addressItem.getInputContent().toString();
        String remark = remarkEdit.getText().toString();
        String transport = transportItem.getInputContent();
        String qrCode = qrCodeItem.getInputContent();
        // 保存服务单据的数据内容
        billContent.setPhone(phone);
        billContent.setCompany_name(company);
        billContent.setConsignee_addr(address);
        billContent.setTransport_no(transport);
        billContent.setRemark(remark);
        // The type is written into the content only in Modify mode. Create sends it as a request
        // parameter in submitApply.
        if (orderType == BaseVar.OrderType.Modify) {
            billContent.setType(saleType);
        }
        // 转化成order_list信息
        if (selectedProduct != null) {
            // Only the first order_list entry is edited, and any later entries are kept as they
            // are. A missing list is created holding one new entry.
            List<OrderListDTO> orderLists = billContent.getOrder_list();
            if (orderLists == null) {
                orderLists = new ArrayList<>();
            }
            OrderListDTO dto;
            if (orderLists.size() > 0) {
                dto = orderLists.get(0);
            } else {
                dto = new OrderListDTO();
            }
            // 更改他的值
            dto.setDict_id("" + selectedProduct.getId());
            dto.setType(selectedProduct.getType());
            dto.setName(selectedProduct.getName());
            dto.setCode(selectedProduct.getCode());
            dto.setModel(selectedProduct.getModel());
            // The quantity is always "1", matching the single QR code entry built below.
            dto.setNum("1");
            dto.setNum_unit(selectedProduct.getUnit());
            // 转化成列表的格式
            String qrCodes = "[{\"num\":\"1\",\"qr_code\":\"" + qrCode + "\", \"type\":0}]";
            dto.setQr_codes(DateUtils2.isBlank(qrCode) ? "" : qrCodes);
            if (chooseReasons != null && chooseReasons.size() > 0) {
                // A JSON round trip turns the ChooseReasonBean list into FaultsDTO objects by
                // matching property names. With no reasons chosen, the entry's existing faults
                // stay.
                List<FaultsDTO> faults = JSON.parseArray(JSON.toJSONString(chooseReasons), FaultsDTO.class);
                dto.setFaults(faults);
            }
            if (orderLists.size() > 0) {
                orderLists.set(0, dto);
            } else {
                orderLists.add(dto);
            }
            // 放回单据
            billContent.setOrder_list(orderLists);
        }
        // Without a newly selected region, the district code already on a loaded order is kept.
        if (selectedCity != null) {
            billContent.setConsignee_district_code(selectedCity.getD_code());
        }
    }

    // 显示基本信息
    private void showBillContent() {
        if (billContent != null) {
            // 基本信息
            saleType = billContent.getType();
            String phone = billContent.getPhone();
            String company = billContent.getCompany_name();
            String city = billContent.getConsignee_district_name();
            String address = billContent.getConsignee_addr();
            String transportNo = billContent.getTransport_no();
            String remark = billContent.getRemark();
            // 照片信息
            ArrayList<String> pics = WorkOrderUtils.splitToList(billContent.getAtch());

            // 详情页面不显示添加图片按钮
            if (orderType == BaseVar.OrderType.Detail) {
                picAdapter.setShowAddButton(false);
                remarkEdit.setHint("");
            } else {
                picAdapter.setShowAddButton(true);
                remarkEdit.setHint("备注");
            }
            // Loaded photos replace the contents of picPaths in place. An empty result hides the
            // photo grid.
            if (pics != null) {
                picPaths.clear();
                picPaths.addAll(pics);
                picAdapter.setPaths(picPaths);
                if (pics.size() == 0) {
                    pictureList.setVisibility(View.GONE);
                }
            }
            // 状态
            int state = billContent.getState();
            String score_code = billContent.getScore_code();
            String score_content = billContent.getScore_content();

            // State 9, or any state above 20, hides every action button.
            if (state == 9) {
                hideButtons();
            } else if (state > 20) {
                hideButtons();
            }
            // In state 40, a blank score code or blank score text shows the rating button.
            // Otherwise the stored rating is shown; e.g. score code "3" shows 好评 (good review),
            // "1" shows 差评 (bad review).
            if (state == 40) {
                if (DateUtils2.isBlank(score_code) || DateUtils2.isBlank(score_content)) {
                    findViewById(R.id.btn_rating_submit).setVisibility(View.VISIBLE);
                } else {
                    scoreRadio.setVisibility(View.VISIBLE);
                    scoreContent.setVisibility(View.VISIBLE);

                    if(score_code.equals("1")) {
                        scoreRadio.setText("差评");
                    } else if (score_code.equals("2")) {
                        scoreRadio.setText("中评");
                    } else if (score_code.equals("3")) {
                        scoreRadio.setText("好评");
                    }
                    scoreContent.setText(score_content);
                }
            }
            // accept_info is rebuilt into a SalePersonnelBean so showPersonnel and accept_uid work
            // as for a recommended handler. real_name fills both name fields.
            AcceptInfoDTO acceptInfo = billContent.getAccept_info();
            if (acceptInfo != null) {
                SalePersonnelBean person = new SalePersonnelBean();
                person.setReal_name(acceptInfo.getReal_name());
                person.setName(acceptInfo.getReal_name());
                person.setPhone(acceptInfo.getPhone());
                person.setUid(acceptInfo.getUid());
                person.setWeixin(acceptInfo.getWeixin());
                personnel = person;
                showPersonnel();
            }
            // Copies the stored values into the rows. The reason row is cleared here and refilled
            // below from the order's faults.
            phoneItem.setText(phone);
            companyItem.setText(company);
            cityItem.setText(city);
            addressItem.setText(address);
            reasonItem.setText("");
            transportItem.setText(transportNo);
            remarkEdit.setText(remark);

            // 加载产品列表，如果有多个就取第一个
            List<OrderListDTO> orderList = billContent.getOrder_list();
            if (orderList != null) {
                if (orderList.size() > 0) {
                    OrderListDTO orderListDTO = orderList.get(0);
                    if (orderListDTO != null) {
                        selectedProduct = new SaleOrderDictBean();
                        // dict_id is stored as text and parsed with a default; a non-numeric value
                        // such as "abc" gives id 0.
                        selectedProduct.setId(DateUtils2.parseIntOrDefault(orderListDTO.getDict_id(), 0));
                        selectedProduct.setType(orderListDTO.getType());
                        selectedProduct.setName(orderListDTO.getName());
                        selectedProduct.setCode(orderListDTO.getCode());
                        selectedProduct.setModel(orderListDTO.getModel());
                        selectedProduct.setUnit(orderListDTO.getNum_unit());
                        // 解析一下二维码
                        String qrCodes = orderListDTO.getQr_codes();
                        if (DateUtils2.hasNonBlankChar(qrCodes)) {
                            List<QrCodesDTO> qrCodesDTOS = JSON.parseArray(qrCodes, QrCodesDTO.class);
                            if (qrCodesDTOS != null) {
                                if (qrCodesDTOS.size() > 0) {
                                    String qrCode = qrCodesDTOS.get(0).getQr_code();
                                    // 更新二维码的值
                                    qrCodeItem.setText("" + qrCode);
                                }
                            }
                        }
                    }

                    // The first prj_list entry supplies the shipment number and shipment photos.
                    // Each is hidden when blank, and both are hidden when prj_list is empty.
                    List<PrjListDTO> prjList = billContent.getPrj_list();
                    if (prjList != null && prjList.size() > 0) {
                        PrjListDTO prjListItem = prjList.get(0);
                        if (prjListItem != null) {
                            String transport_no = prjListItem.getTransport_no();
                            String transport_atch = prjListItem.getTransport_atch();
                            // 物流信息
                            if (DateUtils2.hasNonBlankChar(transport_no)) {
                                transportNoItem.setText("" + transport_no);
                                transportNoItem.setVisibility(View.VISIBLE);
                            } else {
                                transportNoItem.setVisibility(View.GONE);
                            }
                            if (DateUtils2.hasNonBlankChar(transport_atch)) {
                                // Shipment photos use a four-column grid, the same layout as the
                                // main photo grid.
                                RecyclerView.LayoutManager tpLayoutManager = new GridLayoutManager(this, 4);// 列数
                                ((GridLayoutManager) tpLayoutManager).setOrientation(RecyclerView.VERTICAL);
                                transportPicList.setLayoutManager(tpLayoutManager);
                                ArrayList<String> photos = WorkOrderUtils.splitToList(transport_atch);
                                BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(photos, R.layout.layout_photo_item_big, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Preview receives the whole shipment photo list and the
                                        // tapped position.
                                        PreviewPictureAct.startPreview(SaleServiceOrderAct.this, photos, position);
                                    }
                                }) {
                                    @Override
                                    protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") String path, int position) {
                                        try {
                                            holder.findViewById(R.id.tv_take_photo).setVisibility(View.GONE);
                                            final ImageView img = (ImageView) holder.findViewById(R.id.iv_photo);
                                            // 解密
                                            if (BaseFileUtils.isEncrypt(path)) {
                                                String plainStr = BaseFileUtils.decodeFile(path);
                                                ImageLoader2.with(getApplicationContext()).
                                                        load(plainStr).
                                                        withFlag(true).
                                                        withMode(1).
                                                        into(img);
                                            } else {
                                                ImageLoader2.with(getApplicationContext()).
                                                        load(path).
                                                        withFlag(true).
                                                        withMode(1).
                                                        into(img);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                };
                                adapter.refresh(photos);
                                transportPicList.setAdapter(adapter);
                            } else {
                                transportPicList.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        transportNoItem.setVisibility(View.GONE);
                        transportPicList.setVisibility(View.GONE);
                    }

                    // 处理状态
                    String statusName = WorkOrderUtils.getProcessStatusName(state);
                    if (DateUtils2.hasNonBlankChar(statusName)) {
                        statusText.setText("处理状态: " + statusName);
                    }

                    // 产品名称
                    String productName = orderListDTO.getName();
                    productItem.setText(productName);

                    // 故障原因
                    List<FaultsDTO> faults = orderListDTO.getFaults();
                    if (faults != null) {
                        if (faults.size() > 0) {
                            // Faults are converted back into ChooseReasonBean by a JSON round
                            // trip. Every child is then marked checked, joined into the row text,
                            // and stored as chooseReasons, so a later submit sends them again.
                            List<ChooseReasonBean> faultList = JSON.parseArray(JSON.toJSONString(faults), ChooseReasonBean.class);
                            // 把所有选项选中
                            faultList = markAllChecked(faultList);
                            String faultStr = joinReasonNames(faultList);
                            reasonItem.setText("" + faultStr);
                            // 保存选择的原因
                            chooseReasons = (ArrayList<ChooseReasonBean>) faultList;
                        }
                    }
                }
            }



            // 处理方式初始化
            int modeOption = billContent.getType();
            processModeItem.setOptionType(modeOption);

            // 根据是否是编辑模式设置可编辑性
            setInputEnabled(false);
            if (orderType == BaseVar.OrderType.Modify) {
                setInputEnabled(true);
            }
            // 详情页面已提交后不能重新编辑
            if (orderType == BaseVar.OrderType.Detail) {
                // On a Detail page of an order in a state above 10, the re-edit button is disabled
                // when it is visible.
                if (state > 10) {
                    if (findViewById(R.id.btn_submit_modify).getVisibility() == View.VISIBLE) {
                        ((Button) findViewById(R.id.btn_submit_modify)).setEnabled(false);
                    }
                }
            }
        }
    }

    // 设置是否可搜索
    private void setSearchEnabled(boolean enable) {
        // Toggles search on the text rows. The product row is handled separately below.
        phoneItem.setEnableSearch(enable);
        companyItem.setEnableSearch(enable);
        addressItem.setEnableSearch(enable);
        transportItem.setEnableSearch(enable);
        qrCodeItem.setEnableSearch(enable);

        // Product search follows the mode, not the argument: it is on only in Create.
        if (isCreate()) {
            productItem.setEnableSearch(true);
        } else {
            productItem.setEnableSearch(false);
        }
    }

    // 设置是否可编辑
    private void setInputEnabled(boolean enable) {
        // Turns form rows on or off together. The address row uses setEnabled instead of
        // setInputEnabled.
        phoneItem.setInputEnabled(enable);
        companyItem.setInputEnabled(enable);

        cityItem.setInputEnabled(enable);
        addressItem.setEnabled(enable);

        remarkEdit.setEnabled(enable);
        personnelItem.setInputEnabled(enable);
        productItem.setInputEnabled(enable);
        qrCodeItem.setInputEnabled(enable);

        // The reason row always stays non-editable; reasons are changed only through the picker
        // opened by its click listener.
        reasonItem.setInputEnabled(false);
        transportItem.setInputEnabled(enable);

        transportNoItem.setInputEnabled(enable);

        // Search is switched together with editability, so disabled rows also lose their search.
        setSearchEnabled(enable);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 初始化
        setContentView(R.layout.act_sale_service_order);
        try {
            // If the intent has no extras, the exception is caught and orderType stays null.
            orderType = (BaseVar.OrderType) getIntent().getExtras().get("EXTRA_ORDER_TYPE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Falls back to -1 when ORDER_ID is absent.
            orderId = getIntent().getExtras().getInt("ORDER_ID", -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Order matters here. initView reads orderType to set processModeItem's clickability, so
        // it must follow the extras. initPickCallback must come before init, because init passes
        // pickCallback into the GalleryConfig builder.
        initView();
        initPickCallback();
        init();

        // 根据不同的类型设置是否可搜索
        if (orderType == BaseVar.OrderType.Create || orderType == BaseVar.OrderType.Modify) {
            setSearchEnabled(true);
        } else {
            setSearchEnabled(false);
        }
        // All button groups are hidden first, so exactly one group is revealed below; with a null
        // type none is shown.
        hideButtons();

        // 根据不同的类型设置不同的可见性
        if (orderType == BaseVar.OrderType.Create) {
            findViewById(R.id.btn_main_submit).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_modify_submit).setVisibility(View.GONE);
            findViewById(R.id.ll_detail_buttons).setVisibility(View.GONE);
            navHeader.setTitle("发起新申请");
        } else if (orderType == BaseVar.OrderType.Detail) {
            findViewById(R.id.btn_main_submit).setVisibility(View.GONE);
            findViewById(R.id.btn_modify_submit).setVisibility(View.GONE);
            findViewById(R.id.ll_detail_buttons).setVisibility(View.VISIBLE);
            navHeader.setTitle("详情");
        } else if (orderType == BaseVar.OrderType.Modify) {
            findViewById(R.id.btn_main_submit).setVisibility(View.GONE);
            findViewById(R.id.btn_modify_submit).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_detail_buttons).setVisibility(View.GONE);
            navHeader.setTitle("修改");
        }

        // 加载返厂信息和工单数据
        if (orderType == BaseVar.OrderType.Create) {
            loadTeamInfo();
        } else if (orderType == BaseVar.OrderType.Modify) {
            loadTeamInfo();
            loadBillDetail(orderId);
        } else if (orderType == BaseVar.OrderType.Detail) {
            if (orderId != null) {
                loadBillDetail(orderId);
            }
        }
        // The login mobile is offered only in Create mode, and only when both the clipboard text
        // and the contact row are blank. Choosing OK writes the mobile into the contact row.
        String mobile = PrefsUtil.getString("MOBILE", "");
        if (DateUtils2.hasNonBlankChar(mobile) && orderType == BaseVar.OrderType.Create) {
            // 如果有手机号码就填到默认联系方式的 电话/微信 文本框中
            String clipboardText = "" + ClipboardUtils.getClipboardText();
            String phone = phoneItem.getInputContent(); // 申请人联系方式
            if (DateUtils2.isBlank(clipboardText) && DateUtils2.isBlank(phone)) { // 联系方式和剪切板都为空的时候才需要填充
                MessageDialog.show(getString(R.string.app_name), "是否使用登录账号「" + mobile + "」作为申请人联系方式？", getString(R.string.app_confirm), getString(R.string.app_cancel))
                        .setCancelable(false)
                        .setOkButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                if (DateUtils2.hasNonBlankChar(mobile)) {
                                    phoneItem.setText(mobile);
                                }
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request from requestStoragePermission is handled. Its single permission
        // is judged by the first grant result.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意授权，打开图库
                Log.i(logTag, "同意授权");
                // Opens the gallery with the current picPaths so the existing picks stay selected.
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this, picPaths);
            } else {
                Log.i(logTag, "拒绝授权");
            }
        }
    }

    private void initPickCallback() {
        pickCallback = new IHandlerCallBack() {
            @Override
            public void onStart() {
                Log.i(logTag, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                Log.i(logTag, "onSuccess: 返回数据");
                // The returned selection replaces the contents of picPaths in place, and the
                // adapter is refreshed from it.
                picPaths.clear();
                picPaths.addAll(photoList);
                picAdapter.setPaths(picPaths);
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onCancel() {
                Log.i(logTag, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                Log.i(logTag, "onFinish: 结束");
            }

            @Override
            public void onError() {
                Log.i(logTag, "onError: 出错");
            }
        };
    }

    // 初始化
    private void init() {
        // Base gallery setup: picker callback, file provider authority, already-picked paths, a
        // selection limit of maxPicCount, camera button, and a storage folder for taken photos.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // 图片加载框架
                .iHandlerCallBack(pickCallback)         // 监听接口
                .provider("com.norrefen.bluetooth.common.update.UpdateFileProvider")   // provider
                .pathList(picPaths)        // 记录已选的图片
                .multiSelect(false)								// 是否开启多选
                .multiSelect(false, maxPicCount)  // 配置是否多选的同时 配置多选数量
                .maxSize(maxPicCount)								// 配置多选时 的多选数量
                .crop(false)										// 是否开启裁剪功能
                .crop(false, 1, 1, 500, 500)   	// 配置裁剪功能的参数，裁剪比例 1:1
                .isShowCamera(true)             // 是否显示相机按钮
                .filePath("/Gallery/Pictures")  // 图片存放路径
                .build();

        // These getBuilder calls change the built config afterwards, turning multi-select and
        // cropping on and setting the image loader again.
        galleryConfig.getBuilder().multiSelect(true).build();           // 修改是否多选
        galleryConfig.getBuilder().isShowCamera(true).build();          // 修改是否开启拍照
        galleryConfig.getBuilder().crop(true).build();                  // 修改是否开启裁剪功能
        galleryConfig.getBuilder().imageLoader(new GlideImageLoader()).build();    // 修改图片加载引擎

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);// 列数
        ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        pictureList.setLayoutManager(layoutManager);

        // The adapter holds the same picPaths list and shows at most maxPicCount photos.
        picAdapter = new PhotoListAdapter(this, picPaths);
        picAdapter.setMaxCount(maxPicCount);
        pictureList.setAdapter(picAdapter);
        picAdapter.setPaths(picPaths);
        picAdapter.setOnAddClickListener(new PhotoListAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                // With storage permission already granted the gallery opens at once. Otherwise a
                // dialog asks first, and OK goes through openGallery, which requests the
                // permission.
                String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                // 判断是否有存储权限
                boolean hasPermission4 = EasyPermissions.hasPermissions(activityContext, permission);
                if (hasPermission4) {
                    openGallery();
                    return;
                }
                MessageDialog.show("提示", "允许获取您手机的文件储存权限来储存拍的照片吗？", "确定", "取消")
                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                openGallery();
                                return false;
                            }
                        });
            }
        });
        // Removal goes through removePicture, which edits picPaths and refreshes the adapter.
        picAdapter.setOnItemRemoveListener(new PhotoListAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                removePicture(position);
            }
        });
        picAdapter.setOnImageClickListener(new PhotoListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(String path, int position) {
                // Preview receives the shared path list and the tapped position.
                PreviewPictureAct.startPreview(SaleServiceOrderAct.this, picPaths, position);
            }
        });
    }

    public void openGallery() {
        // Sets the limit and disables opening straight into the camera, then requests storage
        // permission, whose grant opens the gallery.
        galleryConfig.getBuilder().maxSize(maxPicCount).build();   // 配置图片的最大数量
        galleryConfig.getBuilder().isOpenCamera(false).build(); // 配置是否直接打开相机
        requestStoragePermission();
    }

    public void removePicture(int pos) {
        try {
            // Ignores -1 and positions past the end. The adapter is refreshed in every case.
            if (pos != -1) {
                if (picPaths.size() > pos) {
                    picPaths.remove(pos);
                }
            }
            this.picAdapter.setPaths(picPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化View
    private void initView() {
        // Binds every view. Each field is used later by load, fill and show methods, so this must
        // run before any of them.
        navHeader = findViewById(R.id.header_nav);
        pictureList = findViewById(R.id.rv_pictures_list); // 图片
        statusText = findViewById(R.id.tv_process_msg);
        transportNoItem = findViewById(R.id.item_transport_no); // 快递单号

        // 物流图片
        transportPicList = findViewById(R.id.rv_transport_list);

        // 评价
        scoreRadio = findViewById(R.id.r_rating_result);
        scoreContent = findViewById(R.id.tv_rating_content);

        // 申请人联系方式
        phoneItem = findViewById(R.id.item_phone);
        // 单位名称
        companyItem = findViewById(R.id.item_company_name);
        // 所在地区
        cityItem = findViewById(R.id.item_city);
        // 详细地址
        addressItem = findViewById(R.id.item_address);
        // 产品
        productItem = findViewById(R.id.item_product);
        // 受理人
        personnelItem = findViewById(R.id.item_personnel);
        // 二维码
        qrCodeItem = findViewById(R.id.item_qr_code);
        // 处理方式
        processModeItem = findViewById(R.id.item_process_mode);
        // 故障原因
        reasonItem = findViewById(R.id.item_reason);
        // 备注
        remarkEdit = findViewById(R.id.ev_remark);
        // 物流信息
        transportItem = findViewById(R.id.item_transport_info);
        // 返厂信息
        teamInfoText = findViewById(R.id.tv_sec_info);

        // 受理人不可编辑
        personnelItem.setInputEnabled(false);
        // 申请人-联系方式只能为电话和微信
        TextView phoneInputView = phoneItem.getInputEditText();
        // Restricts the contact row's keyboard to phone input when the row exposes its text view.
        if (phoneInputView != null) {
            phoneInputView.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // region 的输入只能通过点击进去选择所以没有可编辑性
        cityItem.setInputEnabled(false);

        // 故障原因
        reasonItem.setInputEnabled(false);
        reasonItem.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason picker opens only in Create or Modify, with the team and the current
                // reasons.
                if (isEditable()) {
                    SaleServiceChooseReasonAct.start37(SaleServiceOrderAct.this, teamId, chooseReasons);
                }
            }
        });

        // 事件处理
        // 重新编辑
        findViewById(R.id.btn_submit_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new Modify page for the same order on top of this one. This Detail page
                // stays open and reloads through the detail refresh event after the edit.
                openOrderPage(SaleServiceOrderAct.this, BaseVar.OrderType.Modify, orderId);
            }
        });
        // 撤销
        findViewById(R.id.btn_revoke_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recall happens only after confirmation; cancel does nothing.
                MessageDialog.show(getString(R.string.app_name), "需要撤回工单吗？", getString(R.string.app_confirm), getString(R.string.app_cancel))
                        .setOkButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                revokeOrder();
                                return false;
                            }
                        });
            }
        });
        // 修改单据
        findViewById(R.id.btn_modify_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting an edit also needs confirmation; on OK, submitModify fills, uploads
                // and then posts.
                MessageDialog.show(getString(R.string.app_name), "需要修改工单吗？", getString(R.string.app_confirm), getString(R.string.app_cancel))
                        .setOkButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                submitModify();
                                return false;
                            }
                        });
            }
        });
        // 点击评价
        findViewById(R.id.btn_rating_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the rating dialog closes this screen too. Submit passes the chosen
                // type and text to submitEvaluation.
                EvaluateFragmentDialog fragmentDialog = new EvaluateFragmentDialog();
                fragmentDialog.setOnSubmitClickListener(new BaseDialogSubmitListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSubmitClick(int type, String content) {
                        submitEvaluation(type, content);
                    }
                });
                fragmentDialog.show(getSupportFragmentManager(), EvaluateFragmentDialog.class.getName());
            }
        });
        // 设置处理方式
        processModeItem.setClickable(isEditable());
        processModeItem.setOnProcessModeListener(new AfterSaleServiceItemView.OnProcessModeListener() {
            @Override
            public void onCall(String value) {
                // Maps the chosen label to a mode code: 咨询服务 gives 1, 返厂维修 gives 2, and 退换货处理,
                // 换货处理 or 退货 give 3. An unmatched label leaves the previous code.
                if (DateUtils2.hasNonBlankChar(value)) {
                    // 设置id
                    if (value.equals("咨询服务")) {
                        saleType = 1;
                    } else if (value.equals("返厂维修")) {
                        saleType = 2;
                    } else if (value.equals("退换货处理") || value.equals("换货处理")) {
                        saleType = 3;
                    } else if (value.equals("退货")) {
                        saleType = 3;
                    }
                }
            }
        });

        isEditable();
        // 选择所在地区
        cityItem.setInputEnabled(false);
        // The input, arrow and image of the region row all lead to openCityPicker, which acts only
        // in Create.
        cityItem.setInputViewShow(View.VISIBLE);
        cityItem.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCityPicker();
            }
        });
        cityItem.setRightArrowOnListener(new AfterSaleServiceItemView.RightArrowOnClickListener() {
            @Override
            public void onClick(View view) {
                openCityPicker();
            }
        });
        cityItem.setRightImageOnClickListener(new AfterSaleServiceItemView.RightImageOnClickListener() {
            @Override
            public void onClick(View view) {
                openCityPicker();
            }
        });
        // 选择产品
        productItem.setRightArrowOnListener(new AfterSaleServiceItemView.RightArrowOnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCreate()) {
                    SaleServiceChooseProductAct.start36(SaleServiceOrderAct.this, teamId);
                }
            }
        });
        productItem.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreate()) {
                    SaleServiceChooseProductAct.start36(SaleServiceOrderAct.this, teamId);
                }
            }
        });
        productItem.setRightImageOnClickListener(new AfterSaleServiceItemView.RightImageOnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // 提交申请
        findViewById(R.id.btn_main_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNew();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only Create uses clipboard address parsing. The WebView is rebuilt on each resume, so
        // coming back to the screen parses the clipboard again.
        if (orderType == BaseVar.OrderType.Create) {
            initWebView();
        }
    }

    /**
     * Checked by loadAddressFromJs before parsing; it starts true.
     */
    boolean jsEnabled = true;
    /**
     * The hidden page used for address parsing; it exists only after onResume in Create mode.
     */
    WebView webView;

    private void initWebView() {
        // The previous WebView is destroyed before a new one replaces it.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A bundled asset page provides the script that AddressParseUtils runs for parsing.
        String filename = "file:///android_asset/js/javascript.html";
        webView.loadUrl(filename);

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The clipboard is read only after the page has finished loading, so the parser is
                // ready. String concatenation turns a null clipboard into the text "null", so text
                // is never null.
                String text = "" + ClipboardUtils.getClipboardText();
                // Text that is exactly two double-quote characters is skipped; anything else is
                // sent for parsing.
                if (!"\"\"".equals(text)) {
                    loadAddressFromJs(text);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Request-based navigation from the page is blocked by returning true.
                return true;
            }

            // The older string-based callback loads the URL in the same WebView instead of leaving
            // the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 在WebView中加载URL
                webView.loadUrl(url);
                return true;
            }
        });
    }

    private void openCityPicker() {
        // The city picker opens only in Create mode; its choice returns as a SaleServiceAddrEvent.
        if (isCreate()) {
            CityPickerActivity.start(this);
        }
    }

    // 转化成json字符串
    private String toJsonString(BillContentBean bean) {
        // Serializes the bill with two nested filters. The outer filter turns any property named
        // faults into a JSON string, and serializes the faults with the inner filter, which turns
        // any children property into a JSON string as well. Example: faults
        // [{children:[{name:x}]}] becomes
        // "faults":"[{\"children\":\"[{\\\"name\\\":\\\"x\\\"}]\"}]". A null faults or children
        // value becomes "".
        try {
            ValueFilter valueFilter = new ValueFilter() {
                @Override
                public Object process(Object o, String name, Object value) {
                    if (name.equals("children")) {
                        if (value == null) {
                            return "";
                        }
                        return JSON.toJSONString(value);
                    }
                    return value;
                }
            };

            ValueFilter valueFilter2 = new ValueFilter() {
                @Override
                public Object process(Object o, String name, Object value) {
                    if (name.equals("faults")) {
                        if (value == null) {
                            return "";
                        }
                        return JSON.toJSONString(value, valueFilter);
                    }
                    return value;
                }
            };

            return JSON.toJSONString(bean, valueFilter2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A serialization failure is logged and "" is returned, and the caller posts that as
        // content.
        return "";
    }

    // 全部都选中
    private List<ChooseReasonBean> markAllChecked(List<ChooseReasonBean> faultList) {
        // Marks every child of every row as checked and writes each back into its list. The same
        // list instance is returned.
        for (int i = 0; i < faultList.size(); i++) {
            ChooseReasonBean rowItem = faultList.get(i);
            List<ChooseReasonChildBean> children = rowItem.getChildren();
            for (int j = 0; j < children.size(); j++) {
                ChooseReasonChildBean child = children.get(j);
                child.setChecked(true);
                children.set(j, child);
            }
            rowItem.setChildren(children);
            faultList.set(i, rowItem);
        }
        return faultList;
    }

    // 事件通知
    @Override
    public void onBusEvent(@NonNull Object event) {
        // Routes bus events from the pickers, the address flow and other screens into the shared
        // fields and rows.
        if (event instanceof Events.SaleServiceChooseProductEvent) {
            // 选定了售后产品
            Events.SaleServiceChooseProductEvent obj = (Events.SaleServiceChooseProductEvent) event;
            if (obj != null) {
                // The picked product replaces the current one, and its name fills the product row.
                selectedProduct = obj.saleOrderDictBean;
                productItem.setText(selectedProduct.getName());
            }
        } else if (event instanceof Events.SaleServiceChooseProductCodeEvent) {
            // 选定了产品二维码
            Events.SaleServiceChooseProductCodeEvent obj = (Events.SaleServiceChooseProductCodeEvent) event;
            if (obj != null) {
                String code = obj.machineId;
                // The picked machine id becomes the QR code row's text.
                qrCodeItem.setText(code);
            }
        } else if (event instanceof Events.SaleServiceAddrEvent) {
            Events.SaleServiceAddrEvent obj = (Events.SaleServiceAddrEvent) event;
            if (obj != null) {
                // 填充地址信息
                selectedCity = obj.mCity;
                if (selectedCity != null) {
                    // 更新UI
                    cityItem.setText(selectedCity.getName());
                    String cityCode = selectedCity.getD_code();
                    String detail = selectedCity.getAddress();
                    // 填写地址
                    if (DateUtils2.hasNonBlankChar(detail)) {
                        addressItem.setText(detail);
                    } else {
                        addressItem.setText("");
                    }

                    // 查询可选中的负责人
                    loadPersonnel(cityCode);

                }
            }
        } else if (event instanceof Events.SaleServiceOrderDetailRefreshEvent) {
            Events.SaleServiceOrderDetailRefreshEvent obj = (Events.SaleServiceOrderDetailRefreshEvent) event;
            if (obj != null) {
                // Only events flagged isRefresh reload the order.
                if (obj.isRefresh) {
                    loadBillDetail(orderId);
                }
            }
        } else if (event instanceof Events.SaleServiceChooseReasonEvent) {
            Events.SaleServiceChooseReasonEvent obj = (Events.SaleServiceChooseReasonEvent) event;
            if (obj != null) {
                ArrayList<ChooseReasonBean> choosed = obj.chooseReasonBeans;
                // The new selection is stored even when it is null; the row text changes only for
                // a non-null list.
                chooseReasons = choosed;
                if (choosed != null) {
                    String faultStr = joinReasonNames(choosed);
                    // 修改总的原因
                    reasonItem.setText("" + faultStr);
                }
            }
        } else if (event instanceof Events.SaleSelectItemBeanEvent) {
            Events.SaleSelectItemBeanEvent obj = (Events.SaleSelectItemBeanEvent) event;
            if (obj != null) {
                // A saved contact fills phone, company and address only where its values are
                // non-blank, so it never blanks out a row.
                SaleSelectItemBean selectedItem = obj.chooseReasonBeans;
                if (selectedItem != null) {
                    String phone = selectedItem.getPhone();
                    String company = selectedItem.getCompany_name();
                    String address = selectedItem.getConsignee_addr();
                    String cityCode = selectedItem.getConsignee_district_code();
                    selectedItem.getAfter_sale_product();
                    if (DateUtils2.hasNonBlankChar(phone)) {
                        phoneItem.setText(phone);
                    }
                    if (DateUtils2.hasNonBlankChar(company)) {
                        companyItem.setText(company);
                    }
                    if (DateUtils2.hasNonBlankChar(address)) {
                        addressItem.setText(address);
                    }
                    if (DateUtils2.hasNonBlankChar(address)) {
                        addressItem.setText(address);
                    }
                    try {
                        // With a district code, the region is re-posted as a SaleServiceAddrEvent,
                        // so this same handler then sets selectedCity, refills the rows and loads
                        // personnel.
                        if (DateUtils2.hasNonBlankChar(cityCode)) {
                            City city = new City();
                            city.setName(selectedItem.getConsignee_district_name());
                            city.setAddress(selectedItem.getConsignee_addr());
                            city.setD_code(selectedItem.getConsignee_district_code());

                            Events.SaleServiceAddrEvent.sendEvent(city);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void requestStoragePermission() {
        // Without the permission the system is asked, and onRequestPermissionsResult opens the
        // gallery on a grant; with it, the gallery opens at once.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "需要授权 ");
            // Both branches make the same request and differ only in the log message.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Log.i(logTag, "拒绝过了");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
            } else {
                Log.i(logTag, "进行授权");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
            }
        } else {
            Log.i(logTag, "不需要授权 ");
            // 已经拥有权限
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this, picPaths);
        }
    }


    /**
     * Joins picPaths with commas for the uploader. Example: a.jpg and b.jpg give "a.jpg,b.jpg"; an
     * empty list gives "". On success the uploader's result string goes to submitApply.
     */
    private void uploadPicsThenApply() {
        // 整理图片
        StringBuffer pictures = new StringBuffer();
        for (int i = 0; i < picPaths.size(); i++) {
            String path = picPaths.get(i);
            pictures.append(path);
            if (i == picPaths.size() - 1) {
                // 最后一个不需要拼接逗号
            } else {
                pictures.append(",");
            }
        }
        String allPicPaths = pictures.toString();
        // 先上传再提交申请
        UploadFileUtils.getInstance().uploadFile(this,
                allPicPaths,
                new IUploadFileListener() {
                    @Override
                    public void uploadComplete(String sources) {
                        submitApply(sources);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On upload failure nothing is submitted. The uploader's message is shown,
                        // or a default text when it is blank.
                        MessageDialog.show(getString(R.string.app_name), DateUtils2.hasNonBlankChar(msg) ? msg : "图片上传失败", getString(R.string.app_confirm));
                    }
                });
    }

    /**
     * Same joining as uploadPicsThenApply, but the upload result goes to doModify, which posts the
     * edit.
     */
    private void uploadPicsThenModify() {
        // 整理图片
        StringBuffer pictures = new StringBuffer();
        for (int i = 0; i < picPaths.size(); i++) {
            String path = picPaths.get(i);
            pictures.append(path);
            if (i == picPaths.size() - 1) {
                // 最后一个不需要拼接逗号
            } else {
                pictures.append(",");
            }
        }
        String allPicPaths = pictures.toString();
        // 先上传再提交修改
        UploadFileUtils.getInstance().uploadFile(this,
                allPicPaths,
                new IUploadFileListener() {
                    @Override
                    public void uploadComplete(String sources) {
                        doModify(sources);
                    }

                    @Override
                    public void onFailed(String msg) {
                        MessageDialog.show(getString(R.string.app_name), DateUtils2.hasNonBlankChar(msg) ? msg : "图片上传失败", getString(R.string.app_confirm));
                    }
                });
    }
}
