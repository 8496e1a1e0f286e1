/*
 * Client for an after-sale service HTTP API that returns RxJava Observables whose network work
 * runs on the io scheduler. Most endpoint methods pass an API path and string parameters to
 * postApi. postApi reads the base URI and token from PrefsUtil and hands off to postEncrypted,
 * which posts the parameters as an encrypted form field and decrypts the data field of the reply.
 * Each endpoint then parses that envelope with fastjson into JSONBase or JSONBaseArray beans.
 * fetchSecretKey uses the unencrypted postForm path to store the key and IV that CryptoHelper then
 * uses for encrypted requests, and uploadFiles sends multipart uploads through OkHttp instead.
 */
package app.sale.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import prefs.PrefsUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.TimeUtils;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.BillContentBean;
import com.norrefen.base.bean.BillContentFaultsBean;
import com.norrefen.base.bean.ChooseReasonBean;
import com.norrefen.base.bean.City;
import com.norrefen.base.bean.CitySingle;
import com.norrefen.base.bean.FileUploadTimeBean;
import com.norrefen.base.bean.NetFilesBean;
import com.norrefen.base.bean.SaleApplicationSlipBean;
import com.norrefen.base.bean.SaleEvaluateItemBean;
import com.norrefen.base.bean.SaleOrderDictBean;
import com.norrefen.base.bean.SalePersonnelBean;
import com.norrefen.base.bean.SaleSelectItemBean;
import com.norrefen.base.bean.SaleTeamInfoBean;
import com.norrefen.base.bean.child.FaultsDTO;
import com.norrefen.base.bean.child.FaultsDTOTemp;
import com.norrefen.base.bean.child.OrderListDTO;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.util2.DateUtils2;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;

import crypto.CryptoHelper;

