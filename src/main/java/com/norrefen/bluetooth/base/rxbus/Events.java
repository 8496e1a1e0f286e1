/*
 * Defines app-wide notification payloads, each a small Serializable holder for one or a few
 * values. Nearly every type has a static sendEvent (or sendRefreshEvent) helper that builds a
 * fresh instance, fills its fields from the arguments and hands it to
 * BaseApp.getInstance().sendEvent, so senders never assemble events by hand. Because each kind of
 * notification is its own class, a subscriber filtering by type, as RxBus.ofType does, receives
 * only that kind. EventBusRelogin and ConnecteStateEvent are additionally posted to greenrobot's
 * default EventBus after the app-wide send.
 */
package com.norrefen.bluetooth.base.rxbus;

import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.ChooseReasonBean;
import com.norrefen.base.bean.City;
import com.norrefen.base.bean.Gps;
import com.norrefen.base.bean.SaleOrderDictBean;
import com.norrefen.base.bean.SaleSelectItemBean;
import com.norrefen.base.rxbus.BaseEvents;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves only as a namespace for the nested event types; it holds no per-event state.
 */
public class Events extends BaseEvents {
    private static String TAG = "Events";

    /**
     * Private so the outer class is never instantiated; only the static nested types are used.
     */
    private Events() {
    }

    /**
     * sendEvent stores the string exactly as given, with no null or empty check, so receivers must
     * handle both.
     */
    public static class ShowGPSEvent implements Serializable {
        public String content;

