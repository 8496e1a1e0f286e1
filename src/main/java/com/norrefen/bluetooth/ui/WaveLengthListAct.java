/*
 * Lets the user choose which wavelengths a connected BLE device should use, and shows the device's
 * current choice. onCreate fills the list from WaveLengthUtils.getAllWaveLengths and, after 300
 * ms, sends commandBytes06 passed through FrameCodec.appendCrcFrame. The reply arrives in onData:
 * an A8 frame marks the reported wavelengths as checked, and an A7 frame shows a failure dialog
 * and closes the screen. Tapping a row or its checkbox flips that entry, and the OK button sends a
 * command built from the whole list. The waveLengths list is shared by the adapter, the toggles
 * and the reply parser.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.Commands;
import app.util2.FrameCodec;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.adapter.CheckWaveLengthBean;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.utils.WaveLengthUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.kongzue.dialogx.dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WaveLengthListAct extends BaseBLEActivity {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * 波长列表
     * id
     * name
     * isChecked
     */
    private ArrayList<CheckWaveLengthBean> waveLengths = new ArrayList<>();

    public static void start48(Context packageContext) {
        Intent intent = new Intent(packageContext, WaveLengthListAct.class);
        packageContext.startActivity(intent);
    }

    /**
     * Set to this in onCreate before any view setup; used for the layout manager, the divider and
     * the dialog text.
     */
    private Context context;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.act_wavelength_list);
        initView();
        // The list is filled before the query is scheduled, because the reply handled in onData
        // searches waveLengths for matching indexes.
        loadWaveLengths();
        sendWaveCommand();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));   // 布局管理器。
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL)); // 设置分割线
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置默认Item的增删动画
        // 创建Adapter，并指定数据集

        adapter = new BaseRecyclerAdapter<CheckWaveLengthBean>(waveLengths, R.layout.item_waver_length, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps and checkbox taps go through the same toggle, so both flip the same
                // bean.
                toggleChecked(waveLengths.get(position), position);
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") CheckWaveLengthBean model, int position) {
                try {
                    holder.text(R.id.wave_length_text, model.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Button checkBox = (Button) holder.findViewById(R.id.wave_length_checkbox);
                // Checked entries get the checkbox_selector background and unchecked ones get
                // checkbox_a; notifyItemChanged rebinds the row and swaps the background.
                if (model.isChecked()) {
                    checkBox.setBackgroundResource(R.drawable.checkbox_selector);
                } else {
                    checkBox.setBackgroundResource(R.drawable.checkbox_a);
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time. It matches the list index
                        // because rows here are only replaced in place, never inserted or removed.
                        toggleChecked(model, position);
                    }
                });


            }
        };
        recyclerView.setAdapter(adapter);


        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查其中有没有选中的，用来发送选中的波长



                byte[] checkCommand = WaveLengthUtils.buildCheckCommand(waveLengths);
                // The command is built from the whole waveLengths list, and WaveLengthUtils
                // decides how the checked flags are encoded; the device's answer comes back
                // through onData.
                sendBytesWithCallback(checkCommand, WaveLengthListAct.this);

            }
        });
    }




    private void loadWaveLengths() {
        //添加到数据*********************************************************************
        waveLengths.addAll(WaveLengthUtils.getAllWaveLengths());
        // getAllWaveLengths is appended to the list the adapter already holds; this runs only
        // once, from onCreate, so no entry is duplicated.
        adapter.refresh(waveLengths);

    }

    private boolean isSent = false;

    private void sendWaveCommand() {
        //延时300毫秒后发送命令
        Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onNext(Long aLong) {
                try {
                    // Because of observeOn(mainThread), onNext runs on the main thread once the
                    // 300 ms timer fires; a failed send is caught and only printed.
                    sendBytesWithCallback(FrameCodec.appendCrcFrame(Commands.commandBytes06), WaveLengthListAct.this);
                } catch (Exception e) {
                    e.printStackTrace();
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
                // The subscription is registered through addDisposable2 with the base activity.
                addDisposable2(d);
            }
        });
    }

    private void toggleChecked(CheckWaveLengthBean bean, int position) {
        //转向选中；
        try {
            if (bean != null) {
                // Flips the flag in place, writes the same bean back at position and redraws only
                // that row; a null bean is ignored.
                boolean checked = bean.isChecked();
                bean.setChecked(!checked);
                waveLengths.set(position, bean);
                adapter.notifyItemChanged(position);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onData(String data) {
        // Replies starting with "7E 7E 45" are skipped before any parsing. Both this prefix test
        // and the split below assume uppercase hex bytes separated by single spaces.
        if (data.startsWith("7E 7E 45")) {//检测回复
            return;
        }
        final String[] pieces = data.split(" ");
        // Frames of 8 or fewer bytes are dropped; the byte at index 2 selects the reply type.
        if (pieces.length > 8) {
            int headerInt = FrameCodec.hexToInt(pieces[2]);
            if (headerInt == FrameCodec.hexToInt("A7")) {
                //回复失败
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        // Failure path: posts a WaveRefreshEvent with true, then shows a dialog
                        // whose OK button closes this screen.
                        Events.WaveRefreshEvent.sendEvent(true);
                        MessageDialog messageDialog = MessageDialog.show(getString(R.string.alert_title), context.getString(R.string.config_fail), getString(R.string.sure));
                        messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                finish();
                                return false;
                            }
                        });

                    }
                });

            } else if (headerInt == FrameCodec.hexToInt("A8")) {
                //回复成功
                //波长个数 在第 sizeIndex 位置，从0开始
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        // The count sits at index 6 and the wavelength indexes start at index 7.
                        // The count is clamped to the bytes actually present: a 10-byte frame
                        // leaves 10 - 7 = 3, so a count of 5 reads only 3 values. A negative count
                        // becomes 0.
                        int sizeIndex = 6;
                        int sizeString = FrameCodec.hexToInt(pieces[sizeIndex]);
                        int available = pieces.length - (sizeIndex + 1);
                        if (sizeString > available) {
                            sizeString = available;
                        }
                        if (sizeString < 0) {
                            sizeString = 0;
                        }
                        int[] pps = new int[sizeString];
                        for (int i = 0; i < sizeString; i++) {
                            //波长 的开始位置为 sizeIndex+1
                            int value = FrameCodec.hexToInt(pieces[sizeIndex + 1 + i]);
                            pps[i] = value;
                            String name = WaveLengthUtils.indexToWaveLength(value);
                            //在列表中查找 遍历
                            for (int a = 0; a < waveLengths.size(); a++) {
                                try {
                                    CheckWaveLengthBean waveLengthBean = waveLengths.get(a);
                                    String waveLengthName = waveLengthBean.getName();
                                    // Matches on the bean's index, not its name. The first match
                                    // is checked and the inner search stops. Entries not reported
                                    // are left unchanged, so a reply only ever adds checks.
                                    if (waveLengthBean.getIndex() == pps[i]) {
                                        //找到
                                        waveLengthBean.setChecked(true);
                                        waveLengths.set(a, waveLengthBean);
                                        break;//退出内部循环
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // One full redraw after all reported values have been applied.
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
