/*
 * Turns a firmware image, taken from an app asset or a file path, into the byte frames of an
 * upgrade: one start frame, then numbered 512-byte data packets, without touching Bluetooth
 * itself. Callers work through the singleton in order. init stores the Application context and
 * setFileName picks the file. prepareUpgrade(type) sets the mode flags and returns the start
 * frame. buildPacket(i) is then called with rising indexes until it returns the one-byte
 * emptyData. In FPGA modes, extractFirmware cuts out and reshapes the image and caches the result
 * in fileData or cachedFileBytes, so the size, checksum and packets all come from that reshaped
 * image; prepareUpgrade clears both caches.
 */
package com.norrefen.bluetooth.ui.task;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import prefs.PrefsUtil;

import com.norrefen.jni.JNICRC;

import app.util2.DateUtils2;
import app.util2.FrameCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//OTA升级文件处理类：读取固件文件（assets 或 SD 卡）并构建升级数据包，不直接操作蓝牙
public class BleUpgradeUtils {

    public static final String TAG = "BleUpgradeUtils";
    /**
     * Static while the instance is a singleton; the reading methods return null or 0, or throw,
     * while it is still null, so init must run before prepareUpgrade.
     */
    private static Context appContext;

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen only once, even across threads.
     */
    private static class InstanceHolder {
        private static final BleUpgradeUtils INSTANCE = new BleUpgradeUtils();
    }

    public static BleUpgradeUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 升级类型枚举
     */
    public enum TYPE {
        TYEP_MAIN,          // 主板
        TYEP_CTRL,          // 控制板
        TYEP_FPGA,          // FPGA 逻辑版
        TYEP_FPGA_NEW,      // 新 FPGA 版本
        TYEP_AI10X_CUTTER,  // AI10X 裁切器
        TYEP_CUTTER,        // 裁切器
        TYEP_HEATER         // 加热器
    }

    // ==================== 固件数据区域 ====================

    // 当前升级类型
    private TYPE type = TYPE.TYEP_MAIN;

    // 当前使用的固件文件名
    private String fileName = "";

    // 固件文件长度
    private int fileSize = 0;

    // 单字节数组，用于升级完成后或异常时返回
    private byte[] emptyData = new byte[1];

    // 固件数据分包列表
    private ArrayList<byte[]> chunks = new ArrayList<>();

    // 是否跳过升级
    private boolean skipUpgrade = true;

    // 是否使用 FPGA 升级模式
    private boolean fpgaMode = false;

    // 是否使用新版 FPGA 数据结构
    private boolean fpgaNew = false;

    // 缓存的 FPGA 提取后固件字节（分包读取时使用）
    private byte[] cachedFileBytes = null;

    // 固件分包数量
    private int chunkCount = 0;

    // 读取并处理后的原始 FPGA 固件字节缓存
    private byte[] fileData = null;

