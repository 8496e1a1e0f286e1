/*
 * Guides the user through blade replacement as a series of steps whose titles and images come from
 * FlavorUtils. Next and previous clicks move stepIndex within the title list. refreshStep then
 * redraws the step and sets the button label, and on step 7 it runs the completion sequence and
 * offers the blade-face-height screen. Incoming BLE data reaches onData, which answers one reply
 * type with a frame built by ReceivedCMDParseUtils. Destroying the screen sends the exit command.
 */
package com.norrefen.bluetooth.ui.knife;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.ReceivedCMDParseUtils;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

import com.kongzue.dialogx.dialogs.MessageDialog;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

public class KnifeReplaceBladeAct extends BaseAppCompatAct implements DataCallback {
	private NavHeaderView navHeader;

	private String[] stepTitles = null;
	private TextView stepText;
	private ImageView stepImage;
	private Button actionButton;
	private int stepIndex = 0;
	int packetIndex = 0;
	private String TAG = KnifeReplaceBladeAct.class.getSimpleName();


	/**
	 * Feature B flavors ask for blade status with a CRC frame over an empty payload, while other
	 * flavors use commandBytes23.
	 */
	private void sendBladeStatus() {
		// 发送数据，让下位机返回刀片状态
		if(FlavorUtils.isFeatureB()){

			byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
			sendBytes(bytes);
		}else {
			byte[] appendCrcFrame = FrameCodec.appendCrcFrame(Commands.commandBytes23);
			sendBytes(appendCrcFrame);
		}
	}
	/**
	 * Exit follows the same flavor split, with commandBytes24 for other flavors. It is sent at
	 * completion and again from onDestroy.
	 */
	private void sendExitCommand() {
		if(FlavorUtils.isFeatureB()){
			byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
			sendBytes(bytes);
		}else {
			byte[] HeartCommand = FrameCodec.appendCrcFrame(Commands.commandBytes24);

			sendBytes(HeartCommand);
		}
	}

	private void nextStep() {
		// The index stays within 0..length-1, and refreshStep runs even when it does not move.
		// With eight titles, the first press onto step 7 still finds the old next-step label and
		// then sets the tick label. Only the following press, which leaves the index at 7, matches
		// the tick and runs completion.
		if (stepIndex < stepTitles.length - 1) {
			stepIndex++;
		}
		refreshStep();
	}

	private void previousStep() {
		if (stepIndex > 0) {
			stepIndex--;
		}
		refreshStep();
	}
	public void sendResetCommand() {
		byte[] ver02Commands = new byte[] {  };

		byte[] ver02CommandsCRC = FrameCodec.appendCrcFrame(ver02Commands);
		sendBytes(ver02CommandsCRC);
	}


