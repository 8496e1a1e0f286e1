/*
 * Shows a device status screen and sends framed commands to the device. onCreateView inflates the
 * layout, binds the text views and three toggle items, and can run onLoadData at once, depending
 * on flags in the arguments Bundle. Each toggle change, refresh, sendQuery and reQuery builds a
 * frame with FrameCodec.appendCrcFrame and writes it through the inherited writeBleData.
 * parseStatus splits a space-separated hex reply, stores tokens 5 to 20 in the int fields and then
 * sets the matching text views, so bindViews must have run before it.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import java.util.concurrent.TimeUnit;

import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;
import app.util2.FrameCodec;

public class StatusFragment extends BaseFragment {
    public static final String TAG = "";
    private View rootView;

    private TextView firstHeaderView;// 第一个信息头的状态信息
    private TextView secondHeaderView;
    private TextView thirdHeaderView;
    private TextView itemView1;// 单项内容
    private TextView itemView2;
    private TextView itemView3;
    private TextView itemView4;
    private TextView itemView5;
    private TextView itemView6;
    private TextView itemView7;
    private TextView itemView8;
    private TextView itemView9;
    private TextView itemView10;
    private TextView itemView11;
    private TextView itemView12;
    private TextView itemView13;
    private CustomMenuItem switchItemOne;// 第一个开关
    private CustomMenuItem switchItemTwo;
    private CustomMenuItem switchItemThree;
    private Context context;
    private boolean pendingLazyLoad = true;

    // 第一个信息头的状态信息
    int firstHeaderFlag;
    /**
     * secondHeaderFlag and thirdHeaderFlag come from tokens 6 and 7 of the status reply; each
     * header view only tells zero apart from any other value.
     */
    int secondHeaderFlag;
    int thirdHeaderFlag;
    // 单项内容
    int itemMode1;
    /**
     * itemMode2 to itemMode5 come from tokens 9 to 12, and each picks one of three texts for the
     * values 0, 1 and 2; any other value leaves that view's text as it was.
     */
    int itemMode2;
    int itemMode3;
    int itemMode4;
    int itemMode5;
    /**
     * itemFlag6 comes from token 13 and, despite its name, is handled with three cases like the
     * mode fields.
     */
    int itemFlag6;
    /**
     * itemFlag7 and itemFlag8 come from tokens 14 and 15 and select between two texts, zero or
     * non-zero.
     */
    int itemFlag7;
    int itemFlag8;
    /**
     * itemMode9 comes from token 16 through hexToInt, while itemMode10 comes from token 17 through
     * hexToByte; both use the 0, 1, 2 branching.
     */
    int itemMode9;
    int itemMode10;
    /**
     * itemFlag11 to itemFlag13 come from tokens 18 to 20 through hexToByte and are parsed in their
     * own try block.
     */
    int itemFlag11;
    int itemFlag12;
    int itemFlag13;

    /**
     * Looks up every view the fragment writes to in the freshly inflated layout, so it must run
     * before parseStatus or any toggle callback. A missing id would leave a field null, and the
     * setSwitchWidgetChecked calls below would then throw.
     */
    private void bindViews(View view) {
        firstHeaderView = view.findViewById(2131298133);
        secondHeaderView = view.findViewById(2131298134);
        thirdHeaderView = view.findViewById(2131298135);
        itemView1 = view.findViewById(2131298054);
        itemView2 = view.findViewById(2131298059);
        itemView3 = view.findViewById(2131298060);
        itemView4 = view.findViewById(2131298061);
        itemView5 = view.findViewById(2131298062);
        itemView6 = view.findViewById(2131298063);
        itemView7 = view.findViewById(2131298064);
        itemView8 = view.findViewById(2131298065);
        itemView9 = view.findViewById(2131298066);
        itemView10 = view.findViewById(2131298055);
        itemView11 = view.findViewById(2131298056);
        itemView12 = view.findViewById(2131298057);
        itemView13 = view.findViewById(2131298058);

        switchItemOne = view.findViewById(2131296725);
        switchItemTwo = view.findViewById(2131296726);
        switchItemThree = view.findViewById(2131296727);
        // The toggles start unchecked each time the view is built, and parseStatus never updates
        // them.
        switchItemOne.setSwitchWidgetChecked(false);
        switchItemTwo.setSwitchWidgetChecked(false);
        switchItemThree.setSwitchWidgetChecked(false);
        // Each toggle writes one framed command per change and picks the payload by the new
        // checked state.
        switchItemOne.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (isChecked) {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                } else {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                }
            }
        });
        switchItemTwo.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (isChecked) {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                } else {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                }
            }
        });
        switchItemThree.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (isChecked) {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                } else {
                    byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                    writeBleData(command);
                }

            }
        });
    }

    /**
     * Sends the sendQuery frame first and then a second frame, as two separate writes in that
     * order.
     */
    private void refresh() {
        sendQuery();
        byte[] frames = FrameCodec.appendCrcFrame(new byte[]{});
        writeBleData(frames);
    }

    private void sendQuery() {
        byte[] realBytes = FrameCodec.appendCrcFrame(new byte[]{});
        writeBleData(realBytes);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Runs from onCreateView when EXTRA_NOT_LAZY_LOAD_DATA is set, and it overrides the
     * BaseFragment hook.
     */
    @Override
    protected void onLoadData() {
        Log.e(TAG, "lazyLoadData()");
        // Each flag check sits in its own try, so a null arguments Bundle or a failure while
        // hiding the view does not stop the auto-query step below.
        try {
            if (getArguments().getBoolean("EXTRA_IS_HIDE_NAV")) {
                // Reads rootView, which onCreateView assigns before it calls this method.
                rootView.findViewById(2131296990).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getArguments().getBoolean("EXTRA_IS_AUTO_QUERY")) {
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the queries, but only when the fragment was created with EXTRA_IS_TAB_ITEM set;
     * otherwise it only logs.
     */
    public void reQuery() {
        Log.e(TAG, "reQuery");
        try {
            if (getArguments().getBoolean("EXTRA_IS_TAB_ITEM")) {
                refresh();
                // A 300 ms timer runs on the io scheduler and delivers its tick on MainScheduler's
                // scheduler; the subscription is handed to addSubscription.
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

    /**
     * Expects hex tokens separated by single spaces. Nothing is decoded unless the reply has more
     * than 20 tokens, so that indices 0 to 20 all exist.
     */
    public void parseStatus(String status) {
        if (status.startsWith("")) {
            return;
        }
        // Two spaces in a row produce an empty token here, which shifts every later field to the
        // wrong index.
        String[] datas = status.split(" ");

        if (datas.length >= 16) {
            FrameCodec.hexToInt(datas[2]);
            // With 21 or more tokens the indexing itself cannot go out of range, so the try blocks
            // only catch whatever the hex conversions throw.
            if (datas.length > 20) {
                // If one conversion here throws, the fields before it are already updated while
                // those after it keep their old values, and the views below are still refreshed
                // from that mix.
                try {
                    firstHeaderFlag = FrameCodec.hexToInt(datas[5]);
                    secondHeaderFlag = FrameCodec.hexToInt(datas[6]);
                    thirdHeaderFlag = FrameCodec.hexToInt(datas[7]);
                    itemMode1 = FrameCodec.hexToInt(datas[8]);
                    itemMode2 = FrameCodec.hexToInt(datas[9]);
                    itemMode3 = FrameCodec.hexToInt(datas[10]);
                    itemMode4 = FrameCodec.hexToInt(datas[11]);
                    itemMode5 = FrameCodec.hexToInt(datas[12]);
                    itemFlag6 = FrameCodec.hexToInt(datas[13]);
                    itemFlag7 = FrameCodec.hexToInt(datas[14]);
                    itemFlag8 = FrameCodec.hexToInt(datas[15]);
                    itemMode9 = FrameCodec.hexToInt(datas[16]);
                    itemMode10 = FrameCodec.hexToByte(datas[17]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These three tokens are parsed separately, so a bad value among tokens 5 to 17
                // does not stop them from updating.
                try {
                    itemFlag11 = FrameCodec.hexToByte(datas[18]);
                    itemFlag12 = FrameCodec.hexToByte(datas[19]);
                    itemFlag13 = FrameCodec.hexToByte(datas[20]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each view's text is chosen from the value stored above; for example, itemMode1
                // equal to 2 skips the first two branches and takes the third.
                if (firstHeaderFlag == 0) {
                    firstHeaderView.setText("");
                } else {
                    firstHeaderView.setText("");
                }
                if (secondHeaderFlag == 0) {
                    secondHeaderView.setText("");
                } else {
                    secondHeaderView.setText("");
                }
                if (thirdHeaderFlag == 0) {
                    thirdHeaderView.setText("");
                } else {
                    thirdHeaderView.setText("");
                }
                if (itemMode1 == 0) {
                    itemView1.setText("");
                } else if (itemMode1 == 1) {
                    itemView1.setText("");
                } else if (itemMode1 == 2) {
                    itemView1.setText("");
                }
                if (itemMode2 == 0) {
                    itemView2.setText("");
                } else if (itemMode2 == 1) {
                    itemView2.setText("");
                } else if (itemMode2 == 2) {
                    itemView2.setText("");
                }
                if (itemMode3 == 0) {
                    itemView3.setText("");
                } else if (itemMode3 == 1) {
                    itemView3.setText("");
                } else if (itemMode3 == 2) {
                    itemView3.setText("");
                }
                if (itemMode4 == 0) {
                    itemView4.setText("");
                } else if (itemMode4 == 1) {
                    itemView4.setText("");
                } else if (itemMode4 == 2) {
                    itemView4.setText("");
                }
                if (itemMode5 == 0) {
                    itemView5.setText("");
                } else if (itemMode5 == 1) {
                    itemView5.setText("");
                } else if (itemMode5 == 2) {
                    itemView5.setText("");
                }
                if (itemFlag6 == 0) {
                    itemView6.setText("");
                } else if (itemFlag6 == 1) {
                    itemView6.setText("");
                } else if (itemFlag6 == 2) {
                    itemView6.setText("");
                }
                // Two-way fields treat every non-zero value, including values above 2, as the
                // second case.
                if (itemFlag7 == 0) {
                    itemView7.setText("");
                } else {
                    itemView7.setText("");
                }
                if (itemFlag8 == 0) {
                    itemView8.setText("");
                } else {
                    itemView8.setText("");
                }
                if (itemMode9 == 0) {
                    itemView9.setText("");
                } else if (itemMode9 == 1) {
                    itemView9.setText("");
                } else if (itemMode9 == 2) {
                    itemView9.setText("");
                }
                if (itemMode10 == 0) {
                    itemView10.setText("");
                } else if (itemMode10 == 1) {
                    itemView10.setText("");
                } else if (itemMode10 == 2) {
                    itemView10.setText("");
                }
                if (itemFlag11 == 0) {
                    itemView11.setText("");
                } else {
                    itemView11.setText("");
                }
                if (itemFlag12 == 0) {
                    itemView12.setText("");
                } else {
                    itemView12.setText("");
                }
                if (itemFlag13 == 0) {
                    itemView13.setText("");
                } else {
                    itemView13.setText("");
                }
            }
        }


    }


    @Override
    public void onStart2() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the context, inflates the layout without attaching it to the container, binds the
     * views, and then may load data at once. rootView must be assigned before onLoadData runs,
     * because onLoadData reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(2131493353, container, false);

        bindViews(rootView);
        try {
            if (getArguments().getBoolean("EXTRA_NOT_LAZY_LOAD_DATA")) {
                onLoadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base call's return value is discarded, so the layout inflated here is the one the
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onData(String message) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed layout. After this, onLoadData's hide step fails
        // inside its try until onCreateView runs again.
        rootView = null;
    }
}
