/*
 * Turns one space-separated hex frame read from the device into a quality-control record, and
 * carries that record's fields for storage and display. parseData splits the frame into tokens and
 * takes the payload length from tokens 3 and 4. It reads each measurement at a fixed offset past
 * token 3, scaling loss by 100 and the three angles by 10. It then reads the machine number from
 * preferences, merges date and time into one timestamp string, and passes everything to the full
 * constructor with id 0 and the upload flag cleared. The rest is plain accessors, plus image slots
 * that parseData leaves empty.
 */
package com.norrefen.bluetooth.bean;

import android.content.Context;
import android.util.Log;

import prefs.PrefsUtil;

import app.util2.DateUtils2;
import app.util2.FrameCodec;

import java.util.ArrayList;
import java.util.List;

import db.PrimaryKey;

/**
 * Extends Entity, which supplies the cacheKey printed by toString and the getId that this class
 * overrides.
 */
public class QualityControlRecord_v1 extends Entity{
    /**
     * Primary key for the db layer; every record built by parseData carries 0 here.
     */
    @PrimaryKey
    private int id;
    /**
     * One token, at offset 5, the first payload token after the two length tokens.
     */
    private int recordNumber;
    /**
     * After parseData this holds the whole timestamp, as "20" + digits with dashes, a space, then
     * digits with colons, not a date alone. If the formatting step throws, it keeps the six raw
     * digits instead.
     */
    private String date;
    /**
     * Six raw digits from three tokens, never given colons; the formatted time lives in date and
     * optime.
     */
    private String time;
    private int isSuccess;
    /**
     * Stored in units of the frame's hundredths, so a raw value of 125 becomes 1.25.
     */
    private double loss;
    /**
     * The three angles arrive in tenths, so a raw 45 becomes 4.5.
     */
    private double leftFaceAngle;
    private double rightFaceAngle;
    private double includedAngle;
    private int endFaceQuality;
    /**
     * Each of the eight coordinates is built from two adjacent tokens, with the first token as the
     * high byte.
     */
    private int x_coord_leftX;
    private int x_coord_leftY;
    private int x_coord_rightX;
    private int x_coord_rightY;
    private int y_coord_leftX;
    private int y_coord_leftY;
    private int y_coord_rightX;
    private int y_coord_rightY;
    private int dischargeBrightnessValueX;
    private int dischargeBrightnessValueY;
    private int centeringErrorX;
    private int centeringErrorY;
    /**
     * Sixteen raw hex tokens (offsets 35 to 50), kept as text joined by single spaces and not
     * decoded.
     */
    private String currentWeldingParams;
    /**
     * Twelve raw hex tokens (offsets 51 to 62), in the same joined-text form.
     */
    private String adminMenuParams;
    private int welding_push_factor_left,welding_push_factor_right,welding_push_step;
    /**
     * Defaults to false, and parseData also passes false.
     */
    private boolean isUpload = false;
    /**
     * Read from the "machine_no" preference; it is an empty string when that preference is unset.
     */
    private String Machine_id;
    /**
     * parseData fills this with the same combined timestamp string as date.
     */
    private String optime;
    private String actualLoss;
    private String saveDate;
    /**
     * The image list and the image0 to image5 slots are never filled by parseData, only through
     * their setters.
     */
    private List<byte[]> imagesBytes = new ArrayList<>();
    private List<QualityControlRecordImage> imageData = new ArrayList<>();
    private String image0, image1, image2, image3, image4, image5;

    public QualityControlRecord_v1() {
    }

