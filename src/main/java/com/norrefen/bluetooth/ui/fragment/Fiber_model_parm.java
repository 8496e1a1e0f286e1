/*
 * Lets the user view and edit the splice parameters of one fiber model and exchanges them with the
 * device through the hosting IteamAct_Setting activity. initView wires the views, and 1.5 s later
 * it queries the model at grid position 0. query frames a request, sends it and posts handler
 * message 1, which enables isCanSave and runs save. Reply frames reach receivedMsgBle as
 * space-separated hex tokens, and setAllValue scales those bytes into the fields. save reverses
 * that scaling, checks the ranges and sends a 16-byte payload. BtnNames, modelByte, isCanSave,
 * canSend and model_SM_MM are shared across these paths.
 */
package com.norrefen.bluetooth.ui.fragment;

import static app.util2.FrameCodec.hexToInt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.TimerListener;
import com.norrefen.bluetooth.common.TimerUtil;
import app.util2.ResultHandler;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter.BtnGridItemState;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Fiber_model_parm extends BaseFragment {

	public static final String TAG = Fiber_model_parm.class.getSimpleName();
	private MyGridView mGridView;
	public TextView textShow;
	public EditText et_1;
	public EditText et_2;
	public EditText et_3;
	public EditText et_4;
	public EditText et_5;
	public EditText et_6;
	public EditText et_7;
	public EditText et_8;
	public RadioButton radioButton_endface_1;
	public RadioButton radioButton_endface_2;
	public RadioButton radioButton_endface_3;
	public RadioButton radioButton_adjust_type_1;
	public RadioButton radioButton_adjust_type_2;
	public RadioButton radioButton_adjust_type_3;

	public EditText et_10;
	public EditText et_11;
	public EditText et_12;
	public EditText et_13;

	public EditText et_14;

	public CheckBox checkbox_1;
	public CheckBox checkbox_2;

	/** 切割刀寿命（次） */
	public TextView et_1_show;
	/** 已切次数（次） */
	public TextView et_2_show;
	/** 蜂鸣密度（％） */
	public TextView et_3_show;
	/** 匹配密度（％） */
	public TextView et_4_show;
	/** 放电时间 1（次） */
	public TextView et_5_show;
	/** 放电时间 2（次） */
	public TextView et_6_show;
	/** 放电时间 3（次） */
	public TextView et_7_show;

	/** 端面质量 */
	public TextView endface_quality_value;

	public TextView adjust_core_type;

	public LinearLayout focusGoalSetLayout;// 对焦目标

	public RelativeLayout focusTargetX;// 基准X
	public RelativeLayout focusTargetY;// 基准Y

	public TextView focusTargetTextViewX;// 基准X
	public TextView focusTargetTextViewY;// 基准Y

	Context mContext;
	/**
	 * Set true only by handler message 1; until then receivedMsgBle does not pass reply status to
	 * ResultHandler.
	 */
	boolean isCanSave = false;

	/**
	 * Holds the first full reply for model 0 or 1 on builds that are not all-in-one; it stands in
	 * for model 7 replies and is replayed by handler message 3.
	 */
	String model_SM_MM = "";
	boolean isReRead = true;
	/**
	 * Cleared when the view is created and when a reply of 20 or more tokens arrives; set again by
	 * handler message 2, about one second after setAllValue fills the fields.
	 */
	boolean canSend = false;
	/**
	 * Last model byte computed by getModle; query and save both go through getModle, so it tracks
	 * the model most recently requested or saved.
	 */
	byte modelByte = 0;

	/**
	 * Built without a Looper argument, so it binds to the creating thread's looper. Message 1
	 * enables saving and saves, message 2 sets canSend, and message 3 replays the cached
	 * model_SM_MM frame.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				isCanSave = true;
				save();
			} else if (msg.what == 2) {
				canSend = true;
				autoSave();
			} else if (msg.what == 3) {
				receivedMsgBle(model_SM_MM);
			}
		}
	};

	final void autoSave() {
	}

	/**
	 * The worker thread only posts message 2 with a 1000 ms delay; the handler still runs it on
	 * its own looper.
	 */
	private void delaySet() {
		new Thread(() -> handler.sendEmptyMessageDelayed(2, 1000)).start();
	}

	/**
	 * -1 means "use the grid's checked position"; any other value is used as the model index
	 * directly. The result is also stored in modelByte as a side effect.
	 */
	private byte getModle(int position) {
		if (position == -1) {
			position = mBtnGridAdapter.getCheckedPosition();
		}
		modelByte = FrameCodec.intToByte(position);
		Log.e(TAG, "MODEL: " + modelByte);
		return modelByte;
	}

	/**
	 * Backing list for the grid; an entry's index is the model number that appears in reply token
	 * 5 and in the first payload byte of save.
	 */
	private List<BtnGridItemState> BtnNames = new ArrayList<>();
	private BtnGridAdapter mBtnGridAdapter;

	/**
	 * Adds eight unchecked entries, one per string resource in res, so the grid positions line up
	 * with models 0–7 in query's switch.
	 */
	private void initData() {
		int[] res = {};
		for (int i = 0; i < 8; i++) {
			String name = getString(res[i]);
			BtnGridItemState btnState = new BtnGridItemState(name, false);
			BtnNames.add(btnState);
		}
	}

	/**
	 * Runs once per view creation from onCreateView; every view lookup and listener here must be
	 * in place before the two timers at its end fire.
	 */
	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	private void initView(View v) {
		focusGoalSetLayout = v.findViewById(R.id.focus_goal_set_layout);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View p1) {
				Activity activity = getActivity();
				if (activity instanceof IteamAct_Setting) {
					activity.finish();
				}
			}
		};
		v.findViewById(R.id.back).setOnClickListener(onClickListener);

		mBtnGridAdapter = new BtnGridAdapter(getActivity(), BtnNames);
		// BtnNames lives on the fragment, not the view, so clearing it before initData stops a
		// recreated view from doubling the entries.
		BtnNames.clear();
		initData();
		mGridView = v.findViewById(R.id.btn_gridview);
		mGridView.setAdapter(mBtnGridAdapter);
		mBtnGridAdapter.setOnItemClickListener(new BtnGridAdapter.BtnGridClickListener() {
			@Override
			public void onItemClick(android.widget.Button button, int position) {
				if (position == BtnNames.size() - 1 & FlavorUtils.isAi9Po_a()) {
					// The AI9 PO-A flavour's manual-test screen is in no file of this program.
				}
			}

		});

		endface_quality_value = v.findViewById(R.id.endface_quality_value);

		radioButton_endface_1 = v.findViewById(R.id.radioButton_endface_1);
		radioButton_endface_2 = v.findViewById(R.id.radioButton_endface_2);
		radioButton_endface_3 = v.findViewById(R.id.radioButton_endface_3);

		// Selecting an end-face grade shows its quality threshold; these are the same three values
		// setAllValue writes for codes 0, 1 and 2.
		radioButton_endface_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
				if (flag) {
					endface_quality_value.setText("5000");
				}
			}
		});

		radioButton_endface_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
				if (flag) {
					endface_quality_value.setText("3500");
				}
			}
		});

		radioButton_endface_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
				if (flag) {
					endface_quality_value.setText("2500");
				}
			}
		});

		adjust_core_type = v.findViewById(R.id.adjust_core_type);
		radioButton_adjust_type_1 = v.findViewById(R.id.radioButton_adjust_type_1);
		radioButton_adjust_type_2 = v.findViewById(R.id.radioButton_adjust_type_2);
		radioButton_adjust_type_3 = v.findViewById(R.id.radioButton_adjust_type_3);

		// The third alignment option is shown only on this flavour, yet save still encodes it as 2
		// whenever it is checked.
		if (FlavorUtils.isFAI9_DFTC()) {
			radioButton_adjust_type_3.setVisibility(View.VISIBLE);
		}


		if (FlavorUtils.isAllInOne()) {
			adjust_core_type.setText(getString(R.string.str_addjust_method));
			radioButton_adjust_type_1.setText(getString(R.string.str_addjust_method1));
			radioButton_adjust_type_2.setText(getString(R.string.str_addjust_method2));
		}

		checkbox_1 = v.findViewById(R.id.checkbox_01);
		checkbox_2 = v.findViewById(R.id.checkbox_02);

		// The click listener is set on top of the checked-change listeners above. A click triggers
		// a save, but only while the selected model is auto or manual.
		radioButton_endface_1.setOnClickListener(radioClickListener);
		radioButton_endface_2.setOnClickListener(radioClickListener);
		radioButton_endface_3.setOnClickListener(radioClickListener);
		radioButton_adjust_type_1.setOnClickListener(radioClickListener);
		radioButton_adjust_type_2.setOnClickListener(radioClickListener);
		radioButton_adjust_type_3.setOnClickListener(radioClickListener);

		// A toggle saves only when the checked model's name equals the auto or manual string. The
		// mContext check guards against setContext not having been called yet.
		checkbox_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p1, boolean p2) {
				if (mContext != null) {
					String model_ = BtnNames.get(getModle(-1)).getName();
					if (model_.equals(mContext.getString(R.string.strauto))
							|| model_.equals(mContext.getString(R.string.strmanual))) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});

		checkbox_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p1, boolean p2) {
				if (mContext != null) {
					String model_ = BtnNames.get(getModle(-1)).getName();
					if (model_.equals(mContext.getString(R.string.strauto))
							|| model_.equals(mContext.getString(R.string.strmanual))) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});


		et_1 = v.findViewById(R.id.model_parm_edit_1);
		et_2 = v.findViewById(R.id.model_parm_edit_2);
		et_3 = v.findViewById(R.id.model_parm_edit_3);
		et_4 = v.findViewById(R.id.model_parm_edit_4);
		et_5 = v.findViewById(R.id.model_parm_edit_5);
		et_6 = v.findViewById(R.id.model_parm_edit_6);
		et_7 = v.findViewById(R.id.model_parm_edit_7);
		et_8 = v.findViewById(R.id.model_parm_edit_8);
		et_10 = v.findViewById(R.id.model_parm_10);
		et_11 = v.findViewById(R.id.model_parm_11);
		et_12 = v.findViewById(R.id.model_parm_12);
		et_13 = v.findViewById(R.id.model_parm_13);
		et_14 = v.findViewById(R.id.model_parm_14);
		// This hint matches the narrower 40–70 bound that save enforces for et_11 on these
		// devices.
		if (isAI789S9()) {
			et_11.setHint("40-70");
		}

		et_1_show = v.findViewById(R.id.model_parm_edit_1_show);
		et_2_show = v.findViewById(R.id.model_parm_edit_2_show);
		et_3_show = v.findViewById(R.id.model_parm_edit_3_show);
		et_4_show = v.findViewById(R.id.model_parm_edit_4_show);
		et_5_show = v.findViewById(R.id.model_parm_edit_5_show);
		et_6_show = v.findViewById(R.id.model_parm_edit_6_show);
		et_7_show = v.findViewById(R.id.model_parm_edit_7_show);

		// Steps one model back from the checked position. It scrolls the grid and requests that
		// model, and query in turn updates modelByte.
		Button last = v.findViewById(R.id.last);
		last.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				mGridView.setSelection(getModle(-1) - 1);
				query(getModle(-1) - 1);
			}
		});

		Button next = v.findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				mGridView.setSelection(getModle(-1) + 1);
				query(getModle(-1) + 1);
			}
		});

		focusTargetX = v.findViewById(R.id.focus_goal_set_x);
		focusTargetY = v.findViewById(R.id.focus_goal_set_y);

		focusTargetTextViewX = v.findViewById(R.id.focus_goal_set_text_x);
		focusTargetTextViewY = v.findViewById(R.id.focus_goal_set_text_y);
		focusGoalSetLayout.setVisibility(View.VISIBLE);

		if (FlavorUtils.isAllInOne()) {
			focusTargetX.setVisibility(View.VISIBLE);
			focusTargetY.setVisibility(View.VISIBLE);
			focusTargetTextViewX.setText(getString(R.string.focus_goal_setX));
			focusTargetTextViewY.setText(getString(R.string.focus_goal_setY));
		} else {
			focusTargetX.setVisibility(View.VISIBLE);
			focusTargetY.setVisibility(View.GONE);
			focusTargetTextViewX.setText(getString(R.string.str_focus_goal));
		}

		et_1.addTextChangedListener(mTextWatcher);
		et_2.addTextChangedListener(mTextWatcher);
		et_3.addTextChangedListener(mTextWatcher);
		et_4.addTextChangedListener(mTextWatcher);
		et_5.addTextChangedListener(mTextWatcher);
		et_6.addTextChangedListener(mTextWatcher);
		et_7.addTextChangedListener(mTextWatcher);
		et_8.addTextChangedListener(mTextWatcher);
		et_10.addTextChangedListener(mTextWatcher);
		et_11.addTextChangedListener(mTextWatcher);
		et_12.addTextChangedListener(mTextWatcher);
		et_13.addTextChangedListener(mTextWatcher);
		et_14.addTextChangedListener(mTextWatcher);

		// Posted 300 ms later on the main thread so the cursor lands at the end of et_1 after
		// layout. The subscription goes to addDisposable so the base fragment can drop it.
		addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(aLong -> {
				// Put the cursor at the end of the first field and focus it
				Editable editable = et_1.getText();
				int end = editable.length();
				Selection.setSelection(editable, end);
				et_1.requestFocus();
				et_1.setFocusable(true);
				et_1.setFocusableInTouchMode(true);
			}));

		// The first parameter request goes out 1.5 s after the view is built; its reply then fills
		// the form through receivedMsgBle.
		addDisposable(Observable.timer(1500, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(aLong -> query(getModle(0))));

		if (FlavorUtils.isNAG()) {
			et_1_show.setText("");
			et_2_show.setText("");
			et_3_show.setText("");
			et_4_show.setText("");
			et_5_show.setText("");
			et_6_show.setText("");
			et_7_show.setText("");
		}
	}

	/**
	 * Reads the saved device name from PrefsUtil. It returns true only when that name is non-empty
	 * and contains one of the listed substrings; save uses it to pick the et_11 range.
	 */
	private boolean isAI789S9() {
		String device_name = PrefsUtil.getString("DEVICE_NAME", "");
		if (DateUtils2.isNotEmpty(device_name)) {
			if (device_name.contains("")
					|| device_name.contains("")
					|| device_name.contains("")
					|| device_name.contains("")
					) {
				return true;
			}

		}
		return false;
	}

	/**
	 * The frame goes out only when the host is IteamAct_Setting; under any other host it is
	 * dropped without notice.
	 */
	private void send(byte[] data) {
		if (getActivity() instanceof IteamAct_Setting) {
			((IteamAct_Setting) getActivity()).sendBleMsg(data);
		}
	}

	/**
	 * Expects tokens 5 and 7–20: the model, eight scaled values, the end-face code, the alignment
	 * code, et_11, et_12, the sign-magnitude et_13 and et_14. et_10 is never filled here.
	 */
	private void setAllValue(String msg) {
		String[] str = msg.split((" "));
		int model = hexToInt(str[5]);
		Log.e(TAG, "model: " + model);
		// The try keeps a model number outside BtnNames from aborting the fill. Entries checked
		// earlier are not unchecked here.
		try {
			BtnGridItemState btnState = BtnNames.get(model);
			btnState.setChecked(true);
			BtnNames.set(model, btnState);
			mBtnGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The device holds this field in tens; token "0A" gives 10, and the field shows "100".
		// save divides by 10 to go back.
		final int value_1 = hexToInt(str[7]);
		et_1.setText(value_1 * 10 + "");

		final int value_2 = hexToInt(str[8]);
		et_2.setText(value_2 * 100 + "");

		final int value_3 = hexToInt(str[9]);
		et_3.setText(value_3 * 10 + "");

		final int value_4 = hexToInt(str[10]);
		et_4.setText(value_4 * 10 + "");

		final int value_5 = hexToInt(str[11]);
		et_5.setText(value_5 * 10 + "");

		final int value_6 = hexToInt(str[12]);
		et_6.setText(value_6 * 10 + "");

		final int value_7 = hexToInt(str[13]);
		et_7.setText(value_7 + "");

		// Integer division drops the remainder, and save multiplies by 10, so a device value of 25
		// shows as 2 and goes back as 20.
		final int value_8 = hexToInt(str[14]);
		et_8.setText(value_8 / 10 + "");

		// Codes 0–2 pick a grade and its threshold; any other code leaves the previous selection
		// untouched.
		final int endface = hexToInt(str[15]);
		switch (endface) {
			case 0:
				radioButton_endface_1.setChecked(true);
				endface_quality_value.setText("5000");
				break;
			case 1:
				radioButton_endface_2.setChecked(true);
				endface_quality_value.setText("3500");
				break;
			case 2:
				radioButton_endface_3.setChecked(true);
				endface_quality_value.setText("2500");
				break;
			default:
				break;
		}

		Log.e(TAG, "endface: " + endface);
		//纤芯对准等级
		final int adjust_type = hexToInt(str[16]);
		switch (adjust_type) {
			case 0:
				radioButton_adjust_type_1.setChecked(true);
				break;
			case 1:
				radioButton_adjust_type_2.setChecked(true);
				break;
			case 2:
				radioButton_adjust_type_3.setChecked(true);
				break;
			default:
				break;
		}

		Log.e(TAG, "adjust_type: " + adjust_type);

		final int value_11 = hexToInt(str[17]);
		et_11.setText(value_11 + "");

		final int value_12 = hexToInt(str[18]);
		et_12.setText(value_12 + "");

		// The top bit of this 8-bit string is the sign, and the low seven bits are an offset from
		// 320. "00000101" gives 325 and "10000101" gives 315, so results stay within 193–447, the
		// range save accepts.
		final String value_13_ = FrameCodec.hexToBinary8(str[19]);

		final int value_14 = hexToInt(str[20]);
		et_14.setText(value_14 + "");

		int value_13 = 0;
		if (value_13_.startsWith("0")) {
			value_13 = 320 + Integer.parseInt(value_13_.substring(1, value_13_.length()), 2);
			Log.e(TAG, "0 value_13: " + value_13);
		} else {
			value_13 = 320 - Integer.parseInt(value_13_.substring(1, value_13_.length()), 2);
			Log.e(TAG, "1 value_13: " + value_13);
		}

		et_13.setText(value_13 + "");
		Log.e(TAG, "value_13_: " + value_13_);

		// Filling the fields fires the text watchers; canSend is only set again one second later.
		delaySet();
	}

	/**
	 * Shared click handler for all six radio buttons. It saves through handler message 1, but only
	 * when the current model is auto or manual.
	 */
	private View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View p1) {
			if (mContext != null) {
				//调整
				String model_ = BtnNames.get(getModle(-1)).getName();
				if (model_.equals(mContext.getString(R.string.strauto))
						|| model_.equals(mContext.getString(R.string.strmanual))) {
					handler.sendEmptyMessage(1);
				}
			}
		}
	};


	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	@Override
	public void connected() {

	}

	public void connectedBle() {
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

		// Looked up here rather than in initView; getView is non-null at this point because
		// onCreateView has already returned the inflated view.
		textShow = getView().findViewById(R.id.fiber_model_parm_show);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Cleared on every view creation, so a recreated view starts unable to send until a reply
		// has been applied.
		canSend = false;
		View v = inflater.inflate(R.layout.fiber_model_parm, container, false);
		initView(v);
		return v;
	}

	@Override
	public void receivedMsg(String msg) {
	}

	/**
	 * Each reply first starts TimerUtil timer 1, whose callback queries the checked model again.
	 * Status goes to ResultHandler only once isCanSave is set.
	 */
	public void receivedMsgBle(String msg) {
		Log.e(TAG, "receivedMsg: " + msg);
		String[] str = msg.split((" "));
		isReRead = false;
		TimerUtil.getInstance().startTimer(1, new TimerListener() {
			@Override
			public void callBack(int i) {
				query(getModle(-1));
			}
		});
		if (isCanSave) {
			ResultHandler.handleStatus(getActivity(), str);
		}
		// Frames shorter than 20 tokens stop here, after the timer and status handling but before
		// canSend is cleared.
		if (str.length < 20) {
			return;
		}

		canSend = false;
		// Token 2 is the command code. A code equal to hexToInt("10") shows the failure text, and
		// only hexToInt("11") goes on to fill the form.
		int cmdCount = hexToInt(str[2]);
		Log.e(TAG, ">>>>>> cmd count: " + cmdCount);
		//异常
		if (cmdCount == hexToInt("10")) {
			ResultHandler.showMessageText(getActivity(), mContext.getString(R.string.fail));
			return;
		}

		if (cmdCount != hexToInt("11")) {
			return;
		}

		int model = hexToInt(str[5]);
		Log.e(TAG, "model: " + model);
		// Only the first model 0 or 1 reply is kept; later ones do not replace the cache while it
		// is non-empty.
		if (!FlavorUtils.isAllInOne()) {
			if (model == 0 || model == 1) {
				if (DateUtils2.isEmpty(model_SM_MM)) {
					model_SM_MM = msg;
				}
			}
		}
		// A model 7 reply is replaced by the cached model 0/1 frame, after the two replace calls,
		// so the form shows that frame's values.
		if (model == 7) {
			if (DateUtils2.isNotEmpty(model_SM_MM)) {
				model_SM_MM = model_SM_MM.replace("", "");
				model_SM_MM = model_SM_MM.replace("", "");
				msg = model_SM_MM;
			}
		}
		setAllValue(msg);
	}

	@Override
	public void release() {

	}

	public void releaseBle() {

	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Sets modelByte, then sends a CRC-framed request. For models 0–7 it also posts message 1, so
	 * each such query also sends a save of the fields as they stand now.
	 */
	public void query(int model) {
		getModle(model);
		byte[] buf = new byte[]{};
		buf = FrameCodec.appendCrcFrame(buf);

		send(buf);

		switch (model) {
			case 0:
				handler.sendEmptyMessage(1);
				break;
			case 1:
				handler.sendEmptyMessage(1);
				break;
			case 2:
				handler.sendEmptyMessage(1);
				break;
			case 3:
				handler.sendEmptyMessage(1);
				break;
			case 4:
				handler.sendEmptyMessage(1);
				break;
			case 5:
				handler.sendEmptyMessage(1);
				break;
			case 6:
				handler.sendEmptyMessage(1);
				break;
			case 7:
				handler.sendEmptyMessage(1);
				break;
			default:
				break;
		}
	}

	/**
	 * Reads every field, checks the ranges in user units, then sends the model byte, a flag byte
	 * and 14 scaled parameter bytes in one CRC frame.
	 */
	public void save() {

		// When no end-face grade is checked this stays 0, the same code as the first grade; the
		// alignment byte below follows the same rule.
		byte endface = 0;
		if (radioButton_endface_1.isChecked()) {
			endface = FrameCodec.intToByte(0);
		} else if (radioButton_endface_2.isChecked()) {
			endface = FrameCodec.intToByte(1);
		} else if (radioButton_endface_3.isChecked()) {
			endface = FrameCodec.intToByte(2);
		}
		Log.e(TAG, endface + "");

		byte value_8 = 0;
		if (radioButton_adjust_type_1.isChecked()) {
			value_8 = FrameCodec.intToByte(0);
		} else if (radioButton_adjust_type_2.isChecked()) {
			value_8 = FrameCodec.intToByte(1);
		} else if (radioButton_adjust_type_3.isChecked()) {
			value_8 = FrameCodec.intToByte(2);
		}
		Log.e(TAG, value_8 + "");

		// Reverses setAllValue's scaling, and text that does not parse counts as 0. Example:
		// "1000" in et_1 becomes 100; an empty field becomes 0 and fails the 10–2250 check.
		final byte value_1 = FrameCodec.intToByte(DateUtils2.toInt(et_1.getText().toString(), 0) / 10);
		final byte value_2 = FrameCodec.intToByte(DateUtils2.toInt(et_2.getText().toString(), 0) / 100);
		final byte value_3 = FrameCodec.intToByte(DateUtils2.toInt(et_3.getText().toString(), 0) / 10);
		final byte value_4 = FrameCodec.intToByte(DateUtils2.toInt(et_4.getText().toString(), 0) / 10);
		final byte value_5 = FrameCodec.intToByte(DateUtils2.toInt(et_5.getText().toString(), 0) / 10);
		final byte value_6 = FrameCodec.intToByte(DateUtils2.toInt(et_6.getText().toString(), 0) / 10);
		final byte value_7 = FrameCodec.intToByte(DateUtils2.toInt(et_7.getText().toString(), 0));
		// et_8 goes out multiplied by 10, the inverse of the /10 in setAllValue; "2" is sent as
		// 20.
		final byte value_9 = FrameCodec.intToByte(DateUtils2.toInt(et_8.getText().toString(), 0) * 10);
		final byte value_11 = FrameCodec.intToByte(DateUtils2.toInt(et_11.getText().toString(), 0));
		final byte value_12 = FrameCodec.intToByte(DateUtils2.toInt(et_12.getText().toString(), 0));
		// The check on check_13 below limits this field to 193–447, the span setAllValue's
		// sign-magnitude decode can produce.
		final byte value_13 = FrameCodec.encodeOffsetByte(et_13.getText().toString());
		final byte value_14 = FrameCodec.intToByte(DateUtils2.toInt(et_14.getText().toString(), 0));

		//检查是否在范围内

		final int check_1 = DateUtils2.toInt(et_1.getText().toString(), 0);
		final int check_2 = DateUtils2.toInt(et_2.getText().toString(), 0);
		final int check_3 = DateUtils2.toInt(et_3.getText().toString(), 0);
		final int check_4 = DateUtils2.toInt(et_4.getText().toString(), 0);
		final int check_5 = DateUtils2.toInt(et_5.getText().toString(), 0);
		final int check_6 = DateUtils2.toInt(et_6.getText().toString(), 0);
		final int check_7 = DateUtils2.toInt(et_7.getText().toString(), 0);
		final int check_8 = DateUtils2.toInt(et_8.getText().toString(), 0);
		final int check_11 = DateUtils2.toInt(et_11.getText().toString(), 0);
		final int check_12 = DateUtils2.toInt(et_12.getText().toString(), 0);
		final int check_13 = DateUtils2.toInt(et_13.getText().toString(), 0);
		final int check_14 = DateUtils2.toInt(et_14.getText().toString(), 0);

		// The checks run in order. The first failure shows its range message and returns, so
		// nothing is sent.
		if (check_13 < 193 || check_13 > 447) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_ARC_center_fine_correction_) + getString(R.string.focus_goal3));
			return;
		}
		if (check_1 < 10 || check_1 > 2250) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.beans_cut_the_life_range) + getString(R.string.focus_goal3));
			return;
		}
		if (check_2 < 100 || check_2 > 10000) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_beans_has_been_cut_range) + getString(R.string.focus_goal3));
			return;
		}
		if (check_3 < 10 || check_3 > 700) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_buzzer_density_range) + getString(R.string.focus_goal3));
			return;
		}
		if (check_4 < 10 || check_4 > 1000) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.tamutrotask_density_range) + getString(R.string.focus_goal3));
			return;
		}
		if (check_5 < 10 || check_5 > 700) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_layer_amp_range1) + getString(R.string.focus_goal3));
			return;
		}
		if (check_6 < 10 || check_6 > 1000) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_layer_amp_range2) + getString(R.string.focus_goal3));
			return;
		}
		if (check_7 < 0 || check_7 > 100) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_core_compensation_range) + getString(R.string.focus_goal3));
			return;
		}
		if (check_8 < 0 || check_8 > 10) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.strfiber_stripping_depth) + getString(R.string.focus_goal3));
			return;
		}
		// For AI789S9 devices et_11 must be 40–70; for all others it must be 30–70.
		if (isAI789S9()) {
			if (check_11 < 40 || check_11 > 70) {
				ResultHandler.showMessageText(getActivity(), getString(R.string.str_focus_goal) + getString(R.string.focus_goal3));
				return;
			}
		} else {
			if (check_11 < 30 || check_11 > 70) {
				ResultHandler.showMessageText(getActivity(), getString(R.string.str_focus_goal) + getString(R.string.focus_goal3));
				return;
			}
		}

		// et_14 is checked only on all-in-one builds, but its byte is sent on every build.
		if (FlavorUtils.isAllInOne()) {
			if (check_14 < 30 || check_14 > 70) {
				ResultHandler.showMessageText(getActivity(), getString(R.string.str_focus_goal) + getString(R.string.focus_goal3));
				return;
			}
		}
		if (check_12 < 50 || check_12 > 200) {
			ResultHandler.showMessageText(getActivity(), getString(R.string.str_splicing_limit_range) + getString(R.string.focus_goal3));
			return;
		}

		// The flag byte comes from a string of six zeros plus the checkbox_1 bit and then the
		// checkbox_2 bit; with both boxes checked it reads "00000011" before DateUtils2.toInt
		// parses it.
		byte tp_modle = getModle(-1);
		FrameCodec.intToByte(0);
		String tp_moveLight = "0";
		String tp_moveEndface = "0";
		tp_moveEndface = checkbox_2.isChecked() ? "1" : "0";
		tp_moveLight = checkbox_1.isChecked() ? "1" : "0";
		String str_cmd = tp_moveLight + tp_moveEndface;
		str_cmd = "000000" + str_cmd;

		byte checkByte = FrameCodec.intToByte(DateUtils2.toInt(str_cmd, 0));
		byte[] buf = new byte[]{};
		// Payload order: model, flags, value_1 to value_7, et_8, end face, alignment, et_11,
		// et_12, et_13, et_14. et_10 is not part of it.
		buf = FrameCodec.concatNullSafe(buf, new byte[]{tp_modle, checkByte, value_1, value_2, value_3, value_4, value_5, value_6, value_7, value_9, endface, value_8, value_11, value_12, value_13, value_14});
		buf = FrameCodec.appendCrcFrame(buf);
		send(buf);

	}


}