public class SaleApi {
    /**
     * Log tag for the request URL, parameter and response logs, which are written only when
     * BaseApp reports isStaffX.
     */
    private static final String TAG = "OO0OO";
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static SaleApi instance;
    /**
     * Collects subscriptions registered through addDisposable; being final, the same container
     * lives as long as the singleton.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Double-checked creation: the class lock is taken only while instance is still null, so calls
     * after the first return without locking.
     */
    public static SaleApi getInstance() {
        if (instance == null) {
            synchronized (SaleApi.class) {
                if (instance == null) {
                    instance = new SaleApi();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a new order and emits the parsed JSONBase<String> envelope. Unlike its sibling methods
     * it fails loudly: a parse exception is rethrown and a null parse result becomes an
     * IOException, so subscribers get onError rather than a missing value.
     */
    public Observable<JSONBase<String>> addSaleOrder(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_customer_sale_order_add", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing turns malformed JSON into onError of the returned
                            // Observable instead of carrying on with a null envelope.
                            throw e;
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                // fastjson can return null for an empty response text; this check
                                // turns that case into an IOException whose message reports the
                                // empty response.
                                if (finalJsonBase == null) {
                                    throw new IOException("响应内容为空");
                                }
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * Same request and parse as addSaleOrder, but a parse failure is only printed and the captured
     * value stays null; RxJava 2's fromCallable reports a null return as a NullPointerException
     * through onError. Every other JSONBase<String> endpoint below follows this lenient pattern.
     */
    public Observable<JSONBase<String>> updateSaleOrder(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_customer_sale_order_upd", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * Fetches check-record dictionary data; the envelope's data field is left as a raw JSON
     * string, not unwrapped into beans.
     */
    public Observable<JSONBase<String>> listDictCheckRecord(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_list_dict_check_record", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;

                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * 上传质检结果
     */
    public Observable<JSONBase<String>> uploadQualityResult(HashMap<String, String> map, Map<String, String> headMap) {
        // Posts quality results to a quality/ path rather than a bill/ one, but through the same
        // encrypted postApi route and lenient parsing as updateSaleOrder.
        return postApi("quality/upload_result", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * 上传质检记录
     */
    public Observable<JSONBase<String>> uploadCheckRecord(HashMap<String, String> map, Map<String, String> headMap) {
        // Posts a quality check record; handling is identical to uploadQualityResult except for
        // the path.
        return postApi("quality/upload_check_record", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * Looks up a city code by name. The argument s is sent as the "name" field; inside apply
     * below, s is shadowed by the response body.
     */
    public Observable<JSONBase<String>> getCityCode(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", s);
        // An empty header map means postEncrypted sets no extra request properties for this call.
        return postApi("user/get_city_code", map, new HashMap<>())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBase<String> finalJsonBase = jsonBase;

                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * Unwraps a list reply: the envelope's data string is parsed as an object and its "list" array
     * becomes SaleEvaluateItemBean items. Only the list is copied into the JSONBaseArray; the
     * envelope's code and msg are not carried over. listSaleOrders, listHotCities, listOrderDicts,
     * listSelectItems, listFaultReasons and listCities unwrap their replies the same way.
     */
    public Observable<JSONBaseArray<SaleEvaluateItemBean>> listSaleEvaluate(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_customer_sale_evaluate_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<SaleEvaluateItemBean>>>() {
                    @Override
                    public Observable<JSONBaseArray<SaleEvaluateItemBean>> apply(String s) throws Exception {
                        JSONBaseArray<SaleEvaluateItemBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            // If the envelope parse above throws, resultBody is still null and the
                            // emitted value ends in fromCallable's null error; a failure in any
                            // later step leaves this wrapper with no list set.
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            // Example: for data {"list":[{...},{...}],"total":2} the two list
                            // elements become two beans, and other keys such as total are ignored.
                            String listStr = dObj.getString("list");
                            ArrayList<SaleEvaluateItemBean> saleEvaluateItemBeans = (ArrayList<SaleEvaluateItemBean>) JSONObject.parseArray(listStr, SaleEvaluateItemBean.class);
                            resultBody.setList(saleEvaluateItemBeans);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBaseArray<SaleEvaluateItemBean> resultBody1 = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<SaleEvaluateItemBean>>() {
                            @Override
                            public JSONBaseArray<SaleEvaluateItemBean> call() throws Exception {
                                return resultBody1;
                            }
                        });
                    }
                });
    }

    /**
     * Submits an order score; a parse failure is printed and surfaces as fromCallable's null
     * error.
     */
    public Observable<JSONBase<String>> scoreSaleOrder(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_customer_sale_order_score", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBody = null;
                        try {
                            jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<String> finalJsonBody = jsonBody;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBody;
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the check dictionary itself, as opposed to listDictCheckRecord, which posts to the
     * record path; data stays a raw string.
     */
    public Observable<JSONBase<String>> listDictCheck(HashMap<String, String> map, Map<String, String> headMap) {
        return postApi("bill/bill_list_dict_check", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBody = null;
                        try {
                            jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<String> finalJsonBody = jsonBody;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBody;
                            }
                        });
                    }
                });
    }

    /**
     * 获取秘钥
     */
    public void fetchSecretKey() {
        // Requests the encryption key and IV through postFormApi with no parameters, so postForm
        // posts only the token and reads the reply without decryption. The result is consumed here
        // on the main thread rather than returned, and the subscription is kept in disposables so
        // clearDisposables can cancel it.
        postFormApi("user/secretKey", null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // The reply's data value is read as a string and parsed again as an
                            // object that must hold both "key" and "iv".
                            if (DateUtils2.isNotEmpty(s)) {
                                org.json.JSONObject json = new org.json.JSONObject(s);
                                String data = json.getString("data");
                                org.json.JSONObject sDataObj = new org.json.JSONObject(data);
                                String key = sDataObj.getString("key");
                                String iv = sDataObj.getString("iv");
                                // A missing field throws before these writes, so a partial reply
                                // leaves the stored key and IV unchanged. On success, both values
                                // go to preferences and to the CryptoHelper singleton whose
                                // encrypt and decrypt postEncrypted and postMultipartFiles call.
                                PrefsUtil.putString("ENCODE_KEY_SALE_SERVICE", key);
                                PrefsUtil.putString("ENCODE_IV_SALE_SERVICE", iv);
                                CryptoHelper.getInstance().setIv(iv);
                                CryptoHelper.getInstance().setKey(key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network and HTTP errors from postForm end here with no action, so a failed
                    // fetch leaves CryptoHelper as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 添加评价
     */
    public Observable<JSONBase<String>> addSaleEvaluate(HashMap<String, String> map, Map<String, String> headMap) {
        // Posts an evaluation; same lenient JSONBase<String> handling as updateSaleOrder.
        return postApi("bill/bill_customer_sale_evaluate_add", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBody = null;
                        try {
                            jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<String> finalJsonBody = jsonBody;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBody;
                            }
                        });
                    }
                });
    }

    /**
     * 撤回申请单
     */
    public Observable<JSONBase<String>> recallSaleOrder(HashMap<String, String> map, Map<String, String> headMap) {
        // Recalls an application order; same lenient JSONBase<String> handling as updateSaleOrder.
        return postApi("bill/bill_customer_sale_order_recall", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBody = null;
                        try {
                            jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<String> finalJsonBody = jsonBody;
                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBody;
                            }
                        });
                    }
                });
    }

    /**
     * 推荐人员
     */
    public Observable<JSONBase<SalePersonnelBean>> recommendUser(HashMap<String, String> map, Map<String, String> headMap) {
        // Converts the string envelope into a typed one: data is parsed as a SalePersonnelBean,
        // and code and msg are copied over. getTeamInfo does the same with SaleTeamInfoBean.
        return postApi("bill/bill_customer_sale_user_recommend", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<SalePersonnelBean>>>() {
                    @Override
                    public Observable<JSONBase<SalePersonnelBean>> apply(String s) {
                        JSONBase<SalePersonnelBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBase<>();
                            // Parsed before code and msg are copied, so a data string that
                            // fastjson rejects leaves resultBody as an empty envelope rather than
                            // null.
                            SalePersonnelBean salePersonnelBean = JSONObject.parseObject(jsonBase.getData(), SalePersonnelBean.class);
                            String code = jsonBase.getCode();
                            String msg = jsonBase.getMsg();
                            // Concatenation keeps the code a string; a missing code becomes the
                            // text "null" rather than a null value.
                            resultBody.setCode("" + code);
                            resultBody.setMsg(msg);
                            resultBody.setData(salePersonnelBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<SalePersonnelBean> finalResultBody = resultBody;

                        return Observable.fromCallable(new Callable<JSONBase<SalePersonnelBean>>() {
                            @Override
                            public JSONBase<SalePersonnelBean> call() throws Exception {
                                return finalResultBody;
                            }
                        });
                    }
                });
    }

    /**
     * Registers a subscription in the shared composite so clearDisposables can cancel it;
     * fetchSecretKey uses it, and callers may too.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 申请单列表
     */
    public Observable<JSONBaseArray<SaleApplicationSlipBean>> listSaleOrders(HashMap<String, String> map, Map<String, String> headMap) {
        // Lists application orders from the "list" field of data, unwrapped as in
        // listSaleEvaluate.
        return postApi("bill/bill_customer_sale_order_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<SaleApplicationSlipBean>>>() {
                    @Override
                    public Observable<JSONBaseArray<SaleApplicationSlipBean>> apply(String s) throws Exception {
                        JSONBaseArray<SaleApplicationSlipBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<SaleApplicationSlipBean> slist = (ArrayList<SaleApplicationSlipBean>) JSONObject.parseArray(listStr, SaleApplicationSlipBean.class);
                            resultBody.setList(slist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBaseArray<SaleApplicationSlipBean> bodyResult = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<SaleApplicationSlipBean>>() {
                            @Override
                            public JSONBaseArray<SaleApplicationSlipBean> call() throws Exception {
                                return bodyResult;
                            }
                        });
                    }
                });
    }

    /**
     * 团队成员列表
     */
    public Observable<JSONBase<String>> listTeamUsers(HashMap<String, String> map, Map<String, String> headMap) {
        // Fetches team members; data is left as a raw string for the caller to parse.
        return postApi("bill/bill_customer_sale_team_user", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<String>>>() {
                    @Override
                    public Observable<JSONBase<String>> apply(String s) throws Exception {
                        JSONBase<String> jsonBase = null;
                        try {
                            jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<String> finalJsonBase = jsonBase;

                        return Observable.fromCallable(new Callable<JSONBase<String>>() {
                            @Override
                            public JSONBase<String> call() throws Exception {
                                return finalJsonBase;
                            }
                        });
                    }
                });
    }

    /**
     * 热门城市列表
     */
    public Observable<JSONBaseArray<CitySingle>> listHotCities(Map<String, String> headMap) {
        // Every call sends the fixed field number=400; callers can pass headers but no other
        // parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("number", "400");
        return postApi("user/getHotCity_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<CitySingle>>>() {
                    @Override
                    public Observable<JSONBaseArray<CitySingle>> apply(String s) throws Exception {
                        JSONBaseArray<CitySingle> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());

                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<CitySingle> slist = (ArrayList<CitySingle>) JSONObject.parseArray(listStr, CitySingle.class);
                            resultBody.setList(slist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBaseArray<CitySingle> finalResultBody = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<CitySingle>>() {
                            @Override
                            public JSONBaseArray<CitySingle> call() throws Exception {
                                return finalResultBody;
                            }
                        });
                    }
                });
    }

    /**
     * 申请单字典列表
     */
    public Observable<JSONBaseArray<SaleOrderDictBean>> listOrderDicts(HashMap<String, String> map, Map<String, String> headMap) {
        // Lists order dictionary entries from the "list" field of data, unwrapped as in
        // listSaleEvaluate.
        return postApi("bill/bill_customer_sale_order_dict_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<SaleOrderDictBean>>>() {
                    @Override
                    public Observable<JSONBaseArray<SaleOrderDictBean>> apply(String s) throws Exception {
                        JSONBaseArray<SaleOrderDictBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<SaleOrderDictBean> slist = (ArrayList<SaleOrderDictBean>) JSONObject.parseArray(listStr, SaleOrderDictBean.class);
                            resultBody.setList(slist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBaseArray<SaleOrderDictBean> finalResultBody = resultBody;

                        return Observable.fromCallable(new Callable<JSONBaseArray<SaleOrderDictBean>>() {
                            @Override
                            public JSONBaseArray<SaleOrderDictBean> call() throws Exception {
                                return finalResultBody;
                            }
                        });
                    }
                });
    }

    /**
     * 团队信息
     */
    public Observable<JSONBase<SaleTeamInfoBean>> getTeamInfo(HashMap<String, String> map, Map<String, String> headMap) {
        // Fetches team info, converting data into a SaleTeamInfoBean the same way recommendUser
        // builds its typed envelope.
        return postApi("bill/bill_customer_sale_team_info", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<SaleTeamInfoBean>>>() {
                    @Override
                    public Observable<JSONBase<SaleTeamInfoBean>> apply(String s) {
                        JSONBase<SaleTeamInfoBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBase<>();
                            SaleTeamInfoBean saleTeamInfoBean = JSONObject.parseObject(jsonBase.getData(), SaleTeamInfoBean.class);
                            String code = jsonBase.getCode();
                            String msg = jsonBase.getMsg();
                            resultBody.setCode("" + code);
                            resultBody.setMsg(msg);
                            resultBody.setData(saleTeamInfoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBase<SaleTeamInfoBean> result = resultBody;
                        return Observable.fromCallable(new Callable<JSONBase<SaleTeamInfoBean>>() {
                            @Override
                            public JSONBase<SaleTeamInfoBean> call() throws Exception {
                                return result;
                            }
                        });
                    }
                });
    }


    /**
     * CompositeDisposable.clear disposes every registered subscription but, unlike dispose, leaves
     * the container usable, so later subscriptions can still be added to this singleton.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * 可做上传附件
     */
    public Observable<JSONBase<NetFilesBean>> uploadFiles(List<File> files) {
        // Builds one name and time entry per file, in list order. The whole list is serialized to
        // a single JSON array that goes into every params part, e.g. two files give
        // [{"name":"a.jpg","time":...},{"name":"b.jpg","time":...}].
        List<FileUploadTimeBean> ties = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            FileUploadTimeBean tie = new FileUploadTimeBean();
            tie.setName(files.get(i).getName());
            // File.lastModified returns 0 for a file that does not exist, which formats as the
            // epoch start in the device time zone.
            tie.setTime(TimeUtils.millis2String(files.get(i).lastModified()));
            ties.add(tie);
        }

        String times = JSONObject.toJSONString(ties);

        // The upload URL is fixed when uploadFiles is called; a base URI changed in preferences
        // afterwards does not affect this Observable.
        String base_url = PrefsUtil.getString("AFTER_SALE_SERVICE_URI", "");
        String uriBase = base_url + "/api/user/upload_file_encrypt";

        String timesFields = times;
        // just(1) only starts the chain: the blocking upload runs inside flatMap on the io
        // scheduler at subscription time, and any exception it throws reaches onError.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(integer -> postMultipartFiles(files, timesFields, uriBase, integer));
    }

    /**
     * 下拉选项列表
     */
    public Observable<JSONBaseArray<SaleSelectItemBean>> listSelectItems(HashMap<String, String> map, Map<String, String> headMap) {
        // Lists select options from the "list" field of data, unwrapped as in listSaleEvaluate.
        return postApi("bill/bill_customer_sale_select_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<SaleSelectItemBean>>>() {
                    @Override
                    public Observable<JSONBaseArray<SaleSelectItemBean>> apply(String s) throws Exception {
                        JSONBaseArray<SaleSelectItemBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<SaleSelectItemBean> slist = (ArrayList<SaleSelectItemBean>) JSONObject.parseArray(listStr, SaleSelectItemBean.class);
                            resultBody.setList(slist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBaseArray<SaleSelectItemBean> result = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<SaleSelectItemBean>>() {
                            @Override
                            public JSONBaseArray<SaleSelectItemBean> call() throws Exception {
                                return result;
                            }
                        });
                    }
                });
    }

    /**
     * 获取内容详情
     */
    public Observable<JSONBase<BillContentBean>> getBillDetail(Integer id, Map<String, String> headMap) {
        // A null id sends no "id" field at all, rather than the text "null".
        HashMap<String, String> map = new HashMap<>();
        if (id != null) {
            map.put("id", id + "");
        }

        // postApi recognises this path and posts an empty token for it.
        return postApi("bill/bill_sale_order_detail", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBase<BillContentBean>>>() {
                    @Override
                    public Observable<JSONBase<BillContentBean>> apply(String s) throws Exception {
                        JSONBase<BillContentBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBase = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBase<>();

                            String code = jsonBase.getCode();
                            String msg = jsonBase.getMsg();
                            String resultData = jsonBase.getData();

                            resultBody.setCode("" + code);
                            resultBody.setMsg(msg);

                            //faults字段为字符串,单独解析为FaultsDTO列表
                            BillContentFaultsBean billContentFaultsBean = JSONObject.parseObject(resultData, BillContentFaultsBean.class);
                            // Only the first order in order_list has its faults rebuilt; any
                            // further orders keep whatever the plain BillContentBean parse gives
                            // them.
                            if (billContentFaultsBean != null && billContentFaultsBean.getOrder_list() != null && billContentFaultsBean.getOrder_list().size() > 0) {
                                String oStr = billContentFaultsBean.getOrder_list().get(0).getFaults();
                                List<FaultsDTO> faultsDTOS = new ArrayList<>();
                                if (DateUtils2.isNotEmpty(oStr)) {
                                    try {
                                        // Two levels of nested JSON text: faults is a string
                                        // holding an array, and each element's children is again a
                                        // string holding an array. Example: faults
                                        // "[{\"id\":1,\"name\":\"A\",\"children\":\"[...]\"}]"
                                        // yields one FaultsDTO with id 1 and name A, with its
                                        // children parsed as ChildrenDTO items.
                                        List<FaultsDTOTemp> faultsDTOTemps = JSONObject.parseArray(oStr, FaultsDTOTemp.class);
                                        if (faultsDTOTemps != null && faultsDTOTemps.size() > 0) {
                                            for (FaultsDTOTemp faultsDTOTemp : faultsDTOTemps) {
                                                FaultsDTO faultsDTO = new FaultsDTO();
                                                faultsDTO.setId(faultsDTOTemp.getId());
                                                faultsDTO.setName(faultsDTOTemp.getName());
                                                String childStr = faultsDTOTemp.getChildren();
                                                if (DateUtils2.isNotEmpty(childStr)) {
                                                    faultsDTO.setChildren(JSONObject.parseArray(childStr, FaultsDTO.ChildrenDTO.class));
                                                }
                                                faultsDTOS.add(faultsDTO);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure here is contained: entries converted before it
                                        // stay in faultsDTOS, and the rest of the detail still
                                        // parses.
                                        e.printStackTrace();
                                    }
                                }

                                // The same data string is parsed a second time, now into
                                // BillContentBean, which is the type handed to subscribers.
                                BillContentBean billContentBean = JSONObject.parseObject(resultData, BillContentBean.class);
                                // The rebuilt list replaces faults only when at least one entry
                                // was converted; with an empty or unparsable faults string, the
                                // first order keeps the value from this second parse.
                                if (billContentBean.getOrder_list() != null && billContentBean.getOrder_list().size() > 0 && faultsDTOS.size() > 0) {
                                    List<OrderListDTO> oList = billContentBean.getOrder_list();
                                    oList.get(0).setFaults(faultsDTOS);
                                    billContentBean.setOrder_list(oList);
                                }

                                resultBody.setData(billContentBean);
                            } else {
                                // With no orders there are no faults to rebuild, so data is parsed
                                // directly.
                                resultBody.setData(JSONObject.parseObject(resultData, BillContentBean.class));
                            }
                        } catch (Exception e) {
                            // Errors here are only printed. If code and msg were already set,
                            // subscribers may receive an envelope whose data is null; if the
                            // envelope itself failed to parse, resultBody is null and fromCallable
                            // signals an error.
                            e.printStackTrace();
                        }

                        final JSONBase<BillContentBean> finalResultBody = resultBody;

                        return Observable.fromCallable(new Callable<JSONBase<BillContentBean>>() {
                            @Override
                            public JSONBase<BillContentBean> call() throws Exception {
                                return finalResultBody;
                            }
                        });
                    }
                });
    }


    /**
     * 通用接口
     */
    public Observable<String> postApi(
            String apiPath,
            final Map<String, String> map,
            Map<String, String> headMap) {

        // The full URL is built at call time from the AFTER_SALE_SERVICE_URI preference. With no
        // stored value it is just "/api/" plus the path, which new URL rejects inside
        // postEncrypted, reaching the subscriber as onError.
        String base_url = PrefsUtil.getString("AFTER_SALE_SERVICE_URI", "");
        String url = base_url + "/api/" + apiPath;

        // Debug logging of the URL happens on the calling thread, before any request is made.
        if (BaseApp.getInstance().isStaffX()) {
            Log.e(TAG, "请求地址:" + url);
        }

        // When offline, no request is made. A synthetic envelope with code 400 and the
        // network-timeout message is emitted as an ordinary value, so callers see it through their
        // normal parsing instead of onError. This body is plain JSON and skips decryption.
        if (!isNetworkConnected()) {
            String errorStr = "{\"code\":400,\"data\":[],\"msg\":\"" + "连接超时,请检查网络" + "\",\"success\":false}";
            return Observable.fromCallable(() -> errorStr).subscribeOn(Schedulers.io());
        }

        String token = UUID.randomUUID().toString();
        // The token is read from the Token preference when postApi is called, not when the request
        // finally runs.
        token = PrefsUtil.getString("Token", "");

        if (DateUtils2.isNotEmpty(url) && url.contains("bill_sale_order_detail")) {
            //详情接口不传token
            token = "";
        }

        String finalToken = token;
        // Wrapping in just(1).flatMap defers the blocking HTTP call until subscription and runs it
        // on the io scheduler; an exception thrown by postEncrypted becomes onError.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(integer -> postEncrypted(url, headMap, map, finalToken, integer));
    }

    /**
     * 故障原因列表
     */
    public Observable<JSONBaseArray<ChooseReasonBean>> listFaultReasons(HashMap<String, String> map, Map<String, String> headMap) {
        // Lists fault reasons from the "list" field of data, unwrapped as in listSaleEvaluate.
        return postApi("bill/bill_sale_fault_list", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<ChooseReasonBean>>>() {
                    @Override
                    public Observable<JSONBaseArray<ChooseReasonBean>> apply(String s) throws Exception {
                        JSONBaseArray<ChooseReasonBean> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<ChooseReasonBean> chooseReasonBeans = (ArrayList<ChooseReasonBean>) JSONObject.parseArray(listStr, ChooseReasonBean.class);
                            resultBody.setList(chooseReasonBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONBaseArray<ChooseReasonBean> result = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<ChooseReasonBean>>() {
                            @Override
                            public JSONBaseArray<ChooseReasonBean> call() throws Exception {
                                return result;
                            }
                        });
                    }
                });
    }

    /**
     * 通用接口表单
     */
    public Observable<String> postFormApi(
            String apiPath,
            final Map<String, Integer> map,
            Map<String, String> headMap) {

        // Variant of postApi for Integer-valued parameters: same URL rules, offline fallback and
        // token lookup, but it goes through postForm, whose reply is not decrypted, and it has no
        // detail-path token rule or URL logging.
        String base_url = PrefsUtil.getString("AFTER_SALE_SERVICE_URI", "");
        String url = base_url + "/api/" + apiPath;

        if (!isNetworkConnected()) {
            String errorStr = "{\"code\":400,\"data\":[],\"msg\":\"" + "连接超时,请检查网络" + "\",\"success\":false}";
            return Observable.fromCallable(() -> {
                return errorStr;
            }).subscribeOn(Schedulers.io());
        }

        String token = UUID.randomUUID().toString();

        token = PrefsUtil.getString("Token", "");

        String finalToken = token;
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Integer integer) throws Exception {
                        return postForm(url, headMap, map, finalToken, integer);
                    }
                });
    }


