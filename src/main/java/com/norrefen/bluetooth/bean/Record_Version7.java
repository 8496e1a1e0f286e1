/*
 * Holds one welding history record and builds it from a space-separated hex frame. parseData
 * splits the frame into tokens and reads a two-token length to bound-check a trailing byte. It
 * then decodes fixed token positions into the date, time, result, loss, angles, twelve
 * coordinates, two raw hex blocks and several single bytes. It adds the machine number and
 * location text from PrefsUtil and passes everything positionally to the all-fields constructor.
 * Failures inside the decoding block give null rather than a partial record; the getters and
 * setters only read and write single fields.
 */
package com.norrefen.bluetooth.bean;

import android.content.Context;
import android.util.Log;

import prefs.PrefsUtil;

import app.util2.FrameCodec;
import app.util2.DateUtils2;

import db.PrimaryKey;
import com.norrefen.bluetooth.bean.RecordDataResultBean.LocationBean;

/**
 * No method here checks ranges. Every field is filled either positionally through the long
 * constructor or one at a time through setters.
 */
public class Record_Version7 extends Entity {
    /**
     * Log tag for every Log.e call in parseData; getTAG also returns it.
     */
    private static final String TAG = "Record_Version7";
    /**
     * parseData always passes 0 here, so every freshly parsed record has id 0 until setId is
     * called.
     */
    @PrimaryKey
    private int id;
    /**
     * When parseData succeeds, this holds the joined "20yy-MM-dd HH:mm:ss" text, not only the
     * date. It holds the raw six-character date string if the join throws.
     */
    private String date;              /** 机身返回的数据,焊接的日期 */
    /**
     * parseData stores the unformatted six-character time here, for example "143005", not the
     * colon form built for date.
     */
    private String time;              /** 机身返回的数据,焊接时间 */
    private int isSuccess;             /** 机身返回的数据,焊接成功与否 */
    /**
     * parseData fills this from one token read as an int and widened to double with no scaling, so
     * a parsed record only holds whole numbers here.
     */
    private double loss;               /** 机身返回的数据,焊接损耗 */
    /**
     * Like loss, the three angle fields receive an int widened to double from one token each,
     * never a fraction, when built by parseData.
     */
    private double leftFaceAngle;             /** 机身返回的数据,左管面角 */
    private double rightFaceAngle;            /** 机身返回的数据,右管面角 */
    private double includedAngle;               /** 机身返回的数据,管对管夹角 */
    private int endFaceQuality;        /** 机身返回的数据,管端面质量 */
    /**
     * The tokens are kept as text joined by single spaces, not decoded. With two-character tokens,
     * that is 16*2 + 15 = 47 characters.
     */
    private String currentWeldingParams;              /** 机身返回的数据,焊接参数:16字节的16进制字符串 */
    private int cuttingAngleDetection;        /** 机身返回的数据,削角检测 */
    private int cuttingFaceDetection;        /** 机身返回的数据,削面检测 */
    /**
     * Filled by parseData from the single token at index 59.
     */
    private int autoFocus;
    /**
     * Twelve raw tokens joined by single spaces. With two-character tokens, that is 12*2 + 11 = 35
     * characters.
     */
    private String adminMenuParams;              /** 机身返回的数据,管理员菜单参数:12字节的16进制字符串 */
    /**
     * Filled from the token at index 72 as a plain integer, with no unit conversion.
     */
    private int batteryVolume;
    /**
     * Filled from tokens 73 and 74 joined into one string before conversion, so token 73 is the
     * high part.
     */
    private int imgLength;
    private int recorderNumber;        /** 机身返回的数据,记录仪编号 */
    /**
     * parseData always passes 0 here.
     */
    private int imageTotalFrames;
    /**
     * Starts as "", so a bean built with the no-arg constructor returns "" rather than null until
     * setImageData changes it. parseData stores the deviceLocationAddress argument here, or ""
     * when that argument is blank.
     */
    private String imageData = "";
    /**
     * parseData passes the same value here as imageData.
     */
    private String saveDate;
    /**
     * parseData passes "" here.
     */
    private String type;
    private boolean isChecked = false;                /** 记录项被选中 */
    private boolean isUpload = false;                 /** 是否上传 */
    /**
     * parseData reads this from the "machine_no" preference, with "" when it is not set.
     */
    private String Machine_id;                  /** 设备编号 */
    /**
     * parseData passes the same joined date-time text here as date.
     */
    private String optime;
    /**
     * parseData reads this from the "DEVICE_LOCATION_ADDRESS" preference and falls back to "" if
     * the read throws.
     */
    private String location_;           /** 设备地址 */
    /**
     * Neither constructor sets this, so it stays null unless setLocation is called; toString still
     * prints it.
     */
    private LocationBean location;        /** 经纬度 */
    /**
     * parseData stores the decimal text of its serialNumber argument, so 5 becomes "5".
     */
    private String deviceSerialNumber;        /** 记录仪序号 */
    /**
     * Each of the six X fields comes from two consecutive tokens joined, with the first token as
     * the high part. Tokens 17 to 28 map in the order leftX, leftTopY, leftBottomY, rightX,
     * rightTopY, rightBottomY.
     */
    private int X_coord_leftX;
    private int X_coord_leftTopY;
    private int X_coord_leftBottomY;
    private int X_coord_rightX;
    private int X_coord_rightTopY;
    private int X_coord_rightBottomY;
    /**
     * The six Y fields follow the same two-token rule and order, using tokens 29 to 40.
     */
    private int Y_coord_leftX;
    private int Y_coord_leftTopY;
    private int Y_coord_leftBottomY;
    private int Y_coord_rightX;
    private int Y_coord_rightTopY;
    private int Y_coord_rightBottomY;

