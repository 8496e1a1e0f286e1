/*
 * Reads stored records from a Bluetooth device one by one, keeps them in the local RecordStore,
 * and shows them in a pull-to-refresh list filtered by a start and end date. onCreate builds the
 * views and sends three start-up frames; from then on onData dispatches each incoming frame on its
 * opcode token, where the 0x49 frame sets the record number i_ord and starts startReadRecord. Each
 * record reply is parsed on an IO thread by handleRecordPacket, and onRecordAcknowledged then
 * moves i_ord down by one and requests the next record until remainingRecords reaches -1. The
 * record fields, the two disposable containers and the shared records list tie these callbacks
 * together. The same screen also exports the filtered records to a shared file, downloads server
 * pages into the store, and erases records on the phone or the device.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.api2.ResponseCallback;
import app.callback.OneArgCallback;
import app.export.LogExcelExporter;
import app.export.RecordStore;
import app.scheduler.MainScheduler;
import app.util2.CountdownTimer2;
import app.util2.Commands;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.LineProView;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import prefs.PrefsUtil;
import io.reactivex.schedulers.Schedulers;
import request.RequestManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ReadRecordAct extends BaseBLEActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	private String TAG = ReadRecordAct.class.getSimpleName();

	/**
	 * 日期选择-开始时间按钮
	 */
	public Button startDateButton;
	/**
	 * 日期选择-结束时间按钮
	 */
	public Button endDateButton;

	private RefreshListView recordListView;

	private TextView headerText;

	private EditText pageSizeInput;

	private Button machineButton;

	private TextView recordCountText;

	public ImageView imageView;

	private RecordListViewAdapter recordAdapter;

	private RefreshRecordsTask refreshTask;
	private LoadMoreRecordsTask loadMoreTask;

	public LineProView progressView;

	/**
	 * Backing list handed to the adapter in initView; it is always refilled in place with
	 * clear/add so the adapter keeps seeing the same instance.
	 */
	private List<Record_Version7> records = new ArrayList<Record_Version7>();

	/**
	 * Start index for queryRecordsFromInput; reset to 0 by a date pick and by RefreshRecordsTask,
	 * raised by LoadMoreRecordsTask when the list already holds a full page of 3500.
	 */
	private int pageIndex = 0;
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * Machine number decoded from the 0x35 frame; it stays null until that frame arrives and is
	 * passed as the machine filter to every RecordStore query.
	 */
	private String machineNo9 = null;

	/**
	 * Both are decoded from the 0x25 frame: labTimes from tokens 5–8, trueTimes from tokens 9–12,
	 * each read as a 4-byte number.
	 */
	private int labTimes = 0, trueTimes = 0;
	private byte is_res = 0x00;
	private int imageWidth = 640;
	private int imageHeight = 480;
	/**
	 * Payload chunks of one multi-packet 0x22 reply, collected in arrival order until the last
	 * packet completes the record.
	 */
	private List<String[]> packetArrayList = new ArrayList<String[]>();
	/**
	 * Full text of the latest 0x23 frame; it is passed as the header argument to
	 * Record_Version7.parseData and checked for a trailing AA token before any reply is parsed.
	 */
	private String archiveStr = "";
	/**
	 * Cleared in onDestroy so that sendRecordRequest stops writing to the device once the screen
	 * is gone.
	 */
	private boolean isActive = true;
	private boolean is2 = true;
	private final int curType = 1;
	/**
	 * Number of the record being read; set by the 0x49 frame and decremented after each
	 * acknowledged record, so reading walks downwards.
	 */
	private int i_ord;
	/**
	 * Records still to read in this session: set from the 0x25 frame only while it is 0,
	 * decremented per acknowledged record, and -1 marks the end of reading.
	 */
	private int remainingRecords = 0;
	/**
	 * Copy of remainingRecords taken when the session count is set; updateProgress uses it as the
	 * denominator.
	 */
	private int trueRecordNumber = 0;
	/**
	 * Record number from the 0x49 frame, saved to preferences when reading ends.
	 */
	private int number_curr = 0;
	/**
	 * Device total from the 0x25 frame, saved when reading ends so that the next session reads
	 * only newer records.
	 */
	private int lastTotalNumber = 0;
	/**
	 * compositeDisposable2 holds the 3-second retry timers of startReadRecord;
	 * compositeDisposable3 holds the parse subscriptions started in onData.
	 */
	private final CompositeDisposable compositeDisposable2 = new CompositeDisposable();
	private final CompositeDisposable compositeDisposable3 = new CompositeDisposable();

	private RequestManager manager;

	/**
	 * One-based server page requested by startSync; onSyncClick resets it to 1 and
	 * ParseRecordPageTask advances it.
	 */
	private int syncPage = 1;

	private DialogInterface.OnCancelListener cancelListener9 = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface arg0) {
			manager.cancelAll();
		}
	};

	/**
	 * String returned by LogExcelExporter.exportRecordList, written on the background thread and
	 * read in onPostExecute as the exported file path.
	 */
	public static String exportText;

	/**
	 * Opens a date wheel limited to 2016-8-29 through 2111-1-11 and writes the chosen
	 * "year-month-day" into the given button. The list is queried again from index 0 only when
	 * both buttons hold text starting with "20", that is, both hold a date. The wheel listeners
	 * keep the title in step with the wheels while they turn. Any exception is printed and no
	 * dialog is shown.
	 */
	private void showDatePicker(final Button btn){
		try {
			final DatePicker picker = new DatePicker(this);
			picker.setTopPadding(2);
			picker.setRangeStart(2016, 8, 29);
			picker.setRangeEnd(2111, 1, 11);
			picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
				@Override
				public void onDatePicked(String year, String month, String day) {
					btn.setText(year + "-" + month + "-" + day);
					String sdf = startDateButton.getText().toString();
					String edf = endDateButton.getText().toString();
					String sDate = sdf.startsWith("20") ? sdf : null;
					String eDate = edf.startsWith("20") ? edf : null;
					if (sDate == null || eDate == null){ return; }
					pageIndex = 0;
					queryRecordsFromInput();
				}
			});
			picker.setOnWheelListener(new DatePicker.OnWheelListener() {
				@Override
				public void onYearWheeled(int index, String year) {
					picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
				}

				@Override
				public void onMonthWheeled(int index, String month) {
					picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
				}

				@Override
				public void onDayWheeled(int index, String day) {

					picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
				}

			});
			picker.show();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Renders a drawable at its intrinsic size into a new bitmap, choosing ARGB_8888 when the
	 * drawable is not opaque so transparency is kept, and RGB_565 otherwise.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Replaces the shown list with one page from the store and returns the store's own result,
	 * which can be null; on null or empty the list is left empty but the adapter is still
	 * notified.
	 */
	private List<Record_Version7> queryRecords(int index, int size, String machineNo, String startDate, String endDate) {
		List<Record_Version7> records2 = RecordStore.queryRecords(this, index, size, machineNo, startDate, endDate);
		records.clear();
		if (records2 != null && records2.size() > 0) {
			records.addAll(records2);
		}
		recordAdapter.notifyDataSetChanged();
		try {
			ArrayList<String> ids = new ArrayList<String>();
			for (int i = 0; i < records2.size(); i++) {
				Record_Version7 r = records2.get(i);
				ids.add("" + r.getId());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return records2;

	}

	/**
	 * Looks up the views and wires the buttons; the two date buttons start out as two years ago
	 * and today, so the first query already has a valid range.
	 */
	private void initView() {
		progressView = findViewById(R.id.read_record_progressView);
		this.imageView = this.findViewById(R.id.imageView21);
		this.pageSizeInput = this.findViewById(R.id.editText7);
		this.machineButton = this.findViewById(R.id.button23);
		this.recordCountText = this.findViewById(R.id.textView5);
		headerText = this.findViewById(R.id.head_title_view1);
		Button btn1 = this.findViewById(R.id.start_btn);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the start frame and then swaps the indicator image to the green drawable.
				sendStartCommand();
				Drawable leftBitmap = getResources().getDrawable(
						R.drawable.connect_bg_green);
				Bitmap b;
				b = drawableToBitmap(leftBitmap);
				ReadRecordAct.this.imageView.setImageBitmap(b);
			}
		});

		Button button25 = this.findViewById(R.id.button25);
		button25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryRecordsFromInput();
			}
		});

		Button btn2 = this.findViewById(R.id.button11);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
				sendBytesWithCallback(btCMD, ReadRecordAct.this);
				Drawable leftBitmap = getResources().getDrawable(
						R.drawable.connect_bg_green);
				Bitmap b;
				b = drawableToBitmap(leftBitmap);
				ReadRecordAct.this.imageView.setImageBitmap(b);
			}
		});
		Button btn3 = this.findViewById(R.id.button9);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
				sendBytesWithCallback(btCMD,
						ReadRecordAct.this);
			}
		});

		TextView head_back_view = this
				.findViewById(R.id.head_back_view);
		head_back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		startDateButton = this.findViewById(R.id.button_start_date);
		endDateButton = this.findViewById(R.id.button_end_date);

		String strTimeEnd = DateUtils.getToday();
		String strTimeStart = DateUtils.getDateMinusTwoYears();
		this.startDateButton.setText(strTimeStart);
		this.endDateButton.setText(strTimeEnd);

		// The adapter gets the records field itself, which is why every later update changes that
		// list in place instead of replacing it.
		recordListView = this.findViewById(R.id.refreshlistview);
		recordAdapter = new RecordListViewAdapter(this, records, R.layout.list_read_record_item);
		recordListView.setAdapter(recordAdapter);
		recordListView.setOnRefreshListener(this);
		recordListView.setOnLoadMoreListener(this);
	}

	private void startSync() {
		// Asks the server for page syncPage, up to 1000 entries, for the machine number saved
		// under "machine_no". PrefsUtil.init runs before the read. Only a successful reply is
		// parsed; failures are ignored.
		manager = RequestManager.getInstance();
		PrefsUtil.init(this);
		String tno = PrefsUtil.getString("machine_no", "");
		HttpRequest x = MachineApi.getFusionList(getApplicationContext(), "",
				"", tno, syncPage, 1000 + "", new ResponseCallback() {
					@Override
					public void onResponse(HttpRequest request, boolean success, String message, String json, String respCode, JSONBase<String> jsonBase) {
						if (success) {
							try {
								ParseRecordPageTask task = new ParseRecordPageTask(
										json);
								task.execute();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
		);

		manager.execute(x);
	}

	/**
	 * Saves one server page into the store on a background thread and then chains the request for
	 * the next page.
	 */
	private class ParseRecordPageTask extends AsyncTask<Void, Void, String> {
		private String jsonStr;
		private String currentPage, totalPage, records5;

		public ParseRecordPageTask(String jsonStr) {
			this.jsonStr = jsonStr;
		}

		/**
		 * The "page" object is read first and the "list" array is saved next, so a missing "page"
		 * saves nothing. Any parse failure gives "false", which stops the chain.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				records5 = jsonObject.getString("page");
				String recordList = jsonObject.getString("list");
				List<RecordListBean> gtList1 = JSON.parseArray(
						recordList, RecordListBean.class);

				if (gtList1 != null && gtList1.size() > 0) {
					for (RecordListBean bean : gtList1) {
						RecordStore.saveRecord(ReadRecordAct.this, bean);
					}
				}
				JSONObject jsonObject2 = new JSONObject(records5);
				currentPage = jsonObject2.getString("currentPage");
				totalPage = jsonObject2.getString("totalPage");
				return "true";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
		}

		@Override
		protected void onPostExecute(String result) {
			// After a page is stored the visible list is queried again; while currentPage is below
			// totalPage the next page is requested, so for current 1 of total 3 pages 2 and 3
			// follow and then the chain stops. A value that does not parse becomes 0 and also
			// stops it.
			if (result.equalsIgnoreCase("true")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						queryRecordsFromInput();
					}
				});
				try {
					int current = DateUtils2.parseIntOrDefault(currentPage, 0);
					int total = DateUtils2.parseIntOrDefault(totalPage, 0);
					if (current > 0 && current < total) {
						syncPage = current + 1;
						startSync();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	public void onSynBtnClick(View view) {

	}

	/**
	 * Sends commandBytes04, then commandBytes03 300 ms later, then commandBytes05 300 ms after
	 * that; the timers are nested, so the order and spacing are fixed.
	 */
	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	private void sendInitCommands() {
		byte[] btCMD = FrameCodec.appendCrcFrame(Commands.commandBytes04);
		sendBytesWithCallback(btCMD, ReadRecordAct.this);

		rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
			@Override
			public void call(Long aLong) {
				byte[] btCMD = FrameCodec.appendCrcFrame(Commands.commandBytes03);
				sendBytesWithCallback(btCMD,
						ReadRecordAct.this);


				rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
						.observeOn(MainScheduler.getScheduler()).
						subscribe(
								new OneArgCallback<Long>() {
									@Override
									public void call(Long arg0) {
										byte[] btCMD = FrameCodec.appendCrcFrame(Commands.commandBytes05);
										sendBytesWithCallback(btCMD, ReadRecordAct.this);
									}
								});
			}
		});
	}

	/**
	 * The progress maximum is 100 because updateProgress reports a percentage.
	 */
	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_read_record);
		try{
			initView();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		progressView.setMaxProgress(100.0);
		sendInitCommands();
	}

	/**
	 * Offers a fixed plain-text message through the system share chooser.
	 */
	public void shareText(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * Layout click handler shared by both date buttons; the view id decides which button receives
	 * the picked date.
	 */
	public void onDatePickClick(View view) {
		if (view.getId() == R.id.button_start_date) {
			showDatePicker(startDateButton);
		} else if (view.getId() == R.id.button_end_date) {
			showDatePicker(endDateButton);
		}
	}

	/**
	 * Starts this screen from any context.
	 */
	public static void start31(Context context) {
		final Intent intent = new Intent(context, ReadRecordAct.class);
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clearing isActive stops further record requests, and stopping the countdown keeps its
	 * pending list query from running after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		CountdownTimer2.getInstance().stop();
	}

	/**
	 * Flag strings emitted by handleRecordPacket's observables; the observers in onData advance
	 * only on "true".
	 */
	private static String getFalseFlag() throws Exception {
		return "false";
	}

	private synchronized void onReadFailed() {
	}

	private static String getTrueFlag() throws Exception {
		return "true";
	}

	private static String getTrueFlagOnSave() throws Exception {
		return "true";
	}

	/**
	 * Asks for confirmation before writing the erase frame to the device; nothing is sent unless
	 * the positive button is pressed.
	 */
	public void onEraseAllRecordsClick(View view) {
		final AlertDialog alertDialog = new AlertDialog(activityContext).builder();
		alertDialog.setTitle(activityContext.getString(R.string.confirm))
				.setMsg(activityContext.getString(R.string.erase_all_record_message))
				.setPositiveButton(activityContext.getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
						sendBytesWithCallback(btCMD, ReadRecordAct.this);
					}
				});
		alertDialog.setNegativeButton(activityContext.getString(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	/**
	 * 删除手机存储的所有记录
	 */
	public void onEraseAppRecordClick(View v) {
		// On confirmation the store is emptied on a plain thread. The Handler is created in the
		// click callback on the main thread, so message 1 reloads the list there through
		// RefreshRecordsTask once deletion is done.
		final AlertDialog alertDialog = new AlertDialog(activityContext).builder();
		alertDialog.setTitle(activityContext.getString(R.string.confirm))
				.setMsg(activityContext.getString(R.string.erase_app_record_message))
				.setPositiveButton(activityContext.getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what == 1) {
									refreshTask = new RefreshRecordsTask();
									refreshTask.execute();
								}
							}
						};

						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								List<Record_Version7> list = RecordStore.getAllRecords(ReadRecordAct.this);
								RecordStore.deleteRecords(ReadRecordAct.this, list);
								handler.sendEmptyMessage(1);
							}
						});
						thread.start();
					}
				});
		alertDialog.setNegativeButton(activityContext.getString(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	/**
	 * Same action as onEraseAppRecordClick.
	 */
	public void onClearRecordLogsClick(View view){
		this.onEraseAppRecordClick(view);
	}

	/**
	 * 导出数据
	 */
	@SuppressLint("StringFormatInvalid")
	public void onExportClick(View view) {
		// Export needs a date in both buttons; otherwise it returns without a dialog. The list on
		// screen is queried again before the dialog opens.
		String sDate = null;
		String eDate = null;
		String sdf = startDateButton.getText().toString();
		String edf = endDateButton.getText().toString();
		sDate = sdf.startsWith("20") ? sDate = sdf : null;
		eDate = edf.startsWith("20") ? eDate = edf : null;
		if (sDate == null || eDate == null) {
			return;
		}
		this.queryRecordsFromInput();
		String pageSizestr = pageSizeInput.getText().toString();
		String message = null;
		final boolean useDateRange;
		// A non-blank page-size field means "export the newest N records" with no date filter, and
		// text that does not parse gives 0; an empty field exports by date range. The choice is
		// frozen in useDateRange for the task.
		if (!DateUtils2.isBlank(pageSizestr)) {
			int pageSize = DateUtils2.parseIntOrDefault(pageSizestr, 0);
			message = String.format(
					getString(R.string.export_by_page_size_message), pageSize);
			useDateRange = false;
		} else {
			message = String.format(
					getString(R.string.export_by_date_range_message), sDate,
					eDate);
			useDateRange = true;
		}
		final AlertDialog alertDialog = new AlertDialog(this).builder();
		alertDialog
				.setTitle(getString(R.string.confirm))
				.setMsg(message)
				.setPositiveButton(getString(R.string.yes),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new ExportRecordsTask(useDateRange)
										.execute();
							}
						});
		alertDialog.setNegativeButton(getString(R.string.no),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Builds the export file off the main thread and then shares it.
	 */
	private class ExportRecordsTask extends
			AsyncTask<String, Integer, List<Record_Version7>> {

		private boolean useDateRange;

		public ExportRecordsTask(boolean useDateRange) {
			this.useDateRange = useDateRange;
		}

		int pageSize;
		String startDate = "", endDate = "";

		/**
		 * The button and field texts are read here on the main thread because doInBackground must
		 * not touch views.
		 */
		@Override
		protected void onPreExecute() {
			startDate = startDateButton.getText().toString();
			endDate = endDateButton.getText().toString();
			pageSize = DateUtils2.parseIntOrDefault(pageSizeInput.getText().toString(), 0);
		}

		@Override
		protected List<Record_Version7> doInBackground(String... params) {
			List<Record_Version7> records = null;
			// Date mode reads up to 20000 records, and a bound that does not start with "20"
			// becomes null. Page-size mode reads pageSize records from index 0 with no dates, and
			// an exception there gives an empty list.
			if (useDateRange) {
				if (!startDate.startsWith("20")) {
					startDate = null;
				}
				if (!endDate.startsWith("20")) {
					endDate = null;
				}

				records = RecordStore.queryRecords(ReadRecordAct.this, 0, 20000, machineNo9, startDate, endDate);
				exportText = LogExcelExporter.exportRecordList(ReadRecordAct.this, records);
				return records;
			} else {
				try {
					records = RecordStore.queryRecords(ReadRecordAct.this, 0, pageSize, machineNo9, null, null);
					exportText = LogExcelExporter.exportRecordList(ReadRecordAct.this, records);
					return records;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return new ArrayList<Record_Version7>();
		}

		@Override
		protected void onPostExecute(List<Record_Version7> result) {
			// An empty or null result shares nothing. pathInfo is the export path with the
			// getRecordPath() root removed: if exportText is that root followed by "/a.xls",
			// pathInfo is "/a.xls".
			if (result == null || result.size() <= 0) {
				return;
			}
			String expRoot = LogExcelExporter.getRecordPath();
			String pathInfo = exportText.replace(expRoot, "");
			FileShareUtils.shareFile(ReadRecordAct.this, exportText, pathInfo);
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * 查询记录
	 */
	private List<Record_Version7> queryRecordsFromInput() {
		// Queries up to 3500 records from pageIndex. A button whose text does not start with "20"
		// gives a null bound, and any exception gives an empty list. Called from the date picker,
		// button25, sync completion, export and the countdown after the machine number arrives.
		try {
			String startDate = null;
			String endDate = null;
			String sdf = startDateButton.getText().toString();
			String edf = endDateButton.getText().toString();
			startDate = sdf.startsWith("20") ? sdf : null;
			endDate = edf.startsWith("20") ? edf : null;
			List<Record_Version7> records = queryRecords(pageIndex, 3500, machineNo9,
					startDate, endDate);
			return records;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return new ArrayList<Record_Version7>();
	}

	/**
	 * Pull-to-refresh callback: reloads the first page.
	 */
	@Override
	public void OnRefresh() {
		refreshTask = new RefreshRecordsTask();
		refreshTask.execute();
	}

	/**
	 * Scroll-to-end callback: appends the next page.
	 */
	@Override
	public void OnLoadMore() {
		loadMoreTask = new LoadMoreRecordsTask();
		loadMoreTask.execute();
	}

	/**
	 * After confirmation, upload/download starts again from page 1.
	 */
	public void onSyncClick(View v) {
		final AlertDialog alertDialog = new AlertDialog(this).builder();
		alertDialog.setTitle(getString(R.string.upload_records_title))
				.setMsg(getString(R.string.upload_records_message))
				.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							syncPage = 1;
							startSync();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		alertDialog.setNegativeButton(getString(R.string.no),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// region 同步记录与实时模式的异步调用以及业务拆分

	public void addLoadSubscription(Disposable subscription) {
		// Parse subscriptions started by onData are kept here so that startReadRecord's retry can
		// drop them before asking again.
		compositeDisposable3.add(subscription);
	}

	/**
	 * Retry timers are kept here; clearing them when a new request or reply comes in stops an
	 * older timer from firing.
	 */
	public void addSubscription(Disposable subscription) {
		compositeDisposable2.add(subscription);
	}

	/**
	 * clear() disposes the held subscriptions but keeps the container usable for the next ones.
	 */
	public void disposeSubscriptions() {
		if (compositeDisposable2 != null)
			compositeDisposable2.clear();
	}

	public void disposeLoadSubscriptions() {
		if (compositeDisposable3 != null)
			compositeDisposable3.clear();
	}

	/**
	 * Runs handleRecordPacket on the IO scheduler and emits one flag string per frame.
	 */
	public io.reactivex.Observable<String> processRecordAsync(
			final String[] arrData, final boolean hasPacket) {
		return io.reactivex.Observable.just(1)
				.subscribeOn(Schedulers.io())
				.flatMap(integer -> handleRecordPacket(hasPacket, arrData, integer));
	}

	/**
	 * Two paths. With no packet, archiveStr alone is parsed, stored and counted, and "true" is
	 * emitted even when parseData returns null. With packets, token 6 is the packet count n and
	 * token 7 the packet index m. Index 1 resets the buffer, and each payload is appended until m
	 * equals n. The chunks are then joined as bytes in order and parsed together with archiveStr.
	 * Any exception, and any packet before the last, ends in "false".
	 */
	private ObservableSource<String> handleRecordPacket(boolean hasPacket, final String[] arrData, Integer integer) throws Exception {
		try
		{
			byte[] fullData = null;
			if (!hasPacket) {
				Record_Version7 record = Record_Version7.parseData(this,
						archiveStr, null, i_ord);
				if (record != null) {
					RecordStore.saveNewRecord(this, record);
				}
				updateProgress();
				return io.reactivex.Observable.fromCallable(() -> getTrueFlagOnSave()).subscribeOn(Schedulers.io());
			} else {
				String[] packetArr = FrameCodec.extractPayload(arrData);
				int n = FrameCodec.hexToInt(arrData[6]);    //数量
				int m = FrameCodec.hexToInt(arrData[7]);        //第几跳
				if (m == 1) {
					packetArrayList.clear();
				}
				packetArrayList.add(packetArr);

				if (n == m) {
					// fullData starts null, and each chunk's hex tokens are turned back into bytes
					// and appended in arrival order.
					for (int ae = 0; ae < packetArrayList.size(); ae++) {
						StringBuilder sb = new StringBuilder();
						String[] arrData2 = packetArrayList.get(ae);
						for (int i = 0; i < arrData2.length; i++) {
							sb.append(arrData2[i] + " ");
						}
						String data2 = sb.toString();
						byte[] bs = FrameCodec.hexStringToBytes(data2);

						byte[] first = fullData;
						byte[] second = bs;
						byte[] third = FrameCodec.concatNullSafe(first,
								second);
						fullData = third;
					}
					Record_Version7 record = Record_Version7.parseData(this,
							archiveStr, FrameCodec.bytesToHex(fullData), i_ord);
					if (record != null) {
						// A loss of 1 or more is treated as hundredths: 2534 becomes 25.34 before
						// rounding with DateUtils2.roundToTwoDecimals; values below 1 are kept as
						// they are.
						double flo = record.getLoss();
						try {
							if (flo < 1) {
								record.setLoss(flo);
							} else {
								flo = flo / 100;
								flo = DateUtils2.roundToTwoDecimals(flo, 0);
								record.setLoss(flo);
							}
							RecordStore.saveNewRecord(this, record);
							updateProgress();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return io.reactivex.Observable.fromCallable(() -> getTrueFlag()).subscribeOn(Schedulers.io());
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return io.reactivex.Observable.fromCallable(() -> getFalseFlag()).subscribeOn(Schedulers.io());
	}

	/**
	 * Requests record num and arms a 3-second retry. The key READ_MACHINE_RECORD_NO is saved as
	 * machine text plus "#" plus i_ord, for example "M1#120". When the timer fires and the saved
	 * number still equals i_ord, no reply has moved reading on, so the parse subscriptions are
	 * dropped and the same record is asked for again. A reply that advances calls this method
	 * again, which clears the older timer first.
	 */
	private void startReadRecord(int num) {
		sendRecordRequest(num);
		try {
			disposeSubscriptions();
			PrefsUtil.putString(
					"READ_MACHINE_RECORD_NO",
					machineButton.getText().toString()
							+ "#" + i_ord);
			io.reactivex.Observable.timer(3000L, TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {
						@Override
						public void onNext(Long aLong) {
							String saveM = PrefsUtil.getString("READ_MACHINE_RECORD_NO", "");
							if (DateUtils2.hasNonBlankChar(saveM) && saveM.contains("#")) {
								String[] part1 = saveM.split("#");
								// A machine text that itself contains "#" splits into more than
								// two parts, and then no retry happens.
								if (part1.length != 2) {
									return;
								}
								String nb = part1[1];
								int nb2 = DateUtils2.parseIntOrDefault(nb, -1);
								if (nb2 == -1) {
									return;
								}
								if (i_ord == nb2) {
									disposeLoadSubscriptions();
									startReadRecord(i_ord);
								}
							}
						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onSubscribe(Disposable d1) {
							addSubscription(d1);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Percent done is (trueRecordNumber - remainingRecords + 1) / trueRecordNumber × 100; the
	 * "/100*100*100" nets to ×100. With 50 records and 50 remaining this gives 2.0. The +1 counts
	 * the record just stored, since this runs before onRecordAcknowledged lowers remainingRecords.
	 * The value is capped at 100 and set through runIfAlive because it is called from the IO
	 * thread.
	 */
	private void updateProgress(){
		int myStringsLength = trueRecordNumber;
		if(myStringsLength > 0){
			String str1 = "" + (myStringsLength - remainingRecords + 1);
			String str2 = "" + myStringsLength;
			double a1 = DateUtils2.parseDoubleOrDefault(str1, 0);
			double a2 = DateUtils2.parseDoubleOrDefault(str2, 0);
			double d1 = (a1 / a2) / 100 * 100 * 100;
			runIfAlive(new Runnable() {
				@Override
				public void run() {
					try {
						double par = DateUtils2.roundToTwoDecimals(d1,0);
						if (par >= 100) {
							par = 100;
						}
						progressView.setProgress(par);
						progressView.invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Synchronized because parse results and retries arrive from different subscriptions. Starting
	 * from remaining 2, acknowledgements lead to reads of i_ord-1, then i_ord-2, and then, at -1,
	 * sendRecordRequest saves the counters instead of sending. Values below -1 do nothing.
	 */
	private synchronized void onRecordAcknowledged() {
		remainingRecords -= 1;
		if (remainingRecords >= 0) {
			i_ord -= 1;
			startReadRecord(i_ord);
		} else if (remainingRecords == -1) {
			sendRecordRequest(i_ord);
		}
	}

	/**
	 * Frames arrive as space-separated hex tokens; token 2 is the opcode, and only frames longer
	 * than eight tokens are handled.
	 */
	@Override
	public void onData(String result) {
		if(result.startsWith("")){return;}
		String[] arr = result.split(" ");
		if(arr.length > 8){
			int iCode =  FrameCodec.hexToInt(arr[2]);
			if(iCode == FrameCodec.hexToInt("22")){ //读取记录返回
				// When a 0x23 header is held that does not end in the AA token, the current record
				// is requested again instead of parsing this reply.
				if(DateUtils2.hasNonBlankChar(archiveStr) && !archiveStr.endsWith("AA")){
					startReadRecord(i_ord);
				}else{
					disposeSubscriptions();
					processRecordAsync(arr, true)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<String>() {
								@Override
								public void onSubscribe(Disposable d1) {
									addLoadSubscription(d1);
								}

								@Override
								public void onNext(String er) {
									String msgInfo = er;
									if(!DateUtils2.hasNonBlankChar(msgInfo) || !msgInfo.equals("true")){
										onReadFailed();
									}else{
										onRecordAcknowledged();
									}
								}

								@Override
								public void onError(Throwable e) {
									onReadFailed();
								}

								@Override
								public void onComplete() {

								}
							});
				}
			}else if(iCode == FrameCodec.hexToInt("23")){ //读取新数据
				// Tokens 3–4 give the payload length. Adding 3 points at the status token after
				// the payload, and the next token is kept in is_res. For length 16, token 19 is
				// the status and token 20 goes to is_res. Only status 0 is parsed.
				archiveStr = result;
				String dataLen = arr[3] + arr[4];
				byte[] tb = FrameCodec.hexStringToBytes(dataLen);
				int i_len = FrameCodec.bytesToDecimalInt(tb);

				i_len += 3;
				String m4 = arr[i_len + 1];
				is_res = FrameCodec.intToByte(FrameCodec.hexToInt(m4));
				String m3 = arr[i_len];
				byte b2 = FrameCodec.intToByte(FrameCodec.hexToInt(m3));
				if(DateUtils2.hasNonBlankChar(archiveStr) && !archiveStr.endsWith("AA")){
					startReadRecord(i_ord);
				}else{
					disposeSubscriptions();
					if(b2 == 0x00){
						processRecordAsync(arr, false)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Observer<String>() {
									@Override
									public void onSubscribe(Disposable d1) {
										addLoadSubscription(d1);
									}

									@Override
									public void onNext(String er) {
										String msgInfo = er;
										if(!DateUtils2.hasNonBlankChar(msgInfo) || !msgInfo.equals("true")){
											onReadFailed();
										}else{
											onRecordAcknowledged();
										}
									}

									@Override
									public void onError(Throwable e) {
										onReadFailed();
									}

									@Override
									public void onComplete() {

									}
								});
					}
				}
			}else if(iCode == FrameCodec.hexToInt("25")){//所有数据包的数量和需要读取的数量
				try{
					String dataLen = arr[5] + arr[6] + arr[7] + arr[8];
					byte[] tb = FrameCodec.hexStringToBytes(dataLen);
					labTimes = FrameCodec.bytesToDecimalInt(tb);
					String dataLen2 = arr[9] + arr[10] + arr[11] + arr[12];
					byte[] tb2 = FrameCodec.hexStringToBytes(dataLen2);
					trueTimes = FrameCodec.bytesToDecimalInt(tb2);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordCountText.setText("" + labTimes);
						}
					});
					// (count + 3499) % 3499 is count % 3499 for a non-negative count; 5600 stored
					// records give 2101, so with trueTimes of 2000 or more that frame is sent.
					if (trueTimes >= 2000
							&& (RecordStore.countRecords(this, 0, 30000, machineNo9) + 3499) % 3499 >= 2000) {
						byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
						sendBytesWithCallback(btCMD, this);
					}
					PrefsUtil.init(this);
					// The previous device total is stored per machine under machine_no plus
					// "machine_total_record_number" by sendRecordRequest when reading ends.
					int prevCount = PrefsUtil.getInt(PrefsUtil.getString("machine_no", "") + "machine_total_record_number", 0);
					int totalNumber = lastTotalNumber = labTimes;
					// Set only while remainingRecords is 0, to device total minus previous total,
					// capped at 3500. A total of 1200 after 1000 gives 200, and 9000 after 0 gives
					// 3500.
					if (remainingRecords == 0) {
						remainingRecords = totalNumber - prevCount;
						if (remainingRecords >= 3500) {
							remainingRecords = 3500;
						}
						trueRecordNumber = remainingRecords;
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}

			}else if(iCode == FrameCodec.hexToInt("27")){
				String dataLen = arr[5] + arr[6] + arr[7] + arr[8];
				byte[] tb = FrameCodec.hexStringToBytes(dataLen);
				FrameCodec.bytesToDecimalInt(tb);
			}else if(iCode == FrameCodec.hexToInt("35")){
				// Tokens 3–4 give the length, and adding 4 gives the last payload index. For
				// length 5, tokens 5–9 are joined and decoded as ASCII into the machine number,
				// and a length past the frame's end is dropped.
				String dataLen = arr[3] + arr[4];
				byte[] tb = FrameCodec.hexStringToBytes(dataLen);

				int i_len = 0;
				i_len = FrameCodec.bytesToDecimalInt(tb);
				i_len += 4;
				if (i_len >= arr.length) {
					return;
				}
				StringBuffer sb = new StringBuffer();
				for(int i=5;i<=i_len;i++){
					sb.append(arr[i]);
				}
				String data2 = sb.toString();
				byte[] bs = FrameCodec.hexToBytesChecked(data2);
				final String dataStr = FrameCodec.bytesToAscii(bs);
				PrefsUtil.init(this);
				PrefsUtil.putString("machine_no", dataStr);
				sendFinishCommand();
				// The button, machineNo9 and the countdown are handled on the UI thread; when the
				// countdown ends the list is queried with the new machine filter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						machineButton.setText(dataStr + "");
						machineNo9 = machineButton.getText().toString();
						CountdownTimer2.getInstance().start(1,new CountdownTimer2.FinishListener() {
							@Override
							public void onFinish() {
								queryRecordsFromInput();
							}
						});
					}
				});
			}else if(iCode == FrameCodec.hexToInt("49")){ //读取的记录号
				// Tokens 5–6 hold the two-byte record number; it becomes both i_ord and
				// number_curr before reading starts on the UI thread.
				String dataLen = arr[5] + arr[6];
				byte[] tb = FrameCodec.hexStringToBytes(dataLen);
				int i_ord3 = FrameCodec.bytesToDecimalInt(tb);
				i_ord = i_ord3;
				number_curr = i_ord3;
				if(i_ord3 >= 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startReadRecord(i_ord);
						}
					});
				}
			}
		}
	}

	@Override
	public void onStart2() {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * At remainingRecords -1 nothing is sent. Instead the record number and the device total are
	 * saved under keys prefixed with the machine number, and the next 0x25 frame subtracts that
	 * total. A negative number wraps by adding 3499, so -1 becomes 3498. The number is turned into
	 * bytes by FrameCodec.crcToBytes and framed with appendCrcFrame.
	 */
	public void sendRecordRequest(int n){
		if(!isActive){return;}
		if(remainingRecords == -1){
			PrefsUtil.init(this);
			String strRecordNumberRead22 = PrefsUtil.getString("machine_no", "");
			PrefsUtil.putInt(strRecordNumberRead22 + "machine_record_number", number_curr);
			PrefsUtil.putInt(strRecordNumberRead22 + "machine_total_record_number", lastTotalNumber);
			return;
		}

		if(n < 0){
			n = 3499 + n;
		}
		byte[] btData = FrameCodec.concatNullSafe(new byte[]{}, FrameCodec.crcToBytes(n));
		byte[] btCMD = FrameCodec.appendCrcFrame(btData);
		sendBytesWithCallback(btCMD, this);
	}

	/**
	 * Sent from start_btn.
	 */
	public void sendStartCommand(){
		byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
		sendBytesWithCallback(btCMD, this);
	}

	/**
	 * Sent right after the machine number frame has been stored.
	 */
	public void sendFinishCommand(){
		byte[] btCMD = FrameCodec.appendCrcFrame(new byte[]{});
		sendBytesWithCallback(btCMD, this);
	}

	/**
	 * Reloads the first page; the date texts are captured on the main thread and passed to the
	 * store as they are, without the "20" check used by queryRecordsFromInput.
	 */
	private class RefreshRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {

		String startDate = "", endDate = "";

		@Override
		protected void onPreExecute() {
			startDate = startDateButton.getText().toString();
			endDate = endDateButton.getText().toString();
		}

		/**
		 * Resets pageIndex, shows the stored count (counted over up to 30000 records for this
		 * machine) as a message on the UI thread, and then reads the first 3500 records.
		 */
		@Override
		protected List<Record_Version7> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			pageIndex = 0;
			int itemCount = RecordStore.countRecords(ReadRecordAct.this, 0, 30000, machineNo9);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ResultHandler.showMessageText(ReadRecordAct.this, ("--- " + itemCount + " ---"));
				}
			});
			List<Record_Version7> newRecords = RecordStore.queryRecords(ReadRecordAct.this, pageIndex, 3500, machineNo9,
					startDate, endDate);
			return newRecords;
		}

		/**
		 * Replaces the list in place. A full page of 3500 passes false to onLoadMoreComplete and a
		 * shorter page passes true.
		 */
		@Override
		protected void onPostExecute(List<Record_Version7> result) {
			records.clear();
			for (int i = 0; i < result.size(); i++) {
				records.add(result.get(i));
			}
			recordAdapter.notifyDataSetChanged();
			recordListView.onRefreshComplete();
			if (result.size() >= 3500) {
				recordListView.onLoadMoreComplete(false);
			} else {
				recordListView.onLoadMoreComplete(true);
			}
		}
	}

	/**
	 * Appends the next page, using the number of records already shown as the start index, so each
	 * call continues after the last row.
	 */
	private class LoadMoreRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {

		String startDate = "", endDate = "";

		@Override
		protected void onPreExecute() {
			startDate = startDateButton.getText().toString();
			endDate = endDateButton.getText().toString();
		}

		@Override
		protected List<Record_Version7> doInBackground(Void... params) {
			if (records != null && records.size() >= 3500) {
				pageIndex += 1;
			}
			List<Record_Version7> newRecords = RecordStore.queryRecords(ReadRecordAct.this, records.size(), 3500, machineNo9,
					startDate, endDate);
			return newRecords;
		}

		/**
		 * Appends in place; the same full-page rule as RefreshRecordsTask decides the value passed
		 * to onLoadMoreComplete.
		 */
		@Override
		protected void onPostExecute(List<Record_Version7> result) {
			for (int i = 0; i < result.size(); i++) {
				records.add(result.get(i));
			}
			if (result.size() >= 3500) {
				recordListView.onLoadMoreComplete(false);
			} else {
				recordListView.onLoadMoreComplete(true);
			}
			recordAdapter.notifyDataSetChanged();
		}
	}

	// endregion
}