    /**
     * Returns null for the one exact frame checked below, and also when any read inside the outer
     * try throws, because that exception is printed and the initial null is returned. The version
     * argument is not read. Offsets count from token 3, so the frame needs at least 69 tokens to
     * reach welding_push_step at token 68.
     */
    public static QualityControlRecord_v1 parseData(Context context,String data1,int version) {
        QualityControlRecord_v1 qualityControlRecord = null;
        Log.e(TAG, "Record_Version7 data1:" + data1);
        // Both conditions must hold. Only this exact text, with single spaces and this casing,
        // short-circuits to null; any other frame falls through to parsing.
        if (DateUtils2.hasNonBlankChar(data1) && data1.equals("7E 7E 23 00 01 55 24 E8 AA")) {
            return null;
        }
        // Splitting is on single spaces, so a doubled space yields an empty token and shifts every
        // later offset by one.
        String[] split = data1.split(" ");
        // The payload length is tokens 3 and 4 read together, so "00" and "45" give 0x45 = 69.
        // This read and the checksum read sit outside the try, so a frame too short for them
        // throws to the caller instead of returning null.
        int datalenth = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(split[3] + split[4]));
        Log.e(TAG, "dataLength: " + datalenth);
        // The checksum token sits right after the payload, at token length + 4; with length 69
        // that is token 73.
        int checksum = FrameCodec.hexToInt(split[3+datalenth+1]);
        checksum = FrameCodec.intToByte(checksum);
        try {
            // Every offset below is written as 3 plus a position, so recordNumber is token 5, just
            // past the two length tokens.
            int recordNumber = FrameCodec.hexToInt(split[3 + 2]);
            // Three tokens are concatenated into one digit string; the date and time strings built
            // here feed the dash and colon inserts further down.
            String date = FrameCodec.hexToDecimalPadded(split[3 + 3])
                    + FrameCodec.hexToDecimalPadded(split[3 + 4])
                    + FrameCodec.hexToDecimalPadded(split[3 + 5]);
            String time = FrameCodec.hexToDecimalPadded(split[3 + 6])
                    + FrameCodec.hexToDecimalPadded(split[3 + 7])
                    + FrameCodec.hexToDecimalPadded(split[3 + 8]);
            int isSuccess = FrameCodec.hexToInt(split[3 + 9]);
            // Loss is one token in hundredths, so 0x7D = 125 becomes 1.25 before the helper rounds
            // it.
            int lossInt = FrameCodec.hexToInt(split[3 + 10]);
            double loss = lossInt / 100.00;
            loss = DateUtils2.roundToTwoDecimals(loss, 0);
            int leftX = FrameCodec.hexToInt(split[3 + 11]);
            // Each angle is one token in tenths, so 0x2D = 45 gives 4.5; all three are rounded
            // together below.
            double leftFaceAngle = leftX / 10.0;
            int rightX = FrameCodec.hexToInt(split[3 + 12]);
            double rightFaceAngle = rightX / 10.0;
            int includedX = FrameCodec.hexToInt(split[3 + 13]);
            double includedAngle = includedX / 10.0;
            leftFaceAngle = DateUtils2.roundToTwoDecimals(leftFaceAngle, 0);
            rightFaceAngle = DateUtils2.roundToTwoDecimals(rightFaceAngle, 0);
            includedAngle = DateUtils2.roundToTwoDecimals(includedAngle, 0);
            int endFaceQuality = FrameCodec.hexToInt(split[3 + 14]);
            // The two tokens are concatenated before conversion, so the first is the high byte:
            // "01" and "2C" give 0x012C = 300.
            int x_coord_leftX = FrameCodec.hexToInt(split[3 + 15] + split[3 + 16]);
            int x_coord_leftY = FrameCodec.hexToInt(split[3 + 17] + split[3 + 18]);
            int x_coord_rightX = FrameCodec.hexToInt(split[3 + 19] + split[3 + 20]);
            int x_coord_rightY = FrameCodec.hexToInt(split[3 + 21] + split[3 + 22]);
            int y_coord_leftX = FrameCodec.hexToInt(split[3 + 23] + split[3 + 24]);
            int y_coord_leftY = FrameCodec.hexToInt(split[3 + 25] + split[3 + 26]);
            int y_coord_rightX = FrameCodec.hexToInt(split[3 + 27] + split[3 + 28]);
            int y_coord_rightY = FrameCodec.hexToInt(split[3 + 29] + split[3 + 30]);
            // Brightness and centering values are single tokens, each from 0 to 255.
            int dischargeBrightnessValueX = FrameCodec.hexToInt(split[3 + 31]);
            int dischargeBrightnessValueY = FrameCodec.hexToInt(split[3 + 32]);
            int centeringErrorX = FrameCodec.hexToInt(split[3 + 33]);
            int centeringErrorY = FrameCodec.hexToInt(split[3 + 34]);
            // Kept as the original hex text so the exact bytes survive; no field inside it is
            // decoded here.
            String currentWeldingParams = split[3 + 35] + " " + split[3 + 36] + " " + split[3 + 37] + " "
                    + split[3 + 38] + " " + split[3 + 39] + " "
                    + split[3 + 40] + " " + split[3 + 41] + " "
                    + split[3 + 42] + " " + split[3 + 43] + " "
                    + split[3 + 44] + " " + split[3 + 45] + " "
                    + split[3 + 46] + " " + split[3 + 47] + " "
                    + split[3 + 48] + " " + split[3 + 49] + " "
                    + split[3 + 50];

            String adminMenuParams = split[3 + 51] + " " + split[3 + 52] + " " + split[3 + 53] + " "
                    + split[3 + 54] + " " + split[3 + 55] + " "
                    + split[3 + 56] + " " + split[3 + 57] + " "
                    + split[3 + 58] + " " + split[3 + 59] + " "
                    + split[3 + 60] + " " + split[3 + 61] + " "
                    + split[3 + 62];

            // The last three payload fields, tokens 66 to 68, are single-byte integers.
            int welding_push_factor_left = FrameCodec.hexToInt(split[3 + 63]);
            int welding_push_factor_right = FrameCodec.hexToInt(split[3 + 64]);
            int welding_push_step = FrameCodec.hexToInt(split[3 + 65]);

            Log.e(TAG, "date: " + date);
            Log.e(TAG, "time: " + time);
            Log.e(TAG, "currentWeldingParams: " + currentWeldingParams);
            Log.e(TAG, "adminMenuParams: " + adminMenuParams);

            // PrefsUtil is initialised with the context before getString reads from it; an unset
            // key falls back to the empty-string default.
            PrefsUtil.init(context);
            String machineNo = PrefsUtil.getString("machine_no", "");

            try {
                // Inserting at 4 before inserting at 2 keeps the first insert's position valid:
                // "123456" becomes "1234-56", then "12-34-56".
                StringBuilder dateBuilder = new StringBuilder(date);
                dateBuilder.insert(4, "-");
                dateBuilder.insert(2, "-");

                // The same two-step insert with colons, so "123456" becomes "12:34:56".
                StringBuilder timeBuilder = new StringBuilder(time);
                timeBuilder.insert(4, ":");
                timeBuilder.insert(2, ":");

                // Overwrites date with the combined string, e.g. "20" + "12-34-56" + " " +
                // "12:34:56". The time variable keeps its raw six digits. If either string is
                // shorter than four characters, the insert throws, date stays as raw digits, and
                // parsing still goes on.
                date = "20" + dateBuilder.toString() + " " + timeBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The combined timestamp fills both the date and optime slots. Id 0 and isUpload false
            // mark a freshly parsed record that has not been uploaded.
            qualityControlRecord = new QualityControlRecord_v1(0, recordNumber, date, time, isSuccess,
                    loss, leftFaceAngle, rightFaceAngle, includedAngle, endFaceQuality,
                    x_coord_leftX, x_coord_leftY, x_coord_rightX, x_coord_rightY,
                    y_coord_leftX, y_coord_leftY, y_coord_rightX, y_coord_rightY,
                    dischargeBrightnessValueX, dischargeBrightnessValueY, centeringErrorX, centeringErrorY,
                    currentWeldingParams, adminMenuParams,welding_push_factor_left,welding_push_factor_right,welding_push_step,false,
                    machineNo,date);
        } catch (Exception e) {
            // Any index or number-format failure in the field reads ends here, and the method
            // returns null.
            e.printStackTrace();
        }

        return qualityControlRecord;
    }