        public static void sendEvent(String content) {
            ShowGPSEvent event = new ShowGPSEvent();
            event.content = content;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class HintMsgEvent implements Serializable {
        public String hintMsg;
        /**
         * The 0 default only applies to instances created directly, because sendEvent always
         * overwrites it with the caller's value.
         */
        public int hintType = 0;

        public static void sendEvent(String hintMsg, int hintType) {
            HintMsgEvent event = new HintMsgEvent();
            event.hintMsg = hintMsg;
            event.hintType = hintType;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class RTMEvent implements Serializable {
        /**
         * Typed String despite its name; sendEvent passes its argument through unchanged with no
         * conversion.
         */
        public String bytesMsg;

        public static void sendEvent(String bytes) {
            RTMEvent event = new RTMEvent();
            event.bytesMsg = bytes;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleSelectItemBeanEvent implements Serializable {
        /**
         * The bean is stored by reference, so changes the sender makes after sending are visible
         * to every receiver.
         */
        public SaleSelectItemBean chooseReasonBeans;

        public static void sendEvent(SaleSelectItemBean mChooseReasonBeans) {
            SaleSelectItemBeanEvent event = new SaleSelectItemBeanEvent();
            event.chooseReasonBeans = mChooseReasonBeans;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceChooseReasonEvent implements Serializable {
        /**
         * The list itself is stored, not a copy; a sender that keeps modifying it after sending
         * changes what receivers read.
         */
        public ArrayList<ChooseReasonBean> chooseReasonBeans;

        public static void sendEvent(ArrayList<ChooseReasonBean> mChooseReasonBeans) {
            SaleServiceChooseReasonEvent event = new SaleServiceChooseReasonEvent();
            event.chooseReasonBeans = mChooseReasonBeans;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class LightSwitchStateEvent implements Serializable {
        public boolean isOpen = false;

        /**
         * The parameter, whatever its name, is what becomes isOpen.
         */
        public static void sendEvent(boolean login) {
            LightSwitchStateEvent event = new LightSwitchStateEvent();
            event.isOpen = login;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class WaveRefreshEvent implements Serializable {
        /**
         * The explicit false matches the Java default that the next two refresh events rely on
         * implicitly.
         */
        public boolean isRefresh = false;

        public static void sendEvent(boolean isRefresh) {
            WaveRefreshEvent event = new WaveRefreshEvent();
            event.isRefresh = isRefresh;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceOrderDetailRefreshEvent implements Serializable {
        public boolean isRefresh;

        public static void sendEvent(boolean isRefresh) {
            SaleServiceOrderDetailRefreshEvent event = new SaleServiceOrderDetailRefreshEvent();
            event.isRefresh = isRefresh;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceListRefreshEvent implements Serializable {
        public boolean isRefresh;

        public static void sendEvent(boolean isRefresh) {
            SaleServiceListRefreshEvent event = new SaleServiceListRefreshEvent();
            event.isRefresh = isRefresh;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceAddrEvent implements Serializable {

        /**
         * Holds the caller's City reference as given; a null city is passed on unchanged.
         */
        public City mCity;

        public static void sendEvent(City city) {
            SaleServiceAddrEvent event = new SaleServiceAddrEvent();
            event.mCity = city;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceChooseProductCodeEvent implements Serializable {

        public String machineId;

        /**
         * The machineNo argument is stored in the machineId field.
         */
        public static void sendEvent(String machineNo) {
            SaleServiceChooseProductCodeEvent event = new SaleServiceChooseProductCodeEvent();
            event.machineId = machineNo;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SaleServiceChooseProductEvent implements Serializable {

        public SaleOrderDictBean saleOrderDictBean;

        public static void sendEvent(SaleOrderDictBean saleOrderDictBean) {
            SaleServiceChooseProductEvent event = new SaleServiceChooseProductEvent();
            event.saleOrderDictBean = saleOrderDictBean;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class LocationEvent implements Serializable {

        /**
         * The Gps object is shared by reference with the sender, not copied.
         */
        public Gps gps;

        public static void sendEvent(Gps mGps) {
            LocationEvent event = new LocationEvent();
            event.gps = mGps;
            BaseApp.getInstance().sendEvent(event);
        }
    }


    public static class CMDLoginStateEvent implements Serializable {
        public boolean isSuccess = false;;

        public static void sendEvent(boolean state) {
            CMDLoginStateEvent event = new CMDLoginStateEvent();
            event.isSuccess = state;
            BaseApp.getInstance().sendEvent(event);
        }

        /**
         * Prints with the label CMDisOnlineEvent rather than this class's own name, so log output
         * for this event appears under that label.
         */
        @Override
        public String toString() {
            return "CMDisOnlineEvent{" +
                    "isSuccess=" + isSuccess +
                    '}';
        }
    }

    public static class CMDisOnlineEvent implements Serializable {
        public boolean isOnline = false;;

        public static void sendEvent(boolean isOnline) {
            CMDisOnlineEvent event = new CMDisOnlineEvent();
            event.isOnline = isOnline;
            BaseApp.getInstance().sendEvent(event);
        }
    }


    public static class ReceiptCMDEvent implements Serializable {
        public String msg;

        public static void sendEvent(String msg) {
            ReceiptCMDEvent event = new ReceiptCMDEvent();
            event.msg = msg;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SendCMDEvent implements Serializable {
        /**
         * The array is not copied, so altering it after sending changes the payload receivers see.
         */
        public byte[] bytes;
        /**
         * sendEvent never sets msg, so it stays null unless some code assigns it directly.
         */
        public String msg;

        public static void sendEvent(byte[] bytes) {
            SendCMDEvent event = new SendCMDEvent();
            event.bytes = bytes;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class CutterTypeEvent implements Serializable {
        public int type;

        public static void sendEvent(int type) {
            CutterTypeEvent event = new CutterTypeEvent();
            event.type = type;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class CutterLenthEvent implements Serializable {
        /**
         * Stored as a float exactly as passed; sendEvent applies no range or unit check.
         */
        public float length;

        public static void sendEvent(float length) {
            CutterLenthEvent event = new CutterLenthEvent();
            event.length = length;
            BaseApp.getInstance().sendEvent(event);
        }
    }


    public static class RefreshQrcodeWriteFailedEvent implements Serializable {
        /**
         * Holds the caller's boolean as given; sendEvent attaches no other detail.
         */
        public boolean success;

        public static void sendEvent(boolean success) {
            RefreshQrcodeWriteFailedEvent event = new RefreshQrcodeWriteFailedEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SetEvent implements Serializable {
        public boolean success;

        public static void sendEvent(boolean success) {
            SetEvent event = new SetEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class EventEntranceReadRecord implements Serializable {
        public boolean permission;

        /**
         * The boolean argument, named success, is stored in the permission field.
         */
        public static void sendEvent(boolean success) {
            EventEntranceReadRecord event = new EventEntranceReadRecord();
            event.permission = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class HavePermissionDeviceEvent implements Serializable {
        public String machineNo;
        public boolean permission;

        /**
         * Argument order is the flag first, then the machine number, the reverse of the field
         * order above.
         */
        public static void sendEvent(boolean success, String machineNo) {
            HavePermissionDeviceEvent event = new HavePermissionDeviceEvent();
            event.permission = success;
            event.machineNo = machineNo;
            BaseApp.getInstance().sendEvent(event);
        }
    }


    public static class SwitchLanguageEvent implements Serializable {
        public String value;

        public static void sendEvent(String value) {
            SwitchLanguageEvent event = new SwitchLanguageEvent();
            event.value = value;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    /**
     * 消息
     */
    public static class EventMsgMachineManager implements Serializable {
        private String message;// 所需要的信息
        private boolean isOk;// 标志,是否操作成功

        /**
         * With this constructor isOk stays false; use the two-argument constructor or setOk to
         * mark success.
         */
        public EventMsgMachineManager(String message) {
            this.message = message;
        }

        /**
         * Unlike the helpers above, this takes an already built event, so the caller constructs
         * and fills it first.
         */
        public static void sendEvent(EventMsgMachineManager event) {
            BaseApp.getInstance().sendEvent(event);
        }

        public String getMessage() {
            return message;
        }

        public boolean isOk() {
            return isOk;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOk(boolean isOk) {
            this.isOk = isOk;
        }

        public EventMsgMachineManager(String message, boolean isOk) {
            this.message = message;
            this.isOk = isOk;
        }
    }


    /**
     * 消息事件
     */
    public static class MessageEvent implements Serializable {
        private String message;// 所需要的信息
        private boolean isOk;// 标志,是否操作成功

        /**
         * Leaves isOk at false; callers needing a success flag must use the two-argument form or
         * setOk before sending.
         */
        public MessageEvent(String message) {
            this.message = message;
        }

        /**
         * Sends a prebuilt instance, so any setter calls must happen before this, not after.
         */
        public static void sendEvent(MessageEvent event) {
            BaseApp.getInstance().sendEvent(event);
        }

        public String getMessage() {
            return message;
        }

        public boolean isOk() {
            return isOk;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOk(boolean isOk) {
            this.isOk = isOk;
        }

        public MessageEvent(String message, boolean isOk) {
            this.message = message;
            this.isOk = isOk;
        }
    }


    /**
     * 通用退出事件
     */
    public static class ExitEvent implements Serializable {
        private boolean isExit;

        public ExitEvent(boolean isExit) {
            this.isExit = isExit;
        }

        /**
         * The caller constructs the event with its exit flag, then passes it here to be sent.
         */
        public static void sendEvent(ExitEvent event) {
            BaseApp.getInstance().sendEvent(event);
        }

        public boolean isExit() {
            return isExit;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }

    /**
     * 重新登录事件
     */
    public static class EventBusRelogin implements Serializable {
        private String message;// 所需要的信息
        private boolean isOk;// 标志,是否操作成功

        public EventBusRelogin(String message) {
            this.message = message;
        }

        /**
         * One shared instance goes first through BaseApp and then to EventBus, so subscribers on
         * both sides see the same object and a setter call by one is visible to the other.
         */
        public static void sendEvent(EventBusRelogin event) {
            BaseApp.getInstance().sendEvent(event);
            // The older home screen takes this event on greenrobot's EventBus.
            EventBus.getDefault().post(event);
        }

        public String getMessage() {
            return message;
        }

        public boolean isOk() {
            return isOk;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOk(boolean isOk) {
            this.isOk = isOk;
        }

        public EventBusRelogin(String message, boolean isOk) {
            this.message = message;
            this.isOk = isOk;
        }
    }

    /**
     * 连接状态事件
     */
    public static class ConnecteStateEvent implements Serializable {
        private boolean isAutoConnext;// 何种方式触发的连接状态
        private boolean isSuccess;// 标志,是否连接成功

        /**
         * isAutoConnext stays false unless setAutoConnext is called before sendEvent.
         */
        public ConnecteStateEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        /**
         * Both buses receive the same object, in this order, so any field changes must be made
         * before the call.
         */
        public static void sendEvent(ConnecteStateEvent event) {
            BaseApp.getInstance().sendEvent(event);
            // The older home screen takes this event on greenrobot's EventBus.
            EventBus.getDefault().post(event);
        }

        public boolean isAutoConnext() {
            return isAutoConnext;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setAutoConnext(boolean isAutoConnext) {
            this.isAutoConnext = isAutoConnext;
        }

        public void setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    public static class RefreshMainGridEvent implements Serializable {
        public boolean success;

        public static void sendEvent(boolean success) {
            RefreshMainGridEvent event = new RefreshMainGridEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class SendJsonToRmoteEvent implements Serializable {
        public String msg;

        public static void sendEvent(String msg) {
            SendJsonToRmoteEvent event = new SendJsonToRmoteEvent();
            event.msg = msg;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class RefreshCancelAuthorizeListEvent implements Serializable {
        public boolean success;

        /**
         * Named sendRefreshEvent rather than sendEvent, as are the next two refresh helpers;
         * callers must use this name.
         */
        public static void sendRefreshEvent(boolean success) {
            RefreshCancelAuthorizeListEvent event = new RefreshCancelAuthorizeListEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class RefreshLimitUserEvent implements Serializable {
        public boolean success;

        public static void sendRefreshEvent(boolean success) {
            RefreshLimitUserEvent event = new RefreshLimitUserEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class RefreshManageFragmentEvent implements Serializable {
        public boolean success;

        public static void sendRefreshEvent(boolean success) {
            RefreshManageFragmentEvent event = new RefreshManageFragmentEvent();
            event.success = success;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class RefreshDeviceManagerListEvent implements Serializable {
        /**
         * Carries no fields; the event's class alone is the signal to refresh.
         */
        public static void sendEvent() {
            RefreshDeviceManagerListEvent event = new RefreshDeviceManagerListEvent();
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class UpgradeProgressEvent implements Serializable {
        public float progress;

        public static void sendEvent(float progress) {
            UpgradeProgressEvent event = new UpgradeProgressEvent();
            event.progress = progress;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    /**
     * clazz is a String, stored exactly as passed, not a Class object.
     */
    public static class setBLECallBackEvent implements Serializable {
        public String clazz;

        public static void sendEvent(String clazz) {
            setBLECallBackEvent event = new setBLECallBackEvent();
            event.clazz = clazz;
            BaseApp.getInstance().sendEvent(event);
        }
    }

    public static class TestEvent implements Serializable {
        /**
         * The connected argument is ignored; receivers get an instance with no fields.
         */
        public static void sendEvent(boolean connected) {
            TestEvent event = new TestEvent();
            BaseApp.getInstance().sendEvent(event);
        }
    }

    /**
     * This type and TapEvent carry no data and have no send helper; the type alone is the payload.
     */
    public static class AutoEvent implements Serializable {

    }

    public static class TapEvent implements Serializable {

    }
}
