/*
 * Lets the user export machine records to an Excel file, limited either by a record count or by a
 * date range. start16 passes a machine id and a target uid as intent extras, and onCreate reads
 * them back. initView wires the two radio buttons, the date buttons and the export button.
 * exportExcel sends the chosen limits to fusion_list. On an ok response it writes the returned
 * list to an Excel file, stores an ExcelStoreBean describing that file, refreshes the stored-file
 * count and shows a success dialog. selectCountMode and selectDateMode keep the two modes
 * exclusive. They forward changes to onModeChanged only after scheduleReady has set the ready
 * flag.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.ExcelStoreBean;
import com.norrefen.bluetooth.bean.RecordDataNetResultBean;
import com.norrefen.bluetooth.bean.RecordDataResultBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import app.network.LoadingTransformer;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileUtils;
import app.util2.ResultHandler;
import app.export.ExcelStore;
import app.export.LogExcelExporter;
import com.kongzue.dialogx.dialogs.MessageDialog;
import api.ApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ExportingRecordsExcelAct extends BaseAppCompatAct {

    /**
     * Stays false until the delayed runnable in scheduleReady runs, so the selectDateMode(true)
     * call made inside initView does not reach onModeChanged.
     */
    private boolean ready = false;

    /**
     * Read from the intent extra in onCreate and null if that extra is absent. It is passed
     * unchanged to fusion_list, the Excel exporter and the stored ExcelStoreBean.
     */
    private String machineId ;

    /**
     * Read from its extra the same way as machineId, then sent to fusion_list and stored with each
     * saved file entry.
     */
    private String toUid;



    private TextView countText;

    /**
     * Sent as the type argument of fusion_list; both this initial value and the count-mode branch
     * of exportExcel give 1.
     */
    private int exportType =1;



    private RadioButton dateRadio;
    private RadioButton countRadio;

    private EditText countInput;

    public Button startDateButton;
    public Button endDateButton;



    /**
     * Sent as the count argument of fusion_list; date mode sends this default, while count mode
     * replaces it with the typed text as it stands.
     */
    private String countLimit = "10000";


    @Override
    public void back(View view) {
        this.finish();
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The extra keys must match the ones onCreate reads, or machineId and toUid arrive as null.
     */
    public static void start16(Context context,String machineId,String toUid) {
        Intent starter = new Intent(context, ExportingRecordsExcelAct.class);
        starter.putExtra("EXTRA_MACHINE_ID",machineId);
        starter.putExtra("EXTRA_MACHINE_TO_UID",toUid);
        context.startActivity(starter);
    }



    private void initView() {
        countText = findViewById(R.id.countText);

        countRadio = findViewById(R.id.countRadio);
        dateRadio = findViewById(R.id.dateRadio);
        countInput = findViewById(R.id.countInput);
        startDateButton = findViewById(R.id.startDateButton);
        endDateButton = findViewById(R.id.endDateButton);

        // Opens ViewExportingRecordsAct without closing this screen.
        findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewExportingRecordsAct.start47(activityContext);
            }
        });


        findViewById(R.id.exportingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The export runs only when this NoDoubleUtils check returns true.
                if (NoDoubleUtils.isFastDoubleClickFusionList()) {
                    exportExcel();
                }
            }
        });

        // The default range runs from two years back to today, and it is held only as button text,
        // which exportExcel reads back later as the range.
        String currentDate = DateUtils.getToday();
        String lastDate = DateUtils.getDateMinusTwoYears();
        startDateButton.setText(lastDate);
        endDateButton.setText(currentDate);

        // Makes date mode the default; ready is still false here, so onModeChanged is not called.
        selectDateMode(true);

        // Because each mode method sets both radios, checking one also changes the other and fires
        // its listener. For example, checking countRadio runs selectCountMode(true), which
        // unchecks dateRadio and so runs selectDateMode(false). That call re-sets states already
        // in place, so no further change events fire and the chain stops.
        countRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectCountMode(b);
            }
        });
        dateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectDateMode(b);
            }
        });
    }


    /**
     * The picked date is written to the given button as year-month-day joined by '-', limited to
     * the set start and end range. While the wheels turn, the title shows the current selection.
     * Any exception is printed and no picker appears.
     */
    private void showDatePicker(Button button) {
        try {
            final DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // This text is what exportExcel later sends, with a time of day appended.
                    button.setText(year + "-" + month + "-" + day);
                    String startTime = startDateButton.getText().toString();
                    String endTime = endDateButton.getText().toString();
                    startTime.startsWith("20");
                    endTime.startsWith("20");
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Shows the number of Excel entries held by ExcelStore after the label text; called on create
     * and again after each successful save.
     */
    private void refreshRecordCount() {
        try {

            int recordCount = ExcelStore.countExcel(activityContext);
            // countText must already be found by initView, which is why onCreate calls initView
            // first; otherwise the exception is caught and printed.
            countText.setText(this.getString(R.string.export_records_count) + " " + recordCount);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True enables and focuses the count input; false switches back to date mode and clears the
     * input. Both branches leave exactly one radio checked.
     */
    private void selectCountMode(boolean check) {
        if (check) {
            countRadio.setChecked(true);
            dateRadio.setChecked(false);
            countInput.setEnabled(true);
            BaseAppCompatAct.focusEditText(this, countInput);
        } else {
            countRadio.setChecked(false);
            dateRadio.setChecked(true);
            countInput.setEnabled(false);
            countInput.setText("");
        }
        // Mode changes are reported only once ready is set, so the setup call in initView stays
        // silent.
        if (ready) {
            onModeChanged();
        }
    }

    /**
     * Mirrors selectCountMode: true disables and clears the count input, and false switches to
     * count mode and focuses it.
     */
    private void selectDateMode(boolean check) {
        if (check) {
            dateRadio.setChecked(true);
            countRadio.setChecked(false);
            countInput.setEnabled(false);
            countInput.setText("");
        } else {
            dateRadio.setChecked(false);
            countRadio.setChecked(true);
            countInput.setEnabled(true);
            BaseAppCompatAct.focusEditText(this, countInput);
        }

        if (ready) {
            onModeChanged();
        }
    }

    @Override
    public void onBusEvent(Object event) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exporting_records_excel);

        try {
            machineId = getIntent().getStringExtra("EXTRA_MACHINE_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            toUid = getIntent().getStringExtra("EXTRA_MACHINE_TO_UID");

        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
        scheduleReady();
        refreshRecordCount();


    }

    /**
     * The view id decides which button the picker writes to; any other id is ignored.
     */
    public void onDatePickClick(View view) {
        if (view.getId() == R.id.startDateButton) {
            showDatePicker(startDateButton);
        } else if (view.getId() == R.id.endDateButton) {
            showDatePicker(endDateButton);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * ready is set after the 200 delay passed to postDelayed2.
     */
    public void scheduleReady() {

        // Mode changes made during the initial setup are not reported
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                ready = true;

            }
        }, 200L);
    }

    public void onModeChanged() {

    }


    /**
     * Date mode turns button text such as "2022-05-01" into "2022-05-01 00:00:00" and the end into
     * "... 23:59:59", so both end days are fully included. Count mode sends empty times and the
     * typed count instead. A blank count shows a message and stops before any request is made.
     */
    public void exportExcel() {


        String startTime = startDateButton.getText().toString()
                + " 00:00:00";
        String endTime = endDateButton.getText().toString()
                + " 23:59:59";


        if (countRadio.isChecked()) {
            String inputCount = countInput.getText().toString();
            // A count with at least one non-blank character is accepted as it stands; otherwise
            // the user gets a message and nothing is sent.
            if (DateUtils2.hasNonBlankChar(inputCount)) {

                exportType = 1;
                countLimit = inputCount;
                startTime = "";
                endTime = "";
            } else {
                ResultHandler.showMessageText(activityContext, this.getString(R.string.key_confirm_want_export_records_or_not_message));
                return;
            }

        } else if (dateRadio.isChecked()) {
            // The date check runs on the strings after the time suffix has been appended.
            if (DateUtils2.isBlank(startTime) || DateUtils2.isBlank(endTime)) {
                ResultHandler.showMessageText(activityContext, this.getString(R.string.key_select_date_range));
                return;
            }
        }


        // The request runs through LoadingTransformer with this screen's progressDialog.
        // onSubscribe registers the Disposable through addDisposable2.
        ApiClient.
                create(MachineApiService.class)
                .fusion_list(machineId, toUid, startTime, endTime, exportType, "" + countLimit)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<RecordDataNetResultBean>>() {
                    @Override
                    public void onNext(JSONBase<RecordDataNetResultBean> recordDataResultBeanJSONBase) {
                        LogUtils.e(">>>base:" + recordDataResultBeanJSONBase.toString());


                        // When the response is not ok, nothing else happens: no file, no stored
                        // entry and no message.
                        if (recordDataResultBeanJSONBase.isOk()) {
                            try {
                                RecordDataNetResultBean manageListBeansTemp = recordDataResultBeanJSONBase.getData();
                                LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp);
                                try {
                                    int totalCount = manageListBeansTemp.getPage().getTotalCount();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                List<RecordDataResultBean> recordDataResultBeanList = manageListBeansTemp.getList();


                                // The exporter returns the path of the written file, which is then
                                // used to size, name and store it.
                                String excelDataFilePath =
                                        LogExcelExporter.
                                                exportRecordResultsWithAddress(
                                                        ExportingRecordsExcelAct.this
                                                        , machineId
                                                        , recordDataResultBeanList);


                                ExcelStoreBean excelStoreBean = new ExcelStoreBean();
                                excelStoreBean.setMachine_id(machineId);
                                excelStoreBean.setToUid(toUid);
                                excelStoreBean.setDate(DateUtils2.getCurrentDateTime());
                                excelStoreBean.setFileSize(FileUtils.getFileSize(excelDataFilePath));
                                // The file name is the last '/' segment of the path, e.g.
                                // "/x/y/rec.xlsx" gives "rec.xlsx". A blank path leaves the name
                                // unset while the path is still stored.
                                if (DateUtils2.hasNonBlankChar(excelDataFilePath)) {
                                    String[] filePathParts = excelDataFilePath.split("/");
                                    excelStoreBean.setFileName(filePathParts[filePathParts.length - 1]);
                                }
                                excelStoreBean.setFilePath(excelDataFilePath);
                                // The entry is saved before refreshRecordCount so the shown count
                                // includes the new file.
                                ExcelStore.saveExcel(activityContext, excelStoreBean);
                                refreshRecordCount();
                                // The success dialog shows only if every step above finished. Any
                                // exception is printed, shown as a message, and skips it.
                                MessageDialog.show(
                                                getString(R.string.key_explain_tips)
                                                , getString(R.string.key_confirm_export_records_range_success_message), getString(R.string.key_i_know_it))
                                        .setOkButtonClickListener(new com.kongzue.dialogx.interfaces.OnDialogButtonClickListener<MessageDialog>() {
                                            @Override
                                            public boolean onClick(MessageDialog dialog, View v) {
                                                return false;
                                            }
                                        });


                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in the export-and-save steps is shown to the user as
                                // the exception's text.
                                ResultHandler.showMessageText(activityContext, e.toString());
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors are only logged; the user sees no message.
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }
                });

    }


}
