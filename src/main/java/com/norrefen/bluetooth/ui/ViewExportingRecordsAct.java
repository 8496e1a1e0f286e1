/*
 * Lists exported Excel records from ExcelStore in a RecyclerView and lets the user open, delete or
 * share each file. onCreate builds the views, then the adapter, then loads, because loadRecords
 * uses adapter, statusView and refreshLayout. Pull-to-refresh and deleting both go through
 * reloadRecords, which resets page and reads the list again. Load-more is switched off at the end
 * of every load. The records list is the adapter's data set, and each row's buttons act on the
 * ExcelStoreBean bound to that row.
 */
package com.norrefen.bluetooth.ui;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.export.ExcelStore;
import app.export.LogExcelExporter;
import app.util2.FileShareUtils;
import app.util2.FileUtils;
import app.util2.MessageDisplay;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.ExcelStoreBean;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;

import com.kongzue.dialogx.dialogs.MessageDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出日志
 */
public class ViewExportingRecordsAct extends BaseAppCompatAct {
    private String tag = ViewExportingRecordsAct.class.getSimpleName();


    //导航
    private NavHeaderView navHeader;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int page;
    private String deviceName = "";
    /**
     * Backing list handed to the adapter when it is constructed; rows are rebuilt from what
     * loadRecords passes to adapter.refresh.
     */
    private ArrayList<ExcelStoreBean> records = new ArrayList<>();

    //在其他页面调用
    public static void start47(Context packageContext) {
        // Starts the screen with no extras; everything shown is read from ExcelStore.
        Intent intent = new Intent(packageContext, ViewExportingRecordsAct.class);
        packageContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_exporting_records);
        // Order matters: views first, then the adapter, then the data. loadRecords calls
        // adapter.refresh and the refresh layout, which would still be null if this order changed.
        initView();
        initRecycler();
        loadRecords();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        statusView = findViewById(R.id.statusView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(activityContext));//下拉刷新效果
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(activityContext));//底部加载更多效果
        //刷新事件监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull resets to the first page and re-reads the whole list; loadRecords ends
                // with finishRefresh, which stops the pull indicator.
                reloadRecords();
            }
        });
        //加载更多事件监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // loadRecords switches load-more off each time it runs, so after the first load
                // the layout no longer fires this listener.
                page++;
                loadRecords();
            }
        });
        /****初始化导航****/
        navHeader = findViewById(R.id.nav_header);
        navHeader.setTitleRightShow(View.GONE);
        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*清空当前设备数据信息*/
                try {
                    AlertDialog alertDialog = new AlertDialog(activityContext).builder();
                    // Non-cancelable, so the dialog closes only through one of its two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(activityContext.getString(R.string.alert_title))
                            .setMsg("要清空设备[" + deviceName + "]定位数据吗？")
                            .setNegativeButton(activityContext.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(activityContext.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void initRecycler() {
        //1.2RecyclerView
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));   // 布局管理器。
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置默认Item的增删动画
        // 创建Adapter，并指定数据集

        adapter = new BaseRecyclerAdapter<ExcelStoreBean>(records, R.layout.item_exporting_records, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") ExcelStoreBean model, int position) {

                // Rows are numbered from 1, so position 0 shows "1.".
                holder.text(R.id.tv_index, (position + 1) + ".");
                holder.text(R.id.tv_source, model.getMachine_id());
                // The date alone is written first so the row still shows it if size formatting
                // throws; on success it is replaced by date plus formatted size.
                holder.text(R.id.tv_time, model.getDate());
                try {
                    String fileSize = FileUtils.formatSize(model.getFileSize());
                    holder.text(R.id.tv_time, model.getDate() + "   " + fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView iconView = (ImageView) holder.findViewById(R.id.icon);
                // Every row gets the same bundled Excel icon, loaded through Glide bound to this
                // activity.
                Glide.with(ViewExportingRecordsAct.this).load(R.drawable.icon_excel).into(iconView);

                holder.findViewById(R.id.layout_main3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the stored file path in XlsFileViewerAct; any exception while
                            // starting it is caught and only printed.
                            String data = model.getFilePath();
                            XlsFileViewerAct.start(activityContext,data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.findViewById(R.id.action_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageDialog.show(getString(R.string.warning), getString(R.string.exporting_delete_hint), getString(R.string.sure), getString(R.string.cancel))
                                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog dialog, View v) {
                                        // Deletes through ExcelStore, then reloads so the removed
                                        // row disappears and the remaining rows are renumbered;
                                        // returning false leaves DialogX to close the dialog as
                                        // usual.
                                        ExcelStore.deleteExcel(activityContext, model);
                                        reloadRecords();
                                        return false;
                                    }
                                });
                    }
                });

                holder.findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Export root folder, used below to turn the absolute file path into a
                        // relative one.
                        String folderPath = LogExcelExporter.getRecordPath();
                        String filePath =  model.getFilePath();
                        try {
                            File file = new File(filePath);
                            // A missing file stops the share with a message. If building or
                            // checking the File throws, the exception is only printed and sharing
                            // still goes ahead.
                            if (!file.exists()) {
                                MessageDisplay.showText("文件不存在");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //分享的文件，要带上相对路径
                        String relativePath = filePath.replace(folderPath, "");
                        FileShareUtils.shareFile(ViewExportingRecordsAct.this, filePath, relativePath);

                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

    }
    //读取导出记录*****************************************************************************
    public void loadRecords() {
        // Reads the records in one call, passing 100 as the limit argument; page is not passed, so
        // a pull and a load-more request the same set.
        List<ExcelStoreBean> results = ExcelStore.listRecentExcel(activityContext, 100);
        adapter.refresh(results);
        // The content view is shown only when something came back. On null or empty results the
        // status view is left in whatever state it had.
        if (results != null && results.size() > 0) {
            statusView.showContent();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Load-more is disabled and marked as finished on every call, and finishRefresh ends any
        // pull that started this load.
        refreshLayout.setEnableLoadMore(false);//不允许上拉加载
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.finishRefresh();
    }

    public void reloadRecords() {
        // Resets page before loading; both pull-to-refresh and the delete confirmation come
        // through here.
        page = 1;
        loadRecords();

    }


}
