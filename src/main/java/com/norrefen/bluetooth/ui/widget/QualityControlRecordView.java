/*
 * Lists the fields of a QualityControlRecord_v1 as numbered name and value rows in a vertical
 * RecyclerView. setRecord on the view passes the record to the inner adapter. The adapter picks a
 * short or a long list of field descriptors from the folded flag, reads each field by reflection,
 * wraps it in a DataItem and redraws the whole list. A null record becomes one placeholder row
 * whose text views are hidden. Flings are also passed to an optional parent NestedScrollView so
 * the outer page scrolls along.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.QualityControlRecord_v1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 以列表显示 {@link QualityControlRecord_v1} 各字段的View
 */
public class QualityControlRecordView extends RecyclerView {

    /**
     * Null until setParentScrollView is called; while it is null, a fling moves only this list.
     */
    private NestedScrollView parentScrollView; // 用于把滑动传递给父布局
    private QualityControlAdapter adapter;
    boolean isFolded;

    public QualityControlRecordView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public QualityControlRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Both constructors end here, so the adapter exists before setRecord can be called; it starts
     * with no items, so the list stays empty until the first setRecord.
     */
    private void init(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        adapter = new QualityControlAdapter();
        setLayoutManager(linearLayoutManager);
        setAdapter(adapter);
        setNestedScrollingEnabled(true);
    }

    /**
     * Sends only the vertical velocity to the parent scroll view, then still returns this list's
     * own fling result, so one gesture can move both.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (parentScrollView != null){
            parentScrollView.fling(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    public void setParentScrollView(NestedScrollView nestedScrollView){
        this.parentScrollView = nestedScrollView;
    }

    /**
     * Each call replaces all rows. isFolded true gives the eight-field summary, and false gives
     * the full list of 23 fields.
     */
    public void setRecord(QualityControlRecord_v1 record, boolean isFolded) {
        adapter.setRecord(record, isFolded);
        this.isFolded = isFolded;
    }

    /**
     * Turns one record into a flat list of rows and keeps the view type in step with whether a
     * record is present.
     */
    private static class QualityControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_EMPTY = 2;
        private static final int VIEW_TYPE_ITEM = 1;

        /**
         * Holds DataItem rows, or, for a null record, one plain Object placeholder;
         * onBindViewHolder casts to DataItem only for item holders.
         */
        private final List<Object> items = new ArrayList<>(); // 数据项：序号，参数名，内容
        private QualityControlRecord_v1 record;

