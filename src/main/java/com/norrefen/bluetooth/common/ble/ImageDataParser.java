/*
 * Fetches six groups of image data from a device, one group at a time, and rebuilds each group
 * from numbered frames. start resets the state and asks the callback to send the command for group
 * 0. The caller then feeds each reply frame to onRecordReceived, which validates it and collects
 * it until the group's last frame arrives. The merged image bytes then go to onGroupRecord and
 * mergedData, and the next group is requested. A bad frame discards the group's collected frames
 * and sends its command again; three consecutive failures skip the group. After group 5,
 * onAllGroupsParsed receives mergedData and the parser stops.
 */
package com.norrefen.bluetooth.common.ble;

import android.content.Context;
import android.util.Log;

import app.util2.FrameCodec;

import com.norrefen.bluetooth.bean.QualityControlImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageDataParser {
    /**
     * Six prebuilt request frames, indexed by group 0 to 5 and shared by all instances.
     */
    private static final List<byte[]> headerRecords;
    private final List<byte[]> mergedData; // 解析完成的数据，仅合并，具体解析在组内
    /**
     * One table per group; parseGroup adds a row for each frame header it reads.
     */
    private final List<List<QualityControlImageModel>> groupTables;
    /**
     * Frames of the group in progress, held in frame order; cleared whenever the group completes,
     * fails or restarts.
     */
    private final Queue<byte[]> pendingRecords;
    private final Context context;
    private final ParserCallback callback;
    /**
     * Group whose command was sent last; a value above 5 means all groups are done.
     */
    private int currentGroup;
    /**
     * Counts consecutive rejected frames or failed merges for currentGroup.
     */
    private int retryCount;
    /**
     * Checked at every entry point, so records and commands after stop, or after the last group,
     * are ignored.
     */
    private volatile boolean running = false;

    static {
        headerRecords = new ArrayList<>();
        byte[] rawHeader = {(byte) 0x7E, (byte) 0x7E, (byte) 0x91, (byte) 0x00, (byte) 0x01, (byte) 0x00};
        // Builds one request per group by setting the last byte of a copy of the base frame to the
        // group index, 0 to 5, and appending a CRC; clone keeps rawHeader itself unchanged.
        for (int i = 0; i <= 5; i++) {
            byte[] header = rawHeader.clone();
            header[header.length - 1] = (byte) i;
            headerRecords.add(FrameCodec.appendCrcFrame(header));
        }
    }

    public ImageDataParser(Context context, ParserCallback callback) {
        this.context = context;
        this.callback = callback;
        this.currentGroup = 0;
        this.retryCount = 0;
        this.pendingRecords = new ConcurrentLinkedQueue<>();
        this.mergedData = new ArrayList<>();
        this.groupTables = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < 6; groupIndex++) {
            groupTables.add(new ArrayList<>());
        }
    }

    public static List<byte[]> getHeaderRecords() {
        return headerRecords;
    }

    /**
     * Example: {0x7E, 0x0A} gives 7E0A here and 7E 0A from toHexWithSpaces; null gives an empty
     * string.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        String[] hexChars = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            hexChars[i] = String.format("%02X", bytes[i] & 0xFF);
        }
        return String.join("", hexChars);
    }
    public static String toHexWithSpaces(byte[] bytes) {
        if (bytes == null) return "";
        String[] hexChars = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            hexChars[i] = String.format("%02X", bytes[i] & 0xFF);
        }
        return String.join(" ", hexChars);
    }
    private void updateTable() {

        if (!running) {
            Log.d("BluetoothParser", "Operation stopped, skipping table update");
            return;
        }
        // 这里仅作日志记录
        Log.d("BluetoothParser", "Updating table with all group data");
    }

    private void logData(String message, byte[] data) {
        Log.e("BluetoothParser",  message + ", Data: " + (data != null ? toHexWithSpaces(data) : "null"));
    }

    /**
     * Expects two 0x7E head bytes, a two-byte CRC before a 0xAA tail, and at least 8 bytes in all.
     * For a 10-byte record, bytes 7 and 8 are compared with crc16Trailer over bytes 0 to 6, and
     * byte 9 is the tail.
     */
    private boolean validateRecord(byte[] record) {
        if (record == null || record.length < 8) {
            logData("Record is null or too short: " + (record == null ? "null" : record.length),  record);
            return false;
        }
        if (record[0] != (byte) 0x7E || record[1] != (byte) 0x7E || record[record.length - 1] != (byte) 0xAA) {
            logData("Invalid record format: head or tail mismatch",  record);
            return false;
        }
        byte[] receivedCrc = new byte[]{record[record.length - 3], record[record.length - 2]};
        byte[] data = new byte[record.length - 3];
        System.arraycopy(record, 0, data, 0, record.length - 3);
        byte[] calculatedCrc = FrameCodec.crc16Trailer(data);
        logData("receivedCrc:",  receivedCrc);
        logData("calculatedCrc:",  calculatedCrc);
        // 逐字节比较
        if (receivedCrc[0] == calculatedCrc[0] && receivedCrc[1] == calculatedCrc[1]) {
            logData("crc校验通过:", new byte[0]);
            return true;
        } else {
            logData("CRC validation failed for group " + currentGroup + ": " +
                            "expected " + toHexWithSpaces(calculatedCrc) + ", got " + toHexWithSpaces(receivedCrc),
                    record);
            return false;
        }
    }

    /**
     * Walks the framed payloads as repeated 4-byte headers (record number, image type, total
     * frames, frame number), each followed by up to 512 data bytes, and adds one row per header.
     * Rows line up with frames only when every frame but the last carries exactly 512 data bytes;
     * for example, payload lengths 516 and 100 give rows of 512 and 96 bytes.
     */
    private void parseGroup(byte[] imageData, int group) {
        if (group < 0 || group >= groupTables.size()) {
            Log.e("BluetoothParser", "parseMergedDataForTable Invalid group index: " + group + ", expected 0 to " + (groupTables.size() - 1));

            return;
        }
        List<QualityControlImageModel> table = groupTables.get(group);
        String groupName;
        switch (group) {
            case 0: groupName = "对芯前X图像"; break;
            case 1: groupName = "对芯前Y图像"; break;
            case 2: groupName = "对芯后X图像"; break;
            case 3: groupName = "对芯后Y图像"; break;
            case 4: groupName = "熔接后X图像"; break;
            case 5: groupName = "熔接后Y图像"; break;
            default: groupName = "未知图像";
        }

        int recordNumber;
        int offset = 0, typeImage, totalFrames, frameNumber;
        table.size();

        while (offset < imageData.length) {
            // A trailing piece shorter than a header adds no row.
            if (offset + 4 > imageData.length) {
                break;
            }
            recordNumber = imageData[offset++] & 0xFF;
            typeImage = imageData[offset++] & 0xFF;
            totalFrames = imageData[offset++] & 0xFF;
            frameNumber = imageData[offset++] & 0xFF;

            int chunkSize = Math.min(512, imageData.length - offset);
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(imageData, offset, chunk, 0, chunkSize);
            offset += chunkSize;

            QualityControlImageModel qualityControlImage = new QualityControlImageModel();
            qualityControlImage.setParamName(groupName + " 记录 " + recordNumber + ", 帧 " + frameNumber + "/" + totalFrames);
            qualityControlImage.setParamValue("图像类型: " + typeImage + ", 数据长度: " + chunkSize);
            table.add(qualityControlImage);
        }
    }

    /**
     * Joins the image data of each pending frame, which starts at byte 9 and is the big-endian
     * length in bytes 3–4 minus the 4 header bytes; lengths 516 and 100 merge to 512 + 96 = 608
     * bytes. onRecordReceived treats an empty result as a failed merge, which also happens when
     * every frame carries only its header.
     */
    private byte[] mergeRecords() {
        // 计算总长度
        int totalLength = 0;
        for (byte[] record : pendingRecords) {
            int dataLength = ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
            totalLength += (dataLength - 4); // 减去4字节头部
        }
        byte[] mergedRecord = new byte[totalLength];
        int destPos = 0;
        // 拼接记录并打印头部信息
        int recordIndex = 0;
        for (byte[] record : pendingRecords) {
            int dataLength = ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
            int imageDataLength = dataLength - 4;
            if (imageDataLength < 0) {
                Log.e("BluetoothParser", "Invalid image data length for group " + currentGroup + ", record " + recordIndex + ": " + imageDataLength);

                return new byte[0];
            }
            System.arraycopy(record, 9, mergedRecord, destPos, imageDataLength);
            destPos += imageDataLength;

            // 打印头部信息
            if (dataLength >= 4) {
                int number = record[5] & 0xFF;
                int imageType = record[6] & 0xFF;
                int totalFrames = record[7] & 0xFF;
                int frameNumber = record[8] & 0xFF;
                Log.d("BluetoothParser", "Group " + currentGroup + ", Record " + recordIndex +
                        ": Number=" + number + ", ImageType=" + imageType +
                        ", TotalFrames=" + totalFrames + ", FrameNumber=" + frameNumber);
            }
            recordIndex++;
        }
        Log.d("BluetoothParser", "Merged data length for group " + currentGroup + ": " + mergedRecord.length);

        return mergedRecord;
    }

    /**
     * Unlike mergeRecords, copies the full declared length from byte 5, so each frame's 4-byte
     * header is kept for parseGroup; lengths 516 and 100 give 616 bytes.
     */
    private byte[] framedPayloads() {
        int total = 0;
        for (byte[] record : pendingRecords) {
            total += ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
        }
        byte[] out = new byte[total];
        int pos = 0;
        for (byte[] record : pendingRecords) {
            int len = ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
            System.arraycopy(record, 5, out, pos, len);
            pos += len;
        }
        return out;
    }

    /**
     * The checks run in order: stopped, then completion, then the retry limit. A group skipped
     * after its third failure can be the last one: group 5 failing three times moves currentGroup
     * to 6, and the recursive call reports completion.
     */
    private void sendNextCommand() {
        if (!running) {
            Log.d("BluetoothParser", "Operation stopped, no further commands will be sent");
            return;
        }
        if (currentGroup > 5) {
            Log.d("BluetoothParser", "All groups completed");
            callback.onAllGroupsParsed(mergedData);
            updateTable();
            running = false; // 所有分组完成后停止
            return;
        }
        if (retryCount >= 3) {
            Log.e("BluetoothParser", "Max retries reached for group " + currentGroup + ", skipping to next group");
            retryCount = 0;
            // A skipped group adds nothing to mergedData, so after a skip the positions in
            // mergedData no longer match group numbers.
            currentGroup++;
            pendingRecords.clear();
            sendNextCommand();
            return;
        }
        byte[] command = getHeaderRecords().get(currentGroup);
        Log.d("BluetoothParser", "Sending command for group " + currentGroup + " (Retry " + retryCount + "): " + toHexWithSpaces(command));
        // The callback runs synchronously on the calling thread and must transmit the command;
        // replies come back through onRecordReceived.
        callback.onSendCommand(command);
    }

    /**
     * Every rejection takes the same path: count a retry, drop the collected frames and send the
     * group's command again, so the group restarts from frame 1.
     */
    public void onRecordReceived(byte[] record) {
        if (!running) {
            Log.d("BluetoothParser", "Operation stopped, ignoring received record");
            return;
        }
        if (!validateRecord(record)) {
            logData("Invalid record for group " + currentGroup + ", retrying (" + (retryCount + 1) + "/3)",  record);
            retryCount++;
            pendingRecords.clear();
            sendNextCommand();
            return;
        }
        int dataLength = ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
        // A full frame is 5 leading bytes, the data, 2 CRC bytes and the tail, i.e. dataLength +
        // 8; dataLength 516 needs at least 524 bytes.
        if (record.length < dataLength + 8) {
            logData("Record length mismatch for group " + currentGroup + ": expected " + (dataLength + 8) + ", got " + record.length,  record);
            retryCount++;
            pendingRecords.clear();
            sendNextCommand();
            return;
        }

        // The data must hold at least the 4 header bytes read at offsets 5 to 8.
        if (dataLength < 4) {
            logData("Data length too short for group " + currentGroup + ": " + dataLength,  record);
            retryCount++;
            pendingRecords.clear();
            sendNextCommand();
            return;
        }
        int totalFrames = record[7] & 0xFF;
        int frameNumber = record[8] & 0xFF;
        Log.d("BluetoothParser", "Group " + currentGroup + ": TotalFrames=" + totalFrames + ", FrameNumber=" + frameNumber);
        // Frames must arrive as 1, 2, 3 with no gaps or repeats: with 3 in total, pendingRecords
        // sizes 0, 1 and 2 accept only frame numbers 1, 2 and 3.
        if (frameNumber < 1 || frameNumber > totalFrames || frameNumber != pendingRecords.size() + 1) {
            logData("Invalid frame number for group " + currentGroup + ": " + frameNumber + ", totalFrames: " + totalFrames,
                    record);
            retryCount++;
            pendingRecords.clear();
            sendNextCommand();
            return;
        }
        // Each accepted frame resets the count, so the limit of three applies to consecutive
        // failures, not to the group as a whole.
        retryCount = 0; // 重置重试次数
        pendingRecords.add(record);
        Log.e("Group","Group:: "+toHexWithSpaces(record));
        // Completion is judged from this frame's own total-frames byte.
        if (totalFrames == frameNumber) {
            Log.d("BluetoothParser", "Group " + currentGroup + " transmission complete, merging records");
            byte[] mergedRecord = mergeRecords();
            if (mergedRecord.length > 0) {
                // onGroupRecord and mergedData receive only the image bytes, while parseGroup gets
                // the frames with their 4-byte headers.
                parseGroup(framedPayloads(), currentGroup);
                callback.onGroupRecord(currentGroup, mergedRecord);
                mergedData.add(mergedRecord);
                currentGroup++;
                pendingRecords.clear();
                sendNextCommand();
            } else {
                logData("Failed to merge records for group " + currentGroup,  null);
                retryCount++;
                pendingRecords.clear();
                sendNextCommand();
            }
        }
    }

    /**
     * Leaves mergedData and the group tables as they are; start clears mergedData before group 0
     * is requested again.
     */
    public void stop() {
        running = false;
        currentGroup = 0;
        retryCount = 0;
        pendingRecords.clear();
        Log.d("BluetoothParser", "Data parsing and command sending stopped");

    }

    /**
     * Restarts from group 0 even if a run is in progress; the first onSendCommand call happens
     * before start returns.
     */
    public void start() {
        running = true;
        currentGroup = 0;
        retryCount = 0;
        pendingRecords.clear();
        mergedData.clear();
        sendNextCommand();
    }

    /**
     * onSendCommand must deliver each request to the device, and the other two methods receive the
     * results.
     */
    public interface ParserCallback {
        void onGroupRecord(int group, byte[] mergedRecord);

        void onAllGroupsParsed(List<byte[]> mergedData);

        void onSendCommand(byte[] command);
    }
}
