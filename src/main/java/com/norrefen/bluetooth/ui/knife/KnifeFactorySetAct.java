/*
 * Reads and writes factory settings of a blade device over BLE. Creating the screen wires its
 * views, sends one CRC-framed query and then a second one 600 ms later, and registers the activity
 * as the BLE data callback. Replies reach onData either directly or through onBusEvent. onData
 * splits each reply into hex tokens and reads CMD and STATUS from fixed positions. It then either
 * shows a device address or parses a full device-info record into deviceInfo and fills the fields.
 * The configure button sends an address frame, then needs deviceInfo to have been read, checks
 * four values and sends the rebuilt settings packet 600 ms later.
 */
package com.norrefen.bluetooth.ui.knife;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.DeviceInfoParser;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import java.util.concurrent.TimeUnit;

public class KnifeFactorySetAct extends BaseAppCompatAct implements DataCallback {
	private String pendingText = "";

	private TextView backwardView;
	private TextView advanceView;

	private TextView compensationView;
	private TextView resetView;
	private EditText slidingEdit;
	public RadioButton workModeRadio;
	public RadioButton altModeRadio;
	private EditText addressEdit;
	private EditText dataEdit;

	/**
	 * Holds the last parsed device-info record. It stays null until a matching reply arrives.
	 * While it is null, the configure button stops right after the address frame, because the
	 * settings packet is built from this object.
	 */
	private Knife_DeviceInfoBean deviceInfo;

	private EditText machineNoEdit;
	private EditText commandEdit;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.btn_send_cmd:
					// Both the address and data fields fall back to 0 when their text does not
					// parse.
					byte address = FrameCodec.intToByte(DateUtils2
							.parseIntOrDefault(addressEdit.getText().toString(),0));
					byte[] data = FrameCodec.shortToBytesLe(DateUtils2
							.parseIntOrDefault(dataEdit.getText().toString(),0));
					byte[] commandPayloadBytes = FrameCodec
							.concat(new byte[][]{});
					FrameCodec.bytesToHex(commandPayloadBytes);
					byte[] command = FrameCodec.appendCrcFrame(commandPayloadBytes);
					FrameCodec.bytesToHex(command);
					sendBytes(command);
					break;

				case R.id.btn_send_responds:
					byte address2 = FrameCodec.intToByte(DateUtils2
							.parseIntOrDefault(addressEdit.getText().toString(),0));
					byte[] data2 = FrameCodec.shortToBytesLe(DateUtils2
							.parseIntOrDefault(dataEdit.getText().toString(),0));
					byte[] commandPayloadBytes2 = FrameCodec
							.concat(new byte[][]{});

					FrameCodec.bytesToHex(commandPayloadBytes2);
					byte[] command2 = FrameCodec.appendCrcFrame(commandPayloadBytes2);
					FrameCodec.bytesToHex(command2);