        /**
         * Static, so every adapter instance shares this one list. The static block fills 20
         * entries, and each setRecord with a non-null record clears and refills it, so the last
         * such call sets the fields and order for all of them.
         */
        private static final List<FieldDescriptor> FIELD_DESCRIPTORS  = new ArrayList<>();
        //定义类成员，要映射的字段和对应的中文
        static {
            FIELD_DESCRIPTORS.add(new FieldDescriptor("recordNumber", "记录编号"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("date", "日期"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("isSuccess", "熔接成功标志"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("loss", "损耗"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("leftFaceAngle", "左端面角度"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("rightFaceAngle", "右端面角度"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("includedAngle", "夹角角度"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("endFaceQuality", "端面质量"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_leftX", "对芯前X图像坐标左边 x"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_leftY", "对芯前X图像坐标左边 y"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_rightX", "对芯前X图像坐标右边 x"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_rightY", "对芯前X图像坐标右边 y"));

            FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_leftX", "对芯前Y图像坐标_左边 x"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_leftY", "对芯前Y图像坐标_右边 y"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_rightX", "对芯前Y图像坐标_左边 x"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_rightY", "对芯前Y图像坐标_右边 y"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("dischargeBrightnessValueX", "放电亮度值 X"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("dischargeBrightnessValueY", "放电亮度值Y"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("centeringErrorX", "对芯误差 X"));
            FIELD_DESCRIPTORS.add(new FieldDescriptor("centeringErrorY", "对芯误差 Y"));
        }

        //定义类，包含要映射的字段名称和中文描述
        private static class FieldDescriptor {
            String fieldName;
            String displayName;

            FieldDescriptor(String fieldName, String displayName) {
                this.fieldName = fieldName;
                this.displayName = displayName;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The type follows the record rather than the position: with a null record the single
         * placeholder row gets the empty type, and otherwise every row is an item row.
         */
        @Override
        public int getItemViewType(int position) {
            if (this.record == null)
                return VIEW_TYPE_EMPTY;
            return VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class, chosen earlier from the view type, decides how to bind; the empty
            // holder needs no data because its texts were hidden when it was created.
            if (holder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) holder).bind();
            } else if (holder instanceof ItemViewHolder) {
                DataItem dataItem = (DataItem) items.get(position);
                ((ItemViewHolder) holder).bind(position, dataItem);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both view types inflate the same row layout; the empty holder only hides its three
            // text views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_qc, parent, false);
            if (viewType == VIEW_TYPE_EMPTY)
                return new EmptyViewHolder(view);
            return new ItemViewHolder(view);
        }

        public void setRecord(QualityControlRecord_v1 record, boolean isFolded) {
            this.record = record;
            items.clear();
            // A null record still yields one row, so the list shows a blank line instead of
            // nothing.
            if (record == null) {
                items.add(new Object()); // 空记录占位
            } else {
                if (isFolded) {
                    FIELD_DESCRIPTORS.clear();
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("recordNumber", "记录编号"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("date", "日期"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("isSuccess", "熔接成功标志"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("loss", "损耗"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("leftFaceAngle", "左端面角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("rightFaceAngle", "右端面角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("includedAngle", "夹角角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("endFaceQuality", "端面质量"));
                } else {
                    FIELD_DESCRIPTORS.clear();
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("recordNumber", "记录编号"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("date", "日期"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("isSuccess", "熔接成功标志"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("loss", "损耗"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("leftFaceAngle", "左端面角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("rightFaceAngle", "右端面角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("includedAngle", "夹角角度"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("endFaceQuality", "端面质量"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_leftX", "对芯前X图像坐标左边 x"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_leftY", "对芯前X图像坐标左边 y"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_rightX", "对芯前X图像坐标右边 x"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("x_coord_rightY", "对芯前X图像坐标右边 y"));

                    FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_leftX", "对芯前Y图像坐标左边 x"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_leftY", "对芯前Y图像坐标左边 y"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_rightX", "对芯前Y图像坐标右边 x"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("y_coord_rightY", "对芯前Y图像坐标右边 y"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("dischargeBrightnessValueX", "放电亮度值 X"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("dischargeBrightnessValueY", "放电亮度值Y"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("centeringErrorX", "对芯误差 X"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("centeringErrorY", "对芯误差 Y"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("welding_push_factor_left", "熔接推进系数左"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("welding_push_factor_right", "熔接推进系数右"));
                    FIELD_DESCRIPTORS.add(new FieldDescriptor("welding_push_step", "熔接推进步数"));
                }
                // The index starts at 1 and advances only when a row is added, so a field that
                // fails to resolve leaves no gap: if the third descriptor throws, the fourth field
                // is shown as 3.
                int j = 1;
                for (FieldDescriptor descriptor : FIELD_DESCRIPTORS) {
                    try {
                        // getDeclaredField finds only fields declared on QualityControlRecord_v1
                        // itself, not inherited ones; a name it cannot find throws
                        // NoSuchFieldException, which the catch below handles.
                        Field field = QualityControlRecord_v1.class.getDeclaredField(descriptor.fieldName);
                        // Lets field.get read private fields of the record.
                        field.setAccessible(true);
                        // Primitive fields come back boxed, so they are never null here and print
                        // through toString; only reference fields can reach the empty-string
                        // branch.
                        Object fieldValue = field.get(record);
                        if (fieldValue != null) {
                            items.add(new DataItem(j++, descriptor.displayName, fieldValue.toString()));
                        } else {
                            items.add(new DataItem(j++, descriptor.displayName, "")); // 未写值
                        }
                    } catch (Exception e) {
                        // A failure only prints the stack trace; that descriptor gets no row and
                        // the loop goes on to the next one.
                        e.printStackTrace();
                    }
                }
            }
            // The whole list is refreshed because both the row count and the view type can change
            // between calls.
            notifyDataSetChanged();
        }

        /**
         * Holds the three text views of a data row, looked up once when the holder is created.
         */
        private static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView indexText;  // 序号展示框
            TextView paramNameText; // 参数名称展示框
            TextView paramValueText; // 内容展示框

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                indexText = itemView.findViewById(R.id.text_index);
                paramNameText = itemView.findViewById(R.id.text_param_name);
                paramValueText = itemView.findViewById(R.id.text_param_value);
            }

            /**
             * Shows the stored index rather than the position; because rows are added in order
             * from 1, the index equals position + 1.
             */
            void bind(int position, DataItem dataItem) {
                indexText.setText(String.valueOf(dataItem.index));
                paramNameText.setText(dataItem.paramName);
                paramValueText.setText(dataItem.paramValue);
            }
        }

        /**
         * Hides the three text views once at creation, so a recycled view of this type stays blank
         * and bind has nothing to do.
         */
        private static class EmptyViewHolder extends RecyclerView.ViewHolder {
            EmptyViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.findViewById(R.id.text_index).setVisibility(GONE);
                itemView.findViewById(R.id.text_param_name).setVisibility(GONE);
                itemView.findViewById(R.id.text_param_value).setVisibility(GONE);
            }

            void bind(){

            }
        }

        /**
         * One row's content, fixed when setRecord builds the list; paramValue is the field's
         * toString text, or an empty string when the field is null.
         */
        private static class DataItem {
            int index;
            String paramName;
            String paramValue;

            DataItem(int index, String paramName, String paramValue){
                this.index = index;
                this.paramName = paramName;
                this.paramValue = paramValue;
            }
        }
    }
}
