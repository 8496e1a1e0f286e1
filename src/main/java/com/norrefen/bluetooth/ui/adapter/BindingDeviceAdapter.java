/*
 * Fills a RecyclerView with bound devices from a list held by reference, one swipeable row per
 * device. Each bind clears five static unlock fields on IntellectLockAct, shows the device's
 * machine id and resets the bean's is_write to "0". It then hands the name text and icon to
 * IntellectLockAct.updateUnlockView, whose callback recolours the row by lock state. Taps on the
 * row body and on the delete area are forwarded with the row position to a listener set through
 * setItemListener.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.ui.IntellectLockAct;

import java.util.List;

import listener.LockStateListener;

public class BindingDeviceAdapter extends RecyclerView.Adapter<BindingDeviceAdapter.ViewHolder> {
    private String tag = BindingDeviceAdapter.class.getSimpleName();
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up after a
     * notify call.
     */
    private List<BindingDevice> mDevice;
    private LayoutInflater inflater;
    /**
     * Stays null until setItemListener is called; while it is null, both click handlers do
     * nothing.
     */
    private BindingDeviceListener mListener;
    private recycler.StateListener mStateListener;
    private Context context;

    public interface BindingDeviceListener {
        void onClick(int position);

        void onItemSwipe(int position, SwipeLayout swipeLayout);
    }

    public void setItemListener(BindingDeviceListener item_listener) {
        mListener = item_listener;
    }

    public BindingDeviceAdapter(Context context, List<BindingDevice> mDevice) {
        this.context = context;
        this.mDevice = mDevice;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BindingDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params; RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item_binding_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final BindingDeviceAdapter.ViewHolder holder, final int position) {
        try {
            // These fields are static and shared, so each bind clears them before updateUnlockView
            // runs for this row; values left by an earlier row are not seen.
            IntellectLockAct.unlockStart = "";
            IntellectLockAct.unlockEnd = "";
            IntellectLockAct.unlockMode = "";
            IntellectLockAct.unlockCounts = "";
            IntellectLockAct.lockState = "";
            BindingDevice mBindingDevice = mDevice.get(position);
            Log.e(tag, ">>>>>>mBindingDevice: " + mBindingDevice);
            String machine_id = mBindingDevice.getMachine_id();
            // The id and name views both show machine_id. Only the name view is recoloured later
            // by the lock callback.
            holder.idText.setText(machine_id);
            holder.nameText.setText(machine_id);
            // Binding changes the model itself: every time a row is shown, its bean's is_write is
            // set back to "0".
            mBindingDevice.setIs_write("0");
            // The callback gets the views back. Locked gives icon_switch_4 and black text;
            // unlocked gives icon_switch_2 and red text. The icon may be null, so it is checked,
            // but the text view is used directly.
            IntellectLockAct.updateUnlockView(context, machine_id, holder.nameText, holder.icon, mBindingDevice, new LockStateListener() {
                @Override
                public void onLockState(boolean isLock, TextView nameText, ImageView lockImg) {
                    Log.e(tag, ">>>>>>mBindingDevice: isLock: " + isLock);
                    if (isLock) {
                        if (lockImg != null) {
                            lockImg.setBackgroundResource(R.drawable.icon_switch_4);
                        }
                        nameText.setTextColor(Color.BLACK);
                    } else {
                        if (lockImg != null) {
                            lockImg.setBackgroundResource(R.drawable.icon_switch_2);
                        }
                        nameText.setTextColor(Color.RED);
                    }
                }
            });
        } catch (Exception e) {
            // A failure anywhere in the bind block is only printed. The click listeners below are
            // still attached, so the row stays tappable.
            e.printStackTrace();
        }


        // The position captured at bind time is what gets passed on, not a position looked up at
        // the moment of the click.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        // The swipe layout is passed with the position so the listener can act on this row's swipe
        // view.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemSwipe(position, holder.swipeLayout);
                }
            }
        });
    }

    public void setStateListener(recycler.StateListener stateListener) {
        this.mStateListener = stateListener;
    }


    @Override
    public int getItemCount() {
        // The list is not null-checked here, so the constructor must receive a non-null list.
        return mDevice.size();
    }

    /**
     * Looks up the six row views once per inflated row, so later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        ImageView icon;
        TextView idText;
        TextView nameText;
        SwipeLayout swipeLayout;
        RelativeLayout deleteLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.app_binding_item_rl_main);
            icon = itemView.findViewById(R.id.app_binding_item_iv_icon);
            idText = itemView.findViewById(R.id.app_binding_item_tv_id);
            nameText = itemView.findViewById(R.id.app_binding_item_tv_name);
            swipeLayout = itemView.findViewById(R.id.app_binding_item_swipe);
            deleteLayout = itemView.findViewById(R.id.app_binding_item_rl_delete);
        }
    }
}