    private static String getValue(String dischargeBrightnessValueX) {
        return "";
    }

    /**
     * Copies all thirty arguments as given. actualLoss, saveDate and the image fields keep their
     * defaults: empty lists and null strings.
     */
    public QualityControlRecord_v1(int id, int recordNumber, String date, String time, int isSuccess, double loss, double leftFaceAngle, double rightFaceAngle, double includedAngle, int endFaceQuality, int x_coord_leftX, int x_coord_leftY, int x_coord_rightX, int x_coord_rightY, int y_coord_leftX, int y_coord_leftY, int y_coord_rightX, int y_coord_rightY, int dischargeBrightnessValueX, int dischargeBrightnessValueY, int centeringErrorX, int centeringErrorY, String currentWeldingParams, String adminMenuParams,int welding_push_factor_left,int welding_push_factor_right,int welding_push_step,boolean isUpload,String Machine_id,String optime) {
        this.id = id;
        this.recordNumber = recordNumber;
        this.date = date;
        this.time = time;
        this.isSuccess = isSuccess;
        this.loss = loss;
        this.leftFaceAngle = leftFaceAngle;

        this.rightFaceAngle = rightFaceAngle;
        this.includedAngle = includedAngle;
        this.endFaceQuality = endFaceQuality;
        this.x_coord_leftX = x_coord_leftX;
        this.x_coord_leftY = x_coord_leftY;
        this.x_coord_rightX = x_coord_rightX;
        this.x_coord_rightY = x_coord_rightY;
        this.y_coord_leftX = y_coord_leftX;
        this.y_coord_leftY = y_coord_leftY;
        this.y_coord_rightX = y_coord_rightX;
        this.y_coord_rightY = y_coord_rightY;
        this.dischargeBrightnessValueX = dischargeBrightnessValueX;
        this.dischargeBrightnessValueY = dischargeBrightnessValueY;
        this.centeringErrorX = centeringErrorX;
        this.centeringErrorY = centeringErrorY;
        this.currentWeldingParams = currentWeldingParams;
        this.adminMenuParams = adminMenuParams;
        this.welding_push_factor_left = welding_push_factor_left;
        this.welding_push_factor_right = welding_push_factor_right;
        this.welding_push_step = welding_push_step;
        this.isUpload = isUpload;
        this.Machine_id = Machine_id;
        this.optime = optime;

    }