	private void refreshStep() {
		String titleStr = stepTitles[stepIndex];
		stepText.setText(titleStr);

		// The label is captured before it is updated below, so the checks that follow see the
		// label left by the previous refresh.
		String text = actionButton.getText().toString();
		FlavorUtils.loadIndexedIcon(this, stepImage, stepIndex);
		// The activity finishes only when the previous refresh already left the clear-error label
		// and the index is 2 again.
		if(actionButton.getText().toString().equals(getText(R.string.character_clear_error))){
			if(stepIndex==2){
				finish();
			}
		}

		if (stepIndex == 7) { // 完成页面
			// Completion sends the exit command and shows a dialog that cannot be cancelled, whose
			// OK finishes the activity. The reset frame is sent right after the dialog is shown,
			// without waiting for OK.
			if(DateUtils2.hasNonBlankChar(text)){
				if(text.equals(getText(R.string.characterTick))){
					sendExitCommand();
					// 选项框
					MessageDialog.show(getString(R.string.tip),getString(R.string.characterTick),
							getString(R.string.character_sure)).setCancelable(false)
							.setOkButtonClickListener(new OnDialogButtonClickListener() {
								@Override
								public boolean onClick(BaseDialog baseDialog, View v) {
									finish();
									return false;
								}
							});
					sendResetCommand();

				}
			}
		}

		// On step 1 of model group A the label is left as it was. Otherwise step 2 shows clear
		// error outside group A, step 7 shows the tick and every other step shows next step.
		if (stepIndex != 1 || !FlavorUtils.isModelGroupA()) {
			if (stepIndex == 2 && !FlavorUtils.isModelGroupA()) {
				actionButton.setText(getText(R.string.character_clear_error));

			} else if (stepIndex == 7) { // 完成页面
				actionButton.setText(getText(R.string.characterTick));

			} else {
				actionButton.setText(getText(R.string.nextStep));

			}
		}


		if(stepIndex==7){

			navHeader.setTitleRight(getString(R.string.adjustBladeFaceHeight));
			navHeader.setTitleRightShow(View.VISIBLE);
			navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdjustBladeFaceHeightAct.launch(KnifeReplaceBladeAct.this);
				}
			});
		}
		// Feature B asks for blade status again each time step 0 is drawn, including the first
		// draw from initView and any return to it.
		if(FlavorUtils.isFeatureB()){
			if(stepIndex==0){
				sendBladeStatus();
			}
		}
	}


	public static void start(Context context) {
		Intent starter = new Intent(context, KnifeReplaceBladeAct.class);
		context.startActivity(starter);

	}

	String lastReceivedMsg;

	@Override
	public void onData(String receiveData) {


		String receivedMsg = "";
		boolean isFc = false;
		String frame = "";


		try {
			// Matching data is dropped before lastReceivedMsg is updated.
			if (receiveData.startsWith(frame)) {
				return;
			}
			lastReceivedMsg = receiveData;

			if (DateUtils2.hasNonBlankChar(receiveData) && receiveData.startsWith("")){
				receivedMsg = receiveData.replace("", "");
				isFc = true;
			}else {
				receivedMsg = receiveData;
			}

			Log.e(TAG, "receivedMsg: " + receivedMsg);
			String[] hexValue = receivedMsg.split(" ");

			int cmd;
			int status;

			// Only messages longer than 8 characters are parsed. If there are fewer tokens than
			// the indexes read, the read throws, and the catch below prints the trace and drops
			// the message.
			if (receivedMsg.length() > 8) {


				if (isFc) {
					cmd = FrameCodec.hexToInt(hexValue[4]);//定位“下位机发回的数据包信息CMD”

				}
				else{
					cmd = FrameCodec.hexToInt(hexValue[2]);//定位“下位机发回的数据包信息CMD”

				}

				if (cmd == FrameCodec.hexToInt("")
						) {

					// The reply is built from the tokens and packetIndex. A null result sends
					// nothing; otherwise the result is CRC-framed and written back.
					byte[] byteData = ReceivedCMDParseUtils.received0x3B(hexValue, packetIndex, true);
					if (byteData != null) {
						byte[] b = FrameCodec.appendCrcFrame(byteData);
						sendBytes(b);
					}

				}


				else if (cmd == FrameCodec.hexToInt("")) {

					status = FrameCodec.hexToInt(hexValue[5]);
					FrameCodec.hexToInt("");

				}

				else if (cmd == FrameCodec.hexToInt("")) {

				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onStart2() {
	}

	@Override
	public void onBusEvent(Object bus) {
		Log.e(TAG, "-----> MainThread object:" + bus);
		Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
	}

	@Override
	public void onFinish() {

	}



	public void OnClickNextStep(View view) {
		String text = actionButton.getText().toString();

		nextStep();

	}

	public void OnClickPreviousStep(View view) {

		previousStep();

	}

	public void initView() {
		navHeader = findViewById(R.id.nav_header);
		actionButton = findViewById(R.id.btn_action);

		stepImage = ((ImageView) findViewById(R.id.iv_photo));
		stepTitles = FlavorUtils.getMenuLabels(this);
		int width = DeviceInfo.getScreenWidth(this);
		int height = DeviceInfo.getScreenHeight(this);
		stepText = ((TextView) findViewById(R.id.tv_step_desc));
		FlavorUtils.loadIndexedIcon(this, stepImage, stepIndex);
		// refreshStep reads stepTitles, stepText and stepImage, so all three must be assigned
		// first.
		refreshStep();
	}

	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_replace_blade);
		View viewByID = findViewById(R.id.iv_right);
		viewByID.setVisibility(View.GONE);

		initView();


		// Registering here sends later BLE data to onData.
		BleConnectionManager.getInstance().setCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendExitCommand();
	}



}