					sendBytes(command2);
					break;
			}
		}
	};

	@Override
	public void onData(String receiveData) {

		String commandHex;
		String receivedMsg = "";
		boolean isFc = false;
		String frame = "";
		if (DateUtils2.hasNonBlankChar(receiveData) && receiveData.startsWith(frame)){
			receiveData = receiveData.replace(frame, "");
		}
		if (DateUtils2.hasNonBlankChar(receiveData) && receiveData.startsWith(frame)) {
			receiveData = receiveData.replace(frame, "");
		}
		// FC frames use a different layout, recorded in isFc. It moves the CMD byte from token 2
		// to token 4, while STATUS is token 5 in both layouts.
		if (ResultHandler.isFcFrame(receiveData)) {
			isFc = true;
			receivedMsg = receiveData.replace(frame, "");
		} else {
			receivedMsg = receiveData;
		}


		String[] hexValue = receivedMsg.split(" ");

		// Ignoring messages under 26 characters keeps the token reads below in range. Nine
		// two-digit tokens joined by single spaces take 9×2+8 = 26 characters, the least that
		// makes hexValue[8] exist.
		if (receivedMsg.length() < 26) {
			return;
		}

		// The raw, unsplit data goes to ResultHandler before any CMD-specific handling.
		ResultHandler.handleRawMessage(this, receiveData);

		int cmd = FrameCodec.hexToInt(hexValue[2]);//定位“下位机发回的数据包信息CMD”

		int status = FrameCodec.hexToInt(hexValue[5]);//定位“下位机发回的数据包信息STATUS”

		if (isFc ) {
			//定位“下位机发回的数据包信息CMD”
			cmd = FrameCodec.hexToInt(hexValue[4]);

			//定位“下位机发回的数据包信息STATUS”
			status = FrameCodec.hexToInt(hexValue[5]);

		}
		else{
			cmd = FrameCodec.hexToInt(hexValue[2]);//定位“下位机发回的数据包信息CMD”
			status = FrameCodec.hexToInt(hexValue[5]);//定位“下位机发回的数据包信息STATUS”
		}

		// The first branch matches an address reply by CMD or STATUS. The second matches a
		// device-info reply, and only there is the full record parsed.
		if (cmd == FrameCodec.hexToInt("")
				|| status==FrameCodec.hexToInt("")) {

			// Tokens 5 to 8 are joined in reverse, which turns little-endian bytes into a
			// big-endian hex string. For example, tokens 78 56 34 12 give 12345678, which is
			// turned into bytes and then into the decimal text shown in the address field.
			commandHex = hexValue[8] + hexValue[7] + hexValue[6] + hexValue[5];
			String deviceAddress = FrameCodec.bytesToDecimalInt(FrameCodec
					.hexStringToBytes(commandHex)) + "";

			commandEdit.setText(deviceAddress);
		}

		else if (cmd != FrameCodec.hexToInt("")
				&& cmd != FrameCodec.hexToInt("")
				&& cmd == FrameCodec.hexToInt("")) {
			// The parsed record is kept in deviceInfo so the configure button can later edit it
			// and send it back.
			deviceInfo = DeviceInfoParser.parseDeviceInfo(hexValue);

			int P23_slidingDiscriminant = deviceInfo
					.getP23_slidingDiscriminant();
			slidingEdit.setText(P23_slidingDiscriminant + "");

			String machineNo = deviceInfo.getP9_20_machine_No();
			int workModel = deviceInfo.getP24_work_model_value();

			machineNoEdit.setText(machineNo);

			// Work mode 0 checks the work radio and any other value checks the alternative one.
			// The configure button maps the radios back to 0 and 1 the same way.
			if (workModel == 0) {
				workModeRadio.setChecked(true);
			} else {
				altModeRadio.setChecked(true);
			}

			int advanceOfOrigin = deviceInfo.getAdvance_of_origin();
			int backwardValue = deviceInfo.getBackward_value();
			// The reset value goes to resetView and the compensation value to compensationView.
			// The configure button reads them back from those same views, so each value returns to
			// its own setter.
			int compensationValue = deviceInfo.getReset_value();
			int value4 = deviceInfo.getCompensation_value();


			advanceView.setText(advanceOfOrigin + "");
			backwardView.setText(backwardValue + "");
			resetView.setText(compensationValue + "");
			compensationView.setText(value4 + "");


		}
	}


	@Override
	public void onStart2() {

	}

	/**
	 * @param bus 处理订阅事件
	 */
	@Override
	public void onBusEvent(Object bus) {
		// Bus receipts go through the same parsing path as direct BLE data. Blank messages are
		// dropped before onData.
		if (bus instanceof Events.ReceiptCMDEvent) {
			Events.ReceiptCMDEvent event = (Events.ReceiptCMDEvent) bus;
			if (event != null) {
				String receiptCMDString = event.msg;

				if (DateUtils2.hasNonBlankChar(receiptCMDString)) {
					onData(receiptCMDString);
				}
			}
		}
	}
	@Override
	public void onFinish() {

	}

	public void initView() {
		View viewByID = findViewById(R.id.btn_back);
		viewByID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		machineNoEdit = findViewById(R.id.tv_machineNo);
		commandEdit = findViewById(R.id.tv_device_address);

		slidingEdit = findViewById(R.id.tv_sliding);
		workModeRadio = findViewById(R.id.rb_work);
		altModeRadio = findViewById(R.id.rb_test);

		addressEdit = findViewById(R.id.et_address);
		dataEdit = findViewById(R.id.et_data);

		advanceView = findViewById(R.id.tv_advance);
		backwardView = findViewById(R.id.tv_backward);

		resetView = findViewById(R.id.tv_reset);
		compensationView = findViewById(R.id.tv_repair);

		findViewById(R.id.btn_send_cmd).setOnClickListener(clickListener);
		findViewById(R.id.btn_send_responds).setOnClickListener(clickListener);
		workModeRadio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
					}
				});
		altModeRadio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
					}
				});

		findViewById(R.id.btn_configure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The address frame is sent first and always, even when the deviceInfo or
						// range checks below stop the click.
						String machineNo_CMD11 = commandEdit.getText()
								.toString();
						// Text that does not parse becomes 0, and that 0 is still sent as the
						// address.
						int machineNo_CMD11Value = DateUtils2.parseIntOrDefault(machineNo_CMD11,0);
						byte[] machineNo_CMD11ValueBytes = FrameCodec.intToLeBytesViaBuffer(machineNo_CMD11Value);
						// The length field counts the value bytes plus the one command byte, so a
						// four-byte value gives a length of 5.
						byte[] machineNo_CMD11Len = FrameCodec.crcToBytes(machineNo_CMD11ValueBytes.length+1);
						byte[] machineNo_CMD11CMDNO = new byte[] {100};
						// Before the CRC, the frame holds the length field, then the command byte,
						// then the value bytes.
						byte[] machineNo_CMD11CRC = FrameCodec.joinArraysNonNull(new byte[] {},machineNo_CMD11Len, machineNo_CMD11CMDNO, machineNo_CMD11ValueBytes);
						byte[] machineNo_CMD11All = FrameCodec.appendCrcFrame(machineNo_CMD11CRC);

						sendBytes(machineNo_CMD11All);


						String machineNo = machineNoEdit.getText().toString()
								.toUpperCase();
						int slidingDiscriminant_CMD12Value = DateUtils2.parseIntOrDefault(
								slidingEdit.getText().toString(),0);
						int workModel_CMD23Value = workModeRadio
								.isChecked() ? 0 : 1;

						// Blade life is taken from the last read record, so the settings packet
						// sends it back unchanged.
						int bladeLife_CMD24Value=0;
						if (deviceInfo!=null){
							bladeLife_CMD24Value = deviceInfo
									.getP21_22_blade_life();
						}

						// 设备信息尚未读取时无法设置
						if (deviceInfo == null) {
							return;
						}

						deviceInfo.setP9_20_machine_No(machineNo);
						deviceInfo.setP23_slidingDiscriminant(slidingDiscriminant_CMD12Value);
						deviceInfo.setP24_work_model_value(workModel_CMD23Value);
						deviceInfo.setP21_22_blade_life(bladeLife_CMD24Value);

						// 		Edit中整型输入值
						String advanceEditStr = advanceView.getText().toString();
						int advanceEditint = DateUtils2.parseIntOrDefault(advanceEditStr,0);

						String backwardEditStr = backwardView.getText().toString();
						int backwardEditint = DateUtils2.parseIntOrDefault(backwardEditStr,0);

						String compensationEditStr = resetView.getText().toString();
						int compensationEditint = DateUtils2.parseIntOrDefault(compensationEditStr,0);

						String revolveEditStr = compensationView.getText().toString();
						int revolveEditint = DateUtils2.parseIntOrDefault(revolveEditStr,0);

						// Each of the four values must lie in 1..100. Text that does not parse
						// becomes 0 and fails, and so does 101.
						boolean condition_1 = advanceEditint>=1 && advanceEditint<=100 ? true: false;
						boolean condition_2 = backwardEditint>=1 && backwardEditint<=100 ? true: false;
						boolean condition_3 = compensationEditint>=1 && compensationEditint<=100 ? true: false;
						boolean condition_4 = revolveEditint>=1 && revolveEditint<=100 ? true: false;


						//若超过刀片最大范围, 提醒信息, 不允许设置
						if(condition_1 && condition_2&&condition_3&&condition_4){// 如果都在1~100之间,继续

						}else {

							// The else-if chain reports only the first failing value, in the order
							// advance, backward, reset, compensation. The return leaves those four
							// values in deviceInfo untouched, but the machine number, sliding
							// value, work mode and blade life set above stay changed.
							if(!condition_1){
								ResultHandler.showMessageText(KnifeFactorySetAct.this,getString(R.string.offset)+ getString(R.string.rangeOf1To100)+ getString(R.string.takeEffectAfterReboot));
							}else if(!condition_2){
								ResultHandler.showMessageText(KnifeFactorySetAct.this,getString(R.string.backward) + getString(R.string.rangeOf1To100)+ getString(R.string.takeEffectAfterReboot));
							}
							else if(!condition_3){
								ResultHandler.showMessageText(KnifeFactorySetAct.this,getString(R.string.cutoff_infeed)   + getString(R.string.rangeOf1To100)+ getString(R.string.takeEffectAfterReboot));
							}

							else if(!condition_4){
								ResultHandler.showMessageText(KnifeFactorySetAct.this,getString(R.string.anticutoff_backfeed)+ getString(R.string.rangeOf1To100)+ getString(R.string.takeEffectAfterReboot));
							}
							return;
						}



						deviceInfo.setAdvance_of_origin(advanceEditint);
						deviceInfo.setBackward_value(backwardEditint);
						deviceInfo.setReset_value(compensationEditint);
						deviceInfo.setCompensation_value(revolveEditint);

						// The packet comes from the edited record, whose other fields still hold
						// the values parsed from the last device-info reply.
						byte[] setBytes = DeviceInfoParser
								.buildPacket(deviceInfo);



						// The 600 ms timer runs on the io scheduler and delivers on the main
						// scheduler, so the settings packet goes out 600 ms after the address
						// frame.
						rx.Observable<Long> longObservable = rx.Observable.timer(600L,
								TimeUnit.MILLISECONDS);
						addSubscription(longObservable.subscribeOn(rx.schedulers.Schedulers.io())
								.observeOn(app.scheduler.MainScheduler.getScheduler())
								.subscribe(new app.callback.OneArgCallback<Long>() {

									public void call(Long unused) {
										sendBytes(setBytes);

									}

								}));
					}
				});

		// Both query frames are built up front. The first goes out now and the second from the
		// timer below, which gives the device 600 ms between them.
		byte[] appendCRC08 = FrameCodec
				.appendCrcFrame(Commands.commandBytes08);

		byte[] appendCRC12 = FrameCodec
				.appendCrcFrame(Commands.commandBytes12);

		sendBytes(appendCRC08);

		// 延时600毫秒后发送第二条命令
		rx.Observable<Long> longObservable = rx.Observable.timer(600L,
				TimeUnit.MILLISECONDS);
		addSubscription(longObservable.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(app.scheduler.MainScheduler.getScheduler())
				.subscribe(new app.callback.OneArgCallback<Long>() {

					public void call(Long unused) {
						sendBytes(appendCRC12);
					}



				}));

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.act_factory_set);
		initView();
		// Registering here sends later BLE data to onData.
		BleConnectionManager.getInstance().setCallback(this);//此处实现数据监听；
	}

}
