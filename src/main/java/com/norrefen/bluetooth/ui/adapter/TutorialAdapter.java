/*
 * Feeds an ExpandableListView of tutorial entries grouped by integer key. groupKeys fixes the
 * order of the groups and maps each group position to a key. groups maps that key to the
 * TutorialBean list shown as its children, so every key in groupKeys needs an entry in groups.
 * Group rows show a title derived from the key and an arrow for the expanded state. Child rows
 * show the bean title and report taps to OnChildClickListener. Both collections are copied in the
 * constructor, so the caller can change its own afterwards without effect.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.TutorialBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用教程的 邮件列表
 */
public class TutorialAdapter  extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Key to child list, filled only by the constructor.
     */
    private Map<Integer, List<TutorialBean>> groups = new HashMap<>();
    private ArrayList<Integer> groupKeys = new ArrayList<>();

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position is resolved to a key first, so children follow the groupKeys order, not the
        // map's order.
        Integer key = groupKeys.get(groupPosition);
        if (groups != null)
            return (groups.get(key)).get(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, and the data is only set in the constructor, which is why
        // hasStableIds can report true.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view argument is not used.
        RelativeLayout mRelativeLayout=(RelativeLayout) View.inflate(context, R.layout.item_tutorial_mail_detail, null);
        TextView name= mRelativeLayout.findViewById(R.id.name);
        final Object oObject=getChild(groupPosition, childPosition);
        // A child that is not a TutorialBean keeps the layout's default text and gets no click
        // handler.
        if (oObject!=null&&oObject instanceof TutorialBean){
            final TutorialBean bean= (TutorialBean) oObject;
            name.setText(bean.getTitle()+"");
            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childClickListener!=null){
                        childClickListener.onChildClick(groupPosition,childPosition,bean);
                    }
                }
            });
        }


        return mRelativeLayout;
    }

    public interface OnChildClickListener{
        void onChildClick(int groupPosition,int childPosition,TutorialBean bean);
    }

    private OnChildClickListener childClickListener;

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupKeys != null) {
            Integer key = groupKeys.get(groupPosition);
            if (groups != null)
                return (groups.get(key)).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        String typeString = "";
        Integer key = groupKeys.get(groupPosition);
        // Keys 0 and 1 share the medication title, and key 2 gets the operating guide title. Any
        // other non-negative key is shown as its number, so key 5 reads "5". Null or negative keys
        // return null.
        if (key != null && key >= 0) {
            switch (key) {
                case 0:
                case 1:
                    typeString = context.getString(R.string.medication);
                    break;

                case 2:
                    typeString = context.getString(R.string.operating_guide);
                    break;
                default:
                    typeString = key+"";
                    break;
            }
            return typeString;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupKeys == null ? 0 : groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout mLinearLayout=(LinearLayout)View.inflate(context, R.layout.item_tutorial_mail, null);
        ImageView icon= mLinearLayout.findViewById(R.id.imageView);
        TextView tv_group=mLinearLayout.findViewById(R.id.tv_group);
        if(isExpanded){
            // The arrow drawable sits to the right of the text and switches between the two icons
            // with the expanded state.
            tv_group.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow, 0);//画在右边
        }else {
            tv_group.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_top, 0);//画在右边
        }
        tv_group.setText(getGroup(groupPosition).toString());
        // The icon depends on group position, not key; groups from position 2 onward keep the
        // layout's default image.
        if (groupPosition==0) {
            icon.setImageResource(R.drawable.icon_usage);
        } else if (groupPosition==1) {
            icon.setImageResource(R.drawable.icon_experience);
        }
        return mLinearLayout;
    }


    //指定位置上的子元素是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public TutorialAdapter(Context context, ArrayList<Integer> groupKeys, Map<Integer, List<TutorialBean>> groups) {
        this.context = context;
        this.groups.clear();
        this.groupKeys.clear();
        this.groups.putAll(groups);
        this.groupKeys.addAll(groupKeys);
    }


}
