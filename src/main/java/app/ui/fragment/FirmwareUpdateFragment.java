/*
 * Drives a firmware upload screen for one of three image types: a main image, a control image or
 * an FPGA .jic image, each read from a bundled asset or, when the path has a slash, from the
 * filesystem. The start button sends an F1 header frame carrying the image size and a type byte;
 * the transfer button then sends 512-byte blocks one at a time in F0 frames ending in a CRC,
 * passing each frame to sendBytesToActivity. Each reply whose third field is F0 advances
 * blockIndex, restarts a 10-second countdown and sends the next block, while the countdown
 * listener resends the current block. FPGA data is cut and converted once by decodeFpgaData and
 * cached; other images are reread for every block. The handlers share filePath, isFpga,
 * blockIndex, totalBytes, cachedData, readFailed and stopped.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.fileselector.activity.FileHomeActivity;
import com.norrefen.jni.JNICRC;

import app.base.ui.BaseFragment;
import app.util2.CountdownTimer;
import app.util2.DateUtils2;
import app.util2.ResultHandler;

import static app.util2.FrameCodec.appendCrcFrame;
import static app.util2.FrameCodec.bytesToHex;
import static app.util2.FrameCodec.concatNullSafe;
import static app.util2.FrameCodec.crcToBytes;
import static app.util2.FrameCodec.hexToInt;
import static app.util2.FrameCodec.intToBigEndianBytes;
import static app.util2.FrameCodec.splitIntoChunks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FirmwareUpdateFragment extends BaseFragment {

    /**
     * Log tag, used only by the timer listener's stop callback.
     */
    public final static String TAG = "OOO0OO";

    private View rootView;
    public TextView infoView;
    public TextView statusView;
    public TextView logView;
    private FlikerProgressBar progressBar;
    private final int defaultMode = 1;
    private final int maxRetries = 1;
    private TextView transferStatusView;//传输状态
    private TextView customPathText;
    private Button browseButton;
    /**
     * Selects the decode path: when true, readBlock and getImageSize go through decodeFpgaData,
     * which returns null whenever this is false.
     */
    private boolean isFpga;
    /**
     * Holds either a bare asset name or a filesystem path; readBlock, readFpgaImage and
     * getImageSize all choose between them by whether it contains a slash.
     */
    private String filePath = "";
    private RadioButton mainRadio;
    private RadioButton ctrlRadio;
    private RadioButton fpgaRadio;
    private RadioButton defaultPathRadio;
    private RadioButton customPathRadio;
    private RadioGroup fileTypeGroup;
    private RadioGroup sourceGroup;
    /**
     * Decoded FPGA image, filled by the first readBlock call that needs it and reused for every
     * later block; readBlock is the only method that assigns it.
     */
    private byte[] cachedData = null;
    /**
     * Once initListeners sets this, onData ignores every reply, so replies no longer send further
     * blocks.
     */
    private boolean stopped = false;
    /**
     * Cleared at the start of each readBlock and set there by an IOException or by a failed
     * decode, so sendNextBlock can tell a read failure from running past the last block.
     */
    private boolean readFailed = false;
    /**
     * Sets the transfer status text to the completion text for messages whose what is 1.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int w = msg.what;
            if (w == 1) {
                transferStatusView.setText("传输完成");
            } else if (w == 1) {
                String s = (String) msg.obj;
                logView.setText(s);
            }
        }
    };
    /**
     * Index of the block to send next: reset to 0 by the start button and advanced only by onData
     * on an F0 reply, so a resend from the timer repeats the same block.
     */
    private int blockIndex = 0;
    /**
     * Image size captured when the start button is pressed; for FPGA it is the decoded length
     * padded to 512, and onData divides it into blocks for the progress bar.
     */
    private int totalBytes = 0;
    /**
     * Sets the progress bar from arg1; initListeners removes its pending messages.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.arg1;
            progressBar.setProgress(i);
        }
    };
    private CountdownTimer.TickListener timerListener = new CountdownTimer.TickListener() {
        @Override
        public void onTick(int sec) {
            // On ticks reporting a value below 9, the block at the current blockIndex is sent
            // again; onData restarts the countdown at 10 whenever an F0 reply arrives.
            if (sec < 9) {
                sendNextBlock();
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {
            Log.e(TAG, " >>> PPTimerUtil stop()");
        }
    };

    /**
     * onCreateView calls this once for each inflated layout, and it must run before the other
     * methods touch the views. It sets the initial image choice and wires every button and radio
     * group to the shared fields.
     */
    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        Button startButton = view.findViewById(R.id.start_button);
        browseButton = view.findViewById(R.id.browse_button);
        transferStatusView = view.findViewById(R.id.transferStatus);
        logView = view.findViewById(R.id.logView);
        customPathText = view.findViewById(R.id.tv_custom_path);

        mainRadio = view.findViewById(R.id.main_radio_button);
        ctrlRadio = view.findViewById(R.id.ctrl_radio_button);
        fpgaRadio = view.findViewById(R.id.fpga_radio_button);
        defaultPathRadio = view.findViewById(R.id.rb_default_path);
        customPathRadio = view.findViewById(R.id.rb_custom_path);
        fileTypeGroup = view.findViewById(R.id.radio_group);
        sourceGroup = view.findViewById(R.id.source_radio_group);

        // A one-element array so the anonymous listeners below can change the type byte, since a
        // captured local must be effectively final; the start button reads the current value when
        // clicked.
        byte[] filetype = new byte[1];
        // Sets the initial type, type byte and default asset name from whichever radio starts
        // checked; if none is checked, the fields keep their defaults.
        if (mainRadio.isChecked()) {
            isFpga = false;
            filetype[0] = 0x11;
            filePath = "AI-X-Main(4).bin";
        } else if (ctrlRadio.isChecked()) {
            isFpga = false;
            filetype[0] = 0x22;
            filePath = "AI-X-Ctrl.bin";
        } else if (fpgaRadio.isChecked()) {
            isFpga = true;
            filetype[0] = 0x33;
            filePath = "FPGA.jic";
        }

        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main_radio_button) {
                    isFpga = false;
                    filetype[0] = 0x11;
                    filePath = "AI-X-Main(4).bin";
                } else if (checkedId == R.id.ctrl_radio_button) {
                    isFpga = false;
                    filetype[0] = 0x22;
                    filePath = "AI-X-Ctrl.bin";
                } else if (checkedId == R.id.fpga_radio_button) {
                    isFpga = true;
                    filetype[0] = 0x33;
                    filePath = "FPGA.jic";
                }
                // Changing the image type always returns to the default path and hides the custom
                // path row, so a custom path never outlives a type change.
                view.findViewById(R.id.ll_custom_path).setVisibility(View.GONE);
                defaultPathRadio.setChecked(true);
            }
        });

        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_default_path) {
                    view.findViewById(R.id.ll_custom_path).setVisibility(View.GONE);
                    if (mainRadio.isChecked()) {
                        filePath = "AI-X-Main(4).bin";
                    } else if (ctrlRadio.isChecked()) {
                        filePath = "AI-X-Ctrl.bin";
                    } else if (fpgaRadio.isChecked()) {
                        filePath = "FPGA.jic";
                    }
                } else if (checkedId == R.id.rb_custom_path) {
                    view.findViewById(R.id.ll_custom_path).setVisibility(View.VISIBLE);
                    String customPath = customPathText.getText().toString();
                    // An empty custom path leaves filePath at its previous value, which is still
                    // the default asset name until a path is chosen.
                    if (!customPath.equalsIgnoreCase("")) {
                        filePath = customPath;
                    }
                }
            }
        });

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file picker rooted at the external storage directory.
                FileHomeActivity.start(getActivity(), Environment.getExternalStorageDirectory().getAbsolutePath(), 100, "files");
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paths ending in .bin or .jic, compared case-sensitively, start a transfer;
                // anything else shows the wrong-format message and sends nothing.
                if (filePath != null && (filePath.endsWith(".bin") || filePath.endsWith(".jic"))) {
                    blockIndex = 0;
                    // blockIndex is reset before the size is read, so a new header always starts
                    // counting from block 0.
                    totalBytes = getImageSize();
                    byte[] bytesSize = intToBigEndianBytes(totalBytes);
                    // The header is the fixed bytes 7E 7E F1 00 05, then the big-endian size, then
                    // the one type byte, and appendCrcFrame adds the CRC.
                    byte[] bytes1 = concatNullSafe(new byte[]{(byte)0x7E, (byte)0x7E, (byte)0xF1, (byte)0x00, (byte)0x05}, bytesSize);
                    byte[] cmdBytes = concatNullSafe(bytes1, filetype);
                    byte[] cmdCrcFrame = appendCrcFrame(cmdBytes);
                    sendBytesToActivity(FirmwareUpdateFragment.this, cmdCrcFrame);
                    logView.setText(bytesToHex(cmdCrcFrame));
                } else {
                    ResultHandler.showMessageText(getActivity(), "选择的文件格式不正确");
                }
            }
        });
        statusView = view.findViewById(R.id.statusView);
        Button startTransfer = view.findViewById(R.id.start_transfer);
        startTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons are disabled for the transfer, and the first block is sent
                // from the blockIndex left by the start button.
                startButton.setEnabled(false);
                startTransfer.setEnabled(false);
                browseButton.setEnabled(false);
                progressBar.reset();
                sendNextBlock();
                // The countdown starts after the first block is queued, so the timer's resends
                // begin counting from this send.
                CountdownTimer.getInstance().startCountdown(10);
            }
        });
        // Registers the resend listener on the shared CountdownTimer instance.
        CountdownTimer.getInstance().setListener(timerListener);
    }

    /**
     * Returns the 512-byte slice at blockIndex, or null when the fragment has no activity, the
     * index is past the last slice, decoding failed, or an IOException occurs (which also sets
     * readFailed). For example, a 1300-byte image gives slices 0, 1 and 2, the last of 276 bytes,
     * and index 3 returns null.
     */
    private byte[] readBlock(int blockIndex) {
        readFailed = false;
        if (getActivity() == null) {
            return null;
        }
        AssetManager assetManager = getActivity().getResources().getAssets();
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // A slash marks a filesystem path; otherwise filePath is opened as an asset.
            if (filePath.contains("/")) {
                if (isFpga) {
                    // The FPGA file is read and decoded only while cachedData is empty; later
                    // blocks slice the cached copy.
                    if (cachedData == null) {
                        fileInputStream = new FileInputStream(new File(filePath));
                        int size = fileInputStream.available();
                        byte[] fileData = new byte[size];
                        fileInputStream.read(fileData);
                        cachedData = decodeFpgaData(fileData, size);
                    }
                    if (cachedData != null) {
                        // The whole cached image is split again on each call just to take one
                        // slice.
                        ArrayList<byte[]> chunks = splitIntoChunks(cachedData, 512);
                        if (chunks != null && blockIndex < chunks.size()) {
                            return chunks.get(blockIndex);
                        } else {
                            return null;
                        }
                    }
                } else {
                    // Non-FPGA images are read in full again for every block.
                    fileInputStream = new FileInputStream(new File(filePath));
                    int size = fileInputStream.available();
                    byte[] fileData = new byte[size];
                    fileInputStream.read(fileData);
                    ArrayList<byte[]> chunks = splitIntoChunks(fileData, 512);
                    if (chunks != null && blockIndex < chunks.size()) {
                        return chunks.get(blockIndex);
                    } else {
                        return null;
                    }
                }
            } else {
                if (isFpga) {
                    if (cachedData == null) {
                        inputStream = assetManager.open(filePath);
                        int size = inputStream.available();
                        byte[] fileData = new byte[size];
                        inputStream.read(fileData);
                        cachedData = decodeFpgaData(fileData, size);
                    }
                    if (cachedData != null) {
                        ArrayList<byte[]> chunks = splitIntoChunks(cachedData, 512);
                        if (chunks != null && blockIndex < chunks.size()) {
                            return chunks.get(blockIndex);
                        } else {
                            return null;
                        }
                    }
                } else {
                    inputStream = assetManager.open(filePath);
                    int size = inputStream.available();
                    byte[] fileData = new byte[size];
                    inputStream.read(fileData);
                    ArrayList<byte[]> chunks = splitIntoChunks(fileData, 512);
                    if (chunks != null && blockIndex < chunks.size()) {
                        return chunks.get(blockIndex);
                    } else {
                        return null;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Marks the null return as a failure so sendNextBlock shows the failure text instead
            // of completion.
            readFailed = true;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after an IOException, or when decodeFpgaData returned null so no slice was
        // taken.
        return null;
    }

    /**
     * Reads and decodes the FPGA image without touching cachedData; getImageSize relies on it, so
     * the file is decoded here once and again by the first readBlock.
     */
    private byte[] readFpgaImage() {
        if (filePath.contains("/")) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(new File(filePath));
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                return this.decodeFpgaData(buffer, size);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        } else {
            AssetManager assetManager = this.getActivity().getResources().getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(filePath);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                return this.decodeFpgaData(buffer, size);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Gives the byte count for the header: the decoded, 512-padded length for FPGA, or the raw
     * stream size otherwise, and 0 when anything throws.
     */
    private int getImageSize() {
        AssetManager assetManager = getActivity().getResources().getAssets();
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            if (isFpga) {
                // If readFpgaImage returns null, taking its length throws inside the try and the
                // catch turns it into a size of 0.
                return readFpgaImage().length;
            }
            if (filePath.contains("/")) {
                fileInputStream = new FileInputStream(new File(filePath));
                // available() on a freshly opened file stream gives the file's byte count, used
                // here as the image size.
                return fileInputStream.available();
            }
            inputStream = assetManager.open(filePath);
            return inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    //Protocol ==>  7e 7e f0 [长度] [block索引] [数据] [CRC]
    private void sendNextBlock() {
        byte[] cmd2Bytes = {(byte) 0x7E, (byte) 0x7E, (byte) 0xF0};
        // The current blockIndex is encoded with crcToBytes and placed between the length field
        // and the data.
        byte[] blockIndexBytes = crcToBytes(blockIndex);
        String blockBytes = bytesToHex(blockIndexBytes);
        // The block is read before the frame is built, so a null ends the transfer without sending
        // anything.
        byte[] data = readBlock(blockIndex);
        // A null from readBlock is shown as a finished transfer, or as a failure after a read error.
        if (data == null) {
            transferStatusView.setText(readFailed ? "传输失败" : "传输完成");
            return;
        }
        // The length field counts the index bytes plus the data bytes; for example, a 2-byte index
        // with a full 512-byte block gives 514.
        byte[] bytesSize = crcToBytes(blockIndexBytes.length + data.length);
        String bytesSizeHex = bytesToHex(bytesSize);
        byte[] bytes1 = concatNullSafe(cmd2Bytes, bytesSize);
        String bytesHex1 = bytesToHex(bytes1);
        byte[] bytes2 = concatNullSafe(bytes1, blockIndexBytes);
        String bytesHex2 = bytesToHex(bytes2);
        byte[] bytes3 = concatNullSafe(bytes2, data);
        String bytesHex3 = bytesToHex(bytes3);
        // The CRC covers the whole frame built so far, starting at the 7E 7E F0 prefix.
        byte[] bytes4 = appendCrcFrame(bytes3);
        sendBytesToActivity(FirmwareUpdateFragment.this, bytes4);
        // The log view always shows the last frame sent, in hex.
        logView.setText(bytesToHex(bytes4));
    }

    /**
     * Cuts the FPGA image out of the .jic data between a run of 16 and a run of 32 0xFF bytes.
     * Returns null when the FPGA type is not selected or, as a read failure, when the end run lies
     * before the start run.
     */
    private byte[] decodeFpgaData(byte[] fileData, int length) {
        if (this.isFpga) {
            int start = 0;
            int pos;
            int ffCount = 0;

            // Start of the image: first run of 16 0xFF bytes
            for (pos = 0; pos < length; ++pos) {
                // Each byte is tested by its hex text, which matches only the value 0xFF.
                if (bytesToHex(new byte[]{fileData[pos]}).equalsIgnoreCase("FF")) {
                    if (++ffCount >= 16) {
                        // ffCount reaches 16 on the last byte of the run, so the run begins 15
                        // bytes earlier; for example, 0xFF at 100 through 115 gives start 100.
                        start = pos - 15;
                        break;
                    }
                } else {
                    ffCount = 0;
                }
            }

            // The end search begins 500 bytes past the byte where the start search stopped, so an
            // end run that starts in those bytes is missed. If no start run was found, pos is
            // already at length, the end loop never runs, and start and end both stay 0.
            pos += 500;

            // End of the image: next run of 32 0xFF bytes
            int end = 0;
            int endFfCount = 0;
            for (; pos < length; ++pos) {
                if (bytesToHex(new byte[]{fileData[pos]}).equalsIgnoreCase("FF")) {
                    if (++endFfCount >= 32) {
                        // end is the last byte of the 32-byte run, so the whole run is kept inside
                        // the image.
                        end = pos;
                        break;
                    }
                } else {
                    endFfCount = 0;
                }
            }

            // Fails when a start run exists but no end run was found after it, because end then
            // stays 0.
            if (end < start) {
                readFailed = true;
                return null;
            }
            // Size is rounded up to whole 512-byte blocks; for example, start 100 and end 1099
            // give 1000 bytes, remainder 488, padded to 1024.
            int size = end - start + 1;
            int remainder = size % 512;
            if (remainder != 0) {
                size += 512 - remainder;
            }

            // Padding that goes past the end of the file keeps Java's default zero bytes.
            byte[] result = new byte[size];

            for (int i = 0; i < size; ++i) {
                // Every byte of the cut image goes through JNICRC.msb2lsb before it is split into
                // blocks. The copy runs from start for the full padded size, stopping at the end
                // of the file data.
                if (start >= length) {
                    break;
                }
                result[i] = JNICRC.msb2lsb(fileData[start]);
                ++start;
            }

            return result;
        } else {
            return null;
        }
    }

    @Override
    public void onData(String data) {
        // Null data and any reply after stopped is set are ignored, so the flow ends there.
        if (data == null) {
            return;
        }
        if (stopped) {
            return;
        }
        if (statusView != null) {
            statusView.setText(data);
        }
        if (transferStatusView != null) {
            // The status view shows the index of the block just acknowledged, before it is
            // advanced.
            transferStatusView.setText(blockIndex + "");
        }
        // No progress is shown for the reply to block 0.
        if (progressBar != null && blockIndex > 0) {
            try {
                // Progress counts 512-byte blocks. For example, totalBytes 5120 gives 10 blocks,
                // and blockIndex 4 gives (4 + 1) / 10 * 100 = 50. The block count is rounded up,
                // so a partial last block is counted.
                double percentage = (double) (blockIndex + 1) / (double) ((totalBytes + 511) / 512) * 100.0;
                // The percentage is rounded by DateUtils2 before it reaches the bar.
                double roundedPercentage = DateUtils2.roundToTwoDecimals(percentage, 0.0);
                progressBar.setProgress((float) roundedPercentage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Replies are space-separated hex fields, and the third field is the command byte.
            String[] replaceData = data.split(" ");
            int cmdInt = hexToInt(replaceData[2]);
            // Replies with any command other than F0 do not advance the transfer.
            if (cmdInt != hexToInt("F0")) {
                return;
            }
            // The countdown is restarted before the index moves, so the timer measures the wait
            // for the new block.
            CountdownTimer.getInstance().startCountdown(10);
            blockIndex++;
            sendNextBlock();
        } catch (Exception e) {
            // A reply with fewer than three fields or an unparsable field is logged and ignored
            // without advancing.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void initListeners() {
        // Stops the transfer by setting stopped, dropping pending progress messages and stopping
        // the shared countdown.
        stopped = true;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        CountdownTimer.getInstance().stop2();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the view from onCreateView, so getView is not null when this runs.
        infoView = getView().findViewById(R.id.infoView);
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
        // Inflates the layout and wires it before returning; initViews needs the inflated view to
        // find every widget.
        rootView = inflater.inflate(R.layout.fragment_firmware_update, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated layout once the view is destroyed.
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must be called after onCreateView, since it writes to customPathText; a null argument throws
     * on trim. It replaces filePath whichever source radio is checked.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath.trim();
        customPathText.setText(this.filePath);
    }
}
