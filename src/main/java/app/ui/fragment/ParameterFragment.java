/*
 * Fragment for reading and writing nine numeric device parameters over BLE. The query, state and
 * auto-refresh paths all send a CRC-framed frame through writeBleData. Replies reach applyResponse
 * as space-separated hex tokens, and a command-17 reply fills the nine fields. sendParams packs
 * the nine fields plus three zero bytes into one frame. Bundle flags decide whether data loads in
 * onCreateView, whether the nav bar hides and whether auto-query starts. Staff-only views are
 * toggled from the device's soft-mode answer, with an app-level flag as fallback.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import rx.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 参数设置
 */
public class ParameterFragment extends BaseFragment {
    public static final String TAG = "";
    private View mRootView;
    /**
     * param1–param9 are assigned EditText views in initViews, so they can be typed into;
     * headerText is only assigned in onActivityCreated.
     */
    public TextView param1, param2, param3, param4, param5, param6, param7, param8, param9, headerText;
    private View staffPanel;
    /**
     * Starts false and is set true only by the 1000 ms timer in applyResponse;
     * ResultHandler.handleStatus is gated on it.
     */
    private boolean canSend = false;
    /**
     * Cleared once any reply of 16 or more tokens arrives, so a pending delayed query from
     * startAutoRefresh is skipped.
     */
    private boolean autoRefresh = true;