    /**
     * 从原始字节中提取 FPGA 固件数据
     * <p>
     * 仅在 fpgaMode 下有效，否则返回 null；fpgaNew 时按 512 字节补齐末包
     * </p>
     *
     * @param streamBytes 原始字节数组
     * @param size        字节长度
     * @return 处理后的完整固件字节
     */
    private byte[] extractFirmware(byte[] streamBytes, int size) {

        // Non-FPGA modes get null; every caller shown calls this only while fpgaMode is set.
        if (fpgaMode) {

            // New layout: the whole input is kept, not a cut-out range, and only its last 512-byte
            // piece is padded; the result is not stored in fileData, so each call rebuilds it.
            if (fpgaNew) {

                // 新 FPGA 模式
                List<byte[]> mm = FrameCodec.splitIntoChunks(streamBytes, 512);
                Log.e(TAG, "-----> mReadUpgradeFPGA mm.size(): " + mm.size());

                // An empty input yields no pieces, and control falls through to the older range
                // search below.
                if (mm.size() > 0) {
                    byte[] mmmm = mm.get(mm.size() - 1);
                    Log.e(TAG, "-----> mReadUpgradeFPGA mm.length: " + mmmm.length);

                    // For example, a 1300-byte file gives pieces of 512, 512 and 276 bytes, and
                    // the 276-byte tail is replaced by padBytes(tail, 512).
                    if (mmmm.length != 512) {
                        byte[] mmm = FrameCodec.padBytes(mmmm, 512);
                        mm.set(mm.size() - 1, mmm);
                    }

                    // Joining and splitting again gives the packet count of the padded image, e.g.
                    // 1536 bytes gives 3, which getChunkCount then reports.
                    byte[] result = FrameCodec.concatBytes(mm);
                    mm = FrameCodec.splitIntoChunks(result, 512);
                    chunkCount = mm.size();

                    return result;
                }
            }

            // Older layout: once computed, the cut-out image is reused until prepareUpgrade clears
            // fileData, so later calls ignore their arguments.
            if (fileData != null) {
                return fileData;
            }

            Log.e(TAG, ">>> FileByteN length: " + size);

            int FFCnt = 0;
            int start = 0;
            int pos = 0;

            // 定位连续 16 个 0xFF（开始）
            for (; pos < size; pos++) {
                // Each byte is turned into a hex string and compared with FF, ignoring case; any
                // other byte resets the run count to zero.
                byte streamByte = streamBytes[pos];
                String s = FrameCodec.bytesToHex(new byte[]{streamByte});

                if (s.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    if (FFCnt >= 16) {
                        // start is the first byte of the run: if the sixteenth FF is at pos 20,
                        // start = 20 - 16 + 1 = 5, and pos stays at 20 for the end search; with no
                        // such run, start stays 0.
                        start = pos - 16 + 1;
                        break;
                    }
                } else {
                    FFCnt = 0;
                }
            }

            Log.e(TAG, ">>> FFCnt : " + FFCnt);

            // 从上一次停止位置后 500 字节起定位连续 32 个 0xFF（结束），未找到时为 0
            FFCnt = 0;
            // The end search begins 500 bytes past the point where the start run was found, e.g.
            // at 520 when pos is 20, and end stops on the 32nd FF of the first run found there.
            int end = pos + 500;
            for (; end < size; end++) {
                byte streamByte = streamBytes[end];
                String s = FrameCodec.bytesToHex(new byte[]{streamByte});

                if (s.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    if (FFCnt >= 32) {
                        break;
                    }
                } else {
                    FFCnt = 0;
                }
            }
            if (end >= size) {
                end = 0;
            }

            // Inclusive length from start to end: with start 5 and end 1000, orderN is 996.
            int orderN = end - start + 1;

            Log.e(TAG, ">>> 开始位置 StartIndex: " + start);
            Log.e(TAG, ">>> 结束位置 EndIndex : " + end);
            Log.e(TAG, ">>> FileByteN : " + orderN);

            // 补齐到 512 字节整数
            if (orderN % 512 != 0) {
                // Rounds up to whole 512-byte packets: 996 % 512 = 484, so 28 is added and orderN
                // becomes 1024; an exact multiple is left as it is.
                orderN += 512 - orderN % 512;
            }

            byte[] order = new byte[orderN];

            int i = 0, j = start;
            // Copies orderN bytes beginning at start, so the rounding bytes come from the data
            // after end; if the data runs out first, the rest of order keeps Java's zero fill.
            while (i < orderN && j < size) {
                order[i] = streamBytes[j];
                j = j + 1;
                // Each copied byte is replaced by the result of JNICRC.msb2lsb, so the cached
                // image holds the converted bytes rather than the file's own bytes.
                order[i] = JNICRC.msb2lsb(order[i]);
                i = i + 1;
            }

            // Caching here lets getFileSize, calcChecksum and getChunk share one image without
            // searching again.
            fileData = order;

            // Only the count is kept; getChunk splits the image again itself.
            List<byte[]> mm = FrameCodec.splitIntoChunks(order, 512);
            chunkCount = mm.size();

            return fileData;
        }
        return null;
    }

    // ==================== 核心数据读取方法 ====================

