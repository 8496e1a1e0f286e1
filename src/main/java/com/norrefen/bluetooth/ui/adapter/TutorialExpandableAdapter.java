/*
 * Backs an expandable list of tutorial chapters. groupKeys gives the order of groups, and each key
 * selects that group's children from the chapters map. Group titles come from the key: 0 and 1
 * share the basics label, 2 is troubleshooting, and any other key shows the number as text. Each
 * child row shows its bean's title and forwards taps with both positions and the bean. Rows are
 * inflated fresh on every call rather than reusing convertView.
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

public class TutorialExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Both are private copies filled in the constructor, so later changes to the caller's map or
     * list are not seen.
     */
    private Map<Integer, List<TutorialBean>> chapters = new HashMap<>();
    private ArrayList<Integer> groupKeys = new ArrayList<>();
    private TutorialExpandableAdapter.OnChildClickListener listener;
    private Context context;

    public TutorialExpandableAdapter(Context context, ArrayList<Integer> groupKeys,
                                     Map<Integer, List<TutorialBean>> tutorialBeans) {
        this.context = context;
        chapters.clear();
        this.groupKeys.clear();
        chapters.putAll(tutorialBeans);
        this.groupKeys.addAll(groupKeys);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition, TutorialBean bean);
    }

    public void setOnChildClickListener(TutorialExpandableAdapter.OnChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every key in groupKeys must have a list in the map; a missing key makes the chained get
        // fail.
        Integer classify = groupKeys.get(groupPosition);
        if (chapters != null) {
            return chapters.get(classify).get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. hasStableIds reports true, so the data must not be reordered
        // while the list is shown.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflated anew on every call with no parent, ignoring convertView, so no state carries
        // over between rows.
        RelativeLayout rl = (RelativeLayout) View.inflate(context, R.layout.app_item_tutorial_child, null);
        TextView child_title = rl.findViewById(R.id.app_tutorial_child_tv_title);

        Object object = getChild(groupPosition, childPosition);
        // The title and click handler are set only when a TutorialBean is found; otherwise the row
        // keeps its layout defaults and does nothing on tap.
        if (object != null && object instanceof TutorialBean) {
            TutorialBean bean = (TutorialBean) object;
            child_title.setText("" + bean.getTitle());
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(groupPosition, childPosition, bean);
                    }
                }
            });
        }

        return rl;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same key lookup as getChild, so a key with no list fails here too.
        int count = 0;
        if (groupKeys != null) {
            Integer classify = groupKeys.get(groupPosition);
            if (chapters != null) {
                count = chapters.get(classify).size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Example: keys [1, 2, 5] give the titles basics, troubleshooting and "5". A null or
        // negative key returns null.
        Integer classify = groupKeys.get(groupPosition);
        if (classify != null && classify >= 0) {
            switch (classify) {
                case 0:
                case 1:
                    return "" + context.getString(R.string.app_tutorial_basics);
                case 2:
                    return "" + context.getString(R.string.app_tutorial_troubleshoot);
                default:
                    return "" + classify;
            }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.app_item_tutorial_group, null);
        ImageView icon = ll.findViewById(R.id.app_tutorial_group_iv_icon);
        TextView title = ll.findViewById(R.id.app_tutorial_group_tv_title);
        // Shows a down arrow when the group is expanded and an up arrow when it is collapsed.
        if (isExpanded) {//ture if the group is expanded, false otherwise
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_circular, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_circular, 0);
        }
        title.setText(getGroup(groupPosition).toString());

        // Icons are chosen by position, not by key; groups from position 2 on keep the layout's
        // default icon.
        if (groupPosition == 0) {
            icon.setImageResource(R.drawable.icon_tutorial_1);
        } else if (groupPosition == 1) {
            icon.setImageResource(R.drawable.icon_tutorial_2);
        }
        return ll;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that positions double as stable ids, as returned by getGroupId and
        // getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