    /**
     * Blocking POST with HttpURLConnection that writes a form body, then returns the raw response
     * text wrapped in an Observable. The body always carries the token; when requestData is
     * present it also carries the parameters as encrypted JSON. A null requestData, as from
     * fetchSecretKey, posts only the token.
     */
    private static ObservableSource<String> postForm(final String url, final Map<String, String> requestHeaders, final Map<String, Integer> requestData, String token, Integer integer) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            // Connect and read each time out after 5 seconds; a timeout throws, is printed and is
            // rethrown into the Rx chain.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (requestData != null) {
                for (Map.Entry<String, Integer> entry : requestData.entrySet()) {
                    String k = entry.getKey();
                    Object o = entry.getValue();
                }

                // The Integer map is serialized to JSON, e.g. {"page":1,"size":20}, and that text
                // is what gets encrypted.
                String jsonStr = JSONObject.toJSONString(requestData, SerializerFeature.DisableCheckSpecialChar);
                String key = "";
                try {
                    // Here an encryption failure is only printed and params is posted empty,
                    // whereas postEncrypted rethrows it.
                    key = CryptoHelper.getInstance().encrypt(jsonStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String data = "token=" + token + "&" + "params=" + key;
                byte[] bytes = data.getBytes("UTF-8");
                // Content-Length is the UTF-8 byte count of the whole body: for token abc and
                // params XYZ, "token=abc&params=XYZ" is 20 bytes.
                conn.setRequestProperty("Content-Length", Integer.toString(bytes.length));

                try (OutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {
                    outputStream.write(bytes);
                }
            } else {
                String data = "token=" + token;
                byte[] bytes = data.getBytes("UTF-8");
                conn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                try (OutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {
                    outputStream.write(bytes);
                }
            }

            // getResponseCode sends the request and waits for the status; anything other than 200,
            // including other 2xx codes, is raised as an IOException with the status in its
            // message.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 读取响应
                is = conn.getInputStream();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                }
                String line;
                // Lines are appended without their terminators, so the returned text is the body
                // with line breaks removed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } else {
                // 错误响应
                throw new IOException("服务器返回错误，状态码：" + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The finally block closes the reader, the stream and the connection in that order,
            // whether the read succeeded or threw.
            if (reader != null)
                reader.close();
            if (is != null)
                is.close();
            if (conn != null)
                conn.disconnect();

        }

        String temp = sb.toString();

        // The raw response text is returned as is, without the data-field decryption that
        // postEncrypted applies.
        return Observable.fromCallable(() -> {
            return temp;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取城市列表
     */
    public Observable<JSONBaseArray<City>> listCities(String pCode, Map<String, String> headMap) {
        // p_code is sent only for a non-empty parent code; without it the map is empty but not
        // null, so the encrypted params are just {}.
        HashMap<String, String> map = new HashMap<>();
        if (DateUtils2.isNotEmpty(pCode)) {
            map.put("p_code", pCode);
        }

        return postApi("user/getcities", map, headMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<JSONBaseArray<City>>>() {
                    @Override
                    public Observable<JSONBaseArray<City>> apply(String s) throws Exception {
                        JSONBaseArray<City> resultBody = null;
                        try {
                            JSONBase<String> jsonBody = JSONObject.parseObject(s, new TypeReference<JSONBase<String>>() {
                            }.getType());
                            resultBody = new JSONBaseArray<>();
                            String data = jsonBody.getData();
                            JSONObject dObj = JSONObject.parseObject(data);
                            String listStr = dObj.getString("list");
                            ArrayList<City> slist = (ArrayList<City>) JSONObject.parseArray(listStr, City.class);
                            resultBody.setList(slist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JSONBaseArray<City> jsonBodyResult = resultBody;
                        return Observable.fromCallable(new Callable<JSONBaseArray<City>>() {
                            @Override
                            public JSONBaseArray<City> call() throws Exception {
                                return jsonBodyResult;
                            }
                        });
                    }
                });
    }


    /**
     * Blocking POST behind postApi. It sends the headers and a form body of the token plus the
     * encrypted JSON of requestData, then rewrites the reply so its data field is plaintext.
     * Callers receive a JSON string with code, msg and the decrypted data, which the endpoint
     * methods parse as JSONBase<String>.
     */
    private static ObservableSource<String> postEncrypted(final String url,
                                                  final Map<String, String> requestHeaders, final Map<String, String> requestData, String token, Integer integer) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (requestData != null) {
                String jsonStr = JSONObject.toJSONString(requestData, SerializerFeature.DisableCheckSpecialChar);
                String key = "";
                try {
                    key = CryptoHelper.getInstance().encrypt(jsonStr);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike postForm, a failed encryption aborts the request and reaches the
                    // subscriber as onError.
                    throw e;
                }

                // An empty token, as on the detail path, still sends the field: the body starts
                // with "token=&params=".
                String data = "token=" + token + "&" + "params=" + key;
                byte[] bytes = data.getBytes("UTF-8");

                if (BaseApp.getInstance().isStaffX()) {
                    Log.e(TAG, "请求参数:" + "params=" + key);
                }
                conn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                try (OutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {
                    outputStream.write(bytes);
                }
            } else {
                String data = "token=" + token;
                byte[] bytes = data.getBytes("UTF-8");
                conn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                try (OutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {
                    outputStream.write(bytes);
                }
            }

            // Any status other than 200 throws; the second getResponseCode call only reads the
            // status already received, for the message.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 读取响应
                is = conn.getInputStream();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                }
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } else {
                throw new IOException("服务器返回错误，状态码：" + conn.getResponseCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }

            if (is != null) {
                is.close();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        String temp = sb.toString();
        if (BaseApp.getInstance().isStaffX()) {
            Log.e(TAG, "返回参数:" + temp);
        }
        //解析失败时返回已解密的内容,尚未解密则返回空串
        String decrypted = "";
        try {
            // Envelope rewrite, traced: a reply {"code":200,"msg":"ok","data":"<cipher>"} becomes
            // an envelope with code "200", msg "ok" and data holding the decrypted text. When data
            // is empty or missing, the reply passes through unchanged.
            JSONObject json = JSONObject.parseObject(temp);
            String data = json.getString("data");
            String msg = json.getString("msg");
            // getInteger returns null for a missing code and unboxing it throws, so such a reply
            // lands in the catch below before anything is decrypted and the emitted body is the
            // empty string.
            int code = json.getInteger("code");

            if (DateUtils2.isNotEmpty(data)) {
                decrypted = CryptoHelper.getInstance().decrypt(data);
                JSONBase<String> jsonBodyResult = new JSONBase<>();
                jsonBodyResult.setCode(code + "");
                jsonBodyResult.setMsg(msg);
                jsonBodyResult.setData(decrypted);
                temp = JSONObject.toJSONString(jsonBodyResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            temp = decrypted;
        }

        final String body = temp;
        return Observable.fromCallable(() -> body).subscribeOn(Schedulers.io());
    }


    /**
     * Blocking multipart upload to the given url via OkHttp. For each file it adds a "params" part
     * holding the encrypted JSON {"type":"project","times":...} and a file part. It then decrypts
     * the reply and returns its files list as a NetFilesBean inside a JSONBase.
     */
    private ObservableSource<JSONBase<NetFilesBean>> postMultipartFiles(
            final List<File> files, String times, final String url, Integer integer) throws Exception {
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getAbsolutePath();
            File file = new File(path);

            Map<String, String> map = new HashMap<>();
            map.put("type", "project");
            map.put("times", times);

            String jsonStr = JSONObject.toJSONString(map, SerializerFeature.DisableCheckSpecialChar);
            String key = "";
            try {
                key = CryptoHelper.getInstance().encrypt(jsonStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A params part is added once per file from the same plaintext, so two files produce
            // the part order params, file1, params, file2. A failed encryption leaves that params
            // value empty.
            builder1.setType(MultipartBody.FORM).addFormDataPart("params", key);
            // File parts are named file1, file2 and so on by list position and keep the file's own
            // name; the part content type is multipart/form-data whatever the file type.
            builder1.addFormDataPart("file" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        RequestBody requestBody = builder1.build();
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        Request request = builder.build();
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        // A new client with 10-second connect, read and write timeouts is built for every upload.
        OkHttpClient client = builder2.connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        // execute blocks the io thread until the reply arrives; the body is read whatever the HTTP
        // status, and a body that fails to parse ends in the catch below.
        Response response = client.newCall(request).execute();
        String temp = response.body().string();

        JSONBase<NetFilesBean> jsonBase2 = null;
        try {
            JSONObject json = JSONObject.parseObject(temp);
            String data = json.getString("data");
            String msg = json.getString("msg");
            // getIntValue gives 0 for a missing code, unlike the null from getInteger in
            // postEncrypted, so a reply without code still proceeds, with code "0".
            int code = json.getIntValue("code");

            if (DateUtils2.isNotEmpty(data)) {
                // From here temp holds the decrypted text when data was present, or the raw reply
                // otherwise. Its "files" array fills NetFilesBean, e.g. {"files":[{...},{...}]}
                // gives two FilesBean items.
                temp = CryptoHelper.getInstance().decrypt(data);
            }

            JSONObject jsonObject1 = JSONObject.parseObject(temp);
            String filesStr = jsonObject1.getString("files");
            List<NetFilesBean.FilesBean> filesBeans = JSONObject.parseArray(filesStr, NetFilesBean.FilesBean.class);

            NetFilesBean filesBean = new NetFilesBean();
            filesBean.setFiles(filesBeans);

            // The decrypted object is parsed through StringBaseTypeRef only to obtain an envelope
            // instance. Its code and msg are then overwritten with the outer reply's values, and
            // its data with the built NetFilesBean.
            jsonBase2 = JSONObject.parseObject(temp, new StringBaseTypeRef(this).getType());

            jsonBase2.setCode(code + "");
            jsonBase2.setMsg(msg);
            jsonBase2.setData(filesBean);


        } catch (Exception e) {
            // A failure before the envelope is built leaves jsonBase2 null, which fromCallable
            // reports to the subscriber as a NullPointerException.
            e.printStackTrace();
        }

        final JSONBase<NetFilesBean> jsonBase = jsonBase2;
        return Observable.fromCallable(new Callable<JSONBase<NetFilesBean>>() {
            @Override
            public JSONBase<NetFilesBean> call() throws Exception {
                return jsonBase;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reports whether the active network is connected, using the application context from BaseApp.
     * A missing context gives false. Any exception is printed and also gives false, including the
     * one raised when getActiveNetworkInfo finds no active network.
     */
    public static boolean isNetworkConnected() {
        try {
            Context context = BaseApp.getBaseInstance().getApplicationContext();
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork.isConnected()) {
                    return activeNetwork.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }
}