    /**
     * 读取原始固件字节（直接从 assets 或 SD 卡读取）
     * <p>
     * 不做 FPGA 特殊分支处理
     * </p>
     */
    private byte[] readRawBytes() {

        // Without a context even file paths are not read, because the asset manager is fetched
        // first.
        if (appContext == null) {
            return null;
        }

        AssetManager mAm = appContext.getResources().getAssets();
        InputStream mIs = null;
        FileInputStream fis = null;

        try {

            byte[] stream;

            // A '/' anywhere in the name marks a file-system path; a bare name is opened from
            // assets, and the other reading methods use the same test.
            if (fileName.contains("/")) { // 从 SD 卡读取文件
                fis = new FileInputStream(new File(fileName));
                // The buffer is sized by available() and filled by a single read, and the bytes
                // are returned unprocessed; prepareUpgrade uses this only for the cutter file CRC.
                stream = new byte[fis.available()];
                fis.read(stream);
            } else { // 从 assets 中读取固件
                mIs = mAm.open(fileName);
                stream = new byte[mIs.available()];
                mIs.read(stream);
            }

            return stream;

        } catch (Exception e) {
            // Any failure, such as a missing file or asset, returns null, while finally still
            // closes whichever stream was opened.
            e.printStackTrace();
            return null;
        } finally {

            if (null != mIs) {
                try {
                    mIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取并处理固件字节（带 FPGA 特殊逻辑）
     * <p>
     * 从 SD 卡或 assets 读取原始字节，再调用 extractFirmware() 处理
     * </p>
     */
    private byte[] readProcessedBytes() {

        // Stays null when reading fails or extractFirmware returns null; getFileSize then hits an
        // exception on .length, catches it and reports 0.
        byte[] order = null;

        if (fileName.contains("/")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(fileName));
                int size = fis.available();
                byte[] streamBytes = new byte[size];
                fis.read(streamBytes);
                // extractFirmware also sets chunkCount, and fileData for the older layout, which
                // is how prepareUpgrade has a packet count in FPGA modes before any packet is
                // built.
                order = extractFirmware(streamBytes, size);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fis) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // This branch uses appContext without its own null check; getFileSize, its only
            // caller, has already checked it.
            AssetManager mAm = appContext.getResources().getAssets();
            InputStream mIs = null;

            try {
                mIs = mAm.open(fileName);
                int size = mIs.available();
                Log.e(TAG, "SIZE: " + size);
                byte[] streamBytes = new byte[size];
                mIs.read(streamBytes);
                order = extractFirmware(streamBytes, size);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != mIs) {
                        mIs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return order;
    }

    /**
     * 获取指定索引的固件分包
     * <p>
     * - fpgaMode：读取并缓存 extractFirmware() 处理后的字节，按 512 字节分包
     * - 其他情况：直接读取原始字节并按 512 字节分包，同时更新分包数量
     * </p>
     *
     * @param currentIndex 分包索引
     * @return 对应索引的固件分包字节，超出范围或失败时返回 null
     */
    private byte[] getChunk(int currentIndex) {

        // Returns null for a missing context, an index at or past the packet count, or any read
        // failure, and buildPacket takes that null as the end of the upgrade.
        if (appContext == null) {
            return null;
        }

        AssetManager mAm = appContext.getResources().getAssets();
        InputStream mIs = null;
        FileInputStream fis = null;

        try {

            byte[] stream = null;

            if (fileName.contains("/")) { // 从 SD 卡读取文件
                if (fpgaMode) {  // 处理SD卡中的FPGA升级文件
                    // In FPGA mode the file is read and reshaped once per upgrade and kept in
                    // cachedFileBytes; later indexes only split the cached image.
                    if (cachedFileBytes == null) {
                        fis = new FileInputStream(new File(fileName));
                        stream = new byte[fis.available()];
                        fis.read(stream);

                        // 使用 extractFirmware 处理 FPGA 固件数据
                        cachedFileBytes = extractFirmware(stream, stream.length);
                    }
                    // For the older layout, extractFirmware hands back fileData itself, so both
                    // caches refer to the same array.
                    stream = cachedFileBytes;
                    if (stream != null) {
                        // The cached image is split again on every call: a 1024-byte image gives
                        // pieces 0 and 1, and index 2 returns null.
                        List<byte[]> mm = FrameCodec.splitIntoChunks(stream, 512);
                        if (mm != null && currentIndex < mm.size()) {
                            return mm.get(currentIndex);
                        }
                    }
                } else {
                    // 处理SD卡中的普通升级文件（直接读取，不处理）
                    fis = new FileInputStream(new File(fileName));
                    // Normal mode caches nothing: each call reads the whole file again, splits it
                    // and refreshes chunkCount, so the count is known only after the first packet
                    // has been built.
                    stream = new byte[fis.available()];
                    fis.read(stream);
                    // No padding is added here, unlike the new FPGA layout, so the last piece
                    // keeps whatever length the split leaves.
                    List<byte[]> mm = FrameCodec.splitIntoChunks(stream, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    chunkCount = mm.size();

                    if (currentIndex < mm.size()) {
                        return mm.get(currentIndex);
                    }
                }
            } else { // 从 assets 中读取固件
                // Same once-per-upgrade caching as the file-path branch, with the buffer size
                // taken from the asset stream.
                if (fpgaMode) { // 处理 FPGA 升级文件
                    if (cachedFileBytes == null) {
                        mIs = mAm.open(fileName);
                        int size = mIs.available();
                        stream = new byte[size];
                        mIs.read(stream);

                        // 使用 extractFirmware 处理 FPGA 固件数据
                        cachedFileBytes = extractFirmware(stream, size);
                    }
                    stream = cachedFileBytes;
                    if (stream != null) {
                        List<byte[]> mm = FrameCodec.splitIntoChunks(stream, 512);
                        if (mm != null && currentIndex < mm.size()) {
                            return mm.get(currentIndex);
                        }
                    }
                } else {
                    // As in the file-path branch, the asset is reopened and split again on every
                    // call.
                    mIs = mAm.open(fileName);
                    stream = new byte[mIs.available()];
                    mIs.read(stream);

                    // 按 512 字节分包
                    List<byte[]> mm = FrameCodec.splitIntoChunks(stream, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    chunkCount = mm.size();

                    if (currentIndex < mm.size()) {
                        return mm.get(currentIndex);
                    }
                }
            }

            // Reached when the index is out of range or the FPGA image is null.
            return null;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != mIs) {
                try {
                    mIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception has been caught and logged.
        return null;
    }

    /**
     * 获取文件大小
     * <p>
     * - fpgaMode：使用 readProcessedBytes() 处理后的字节长度
     * - 其他情况：SD 卡或 assets 中原始文件的长度
     * </p>
     */
    private int getFileSize() throws Exception {

        // Throws rather than returning 0 when there is no context, and prepareUpgrade passes that
        // exception on to its caller.
        if (appContext == null) {
            throw new Exception("");
        }

        AssetManager mAm = appContext.getResources().getAssets();
        InputStream mIs = null;
        FileInputStream fis = null;
        int size = 0;

        try {

            if (fpgaMode) { // 处理 FPGA 升级文件
                // In FPGA modes the size is that of the reshaped, 512-aligned image, not of the
                // file (e.g. 1024 for a 996-byte range); this call also sets chunkCount, and
                // fileData for the older layout.
                return readProcessedBytes().length;
            } else {
                // 处理SD卡中的普通升级文件
                if (fileName.contains("/")) {
                    fis = new FileInputStream(new File(fileName));
                    // For plain files, available() on a fresh stream is taken as the file length;
                    // finally closes the stream after the return value has been fixed.
                    return fis.available();
                } else { // 处理assets中的固件
                    mIs = mAm.open(fileName);
                    return mIs.available();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != mIs) {
                try {
                    mIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught failure, so the start frame then carries a size of 0.
        return size;
    }

    /**
     * 计算校验和
     * <p>
     * - fpgaMode：对 extractFirmware() 处理后的字节求和
     * - 其他情况：对原始文件字节求和
     * 结果取低 8 位，失败时为 0
     * </p>
     */
    private byte calcChecksum() {

        // No context gives 0, the same value as any read failure.
        if (appContext == null) {
            return 0;
        }

        AssetManager mAm = appContext.getResources().getAssets();
        InputStream mIs = null;
        FileInputStream fis = null;
        // Signed bytes are summed into an int and only the low 8 bits are kept, which equal those
        // of the unsigned sum: 0x80 and 0x81 add to -255, and -255 & 0xff = 1 = (128 + 129) mod
        // 256.
        int result = 0;

        try {
            byte[] stream;

            if (fileName.contains("/")) {// 处理SD卡中的固件
                if (fpgaMode) { // FPGA 固件

                    fis = new FileInputStream(new File(fileName));
                    int size = fis.available();
                    stream = new byte[size];
                    fis.read(stream);

                    // 使用 extractFirmware 处理 FPGA 固件数据
                    byte[] order = extractFirmware(stream, size);

                    int temp = 0;
                    for (int i = 0; i < order.length; i++) {
                        temp += order[i];
                    }
                    result = temp;

                } else { // 普通固件文件计算
                    fis = new FileInputStream(new File(fileName));
                    int size = fis.available();
                    stream = new byte[size];
                    fis.read(stream);
                    int temp = 0;
                    for (int i = 0; i < stream.length; i++) {
                        temp += stream[i];
                    }
                    result = temp;
                }
            } else { // 处理 assets 中的固件
                mIs = mAm.open(fileName);
                int size = mIs.available();
                stream = new byte[size];
                mIs.read(stream);

                if (fpgaMode) { // FPGA 固件
                    // 使用 extractFirmware 处理 FPGA 固件数据
                    byte[] order = extractFirmware(stream, size);

                    int temp = 0;
                    for (int i = 0; i < order.length; i++) {
                        temp += order[i];
                    }
                    result = temp;
                } else { // 普通固件文件计算
                    int temp = 0;
                    for (int i = 0; i < stream.length; i++) {
                        temp += stream[i];
                    }
                    result = temp;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != mIs) {
                try {
                    mIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The low byte is masked, written as hex, converted back with hexToInt and narrowed by
        // intToByte for the frame.
        result = FrameCodec.hexToInt(Integer.toHexString(result & 0xff));
        Log.e(TAG, "----->>>>>>>  resultValue: " + result);

        return FrameCodec.intToByte(result);
    }

    // ==================== 外部接口 ====================

    /**
     * 准备升级
     *
     * @param currentType 升级类型（主板 / 控制板 / FPGA 等）
     * @return 升级开始指令，文件格式不正确时返回 emptyData
     * @throws Exception 上下文未初始化时抛出
     */
    public byte[] prepareUpgrade(TYPE currentType) throws Exception {
        type = currentType;
        // Clearing skipUpgrade is what lets buildPacket send data packets instead of empty frames.
        skipUpgrade = false;
        // an upgrade reads its file afresh, not the image cached from the one before
        fileData = null;
        cachedFileBytes = null;
        // One type code byte, set per type below and sent in the start frame; the two FPGA types
        // use the same code.
        byte[] currentTYPE = new byte[1];

        if (currentType == TYPE.TYEP_MAIN) { // 主板
            fpgaMode = false;
            currentTYPE[0] = 0x11;

            // A default name is applied only when none is set; fileName is never cleared here, so
            // a name given for one upgrade is used again by the next unless setFileName changes
            // it.
            if (DateUtils2.isBlank(fileName)) {
                fileName = "AI9_02_Main_V01.bin";
            }

        } else if (currentType == TYPE.TYEP_CTRL) { // 控制板
            fpgaMode = false;
            currentTYPE[0] = 0x22;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "";
            }

        } else if (currentType == TYPE.TYEP_FPGA) { // FPGA

            // The FPGA types also choose the layout: fpgaNew is off here and on for the new FPGA
            // and the AI10X cutter.
            fpgaMode = true;
            fpgaNew = false;
            currentTYPE[0] = 0x33;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "";
            }

        } else if (currentType == TYPE.TYEP_FPGA_NEW) { // 新FPGA

            fpgaMode = true;
            fpgaNew = true;
            currentTYPE[0] = 0x33;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "";
            }

        } else if (currentType == TYPE.TYEP_AI10X_CUTTER) { // 新裁切器板

            // The AI10X cutter takes the FPGA path with the new layout, so its image is padded and
            // its packets come from cachedFileBytes.
            fpgaMode = true;
            fpgaNew = true;
            currentTYPE[0] = 0x44;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "";
            }

        } else if (currentType == TYPE.TYEP_CUTTER) { // 裁切器板
            // The plain cutter is not in FPGA mode; it differs only in the frames built below and
            // in buildPacket.
            fpgaMode = false;
            currentTYPE[0] = (byte) 0xB1;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "cutter.bin";
            }

        } else if (currentType == TYPE.TYEP_HEATER) { // 加热器板
            fpgaMode = false;
            currentTYPE[0] = 0x66;

            if (DateUtils2.isBlank(fileName)) {
                fileName = "AI-X2_68_Heater_V10.bin";
            }
        }

        if (fileName != null && (fileName.endsWith(".bin") || fileName.endsWith(""))) {

            long startTime = System.currentTimeMillis();

            // Called before calcChecksum; for the older FPGA layout this builds fileData, which
            // calcChecksum then reuses.
            int size = getFileSize(); // 获取文件大小
            fileSize = size;

            // The size travels big-endian in the start frame.
            byte[] index_size = FrameCodec.intToBigEndianBytes(size);

            // 拼接 长度 + 类型 + 校验和
            byte[] sum_array1 = new byte[0];
            sum_array1 = FrameCodec.concatNullSafe(sum_array1, index_size);
            sum_array1 = FrameCodec.concatNullSafe(sum_array1, currentTYPE);
            sum_array1 = FrameCodec.concatNullSafe(sum_array1, new byte[]{calcChecksum()});

            // 封装为发送帧
            byte[] varble = FrameCodec.appendCrcFrame(sum_array1);

            Log.e(TAG, " >>> Utils.print(index_size): " + FrameCodec.bytesToHex(index_size));
            Log.e(TAG, " >>> Utils.print(cmd): " + FrameCodec.bytesToHex(varble));
            Log.e(TAG, " >>> size: " + size);
            Log.e(TAG, " >>> currentType: " + currentType);

            // For the plain cutter, the start frame built above is replaced: a CRC-16 of the raw
            // file takes the checksum's place and comes before the type byte.
            if (currentType == TYPE.TYEP_CUTTER) {

                byte[] cutter = new byte[0];
                byte[] fileDatas = readRawBytes(); // 读取原始固件字节

                byte[] filecrc = FrameCodec.crc16Bytes(fileDatas);
                Log.e(TAG, " >>> Utils.print(cmd): fileDatas: " + FrameCodec.bytesToHex(fileDatas));

                // 拼接 长度 + 文件 CRC + 类型
                byte[] outBytes = index_size;
                outBytes = FrameCodec.concatNullSafe(outBytes, filecrc);
                outBytes = FrameCodec.concatNullSafe(outBytes, currentTYPE);

                cutter = FrameCodec.concatNullSafe(cutter, outBytes);

                Log.e(TAG, " >>> Utils.print(cmd): size: " + size);
                Log.e(TAG, " >>> Utils.print(cmd): fileSize: " + fileSize);
                Log.e(TAG, " >>> Utils.print(cmd): cutterCmds: " + FrameCodec.bytesToHex(cutter));

                // 封装为发送帧
                varble = FrameCodec.appendCrcFrame(cutter);
                Log.e(TAG, " >>> Utils.print(cmd): cutter: " + FrameCodec.bytesToHex(varble));
            }

            long endTime = System.currentTimeMillis();
            Log.e(TAG, ">>>>>>>>>>>>>>>>> endTime - startTime ： " + (endTime - startTime));

            // The same return serves every type; only the cutter frame is built differently.
            return varble;
        } else {
            Log.e(TAG, "选择的文件格式不正确");
        }

        // Returned only when the name test above fails.
        return emptyData;
    }

    /**
     * 设置是否跳过升级
     *
     * @param isSkip true 表示跳过
     */
    public void setSkipUpgrade(boolean isSkip) {
        // Setting true makes buildPacket return empty frames until prepareUpgrade clears the flag
        // again.
        this.skipUpgrade = isSkip;
    }

    /**
     * 获取固件分包数量
     */
    public int getChunkCount() {
        // 0 before any split; otherwise the count left by the last split, which for non-FPGA types
        // appears only after the first buildPacket and may belong to an earlier upgrade.
        return chunkCount;
    }

    /**
     * 初始化应用上下文
     */
    public void init(Application context) {
        // Only the first non-null context is kept; later calls are ignored, even with a different
        // context.
        if (appContext == null && context != null)
            appContext = context;
    }

    /**
     * 构建指定索引的升级数据包
     * <p>
     * 格式：长度 + 索引 + 分包数据，封装为发送帧；
     * 无分包数据时表示升级结束，清除对应的待升级标记并返回 emptyData
     * </p>
     */
    public byte[] buildPacket(int currentIndex) {
        // Before prepareUpgrade, or after setSkipUpgrade(true), each call gives a CRC frame around
        // an empty payload instead of data.
        if (skipUpgrade) {
            return FrameCodec.appendCrcFrame(new byte[]{});
        } else {
            byte[] varble = new byte[0];
            // The index is encoded by crcToBytes and follows the length field.
            byte[] indexBytes = FrameCodec.crcToBytes(currentIndex);

            int size = chunks.size();
            // A null chunk means the index has passed the last packet or reading failed, and
            // either case ends the upgrade.
            byte[] singlePacket = getChunk(currentIndex);
            Log.e(TAG, "currentIndex: " + currentIndex);

            if (singlePacket == null) { // 若无数据，说明升级结束，清空需要升级的类型
                Log.e(TAG, "");

                // The prefs are initialised with the context before the finished type's flag is
                // cleared; both FPGA types clear the same logic flag.
                PrefsUtil.init(appContext);
                if (type == TYPE.TYEP_MAIN) {
                    PrefsUtil.putBoolean("hardware_main_need_update", false);
                } else if (type == TYPE.TYEP_CTRL) {
                    PrefsUtil.putBoolean("hardware_ctrl_need_update", false);
                } else if (type == TYPE.TYEP_FPGA || type == TYPE.TYEP_FPGA_NEW) {
                    PrefsUtil.putBoolean("hardware_logic_need_update", false);
                } else if (type == TYPE.TYEP_AI10X_CUTTER) {
                    PrefsUtil.putBoolean("hardware_cutter_ai10x_need_update", false);
                } else if (type == TYPE.TYEP_CUTTER) {
                    PrefsUtil.putBoolean("hardware_cutter_need_update", false);
                } else if (type == TYPE.TYEP_HEATER) {
                    PrefsUtil.putBoolean("hardware_heater_need_update", false);
                }

                // All flags are read back only for the log; the return value does not depend on
                // them.
                boolean hardware_main_need_update = PrefsUtil.getBoolean("hardware_main_need_update", false);
                boolean hardware_ctrl_need_update = PrefsUtil.getBoolean("hardware_ctrl_need_update", false);
                boolean hardware_logic_need_update = PrefsUtil.getBoolean("hardware_logic_need_update", false);
                boolean hardware_cutter_need_update = PrefsUtil.getBoolean("hardware_cutter_need_update", false);
                boolean hardware_cutter_ai10x_need_update = PrefsUtil.getBoolean("hardware_cutter_ai10x_need_update", false);
                boolean hardware_heater_need_update = PrefsUtil.getBoolean("hardware_heater_need_update", false);
                Log.e(TAG, "main: " + hardware_main_need_update);
                Log.e(TAG, "" + hardware_ctrl_need_update);
                Log.e(TAG, "logic: " + hardware_logic_need_update);
                Log.e(TAG, "cutter: " + hardware_cutter_need_update);
                Log.e(TAG, "ai10xCutter: " + hardware_cutter_ai10x_need_update);
                Log.e(TAG, "heater: " + hardware_heater_need_update);

                // The one-byte emptyData tells the caller the upgrade has ended, in place of a
                // frame.
                return emptyData;
            }

            // The cutter frame uses the same layout as the branch below: a length covering the
            // index bytes plus the chunk, e.g. 512 + k for a 512-byte chunk and a k-byte index.
            if (type == TYPE.TYEP_CUTTER) {

                byte[] crcBytes = FrameCodec.crcToBytes(currentIndex);
                byte[] index_size = FrameCodec.crcToBytes(singlePacket.length + crcBytes.length);
                byte[] sum_array1 = new byte[0];
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, index_size);
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, crcBytes);
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, singlePacket);
                // 封装为发送帧
                varble = FrameCodec.appendCrcFrame(sum_array1);

            } else { // 普通格式：index_size + indexBytes + singlePacket
                // The payload is length, index, then chunk; a short final chunk in non-FPGA modes
                // gives a smaller length, e.g. 276 plus the index bytes.
                byte[] index_size = FrameCodec.crcToBytes(singlePacket.length + indexBytes.length);
                byte[] sum_array1 = new byte[0];
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, index_size);
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, indexBytes);
                sum_array1 = FrameCodec.concatNullSafe(sum_array1, singlePacket);
                // 封装为发送帧
                varble = FrameCodec.appendCrcFrame(sum_array1);
            }
            return varble;
        }
    }

    /**
     * 设置升级固件文件名
     *
     * @param name 固件文件名
     */
    public void setFileName(String name) {
        // The name is kept as given; changing it mid-upgrade in FPGA mode does not change the
        // packets, since getChunk keeps serving cachedFileBytes until prepareUpgrade clears it.
        fileName = name;
    }
}