    /**
     * Leaves numbers at zero, flags false and strings null, except imageData, which is "".
     */
    public Record_Version7() {
    }

    public static String getTAG() {
        return TAG;
    }

    private static String getValue(String s) {
        return "";
    }

    public String getAdminMenuParams() {
        return adminMenuParams;
    }

    public int getAutoFocus() {
        return autoFocus;
    }

    public int getBatteryVolume() {
        return batteryVolume;
    }

    public String getCurrentWeldingParams() {
        return currentWeldingParams;
    }

    public int getCuttingAngleDetection() {
        return cuttingAngleDetection;
    }

    public int getCuttingFaceDetection() {
        return cuttingFaceDetection;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public int getEndFaceQuality() {
        return endFaceQuality;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public int getImageTotalFrames() {
        return imageTotalFrames;
    }

    public int getImgLength() {
        return imgLength;
    }

    public double getIncludedAngle() {
        return includedAngle;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public double getLeftFaceAngle() {
        return leftFaceAngle;
    }

    /**
     * Returns null unless setLocation has been called, because no constructor assigns this field.
     */
    public LocationBean getLocation() {
        return location;
    }

    public String getLocation_() {
        return location_;
    }

    public double getLoss() {
        return loss;
    }

    public String getMachine_id() {
        return Machine_id;
    }

    public String getOptime() {
        return optime;
    }

    public int getRecorderNumber() {
        return recorderNumber;
    }

    public double getRightFaceAngle() {
        return rightFaceAngle;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getX_coord_leftBottomY() {
        return X_coord_leftBottomY;
    }

    public int getX_coord_leftTopY() {
        return X_coord_leftTopY;
    }

    public int getX_coord_leftX() {
        return X_coord_leftX;
    }

    public int getX_coord_rightBottomY() {
        return X_coord_rightBottomY;
    }

    public int getX_coord_rightTopY() {
        return X_coord_rightTopY;
    }

    public int getX_coord_rightX() {
        return X_coord_rightX;
    }

    public int getY_coord_leftBottomY() {
        return Y_coord_leftBottomY;
    }

    public int getY_coord_leftTopY() {
        return Y_coord_leftTopY;
    }

    public int getY_coord_leftX() {
        return Y_coord_leftX;
    }

    public int getY_coord_rightBottomY() {
        return Y_coord_rightBottomY;
    }

    public int getY_coord_rightTopY() {
        return Y_coord_rightTopY;
    }

    public int getY_coord_rightX() {
        return Y_coord_rightX;
    }

    /**
     * False by default; parseData also passes false.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * False by default; parseData also passes false.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setAdminMenuParams(String adminMenuParams) {
        this.adminMenuParams = adminMenuParams;
    }

    public void setAutoFocus(int autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setBatteryVolume(int batteryVolume) {
        this.batteryVolume = batteryVolume;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCurrentWeldingParams(String currentWeldingParams) {
        this.currentWeldingParams = currentWeldingParams;
    }

    public void setCuttingAngleDetection(int cuttingAngleDetection) {
        this.cuttingAngleDetection = cuttingAngleDetection;
    }

    public void setCuttingFaceDetection(int cuttingFaceDetection) {
        this.cuttingFaceDetection = cuttingFaceDetection;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setEndFaceQuality(int endFaceQuality) {
        this.endFaceQuality = endFaceQuality;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageTotalFrames(int imageTotalFrames) {
        this.imageTotalFrames = imageTotalFrames;
    }

    public void setImgLength(int imgLength) {
        this.imgLength = imgLength;
    }

    public void setIncludedAngle(double includedAngle) {
        this.includedAngle = includedAngle;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLeftFaceAngle(double leftFaceAngle) {
        this.leftFaceAngle = leftFaceAngle;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setLocation_(String location_) {
        this.location_ = location_;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public void setMachine_id(String machine_id) {
        Machine_id = machine_id;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public void setRecorderNumber(int recorderNumber) {
        this.recorderNumber = recorderNumber;
    }

    public void setRightFaceAngle(double rightFaceAngle) {
        this.rightFaceAngle = rightFaceAngle;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setX_coord_leftBottomY(int x_coord_leftBottomY) {
        this.X_coord_leftBottomY = x_coord_leftBottomY;
    }

    public void setX_coord_leftTopY(int x_coord_leftTopY) {
        this.X_coord_leftTopY = x_coord_leftTopY;
    }

    public void setX_coord_leftX(int x_coord_leftX) {
        this.X_coord_leftX = x_coord_leftX;
    }

    public void setX_coord_rightBottomY(int x_coord_rightBottomY) {
        this.X_coord_rightBottomY = x_coord_rightBottomY;
    }

    public void setX_coord_rightTopY(int x_coord_rightTopY) {
        this.X_coord_rightTopY = x_coord_rightTopY;
    }

    public void setX_coord_rightX(int x_coord_rightX) {
        this.X_coord_rightX = x_coord_rightX;
    }

    public void setY_coord_leftBottomY(int y_coord_leftBottomY) {
        this.Y_coord_leftBottomY = y_coord_leftBottomY;
    }

    public void setY_coord_leftTopY(int y_coord_leftTopY) {
        this.Y_coord_leftTopY = y_coord_leftTopY;
    }

    public void setY_coord_leftX(int y_coord_leftX) {
        this.Y_coord_leftX = y_coord_leftX;
    }

    public void setY_coord_rightBottomY(int y_coord_rightBottomY) {
        this.Y_coord_rightBottomY = y_coord_rightBottomY;
    }

    public void setY_coord_rightTopY(int y_coord_rightTopY) {
        this.Y_coord_rightTopY = y_coord_rightTopY;
    }

    public void setY_coord_rightX(int y_coord_rightX) {
        this.Y_coord_rightX = y_coord_rightX;
    }

    /**
     * 解析7版本机身返回的历史记录数据
     */
    public static Record_Version7 parseData(Context context, String data, String deviceLocationAddress, int serialNumber){
        // Logs the whole raw frame at error level before any check.
        Log.e(TAG, "Record_Version7 data1:" + data);
        // An exact match with this one fixed frame text returns null before any parsing. A frame
        // differing only by spacing or letter case does not match.
        if(DateUtils2.isNotBlank(data) && data.equals("7E 7E 23 00 01 55 24 E8 AA")){
            return null;
        }
        // Splitting is on single spaces. Two spaces in a row produce an empty token and shift
        // every later index, and this line sits outside the try.
        String datas[] = data.split(" ");
        // At least five tokens are needed because the length is read from indices 3 and 4.
        if (datas.length < 5) {
            Log.e(TAG, "frame too short: " + datas.length);
            return null;
        }
        //包数据长度(2字节)
        byte[] bytePackage_data_len = FrameCodec.hexStringToBytes(datas[3] + datas[4]);
        // The length joins token 3 then token 4 into one string, so token 3 is the high byte.
        int package_data_len = FrameCodec.bytesToDecimalInt(bytePackage_data_len);
        Log.e(TAG, "dataLength: " + package_data_len );

        //报文校验 累加和(1字节)，读取但不校验
        int checksumIndex = package_data_len + 3 + 1;
        // checksumIndex is length + 4: a length of 72 gives index 76, which needs at least 77
        // tokens. A negative decoded length is also rejected here. A small length can pass this
        // test while the fields below still read up to index 75; the resulting index exception is
        // caught below and also gives null.
        if (checksumIndex < 0 || checksumIndex >= datas.length) {
            Log.e(TAG, "dataLength out of range: " + package_data_len + ", frame size: " + datas.length);
            return null;
        }
        // The result is neither stored nor compared. This line is outside the try, so anything
        // these calls throw reaches the caller instead of becoming null.
        FrameCodec.intToByte(FrameCodec.hexToInt(datas[checksumIndex]));

        // Any exception from here on is printed and control falls through to the final return
        // null.
        try {
            //焊接日期：年、月、日
            String dateString = FrameCodec.hexToDecimalPadded(datas[5]) + FrameCodec.hexToDecimalPadded(datas[6]) + FrameCodec.hexToDecimalPadded(datas[7]);
            //焊接时间：时、分、秒
            String timeString = FrameCodec.hexToDecimalPadded(datas[8]) + FrameCodec.hexToDecimalPadded(datas[9]) + FrameCodec.hexToDecimalPadded(datas[10]);
            //焊接判定
            int tmpIsOk = FrameCodec.hexToInt(datas[11]);
            //统计数据
            double tmpLoss = FrameCodec.hexToInt(datas[12]);
            //左管面角
            double tmpLeftFaceAngle = FrameCodec.hexToInt(datas[13]);
            //右管面角
            double tmpRightFaceAngle = FrameCodec.hexToInt(datas[14]);
            //管对管夹角
            double tmpIncludedAngle = FrameCodec.hexToInt(datas[15]);
            //管端面质量
            int tmpCutFace = FrameCodec.hexToInt(datas[16]);
            //X坐标：左管X、左管上Y、左管下Y
            int[] left = new int[3];
            // Each coordinate joins two tokens into one string before conversion, for example "01"
            // and "2C" become "012C".
            left[0] = FrameCodec.hexToInt(datas[17] + datas[18]);
            left[1] = FrameCodec.hexToInt(datas[19] + datas[20]);
            left[2] = FrameCodec.hexToInt(datas[21] + datas[22]);
            //X坐标：右管X、右管上Y、右管下Y
            int[] right = new int[3];
            right[0] = FrameCodec.hexToInt(datas[23] + datas[24]);
            right[1] = FrameCodec.hexToInt(datas[25] + datas[26]);
            right[2] = FrameCodec.hexToInt(datas[27] + datas[28]);
            //Y坐标：左管X、左管上Y、左管下Y
            int[] yLeft = new int[3];
            yLeft[0] = FrameCodec.hexToInt(datas[29] + datas[30]);
            yLeft[1] = FrameCodec.hexToInt(datas[31] + datas[32]);
            yLeft[2] = FrameCodec.hexToInt(datas[33] + datas[34]);
            //Y坐标：右管X、右管上Y、右管下Y
            int[] yRight = new int[3];
            yRight[0] = FrameCodec.hexToInt(datas[35] + datas[36]);
            yRight[1] = FrameCodec.hexToInt(datas[37] + datas[38]);
            yRight[2] = FrameCodec.hexToInt(datas[39] + datas[40]);
            //焊接参数:16字节的16进制字符串
            String weldingParam  =  datas[41];
            weldingParam += " "+   datas[42];
            weldingParam += " "+   datas[43];
            weldingParam += " "+   datas[44];
            weldingParam += " "+   datas[45];
            weldingParam += " "+   datas[46];
            weldingParam += " "+   datas[47];
            weldingParam += " "+   datas[48];
            weldingParam += " "+   datas[49];
            weldingParam += " "+   datas[50];
            weldingParam += " "+   datas[51];
            weldingParam += " "+   datas[52];
            weldingParam += " "+   datas[53];
            weldingParam += " "+   datas[54];
            weldingParam += " "+   datas[55];
            weldingParam += " "+   datas[56];
            //削角检测
            int tmpCorner = FrameCodec.hexToInt(datas[57]);
            //削面检测
            int tmpface = FrameCodec.hexToInt(datas[58]);
            //焊接自动对焦
            int tmpautoFoucs = FrameCodec.hexToInt(datas[59]);
            //管理员菜单参数:12字节的16进制字符串
            String adminMenuParam  =  datas[60];
            // Continues the raw join over tokens 61 to 71, giving twelve tokens counting index 60.
            adminMenuParam += " "+   datas[61];
            adminMenuParam += " "+   datas[62];
            adminMenuParam += " "+   datas[63];
            adminMenuParam += " "+   datas[64];
            adminMenuParam += " "+   datas[65];
            adminMenuParam += " "+   datas[66];
            adminMenuParam += " "+   datas[67];
            adminMenuParam += " "+   datas[68];
            adminMenuParam += " "+   datas[69];
            adminMenuParam += " "+   datas[70];
            adminMenuParam += " "+   datas[71];
            //电池电压
            int volumn =  FrameCodec.hexToInt(datas[72]);
            //图片长度(2字节)
            int imgLength = FrameCodec.hexToInt(datas[73] + datas[74]);
            //记录仪编号
            int number =   FrameCodec.hexToInt(datas[75]);

            // These logs show the raw six-character strings before the separators are inserted.
            Log.e(TAG, "date: " + dateString);
            Log.e(TAG, "time: " + timeString);
            // init runs on every parse, and it must come before the getString calls below.
            PrefsUtil.init(context);
            // An unset machine number becomes "".
            String machineNo = PrefsUtil.getString("machine_no", "");
            //拼成 20yy-MM-dd HH:mm:ss
            try {
                // The insert order matters. For "240315", inserting at 4 gives "2403-15", then
                // inserting at 2 gives "24-03-15", and the final text is "2024-03-15". Inserting
                // at 2 first would give "24-0-315".
                StringBuilder dateBuilder = new StringBuilder(dateString);
                dateBuilder.insert(4, "-");
                dateBuilder.insert(2, "-");
                StringBuilder timeBuilder = new StringBuilder(timeString);
                timeBuilder.insert(4, ":");
                timeBuilder.insert(2, ":");
                // The assignment is the last step in this try. If an insert throws, for example on
                // a string shorter than four characters, dateString keeps its unformatted value;
                // timeString is never reassigned.
                dateString = "20" + dateBuilder.toString() + " " + timeBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imageData;
            // A blank address becomes "". This value fills both imageData and saveDate in the
            // constructor call below.
            if (DateUtils2.isBlank(deviceLocationAddress)) {
                imageData = "";
            } else {
                imageData = deviceLocationAddress;
            }
            String locationAddress;
            // If reading this preference throws, the location falls back to "" instead of aborting
            // the parse.
            try {
                locationAddress = PrefsUtil.getString("DEVICE_LOCATION_ADDRESS", "");
            } catch (Exception e) {
                e.printStackTrace();
                locationAddress = "";
            }

            // The arguments are positional and must follow the constructor order. Note that
            // dateString feeds both date and optime, imageData feeds both imageData and saveDate,
            // imageTotalFrames and id are 0, and serialNumber becomes text.
            return new Record_Version7(0,
                    dateString,
                    timeString,
                    tmpIsOk,
                    tmpLoss,
                    tmpLeftFaceAngle,
                    tmpRightFaceAngle,
                    tmpIncludedAngle,
                    tmpCutFace,
                    left[0],
                    left[1],
                    left[2],
                    right[0],
                    right[1],
                    right[2],
                    yLeft[0],
                    yLeft[1],
                    yLeft[2],
                    yRight[0],
                    yRight[1],
                    yRight[2],
                    weldingParam,
                    tmpCorner,//削角检测
                    tmpface,//削面检测
                    tmpautoFoucs,//焊接自动对焦
                    adminMenuParam,
                    volumn,//电池电压
                    imgLength,
                    number,//记录仪编号
                    0,
                    imageData,
                    imageData,
                    "",
                    false,
                    false,
                    machineNo,
                    dateString,
                    locationAddress,
                    "" + serialNumber);
        } catch (Exception e) {
            // Only the stack trace is kept; execution continues to the null return below.
            e.printStackTrace();
        }
        // Reached on any exception caught inside the try.
        return null;
    }


    /**
     * The parameter order differs from the field order, with the coordinates before the welding
     * parameters, and location has no parameter. Most parameters are int or String, so swapping
     * two compiles without error.
     */
    public Record_Version7(int id,
                           String date,
                           String time,
                           int isSuccess,
                           double loss,
                           double leftFaceAngle,
                           double rightFaceAngle,
                           double includedAngle,
                           int endFaceQuality,
                           int x_coord_leftX,/** 坐标轴点,左管数据的X轴偏移 */
                           int x_coord_leftTopY,/** 坐标轴点，上管数据的Y轴偏移 */
                           int x_coord_leftBottomY,/** 坐标轴点，下管数据的Y轴偏移 */
                           int x_coord_rightX,/** 坐标轴点,右管数据的X轴偏移 */
                           int x_coord_rightTopY,/** 坐标轴点，上管数据的Y轴偏移 */
                           int x_coord_rightBottomY,/** 坐标轴点，下管数据的Y轴偏移 */
                           int y_coord_leftX,/** 坐标轴点,左管数据的Y轴偏移 */
                           int y_coord_leftTopY,/** 坐标轴点，上管数据的Y轴偏移 */
                           int y_coord_leftBottomY,/** 坐标轴点，下管数据的Y轴偏移 */
                           int y_coord_rightX,/** 坐标轴点,右管数据的Y轴偏移 */
                           int y_coord_rightTopY,/** 坐标轴点，上管数据的Y轴偏移 */
                           int y_coord_rightBottomY,/** 坐标轴点，下管数据的Y轴偏移 */
                           String currentWeldingParams,
                           int cuttingAngleDetection,
                           int cuttingFaceDetection,
                           int autoFocus,
                           String adminMenuParams,
                           int batteryVolume,
                           int imgLength,
                           int recorderNumber,
                           int imageTotalFrames,
                           String imageData,
                           String saveDate,
                           String type,
                           boolean isChecked,
                           boolean isUpload,
                           String Machine_id,
                           String optime,
                           String location_,
                           String deviceSerialNumber
                           ) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.isSuccess = isSuccess;
        this.loss = loss;
        this.leftFaceAngle = leftFaceAngle;
        this.rightFaceAngle = rightFaceAngle;
        this.includedAngle = includedAngle;
        this.endFaceQuality = endFaceQuality;
        this.X_coord_leftX = x_coord_leftX;
        this.X_coord_leftTopY = x_coord_leftTopY;
        this.X_coord_leftBottomY = x_coord_leftBottomY;
        this.X_coord_rightX = x_coord_rightX;
        this.X_coord_rightTopY = x_coord_rightTopY;
        this.X_coord_rightBottomY = x_coord_rightBottomY;
        this.Y_coord_leftX = y_coord_leftX;
        this.Y_coord_leftTopY = y_coord_leftTopY;
        this.Y_coord_leftBottomY = y_coord_leftBottomY;
        this.Y_coord_rightX = y_coord_rightX;
        this.Y_coord_rightTopY = y_coord_rightTopY;
        this.Y_coord_rightBottomY = y_coord_rightBottomY;
        this.currentWeldingParams = currentWeldingParams;
        this.cuttingAngleDetection = cuttingAngleDetection;
        this.cuttingFaceDetection = cuttingFaceDetection;
        this.autoFocus = autoFocus;
        this.adminMenuParams = adminMenuParams;
        this.batteryVolume = batteryVolume;
        this.imgLength = imgLength;
        this.recorderNumber = recorderNumber;
        this.imageTotalFrames = imageTotalFrames;
        this.imageData = imageData;
        this.saveDate = saveDate;
        this.type = type;
        this.isChecked = isChecked;
        this.isUpload = isUpload;
        this.Machine_id = Machine_id;
        this.optime = optime;
        this.location_ = location_;
        this.deviceSerialNumber = deviceSerialNumber;
    }

    @Override
    public String toString() {
        // Prints every field, including location, which the constructors never set, and the full
        // imageData text.
        return "Record_Version7{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", isSuccess=" + isSuccess +
                ", loss=" + loss +
                ", leftFaceAngle=" + leftFaceAngle +
                ", rightFaceAngle=" + rightFaceAngle +
                ", includedAngle=" + includedAngle +
                ", endFaceQuality=" + endFaceQuality +
                ", X_coord_leftX=" + X_coord_leftX +
                ", X_coord_leftTopY=" + X_coord_leftTopY +
                ", X_coord_leftBottomY=" + X_coord_leftBottomY +
                ", X_coord_rightX=" + X_coord_rightX +
                ", X_coord_rightTopY=" + X_coord_rightTopY +
                ", X_coord_rightBottomY=" + X_coord_rightBottomY +
                ", Y_coord_leftX=" + Y_coord_leftX +
                ", Y_coord_leftTopY=" + Y_coord_leftTopY +
                ", Y_coord_leftBottomY=" + Y_coord_leftBottomY +
                ", Y_coord_rightX=" + Y_coord_rightX +
                ", Y_coord_rightTopY=" + Y_coord_rightTopY +
                ", Y_coord_rightBottomY=" + Y_coord_rightBottomY +
                ", currentWeldingParams='" + currentWeldingParams + '\'' +
                ", cuttingAngleDetection=" + cuttingAngleDetection +
                ", cuttingFaceDetection=" + cuttingFaceDetection +
                ", autoFocus=" + autoFocus +
                ", adminMenuParams='" + adminMenuParams + '\'' +
                ", batteryVolume=" + batteryVolume +
                ", imgLength=" + imgLength +
                ", recorderNumber=" + recorderNumber +
                ", imageTotalFrames=" + imageTotalFrames +
                ", imageData='" + imageData + '\'' +
                ", saveDate='" + saveDate + '\'' +
                ", type='" + type + '\'' +
                ", isChecked=" + isChecked +
                ", isUpload=" + isUpload +
                ", Machine_id='" + Machine_id + '\'' +
                ", optime='" + optime + '\'' +
                ", location_='" + location_ + '\'' +
                ", location=" + location +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                '}';
    }
}