    /**
     * Must run before onLoadData: onLoadData reads mNavBar, and the updateStaffVisibility callback
     * reads staffPanel and mStaffFooter, all assigned at the end here.
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySettingAct(getActivity());
            }
        });

        // The casts require these ids to be EditText in fragment_parameter, otherwise a
        // ClassCastException is thrown while the view is built.
        param1 = (EditText) rootView.findViewById(R.id.param1);
        param2 = (EditText) rootView.findViewById(R.id.param2);
        param3 = (EditText) rootView.findViewById(R.id.param3);
        param4 = (EditText) rootView.findViewById(R.id.param4);
        param5 = (EditText) rootView.findViewById(R.id.param5);
        param6 = (EditText) rootView.findViewById(R.id.param6);
        param7 = (EditText) rootView.findViewById(R.id.param7);
        param8 = (EditText) rootView.findViewById(R.id.param8);
        param9 = (EditText) rootView.findViewById(R.id.param9);


        Button btnQueryParam = rootView.findViewById(R.id.btnQueryParam);
        RelativeLayout rlSetting = rootView.findViewById(R.id.rlSetting);

        btnQueryParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the query frame by running appendCrcFrame over an empty payload, the same
                // frame queryDevice sends.
                byte[] bytes = new byte[]{};
                bytes = FrameCodec.appendCrcFrame(bytes);
                writeBleData(bytes);
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms; the negative listener has no body.
                AlertDialog dialog = new AlertDialog(getActivity()).builder()
                        .setTitle(getActivity().getString(R.string.text_tips))
                        .setMsg(getActivity().getString(R.string.set_parameter_tips))
                        .setPositiveButton(getActivity().getString(R.string.text_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                byte[] bytes = new byte[]{};
                                bytes = FrameCodec.appendCrcFrame(bytes);
                                writeBleData(bytes);
                            }
                        }).setNegativeButton(getActivity().getString(R.string.text_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                dialog.show();
            }
        });

        ((Button) rootView.findViewById(R.id.btnQueryState)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDevice();
            }
        });

        ((Button) rootView.findViewById(R.id.btnExitT)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is currently typed in the nine fields.
                sendParams();
            }
        });

        staffPanel = rootView.findViewById(R.id.staffPanel);
        mStaffFooter = rootView.findViewById(R.id.staffFooter);
        mNavBar = rootView.findViewById(R.id.nav_bar);
    }


    private View mNavBar;
    private View mStaffFooter;

    @Override
    protected void onLoadData() {
        Log.e(TAG, "lazyLoadData()");
        updateStaffVisibility();

        try {
            if (getArguments().getBoolean("EXTRA_IS_HIDE_NAV")) {
                mNavBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //是否自动查询更新数据
            if (getArguments().getBoolean("EXTRA_IS_AUTO_QUERY")) {
                startAutoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
    }

    public void updateStaffVisibility() {
        // The callback touches views, so initViews must have run first. A false soft-mode answer
        // falls back to AppContext.isStaffX(); either true shows both staff views, otherwise both
        // are hidden.
        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
            @Override
            public void onResult(boolean aBoolean) {
                Log.e(TAG, "aBoolean:" + aBoolean);
                if (!aBoolean) {
                    aBoolean = AppContext.getAppInstance().isStaffX();
                }
                if (aBoolean) {
                    staffPanel.setVisibility(View.VISIBLE);
                    mStaffFooter.setVisibility(View.VISIBLE);
                } else {
                    staffPanel.setVisibility(View.GONE);
                    mStaffFooter.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends one query at once and a second after 800 ms, delivered on MainScheduler. The second is
     * skipped if a full reply in between has cleared autoRefresh.
     */
    public void startAutoRefresh() {
        queryDevice();

        addSubscription(rx.Observable.timer(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (autoRefresh) {
                            queryDevice();
                        }
                    }
                }));
    }

    @Override
    public void onData(String data) {
    }

    public void refreshOnShow() {
        // updateStaffVisibility runs first. If getArguments() is null, the next line throws, so
        // startAutoRefresh is skipped and the exception is only logged.
        try {
            updateStaffVisibility();
            boolean isTabItem = getArguments().getBoolean("EXTRA_IS_TAB_ITEM");
            startAutoRefresh();
            if (isTabItem) {
                addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                            }
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart2() {
    }

    public void queryDevice() {
        byte[] bytes = new byte[]{};
        bytes = FrameCodec.appendCrcFrame(bytes);
        writeBleData(bytes);
    }


    /**
     * Tokens are split on single spaces, so for a reply such as "AA 01 17 …" index 2 holds the
     * command token that is checked below.
     */
    public void applyResponse(final String hexString) {
        String[] spiltRet = hexString.split(" ");

        //1000毫秒不允许点击 防止多次点击
        io.reactivex.Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        canSend = true;
                    }
                });

        //做限制
        if (NoDoubleUtils.isFastDoubleClick() && canSend) {
            ResultHandler.handleStatus(getActivity(), spiltRet);
        }

        Log.e(TAG, "splitArr.length:" + spiltRet.length);
        // At least 16 tokens guarantees that indices 5 through 13 exist. Any such reply stops
        // auto-refresh, even if its command is not 17.
        if (spiltRet.length >= 16) {
            autoRefresh = false;
            int order = FrameCodec.hexToInt(spiltRet[2]);
            try {
                // Both sides go through hexToInt, so the command token is compared in whatever
                // base that method parses.
                if (FrameCodec.hexToInt("17") == order) {
                    // Tokens 5–13 map in order onto param1–param9, each shown as the int that
                    // hexToInt returns.
                    param1.setText("" + FrameCodec.hexToInt(spiltRet[5]));
                    param2.setText("" + FrameCodec.hexToInt(spiltRet[6]));
                    param3.setText("" + FrameCodec.hexToInt(spiltRet[7]));
                    param4.setText("" + FrameCodec.hexToInt(spiltRet[8]));
                    param5.setText("" + FrameCodec.hexToInt(spiltRet[9]));
                    param6.setText("" + FrameCodec.hexToInt(spiltRet[10]));
                    param7.setText("" + FrameCodec.hexToInt(spiltRet[11]));
                    param8.setText("" + FrameCodec.hexToInt(spiltRet[12]));
                    param9.setText("" + FrameCodec.hexToInt(spiltRet[13]));
                }
            } catch (Exception e) {
                // For example, a non-hex token makes hexToInt throw. The fields set before it keep
                // their new text and the rest stay unchanged.
                e.printStackTrace();
            }
        }
    }



    /**
     * Each field is parsed with -1 passed as the fallback, then narrowed by intToByte. The payload
     * is always 12 bytes: the nine fields followed by three fixed zeros.
     */
    public void sendParams() {
        try {
            byte param1Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param1.getText().toString(), -1));
            byte param2Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param2.getText().toString(), -1));
            byte param3Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param3.getText().toString(), -1));
            byte param4Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param4.getText().toString(), -1));
            byte param5Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param5.getText().toString(), -1));
            byte param6Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param6.getText().toString(), -1));
            byte param7Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param7.getText().toString(), -1));
            byte param8Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param8.getText().toString(), -1));
            byte param9Byte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param9.getText().toString(), -1));

            //固定值
            byte param10Byte = FrameCodec.intToByte(0);
            byte param11Byte = FrameCodec.intToByte(0);
            byte param12Byte = FrameCodec.intToByte(0);

            byte[] bytes = new byte[]{};

            // Concatenating onto the empty array yields the payload in order param1Byte …
            // param12Byte.
            bytes = FrameCodec.concatNullSafe(bytes, new byte[]{
                    param1Byte,
                    param2Byte,
                    param3Byte,
                    param4Byte,
                    param5Byte,
                    param6Byte,
                    param7Byte,
                    param8Byte,
                    param9Byte,
                    param10Byte,
                    param11Byte,
                    param12Byte
            });

            // CRC framing is applied after the payload is complete, so it covers all 12 bytes.
            bytes = FrameCodec.appendCrcFrame(bytes);

            writeBleData(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFinish() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned mRootView.
        headerText = getView().findViewById(R.id.header_text);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_parameter, container, false);

        // initViews must precede the optional onLoadData below, which depends on the views it
        // binds.
        initViews(mRootView);

        try {
            // When this flag is true, data loads during view creation. A missing Bundle makes
            // getArguments() null; the exception is only logged and nothing loads here.
            boolean notLazyLoadData = getArguments().getBoolean("EXTRA_NOT_LAZY_LOAD_DATA");
            if (notLazyLoadData) {
                onLoadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The super call's returned view is ignored; this fragment's own inflated root is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated root along with the view. param and staff view fields still hold
        // their old references until the next initViews.
        mRootView = null;

    }
}