    /**
     * Overrides Entity's id accessor, so the entity layer sees this class's primary-key field.
     */
    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public double getLoss() {
        return loss;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public double getLeftFaceAngle() {
        return leftFaceAngle;
    }

    public void setLeftFaceAngle(double leftFaceAngle) {
        this.leftFaceAngle = leftFaceAngle;
    }

    public double getRightFaceAngle() {
        return rightFaceAngle;
    }

    public void setRightFaceAngle(double rightFaceAngle) {
        this.rightFaceAngle = rightFaceAngle;
    }

    public double getIncludedAngle() {
        return includedAngle;
    }

    public void setIncludedAngle(double includedAngle) {
        this.includedAngle = includedAngle;
    }

    public int getEndFaceQuality() {
        return endFaceQuality;
    }

    public void setEndFaceQuality(int endFaceQuality) {
        this.endFaceQuality = endFaceQuality;
    }

    public int getX_coord_leftX() {
        return x_coord_leftX;
    }

    public void setX_coord_leftX(int x_coord_leftX) {
        this.x_coord_leftX = x_coord_leftX;
    }

    public int getX_coord_leftY() {
        return x_coord_leftY;
    }

    public void setX_coord_leftY(int x_coord_leftY) {
        this.x_coord_leftY = x_coord_leftY;
    }

    public int getX_coord_rightX() {
        return x_coord_rightX;
    }

    public void setX_coord_rightX(int x_coord_rightX) {
        this.x_coord_rightX = x_coord_rightX;
    }

    public int getX_coord_rightY() {
        return x_coord_rightY;
    }

    public void setX_coord_rightY(int x_coord_rightY) {
        this.x_coord_rightY = x_coord_rightY;
    }

    public int getY_coord_leftX() {
        return y_coord_leftX;
    }

    public void setY_coord_leftX(int y_coord_leftX) {
        this.y_coord_leftX = y_coord_leftX;
    }

    public int getY_coord_leftY() {
        return y_coord_leftY;
    }

    public void setY_coord_leftY(int y_coord_leftY) {
        this.y_coord_leftY = y_coord_leftY;
    }

    public int getY_coord_rightX() {
        return y_coord_rightX;
    }

    public void setY_coord_rightX(int y_coord_rightX) {
        this.y_coord_rightX = y_coord_rightX;
    }

    public int getY_coord_rightY() {
        return y_coord_rightY;
    }

    public void setY_coord_rightY(int y_coord_rightY) {
        this.y_coord_rightY = y_coord_rightY;
    }

    public int getDischargeBrightnessValueX() {
        return dischargeBrightnessValueX;
    }

    public void setDischargeBrightnessValueX(int dischargeBrightnessValueX) {
        this.dischargeBrightnessValueX = dischargeBrightnessValueX;
    }

    public int getDischargeBrightnessValueY() {
        return dischargeBrightnessValueY;
    }

    public void setDischargeBrightnessValueY(int dischargeBrightnessValueY) {
        this.dischargeBrightnessValueY = dischargeBrightnessValueY;
    }

    public int getCenteringErrorX() {
        return centeringErrorX;
    }

    public void setCenteringErrorX(int centeringErrorX) {
        this.centeringErrorX = centeringErrorX;
    }

    public int getCenteringErrorY() {
        return centeringErrorY;
    }

    public void setCenteringErrorY(int centeringErrorY) {
        this.centeringErrorY = centeringErrorY;
    }

    public String getCurrentWeldingParams() {
        return currentWeldingParams;
    }

    public void setCurrentWeldingParams(String currentWeldingParams) {
        this.currentWeldingParams = currentWeldingParams;
    }

    public String getAdminMenuParams() {
        return adminMenuParams;
    }

    public void setAdminMenuParams(String adminMenuParams) {
        this.adminMenuParams = adminMenuParams;
    }

    public List<QualityControlRecordImage> getImageData() {
        return imageData;
    }

    public void setImageData(List<QualityControlRecordImage> imageData) {
        this.imageData = imageData;
    }

    public List<byte[]> getImagesBytes() {
        return imagesBytes;
    }

    public void setImagesBytes(List<byte[]> imagesBytes) {
        this.imagesBytes = imagesBytes;
    }


    public String getImage0() {
        return image0;
    }

    public void setImage0(String image0) {
        this.image0 = image0;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    /**
     * The boolean accessor pair is named isUpload/setUpload rather than getIsUpload, which matters
     * to any code that maps properties by name.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getMachine_id() {
        return Machine_id;
    }

    public void setMachine_id(String Machine_id) {
        this.Machine_id = Machine_id;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public int getWelding_push_factor_left() {
        return welding_push_factor_left;
    }

    public void setWelding_push_factor_left(int welding_push_factor_left) {
        this.welding_push_factor_left = welding_push_factor_left;
    }

    public int getWelding_push_factor_right() {
        return welding_push_factor_right;
    }

    public void setWelding_push_factor_right(int welding_push_factor_right) {
        this.welding_push_factor_right = welding_push_factor_right;
    }
    public int getWelding_push_step() {
        return welding_push_step;
    }

    public void setWelding_push_step(int welding_push_step) {
        this.welding_push_step = welding_push_step;
    }

    /**
     * actualLoss and saveDate are set only through these setters; parseData and the constructor
     * leave them null.
     */
    public String getActualLoss() {
        return actualLoss;
    }

    public void setActualLoss(String actualLoss) {
        this.actualLoss = actualLoss;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }


    /**
     * Prints every field, including the inherited cacheKey. imagesBytes prints as array
     * references, not byte contents.
     */
    @Override
    public String toString() {
        return "QualityControlRecord{" +
                "id=" + id +
                ", recordNumber=" + recordNumber +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", isSuccess=" + isSuccess +
                ", loss=" + loss +
                ", leftFaceAngle=" + leftFaceAngle +
                ", rightFaceAngle=" + rightFaceAngle +
                ", includedAngle=" + includedAngle +
                ", endFaceQuality=" + endFaceQuality +
                ", x_coord_leftX=" + x_coord_leftX +
                ", x_coord_leftY=" + x_coord_leftY +
                ", x_coord_rightX=" + x_coord_rightX +
                ", x_coord_rightY=" + x_coord_rightY +
                ", y_coord_leftX=" + y_coord_leftX +
                ", y_coord_leftY=" + y_coord_leftY +
                ", y_coord_rightX=" + y_coord_rightX +
                ", y_coord_rightY=" + y_coord_rightY +
                ", dischargeBrightnessValueX=" + dischargeBrightnessValueX +
                ", dischargeBrightnessValueY=" + dischargeBrightnessValueY +
                ", centeringErrorX=" + centeringErrorX +
                ", centeringErrorY=" + centeringErrorY +
                ", currentWeldingParams='" + currentWeldingParams + '\'' +
                ", adminMenuParams='" + adminMenuParams + '\'' +
                ", isUpload=" + isUpload +
                ", Machine_id='" + Machine_id + '\'' +
                ", optime='" + optime + '\'' +
                ", actualLoss='" + actualLoss + '\'' +
                ", saveDate='" + saveDate + '\'' +
                ", imagesBytes=" + imagesBytes +
                ", imageData=" + imageData +
                ", image0='" + image0 + '\'' +
                ", image1='" + image1 + '\'' +
                ", image2='" + image2 + '\'' +
                ", image3='" + image3 + '\'' +
                ", image4='" + image4 + '\'' +
                ", image5='" + image5 + '\'' +
                ", id=" + id +
                ", cacheKey='" + cacheKey + '\'' +
                '}';
    }
}
