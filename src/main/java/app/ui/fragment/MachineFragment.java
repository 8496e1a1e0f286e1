/*
 * Shows a device screen whose buttons send CRC-framed commands to the host activity, and parses
 * the space-separated hex replies that arrive through onData. Replies are routed by the command
 * byte at token 2: record replies are parsed on a serial background task and saved through
 * RecordStore, count replies may trigger a further request, and machine-number replies are stored
 * in preferences. Multi-packet records build up in the shared frame list until the last packet
 * arrives. Each saved record restarts the sync cycle, which sends an init command and then, once a
 * countdown finishes, the default command.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.common.ble.DataCallback;

import app.base.ui.BaseFragment;
import app.export.RecordStore;
import prefs.PrefsUtil;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.FrameCodec;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MachineFragment extends BaseFragment implements DataCallback
{

    private View rootView;

    public TextView           statusView;
    public ImageView          imageView;

    /**
     * Both counts are filled only by command "25" replies, from tokens 5–8 and 9–12.
     */
    private int total_records   = 0;
    private int remain_record   = 0;

    /**
     * Taken from the token just after the response code of the latest "23" reply.
     */
    private byte imgtype        = 0;
    private int imgWidth        = 640;
    private int imgHeight       = 480;

    /**
     * Holds the payload of each packet of a multi-packet record in arrival order, until the last
     * packet's number equals the count.
     */
    private List<String[]> frame = new ArrayList<>();

    private Context context;

    /**
     * Raw text of the most recent "23" reply; record parsing reads it together with any joined
     * packet bytes.
     */
    private String alBytes = "";

    /**
     * 初始化控件并绑定点击事件
     */
    private void bindButtons(View rootView)
    {

        // Views are looked up on the view inflated in onCreateView, so this must run after
        // inflation.
        imageView = rootView.findViewById(R.id.OtherPhoto);

        Button buttonBegin = rootView.findViewById(R.id.buttonBegin);
        buttonBegin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendDefaultCommand();
                imageView.setBackgroundResource(R.drawable.icon_defaultbluetooth);
            }
        });

        Button buttonBreak = rootView.findViewById(R.id.buttonBreak);
        buttonBreak.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytesToActivity(MachineFragment.this, bytes);
                imageView.setBackgroundResource(R.drawable.icon_defaultbluetooth);
            }
        });

        Button buttonGetInfo = rootView.findViewById(R.id.buttonGetInfo);
        buttonGetInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytesToActivity(MachineFragment.this, bytes);
            }
        });

        Button buttonGetPhoto = rootView.findViewById(R.id.buttonGetPhoto);
        buttonGetPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputStream input = null;
                int width, height;
                try
                {
                    // Decodes a bundled asset at full size, because an inSampleSize of 1 means no
                    // downscaling, and copies its pixels into a byte array of rowBytes × height.
                    input = getActivity().getResources().getAssets().open("image.jpeg");

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inJustDecodeBounds = false;

                    // 设置缩放比例
                    options.inSampleSize = 1;

                    Bitmap bm = BitmapFactory.decodeStream(input, null, options);

                    width = bm.getWidth();
                    height = bm.getHeight();

                    byte[] mBitmap = new byte[bm.getRowBytes() * bm.getHeight()];
                    bm.copyPixelsToBuffer(ByteBuffer.wrap(mBitmap));

                    double pixcel[] = new double[width * height];

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The stream is closed in finally, so it is released even when opening or
                    // decoding throws.
                    if (input != null)
                    {
                        try
                        {
                            input.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }


    private void sendInitCommand()
    {
        byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(bytes);
    }


    /**
     * Sends the init frame at once and the default command only when CountdownTimer2 reports its
     * countdown finished.
     */
    private void startRecordSync()
    {
        sendInitCommand();

        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                sendDefaultCommand();
            }
        });
    }


    @Override
    public void onData(String data) {
        // Replies arrive as hex byte tokens separated by single spaces, so each array slot is one
        // byte.
        String[] array = data.split(" ");

        // Frames of 8 tokens or fewer are ignored, which also keeps the fixed indexes used below
        // within range.
        if (array.length > 8) {
            int commandLowerByte = FrameCodec.hexToInt(array[2]);

            if (commandLowerByte == FrameCodec.hexToInt("22"))
            {
                // SERIAL_EXECUTOR runs these tasks one at a time in submission order, so packets
                // are added to frame in the order they arrived.
                new ResponseParseTask(array, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            } else if (commandLowerByte == FrameCodec.hexToInt("23"))
            {
                alBytes = data;
                // Tokens 3 and 4 form a length, and adding 3 gives the index of the response code.
                // For example, if they decode to 5, the code is at token 8 and the image type at
                // token 9. The check below needs at least 10 tokens for that case.
                int dataLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[3] + array[4])) + 3;
                if (dataLength < 0 || dataLength + 1 >= array.length)
                {
                    return;
                }
                imgtype = FrameCodec.intToByte(FrameCodec.hexToInt(array[dataLength + 1]));
                byte responseCode = FrameCodec.intToByte(FrameCodec.hexToInt(array[dataLength]));
                // A nonzero response code drops the reply without parsing a record.
                if (responseCode == 0) // 返回状态为0时解析记录
                {
                    new ResponseParseTask(array, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                }
            } else if (commandLowerByte == FrameCodec.hexToInt("25"))
            {
                // Both counts read up to token 12, so the reply needs at least 13 tokens.
                if (array.length <= 12)
                {
                    return;
                }
                total_records = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[5] + array[6] + array[7] + array[8]));
                remain_record = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[9] + array[10] + array[11] + array[12]));

                // Another request is sent only while the device reports records still pending.
                if (remain_record > 0) {
                    sendPendingRequest();
                }

            } else if (commandLowerByte == FrameCodec.hexToInt("27")) {

                int codeLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[5] + array[6] + array[7] + array[8]));

            }
            else if (commandLowerByte == FrameCodec.hexToInt("35")) //机器编号
            {
                int index = 3;
                // The length from tokens 3–4 plus 4 is the last token of the machine number. A
                // length of 3 gives 7, so tokens 5, 6 and 7 are joined below.
                int len = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[index] + array[index + 1])) + 4;
                if (len >= array.length)
                {
                    return;
                }
                index += 2;



                StringBuffer mBuffer = new StringBuffer();
                // The bound is inclusive, matching the +4 above. The guard before it keeps len
                // below array.length.
                for (int i = index; i <= len; i++)
                {
                    mBuffer.append(array[i]);
                }

                // The joined hex digits are turned into bytes and read as ASCII, then stored under
                // "machine_no" after PrefsUtil is initialised with the attached context.
                String MachineNo = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(mBuffer.toString()));

                PrefsUtil.init(context);
                PrefsUtil.putString("machine_no", MachineNo);

            }

        }


    }

    @Override
    public void onStart2()
    {

    }

    @Override
    public void onFinish()
    {

    }

    @Override
    public void initListeners()
    {

    }


    /**
     * Parses and saves a record off the main thread. The flag selects between multi-packet replies
     * from command "22" and single replies from command "23".
     */
    private class ResponseParseTask extends AsyncTask<String, Integer, String>
    {

        private String[] response;
        private boolean isOtherResponse;


        public ResponseParseTask(String[] response, boolean isOtherResponse) {
            this.response = response;
            this.isOtherResponse = isOtherResponse;
        }

        @Override
        protected String doInBackground(String... strings)
        {

            try
            {
                if (isOtherResponse)
                {

                    byte[] pack_store = null;
                    String[] dataArray = FrameCodec.extractPayload(response);
                    // Tokens 6 and 7 are this packet's number and the total packet count.
                    int packeNumber = FrameCodec.hexToInt(response[6]);
                    int packeCount = FrameCodec.hexToInt(response[7]);

                    // Previous packets are dropped only when the reply says the record has a
                    // single packet.
                    if (packeCount == 1)
                    {
                        frame.clear();
                    }

                    frame.add(dataArray);

                    // Once the last packet arrives, each stored payload is rejoined with spaces,
                    // converted to bytes and appended to pack_store in order. The hex of all of
                    // them then goes to parseData.
                    if (packeNumber == packeCount)
                    {
                        //拼包！！！
                        for (int i = 0; i < frame.size(); i++)
                        {
                            String[] buffer = frame.get(i);
                            StringBuilder build = new StringBuilder();
                            int dataCount = buffer.length;
                            for (int j = 0; j < dataCount; j++)
                            {
                                build.append(buffer[j] + " ");
                            }
                            pack_store = FrameCodec.concatNullSafe(pack_store, FrameCodec.hexStringToBytes(build.toString()));
                        }

                        Record_Version7 vo = Record_Version7.parseData(context,alBytes, FrameCodec.bytesToHex(pack_store),-1);

                        // The sync cycle continues only when RecordStore reports the record was
                        // saved. Any exception here is printed and ends the task without
                        // continuing.
                        if( RecordStore.saveNewRecord(context,vo))
                        {
                            startRecordSync();
                        }

                    }
                } else
                {

                    // Single-frame records are parsed from alBytes alone, with no packet data.
                    Record_Version7 vo = Record_Version7.parseData(context,alBytes, null,-1);

                    if( RecordStore.saveNewRecord(context,vo))
                    {
                        startRecordSync();
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
        }
    }


    /**
     * Unlike sendPendingRequest and sendInitCommand, this calls sendBytesToActivity directly. All
     * three send a CRC frame built from an empty payload.
     */
    public void sendDefaultCommand()
    {
        byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytesToActivity(MachineFragment.this, bytes);
    }


    public void sendPendingRequest()
    {
        byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(bytes);
    }


    public void sendBytes(byte[] bytes)
    {
        sendBytesToActivity(MachineFragment.this, bytes);
    }

    @Override
    public void onActivityCreated(Bundle inInstanceState)
    {
        super.onActivityCreated(inInstanceState);

        // getView is the root returned by onCreateView, which runs before this callback.
        View fragementView = getView();
        statusView = fragementView.findViewById(R.id.haha);
    }

    @Override
    public void onAttach(Activity inActivity)
    {
        super.onAttach(inActivity);
        // The stored activity is the context later passed to record parsing, RecordStore and
        // PrefsUtil.
        context = inActivity;
    }

    @Override
    public void onCreate(Bundle inInstanceState)
    {
        super.onCreate(inInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_machine, container, false);

        bindButtons(rootView);

        // Creating the view also sends commandBytes04, then commandBytes05, then the default
        // command, so these frames go out each time the view is rebuilt.
        sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes04));
        sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes05));
        sendDefaultCommand();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the reference to the inflated layout so the fragment does not keep the destroyed
        // view.
        rootView = null;
    }
}
