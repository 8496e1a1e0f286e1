/*
 * Sends request frames to a connected device through BaseFragment.sendMsg and handles its replies
 * in receivedMsg, which gets each reply as space-separated hex tokens and dispatches on the third
 * token. A 0x23 reply is kept whole in recorderData and sets currentId, and a 0x25 reply fills the
 * total and unread counters. 0x22 replies arrive as numbered chunks collected in datas. When the
 * last chunk arrives, the chunks are joined into one byte array, parsed into a Record_Version2
 * together with recorderData, decompressed natively into a 640 by 480 buffer and drawn into
 * imgView by setBitmap. If no 0x23 reply came first, the initial empty recorderData is what gets
 * parsed.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.jni.JNICRC;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Fiber_read_recorder_backup20170712 extends BaseFragment {

    /**
     * Set only by setContext; used by the back button and passed to Record_Version2.parseData.
     */
    Context mContext;
    public static final String TAG = Fiber_read_recorder_backup20170712.class
            .getSimpleName();

    public ImageView imgView;

    public TextView textShow;
    // 当前记录仪中的熔接机的ID号
    private int currentWeldingNumber = 0;
    // 未读取的 weldingNumber记录
    private int unReadNumber = 0;
    // 记录id
    byte currentId = 0x00;
    /**
     * Size of the decompressed image: the native output buffer and the bitmap in setBitmap both
     * hold iWith * iHeight = 307200 values.
     */
    private int iWith = 640, iHeight = 480;
    /**
     * Chunks of the current 0x22 transfer in arrival order; cleared when chunk 1 arrives and
     * joined when the chunk whose index equals the count arrives.
     */
    private List<String[]> datas = new ArrayList<String[]>();
    /**
     * Latest whole 0x23 reply, kept so it can be parsed together with the data of a later 0x22
     * transfer.
     */
    private String recorderData = "";

    public Fiber_read_recorder_backup20170712() {
        // Required empty public constructor
    }


    /**
     * Link callbacks from BaseFragment; here they only log.
     */
    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }


    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        textShow = (TextView) getView().findViewById(R.id.text_show);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_fiber_reader_backup, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragBackToAct(mContext);
            }
        });
        imgView = (ImageView) view.findViewById(R.id.img_view);
        ((Button) view.findViewById(R.id.btn_query)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request and at once resets the image view's background to the drawable
                // cm; the reply is handled later in receivedMsg.
                query();
                imgView.setBackgroundResource(R.drawable.cm);
            }
        });
        ((Button) view.findViewById(R.id.btn_read_one)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same empty-payload frame that query() and the read button send; only the
                // background reset differs.
                byte[] param = FrameCodec.appendCrcFrame(new byte[]{});
                sendMsg(Fiber_read_recorder_backup20170712.this, param);
                imgView.setBackgroundResource(R.drawable.cm);
            }
        });
        ((Button) view.findViewById(R.id.btn_read)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte[] param = FrameCodec.appendCrcFrame(new byte[]{});
                sendMsg(Fiber_read_recorder_backup20170712.this, param);
            }
        });
        ((Button) view.findViewById(R.id.btn_decompress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputStream ims = null;
                try {
                    ims = getActivity().getResources().getAssets().open("image.jpeg");
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // Decodes the asset image.jpeg fully, at full resolution (no subsampling).
                    newOpts.inJustDecodeBounds = false;
                    newOpts.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeStream(ims, null, newOpts);
                   int with = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // copyPixelsToBuffer needs room for rowBytes times height, so the array is
                    // sized from getRowBytes; for ARGB_8888 a 640-pixel row takes 2560 bytes.
                    byte[] byteBuffer = new byte[bitmap.getRowBytes() * bitmap.getHeight()];
                    bitmap.copyPixelsToBuffer(ByteBuffer.wrap(byteBuffer));
                    Log.e(TAG," byteBuffer: " + byteBuffer.length);
                    // One slot per pixel; the array is only sized and logged.
                    double[] doubles = new double[with * height];
                    Log.e(TAG, ""+doubles.length);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the asset stream is released even when decoding or
                    // copying throws.
                    if (ims != null) {
                        try {
                            ims.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }


    /**
     * Called by the query button; the reply comes back later through receivedMsg.
     */
    public void query() {
        // 1、查询记录仪中的熔接记录
        byte[] param = FrameCodec.appendCrcFrame(new byte[]{});
        sendMsg(this, param);
    }


    @Override
    public void receivedMsg(String value) {
        Log.e(TAG, "receivedMsg: " + value);
        // Each token is one byte as two hex digits; token 2 selects the reply kind.
        String[] values = value.split(" ");
        // Replies of 8 or fewer tokens are ignored, which keeps values[6] and values[7] in range
        // for 0x22 chunks.
        if (values.length > 8) {
            int backData = FrameCodec.hexToInt(values[2]);

            // 0x22 replies carry chunks that are joined and decompressed once the last one
            // arrives.
            if (backData == (FrameCodec.hexToInt("22"))) {
                String[] array_data_Binary = Utils.hexString2Binary(values);
                // Token 6 is the chunk count and token 7 this chunk's 1-based index; a 3-chunk
                // transfer arrives as indexes 1, 2, 3 and is assembled on index 3.
                int size = FrameCodec.hexToInt(values[6]);
                int index = FrameCodec.hexToInt(values[7]);
                // Chunk 1 starts a new transfer and drops any chunks left from an earlier one.
                if (index == 1) {
                    datas.clear();
                }
                datas.add(array_data_Binary);
                // Assembly runs when index equals count, whatever number of chunks datas holds at
                // that moment.
                if (size == index) {
                    byte[] allInBytes = null;
                    for (int i = 0; i < datas.size(); i++) {
                        String[] values1 = datas.get(i);
                        Log.e(TAG, ">>> values.length: " + values1.length);
                        StringBuilder result = new StringBuilder();
                        for (String data : values1) {
                            result.append(data + " ");
                        }
                        // A stored chunk's tokens are rejoined with spaces and parsed back to
                        // bytes, then appended to allInBytes, which starts null and grows chunk by
                        // chunk.
                        byte[] bytes = FrameCodec.hexStringToBytes(result.toString());
                        Log.e(TAG, i + "bytes: " + FrameCodec.bytesToHex(bytes));
                        allInBytes = FrameCodec.concatNullSafe(allInBytes, bytes);
                    }

                    Log.e(TAG, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(allInBytes));
                    // The parser gets both the latest 0x23 reply and the hex form of the joined
                    // data; its result is only logged here.
                    Record_Version2 mRecord_Version2 = Record_Version2.parseData(mContext, recorderData, FrameCodec.bytesToHex(allInBytes));

                    Log.e(TAG, ">>>>>>>>> intBuf.size(): " + allInBytes.length);
                    Log.e(TAG, ">>>>>>>>> mRecord_Version2: " + mRecord_Version2);


                    // One byte per pixel, 640 * 480 = 307200 bytes, matching what setBitmap reads.
                    byte[] outBuf = new byte[iWith * iHeight];

                    // Native decompression from allInBytes into outBuf; the returned value is only
                    // logged.
                    short size2 = JNICRC.ImageDecompress2(allInBytes, outBuf);

                    Log.e(TAG, "" + size2);
                    setBitmap(outBuf);
                    Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180819]);
                    Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180820]);
                    Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180821]);
                }
            } else if (backData == (FrameCodec.hexToInt("23"))) {
                // Kept whole so that a following 0x22 transfer can be parsed with it.
                recorderData = value;
                // Tokens 3 and 4 together form a two-byte length that locates the id token.
                String len0 = values[3] + values[4];
                byte[ ] data0 = FrameCodec.hexStringToBytes(len0);
                int dataLenght0 = FrameCodec.bytesToDecimalInt(data0);
                // If the two tokens give a length of 5, typeInt0 is 5 + 3 + 1 = 9 and token 9
                // becomes currentId, converted to int and then narrowed to a byte.
                int typeInt0 = dataLenght0 + 3 + 1;
                String typeStr0 = values[typeInt0];
                int type0 = FrameCodec.hexToInt(typeStr0);
                byte type1 = FrameCodec.intToByte(type0);
                currentId = type1;
            } else if (backData == (FrameCodec.hexToInt("25"))) {
                // Tokens 5 to 8 form a four-byte count of the records in the device.
                String totalInfo = values[5] + values[6] + values[7] + values[8];
                byte[] totalInfoBytes = FrameCodec.hexStringToBytes(totalInfo);
                currentWeldingNumber = FrameCodec.bytesToDecimalInt(totalInfoBytes);

                // Tokens 9 to 12 form the four-byte count of unread records.
                String unreadInfo = values[9] + values[10] + values[11] + values[12];
                byte[] unreadInfoBytes = FrameCodec.hexStringToBytes(unreadInfo);
                unReadNumber = FrameCodec.bytesToDecimalInt(unreadInfoBytes);
            }
        }
    }


    @Override
    public void release() {
    }

    private void setBitmap(byte[] valueByte) {
        // Bytes are widened with sign, so 0x01 stays 1 and 0xFF becomes -1.
        int[] mIntArray = new int[iWith * iHeight];

        //Bitmap ARGB模型
        for (int j = 0; j < valueByte.length; j++) {
            mIntArray[j] = valueByte[j];
        }

        Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);

        // Freshly allocated and all zero, so every read from it below sees 0.
        int[] data = new int[iWith * iHeight];

        for (int i = 0; i < iHeight; i++) {
            for (int k = 0; k < iWith; k++) {
                int a, r, g, b;
                a = 255;
                // Only a value of exactly 1 is lit: r, g and b start at 0 from data and are ORed
                // with 255, giving opaque white 0xFFFFFFFF.
                if (mIntArray[i * iWith + k] == 1) {
                    r = (data[i * iWith + k] >> 16) & 0xff;
                    g = (data[i * iWith + k] >> 8) & 0xff;
                    b = data[i * iWith + k] & 0xff;
                    r |= a;
                    g |= a;
                    b |= a;

                    data[i * iWith + k] = a << 24 | r << 16 | g << 8 | b;
                } else {
                    // Every other value, including 0 and negative bytes, becomes opaque black.
                    data[i * iWith + k] = 0xff000000;
                }
            }
        }

        // The stride equals iWith because data stores the rows back to back with no padding.
        bitmap.setPixels(data, 0, iWith, 0, 0, iWith, iHeight);

        imgView.setImageBitmap(bitmap);

    }

    @Override
    public void setContext(Context context) {
        // The only assignment of mContext in this class.
        mContext = context;
    }
}
