/*
 * Runs a device settings screen that talks to the hardware over Bluetooth through its hosting
 * activity. Button presses read numbers from text fields, pack them into byte frames, let
 * FrameCodec.appendCrcFrame finish each frame, and pass it through sendMsg or sendBleMsg to
 * IteamAct_Setting. Replies come back into receivedMsgBle as space-separated hex tokens. It
 * branches on the token at index 2 to fill setting bars, date and time labels or the four AIO
 * fields, or to show a toast. Shortly after the view is built a timer calls quaryAll, and reply
 * toasts stay silent until isCanSave turns true. Unlock data goes through the shared
 * HttpRequestManager held in appManager, keyed by machineNo_ taken from a reply.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DeviceUtil;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;
import com.norrefen.bluetooth.ui.widget.SettingBarView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fiber_factory_menu_backup20210625 extends BaseFragment {
  /**
   * Device number decoded from the tag-35 reply in receivedMsgBle. It stays null until that reply
   * arrives, and get_unlock_info and setLockPar send whatever it holds at the time they run.
   */
  private String machineNo_;
  /**
   * Set in onCreateView and set again in setLockPar. get_unlock_info reads it without fetching it,
   * so it must not run before onCreateView.
   */
  protected HttpRequestManager appManager;

  public static final String TAG = Fiber_factory_menu_backup20210625.class.getSimpleName();
  private SettingBarView mSetBarView_1;
  private SettingBarView mSetBarView_2;
  private RelativeLayout body_layout_left, body_layout_right;
  private TextView txt_show_value_no;
  /**
   * Its click handler acts only while the button text equals the R.string.open string; any other
   * label makes the click do nothing.
   */
  private Button btn_focus_flag;
  CustomSwitch mCustomSwitch2;
  /**
   * Read by all eight panel methods on each press, so a frame always carries the values typed at
   * that moment.
   */
  private EditText et_machine_pushspeed, et_machine_pushLength;
  private TextView txt_date, txt_time;
  private EditText etAio1;
  private EditText etAio2;
  private EditText etAio3;
  private EditText etAio4;
  private View btn_machine_layout;
  View btn_machine_add;
  /**
   * Set only through setContext. initView calls mContext.getString, so setContext must come before
   * onCreateView or initView fails on a null context.
   */
  Context mContext;
  SettingBarView mSetBarView_3;
  SettingBarView mSetBarView_4;
  SettingBarView mSetBarView_5;
  SettingBarView mSetBarView_6;
  SettingBarView mSetBarView_7;
  /**
   * Seven titles, one for each of mSetBarView_1 to mSetBarView_7, taken in that order by index 0
   * to 6 in initView.
   */
  private String[] topTitles = {
    "",
    "",
    "",
    "",
    "",
    "",
    ""
  };

  @Override
  public void setContext(Context context) {

    // Kept for getString calls, toasts, preferences and HTTP requests throughout the fragment.
    this.mContext = context;
  }

  @Override
  public void connected() {}

  @Override
  public void disconnected() {}

  /**
   * False until the second 300 ms timer in quaryAll fires. receivedMsgBle shows its success and
   * status toasts only when this is true, so replies from the startup query pass silently. Nothing
   * in the class sets it back to false.
   */
  boolean isCanSave = false;

  /**
   * Shared by the four direction children of body_layout_left and routed by view id. The
   * getActivity check drops clicks that come while the fragment is detached, so no frame is built
   * then.
   */
  private View.OnClickListener onLeftClick =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (null != getActivity()) {
            switch (v.getId()) {
              case R.id.top:
                panelLeft_top();
                break;
              case R.id.right:
                panelLeft_right();
                break;
              case R.id.bottom:
                panelLeft_bottom();
                break;
              case R.id.left:
                panelLeft_left();

                break;
              default:
                break;
            }
          }
        }
      };
  /**
   * Same routing as onLeftClick for the four children of body_layout_right, each id mapped to a
   * panelRight_ method.
   */
  private View.OnClickListener onRightClick =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (null != getActivity()) {
            switch (v.getId()) {
              case R.id.top:
                panelRight_top();
                break;
              case R.id.right:
                panelRight_right();
                break;
              case R.id.bottom:
                panelRight_bottom();
                break;
              case R.id.left:
                panelRight_left();

                break;
              default:
                break;
            }
          }
        }
      };

  /**
   * Binds every widget in the inflated layout, attaches its listeners and starts the delayed first
   * query. It must run after setContext, because several labels come from mContext.getString.
   */
  private void initView(View rootView) {
    etAio1 = (EditText) rootView.findViewById(R.id.et_aio1);
    etAio2 = (EditText) rootView.findViewById(R.id.et_aio2);
    etAio3 = (EditText) rootView.findViewById(R.id.et_aio3);
    etAio4 = (EditText) rootView.findViewById(R.id.et_aio4);
    Button btnSave = (Button) rootView.findViewById(R.id.btn_save);
    Button btnRead = (Button) rootView.findViewById(R.id.btn_read);

    // Save packs the four AIO fields into one frame and sends it; see saveAio.
    btnSave.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            saveAio();
          }
        });
    // Read sends a frame with no payload. The tag-20 reply later fills the same four fields.
    btnRead.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            readAio();
          }
        });

    txt_show_value_no = (TextView) rootView.findViewById(R.id.txt_show_value_no);
    btn_focus_flag = (Button) rootView.findViewById(R.id.btn_focus_flag);
    // The button label works as a state flag: only the open label starts the unlock request.
    btn_focus_flag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (btn_focus_flag.getText().toString().equals(mContext.getString(R.string.open))) {
          get_unlock_info();
        }
      }
    });

    mCustomSwitch2 = (CustomSwitch) rootView.findViewById(R.id.customSwitch2);
    et_machine_pushspeed = (EditText) rootView.findViewById(R.id.et_machine_pushspeed);
    et_machine_pushLength = (EditText) rootView.findViewById(R.id.et_machine_pushLength);

    body_layout_left = (RelativeLayout) rootView.findViewById(R.id.body_layout_left);
    body_layout_right = (RelativeLayout) rootView.findViewById(R.id.body_layout_right);

    // Each direction view in both panels gets a click listener here and a long-touch listener with
    // an 800 value below.
    body_layout_left.findViewById(R.id.top).setOnClickListener(onLeftClick);
    body_layout_left.findViewById(R.id.right).setOnClickListener(onLeftClick);
    body_layout_left.findViewById(R.id.bottom).setOnClickListener(onLeftClick);
    body_layout_left.findViewById(R.id.left).setOnClickListener(onLeftClick);
    body_layout_right.findViewById(R.id.top).setOnClickListener(onRightClick);
    body_layout_right.findViewById(R.id.right).setOnClickListener(onRightClick);
    body_layout_right.findViewById(R.id.bottom).setOnClickListener(onRightClick);
    body_layout_right.findViewById(R.id.left).setOnClickListener(onRightClick);

    ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.top))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              // The long-touch callbacks of all eight direction views are empty, so a long touch
              // only counts through whatever LongTouchRelativeLayout does itself.
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.right))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.bottom))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.left))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.top))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.right))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.bottom))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.left))
        .setOnLongTouchListener(
            new LongTouchRelativeLayout.SetLongTouchListener() {
              @Override
              public void onTouchFinshed(View view) {}
            },
            800);

    // These lookups use raw integer ids instead of R constants. Each id must exist in
    // frag_factory_menu_layout, or findViewById returns null and the listener call throws.
    rootView.findViewById(2131689895).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    rootView.findViewById(2131689943).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    rootView.findViewById(2131689949).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });

    // The date and time labels receive the text built in the tag-39 branch of receivedMsgBle.
    txt_date = (TextView) rootView.findViewById(2131689945);
    txt_time = (TextView) rootView.findViewById(2131689946);
    mSetBarView_1 = (SettingBarView) rootView.findViewById(2131689934);
    mSetBarView_2 = (SettingBarView) rootView.findViewById(2131689935);
    mSetBarView_3 = (SettingBarView) rootView.findViewById(2131689936);
    mSetBarView_4 = (SettingBarView) rootView.findViewById(2131689937);
    mSetBarView_5 = (SettingBarView) rootView.findViewById(2131689938);
    mSetBarView_6 = (SettingBarView) rootView.findViewById(2131689941);
    mSetBarView_7 = (SettingBarView) rootView.findViewById(2131689942);
    btn_machine_add = rootView.findViewById(2131689940);
    btn_machine_layout = rootView.findViewById(2131689939);

    // Shows the device name in upper case
    class AllCapTransformationMethod extends ReplacementTransformationMethod {
      @Override
      protected char[] getOriginal() {
        return "abcdefghijklmnopqrstuvwxyz".toCharArray();
      }

      @Override
      protected char[] getReplacement() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
      }
    }

    // Bar 5 holds the device name: one line of plain text shown in capitals. Its text is what the
    // tag-34 reply saves to preferences.
    mSetBarView_5.getEditText().setMaxLines(20);
    mSetBarView_5.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
    mSetBarView_5.getEditText().setTransformationMethod(new AllCapTransformationMethod());

    // Titles come from topTitles by index, so the array must keep at least seven entries.
    mSetBarView_1.setTopTitle(topTitles[0]);
    mSetBarView_2.setTopTitle(topTitles[1]);
    mSetBarView_3.setTopTitle(topTitles[2]);
    mSetBarView_4.setTopTitle(topTitles[3]);
    mSetBarView_5.setTopTitle(topTitles[4]);
    mSetBarView_6.setTopTitle(topTitles[5]);
    mSetBarView_7.setTopTitle(topTitles[6]);

    // Only bar 4 has its edit text forced visible, because the tag-41 branch writes two values
    // into it, a main value and a center value.
    mSetBarView_4.setEditTextVisibility(View.VISIBLE);

    // Bars 3 to 7 get the same pair of button labels from two string resources. Bars 1 and 2 are
    // left with their layout defaults.
    mSetBarView_3.setBtn1Text(mContext.getString(2131231143));
    mSetBarView_3.setBtn2Text(mContext.getString(2131231102));
    mSetBarView_4.setBtn1Text(mContext.getString(2131231143));
    mSetBarView_4.setBtn2Text(mContext.getString(2131231102));
    mSetBarView_5.setBtn1Text(mContext.getString(2131231143));
    mSetBarView_5.setBtn2Text(mContext.getString(2131231102));
    mSetBarView_6.setBtn1Text(mContext.getString(2131231143));
    mSetBarView_6.setBtn2Text(mContext.getString(2131231102));
    mSetBarView_7.setBtn1Text(mContext.getString(2131231143));
    mSetBarView_7.setBtn2Text(mContext.getString(2131231102));

    mSetBarView_1.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    mSetBarView_2.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    mSetBarView_3.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    mSetBarView_4.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    mSetBarView_5.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });

    // The catch keeps a failure of DeviceUtil.getImeiId from ending initView, including an
    // exception thrown by a null result. The listeners below and the startup query timer are still
    // set up.
    try {
      String imeiId = DeviceUtil.getImeiId(mContext);
      if (imeiId.equalsIgnoreCase("") || imeiId.equalsIgnoreCase("")
          || imeiId.equalsIgnoreCase("")) {
        // Shown only when the device id check passes. Otherwise the layout keeps the visibility
        // set in the XML.
        btn_machine_layout.setVisibility(View.VISIBLE);
        btn_machine_add.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {}
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    mSetBarView_6.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    mSetBarView_7.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });

    rootView.findViewById(2131689944).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    ((Button) rootView.findViewById(2131689947)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });
    ((Button) rootView.findViewById(2131689948)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });

    // Waits 300 ms on the io scheduler, then calls quaryAll on the main thread so the views
    // touched by the replies exist. The subscription is handed to addDisposable.
    addDisposable(
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                  @Override
                  public void call(Long aLong) {
                    quaryAll();
                  }
                }));
  }

  /**
   * Builds the frame from intToBytes of the push length, then one speed byte, then appendCrcFrame.
   * byMicStep is computed but not added. Both fields go through DateUtils2.toInt with 0 as the
   * fallback.
   */
  final void panelLeft_top() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte byMicStep = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same bytes as panelLeft_top for the same field contents. The frame has no direction byte, so
   * every panel method sends an identical payload.
   */
  final void panelLeft_right() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same frame layout: length bytes, speed byte, CRC.
   */
  final void panelLeft_left() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same frame layout: length bytes, speed byte, CRC.
   */
  final void panelLeft_bottom() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Right-panel handlers build the same frame as the left ones from the same two fields.
   */
  final void panelRight_top() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same layout: length bytes from the push-length field, then the speed byte, then the CRC.
   */
  final void panelRight_right() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);

    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same frame as the other panel methods.
   */
  final void panelRight_left() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Same frame as the other panel methods.
   */
  final void panelRight_bottom() {
    byte bySpeed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
    byte[] cmdBytes = new byte[] {};
    byte[] cmdlen = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
    cmdBytes = FrameCodec.concatNullSafe(cmdBytes, cmdlen);
    cmdBytes = FrameCodec.appendByte(cmdBytes, bySpeed);
    cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
    sendMsg(cmdBytes);
  }

  /**
   * Sends the unlock info request for machineNo_, which is null until a tag-35 reply has been
   * decoded. Both callbacks are empty, so neither the result nor a network error changes the
   * screen.
   */
  final void get_unlock_info() {
    HTTPRequest requestGetInfo =
      Net.get_unlock_info(
        this.mContext,
        machineNo_,
        new HTTPRequest.CompleteListener() {
          @Override
          public void onSuccess(Object object, Map<String, Object> result) {}

          @Override
          public void onNetError() {}
        });
    appManager.addHTTPRequest(requestGetInfo);
  }

  /**
   * Turns ret into a metric string: 0 gives "1" and 1 gives "0". Any other value leaves metric at
   * its starting value. interval and count are sent as initialised.
   */
  private void setLockPar(int ret) {
    Log.e(TAG, ">>>>>>>>setLockPar（）: ");
    String machineNo = Fiber_factory_menu_backup20210625.this.machineNo_;
    String metric = "";
    String interval = "";
    String count = "";
    switch (ret) {
      case 0:
        metric = "1";
        break;
      case 1:
        metric = "0";
        break;
    }
    // Fetched again here, so this method also works if appManager was never set by onCreateView.
    appManager = HttpRequestManager.getAppManager();
    // The progress dialog is dismissed in both onSuccess and onNetError, so either outcome closes
    // it.
    CustomProgressDialog.show(mContext);
    HTTPRequest requestLockPar =
      Net.upd_unlock_info(
        mContext,
        machineNo,
        metric,
        interval,
        count,
        new HTTPRequest.CompleteListener() {
          @Override
          public void onSuccess(Object object, Map<String, Object> result) {
            CustomProgressDialog.dismiss();
          }

          @Override
          public void onNetError() {
            CustomProgressDialog.dismiss();
          }
        });
    appManager.addHTTPRequest(requestLockPar);
  }

  /**
   * Sends the query frame, then 300 ms later sets isCanSave. With the startup timer that puts
   * roughly 300 ms between view creation and the query, and roughly 600 ms before reply toasts are
   * allowed. Replies that arrive in between update fields but show no toast.
   */
  final void quaryAll() {
    sendMsg(new byte[] {});

    addDisposable(
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                  @Override
                  public void call(Long aLong) {
                    isCanSave = true;
                  }
                }));
  }

  /**
   * Called from the tag-38 branch when status token 5 decodes to 0x42, so a matching status reply
   * is followed by a date and time read.
   */
  final void queryDateTime() {
    sendMsg(CMD.queryDateTime);
  }

  /**
   * Sends a CRC frame over an empty payload. The four AIO fields are filled when the tag-20 reply
   * arrives.
   */
  final void readAio() {
    Log.e(TAG, "");
    sendBleMsg(FrameCodec.appendCrcFrame(new byte[] {}));
  }

  /**
   * The payload is b1 b2 b3 b4 followed by six 0x00 bytes, ten bytes in all before appendCrcFrame.
   * Each field goes through DateUtils2.toInt with 0 as the fallback, then intToByte.
   */
  final void saveAio() {
    Log.e(TAG, "");
    byte[] cmd = new byte[] {};
    byte b1 = FrameCodec.intToByte(DateUtils2.toInt(etAio1.getText().toString(), 0));
    byte b2 = FrameCodec.intToByte(DateUtils2.toInt(etAio2.getText().toString(), 0));
    byte b3 = FrameCodec.intToByte(DateUtils2.toInt(etAio3.getText().toString(), 0));
    byte b4 = FrameCodec.intToByte(DateUtils2.toInt(etAio4.getText().toString(), 0));

    byte[] value = {b1, b2, b3, b4, (byte) 0x00, (byte) 0x00, 0x00, 0x00, 0x00, 0x00};

    cmd = FrameCodec.concatNullSafe(cmd, value);
    cmd = FrameCodec.appendCrcFrame(cmd);

    sendBleMsg(cmd);
  }

  /**
   * Delivers the frame only when the host is IteamAct_Setting. A detached fragment (null activity)
   * or any other activity type drops the frame without notice.
   */
  final void sendBleMsg(byte[] value) {

    if (getActivity() instanceof IteamAct_Setting) {

      ((IteamAct_Setting) getActivity()).sendBleMsg(value);
    }
  }

  /**
   * Thin wrapper: both names end in the same activity call.
   */
  final void sendMsg(byte[] value) {

    sendBleMsg(value);
  }

  /**
   * Only logs. Connection state does not change any field or flag here.
   */
  public void connectedBle() {
    Log.e(TAG, "connected()");
  }

  public void disconnectedBle() {
    Log.e(TAG, "disconnected()");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Log.i(TAG, "onActivityCreated");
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

  /**
   * appManager is set before initView, because click handlers created there may use it. The root
   * is inflated without attaching it to container, as Fragment.onCreateView requires.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView");

    appManager = HttpRequestManager.getAppManager();

    View rootView = inflater.inflate(R.layout.frag_factory_menu_layout, container, false);

    initView(rootView);

    return rootView;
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

  @Override
  public void receivedMsg(String value) {}

  @Override
  public void release() {}

  /**
   * Splits the reply on single spaces and ignores any reply of 8 tokens or fewer. Token 2 is the
   * command tag, tokens 3 and 4 are a two-byte field, and later tokens carry data. Each accepted
   * reply also starts a TimerUtil timer whose callback is empty.
   */
  public void receivedMsgBle(final String value) {
    Log.e(TAG, "receivedMsg: " + value);
    String[] array = value.split(" ");
    if (array.length > 8) {
      TimerUtil.getInstance()
          .startTimer(
              1,
              new TimerUtil.OnTimerListener() {
                @Override
                public void callBack() {}
              });
      String cmdTag = array[2];
      // Each tag test compares integers from FrameCodec.hexToInt, not raw strings.
      if (FrameCodec.hexToInt(cmdTag) == FrameCodec.hexToInt("24")) {
        // Tags 24 and 26 only toast a result, and only once isCanSave is true.
        if (isCanSave) {
          UIHelper.ToastIsClearSuccess(mContext, array);
        }
      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("26")) {
        if (isCanSave) {
          UIHelper.ToastIsClearSuccess(mContext, array);
        }
      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("25")) {
        // Tag 25: tokens 5 to 8 are joined into one hex string before decoding. For example 00 00
        // 01 2C becomes "0000012C". The value goes to bars 1 and 6. The value from tokens 3 and 4
        // is decoded but not shown.
        String hexString = array[3] + array[4];
        int getdis_incValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexString));
        String getdis_incVal = array[5] + array[6] + array[7] + array[8];
        int disValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(getdis_incVal));
        mSetBarView_1.setEditTextValue(String.valueOf(disValue));
        mSetBarView_6.setEditTextValue(String.valueOf(disValue));

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("27")) {

        // Tag 27 uses the same four-token decoding as tag 25 and shows the value in bars 2 and 7.
        String hexString = array[3] + array[4];
        int getdis_incValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexString));
        String getdis_incVal = array[5] + array[6] + array[7] + array[8];
        int disValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(getdis_incVal));
        mSetBarView_2.setEditTextValue(String.valueOf(disValue));
        mSetBarView_7.setEditTextValue(String.valueOf(disValue));

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("33")) {

        // Tag 33 uses the same decoding and shows the value in bar 3 only.
        String hexString = array[3] + array[4];
        int getdis_incValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexString));
        String getdis_incVal = array[5] + array[6] + array[7] + array[8];
        int disValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(getdis_incVal));
        mSetBarView_3.setEditTextValue(String.valueOf(disValue));

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("41")) {
        // Tag 41: token 5 is a one-byte count shown as bar 4's value. Token 6 is a speed byte
        // shown times ten as the center value, so a decoded 12 displays as 120.
        String hexString = array[3] + array[4];
        int motorCount = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexString));
        String motorCountVal = array[5];
        int motorCountValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(motorCountVal));
        mSetBarView_4.setEditTextValue(String.valueOf(motorCountValue));
        String motorspeedVal = array[6];
        int motorspeedValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(motorspeedVal));
        mSetBarView_4.setEditTextCenterValue(String.valueOf(motorspeedValue * 10));

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("40")) {
        // Tag 40 only confirms a set. The decoded tokens 3 and 4 are not used.
        String hexString = array[3] + array[4];
        int setMotorParam = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexString));
        if (isCanSave) {
          UIHelper.ToastIsSetSuccess(mContext, array);
        }

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("34")) {
        // Tag 34: when the reply arrives, the current bar-5 text is saved under DEVICE_NAME.
        // PrefsUtil.init runs first so the store has a context.
        PrefsUtil.init(mContext);
        PrefsUtil.putString("DEVICE_NAME",
            mSetBarView_5.getEditTextValue());
        if (isCanSave) {
          UIHelper.ToastIsSetSuccess(mContext, array);
        }
      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("35")) {
        // Tag 35: tokens 3 and 4 give the data length, and data starts at token 5. With len 4 and
        // 11 tokens, tokens 5 to 8 are read. With len 10, dataEndPos is 14, which is past the last
        // index, and the reply is dropped.
        int len = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[3] + array[4]));
        int datastartPos = 5;
        int dataEndPos = datastartPos + len - 1;
        if (len < 0 || dataEndPos >= array.length) {
          return;
        }
        StringBuffer cmd_data = new StringBuffer();
        for (int i = datastartPos; i <= dataEndPos; i++) {
          cmd_data.append(array[i]);
        }
        Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());
        // The joined hex tokens are turned into bytes and read as ASCII. The result becomes
        // machineNo_ for later unlock requests and the text of bar 5, and the add button is
        // enabled.
        String machineNo = FrameCodec.bytesToAscii(
            FrameCodec.hexStringToBytes(cmd_data.toString()));
        machineNo_ = machineNo;
        Log.e(TAG, "machineNo: " + machineNo);
        mSetBarView_5.setEditTextValue(String.valueOf(machineNo));
        btn_machine_add.setEnabled(true);
      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("39")) {
        // Tag 39 reads up to token 10, so it needs at least 11 tokens. The outer check only
        // guarantees 9.
        if (array.length <= 10) {
          return;
        }
        // Year, month, day, hour, minute and second each come from one token. The year therefore
        // holds only what one token carries, not a four-digit year.
        int yyyy = FrameCodec.hexToInt(array[5]);
        int MM = FrameCodec.hexToInt(array[6]);
        int dd = FrameCodec.hexToInt(array[7]);
        int hh = FrameCodec.hexToInt(array[8]);
        int mm = FrameCodec.hexToInt(array[9]);
        int ss = FrameCodec.hexToInt(array[10]);

        // Values under 10 get a leading zero, so a month token 09 decodes to 9 and shows as "09".
        // Values of 10 and up are printed unchanged.
        String syyyy = yyyy < 10 ? "0" + yyyy : yyyy + "";
        String sMM = MM < 10 ? "0" + MM : MM + "";
        String sdd = dd < 10 ? "0" + dd : dd + "";
        String shh = hh < 10 ? "0" + hh : hh + "";
        String smm = mm < 10 ? "0" + mm : mm + "";
        String sss = ss < 10 ? "0" + ss : ss + "";

        String date = syyyy + "-" + sMM + "-" + sdd;
        String time = shh + ":" + smm + ":" + sss;
        txt_date.setText(date);
        txt_time.setText(time);

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("38")) {
        // Tag 38: a status token of 0x42 triggers queryDateTime. The success toast for this tag is
        // shown by the separate check after the chain.
        int r = FrameCodec.hexToInt(array[5]);
        if (r == 0x42) {
          queryDateTime();
        }
      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("")) {

        // Status token 5 selects the inner or outer message. Any other value shows nothing, and
        // both messages wait for isCanSave.
        int r = FrameCodec.hexToInt(array[5]);
        if (r == FrameCodec.hexToInt("04")) {
          if (isCanSave) {
            UIHelper.ToastMessage(
                mContext,
                getString(R.string.machine_inner)
                    + getString(R.string.device_status));
          }
        } else if (r == FrameCodec.hexToInt("05")) {
          if (isCanSave) {
            UIHelper.ToastMessage(
                mContext,
                getString(R.string.machine_outer)
                    + getString(R.string.device_status));
          }
        }

      } else if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("20")) {
        // Tag 20: tokens 5 to 8 fill etAio1 to etAio4 in the same order saveAio reads them back,
        // so reading and then saving sends the device values unchanged.
        int vHigh = FrameCodec.hexToInt(array[5]);
        int vLow = FrameCodec.hexToInt(array[6]);
        int td = FrameCodec.hexToInt(array[7]);
        int timeDelay = FrameCodec.hexToInt(array[8]);

        etAio1.setText(String.valueOf(vHigh));
        etAio2.setText(String.valueOf(vLow));
        etAio3.setText(String.valueOf(td));
        etAio4.setText(String.valueOf(timeDelay));
      }

      // Sits outside the if-else chain, so a tag-38 reply can both start the date and time query
      // above and show a success toast here.
      if (FrameCodec.hexToInt(cmdTag)
          == FrameCodec.hexToInt("38")) {
        if (isCanSave) {
          UIHelper.ToastIsSetSuccess(mContext, array);
        }
      }
    }
  }

}
