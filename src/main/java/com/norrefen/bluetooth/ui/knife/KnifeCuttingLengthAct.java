/*
 * Lets the user set the knife's cutting length on a ruler limited to 10–25, in steps of 0.5. It
 * then sends that length to the Bluetooth device in tenths. On open, the ruler is seeded from an
 * optional "CuttingLength" extra, Commands.commandBytes09 is sent, and a later 26 reply moves the
 * ruler to the device's length. currentLength is shared by the reply handler, the left/right
 * buttons and the intent seed. Each of these calls ruler.setFirstScale so the ruler shows the same
 * value. Confirm reads the ruler, not currentLength. It sends Commands.commandBytes31 followed by
 * the value, plus a CRC, and publishes CutterLenthEvent.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.RulerView;
import com.norrefen.bluetooth.ui.widget.bubbleseekbar.BubbleSeekBar;

import com.norrefen.bluetooth.R;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class KnifeCuttingLengthAct extends BaseAppCompatAct implements DataCallback {
    public static float minLength = 10;
    public static float maxLength = 25;

    private String logTag = KnifeCuttingLengthAct.class.getSimpleName();
    /**
     * Starts at minLength until the intent extra or a device reply sets it.
     */
    private float currentLength = minLength;
    private float cuttingLength;
    private ImageView imageView;

    private RulerView ruler;


    public static void startWithLength(Context context, String length) {
        Intent intent = new Intent(context, KnifeCuttingLengthAct.class);
        intent.putExtra("CuttingLength", length);
        context.startActivity(intent);
    }

    @Override
    public void onData(String message) {
        String[] values = message.split(" ");
        // Shorter frames are ignored. Every longer frame goes to ResultHandler.handleStatus before
        // the command is checked.
        if (message.length() >= 20) {
            ResultHandler.handleStatus(this, values);
            int cmd = FrameCodec.hexToInt(values[2]);


            if (cmd == FrameCodec.hexToInt("24")) {
            } else if (cmd == FrameCodec.hexToInt("26")) {
                // Length in tenths, low byte first; clamped to the ruler's range
                float length = (float) FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(values[6] + values[5])) / 10;
                FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(values[7]));
                if (length >= maxLength) {
                    currentLength = maxLength;
                    ruler.setFirstScale(currentLength);
                } else if (length <= minLength) {
                    currentLength = minLength;
                    ruler.setFirstScale(currentLength);
                } else {
                    currentLength = length;
                    ruler.setFirstScale(currentLength);
                }

            }
        }
    }

    @Override
    public void onStart2() {

    }



    @Override
    public void onBusEvent(Object o) {


    }

    @Override
    public void onFinish() {

    }


    public void OnClickChange(View v) {

        switch (v.getId()) {

            case R.id.left:

                // At a limit the method returns early, so the ruler is not redrawn. From 24.8,
                // right gives min(25, 25.3) = 25, and a second press then returns here.
                if (currentLength <= minLength) {
                    return;
                }

                currentLength = Math.max(minLength, currentLength - 0.5f);

                break;
            case R.id.right:

                if (currentLength >= maxLength) {
                    return;
                }

                currentLength = Math.min(maxLength, currentLength + 0.5f);

                break;
        }

        // Ids other than left and right fall through the switch and just redraw the ruler at
        // currentLength.
        ruler.setFirstScale(currentLength);
    }

    public void initView() {
        ruler = findViewById(R.id.ruler);
        imageView = findViewById(R.id.logo);

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts to tenths: 12.5 becomes 125. The int cast below truncates any fraction
                // left after the multiplication. The value is read from the ruler, so a length
                // picked by dragging the ruler is sent as well.
                float newLength = ruler.currentScale * 10;


                // The length goes after the fixed command bytes as two little-endian bytes, and
                // appendCrcFrame then adds the CRC.
                byte[] bytes = FrameCodec.concatNullSafe(Commands.commandBytes31, FrameCodec.shortToBytesLe((int) (newLength)));
                final byte[] bytesResult = FrameCodec.appendCrcFrame(bytes);
                sendBytes(bytesResult);

                // The event carries the value in tenths, for example 125, not 12.5.
                Events.CutterLenthEvent.sendEvent(newLength);
            }
        });


        final BubbleSeekBar bubbleSeekBar = findViewById(R.id.seekBar1);
        bubbleSeekBar.setProgress(bubbleSeekBar.getMax());

        bubbleSeekBar.getConfigBuilder()
                .min(4)
                .max(8)
                .progress(0)
                .floatType()
                .sectionCount(8)
                .sectionTextInterval(2)
                .showSectionText()
                .sectionTextPosition(2)
                .autoAdjustSectionMark()
                .build();


        // With min 4, max 8 and 8 sections, each section is 0.5, and seekBySection snaps the thumb
        // to those steps.
        bubbleSeekBar.getConfigBuilder()
                .min(4)
                .max(8)
                .progress(0)
                .floatType()
                .sectionCount(8)
                .sectionTextInterval(2)
                .trackColor(ContextCompat.getColor(this, R.color.lightGray))
                .secondTrackColor(ContextCompat.getColor(this, R.color.datoapp))
                .thumbColor(ContextCompat.getColor(this, R.color.datoapp))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .sectionTextSize(18)
                .showThumbText()
                .thumbTextColor(ContextCompat.getColor(this, R.color.white))
                .thumbTextSize(18)
                .bubbleColor(ContextCompat.getColor(this, R.color.red))
                .bubbleTextSize(18)
                .showSectionMark()
                .seekBySection()
                .autoAdjustSectionMark()
                .sectionTextPosition(2)
                .build();


        FlavorUtils.loadIconB(KnifeCuttingLengthAct.this, imageView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_knife_cutting_length);

        // initView has to run first, because it assigns ruler, and the intent handling below uses
        // ruler.
        initView();

        BleConnectionManager.getInstance().setCallback(this);


        try {

            String length = getIntent().getStringExtra("CuttingLength");
            if (DateUtils2.hasNonBlankChar(length)) {
                // A missing, blank or unparsable extra leaves the ruler at its default. A positive
                // value is applied as is, without the 10–25 clamp that onData applies.
                cuttingLength = DateUtils2.parseFloatOrDefault(length, 0);
                Log.e(logTag, "切割长度 cuttingLength_:" + length);

                Log.e(logTag, "切割长度 cuttingLength:" + cuttingLength);


                if (cuttingLength > 0) {
                    ruler.setFirstScale(cuttingLength);
                    currentLength = cuttingLength;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requests the device's current state. This is sent after the callback is registered so
        // that the reply reaches onData.
        sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes09));


        addSubscription(rx.Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long _int) {


                    }
                }));
    }
}
