/*
 * Shows bound lock devices in a RecyclerView, one swipeable row per BindingDevice in the list
 * given at construction. Each bind first clears shared lock state held in static fields of
 * IntellectLockAct. It then hands the row's status text and icon to
 * IntellectLockAct.updateUnlockView. The LockStateListener callback from that call recolours the
 * row and is forwarded to any listener set through setLockListener. Taps on the row and on its
 * swipe trigger go to the OnDeviceActionListener with the position captured at bind time.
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


public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private OnDeviceActionListener listener;
    private String TAG = DeviceListAdapter.class.getSimpleName();
    private LockStateListener lockListener;

    /**
     * Held by reference, not copied, so edits the caller makes to this list show up once the
     * adapter is notified; getItemCount reads its size directly.
     */
    private List<BindingDevice> devices;

    public DeviceListAdapter(Context context, List<BindingDevice> deviceList) {
        this.context = context;
        this.devices = deviceList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        // Any exception from the state reset or the lock lookup is printed and swallowed, so the
        // click handlers below are still attached.
        try {

            // These five static fields are cleared on every bind, so each row starts its lookup
            // from empty shared state, and binding one row wipes whatever an earlier row left
            // there.
            IntellectLockAct.unlockMode ="";
            IntellectLockAct.currentBleAddress = "";
            IntellectLockAct.currentConnectState ="";
            IntellectLockAct.lockState ="";
            IntellectLockAct.currentWriteState ="";
            BindingDevice mBindingDevice = devices.get(position);
            Log.e(TAG,">>>>>>mBindingDevice: "+mBindingDevice);
            final String id = mBindingDevice.getMachine_id();
            holder.idText.setText(id);
            // The status line shows the machine id until updateUnlockView changes it.
            holder.statusText.setText(id);
            // The device is marked with is_write "0" before it is passed to updateUnlockView.
            mBindingDevice.setIs_write("0");
            // The callback can run after this method returns, and it styles whichever TextView and
            // ImageView updateUnlockView passes back to it.
            IntellectLockAct.updateUnlockView(context, id, holder.statusText, holder.statusIcon, mBindingDevice,  new LockStateListener(){
                        @Override
                        public void onLockState(boolean isLock, TextView mLockState, ImageView ivLock) {
                            Log.e(TAG,">>>>>>mBindingDevice: isLock: "+isLock);
                            // Locked shows the lock icon with black text, and unlocked shows the
                            // unlock icon with red text; the icon may be null, but the text view
                            // is used without a check.
                            if (isLock){
                                if(ivLock!=null)ivLock.setBackgroundResource(R.drawable.icon_nearby_lock);
                                mLockState.setTextColor(Color.BLACK);
                            }else {
                                if(ivLock!=null)ivLock.setBackgroundResource(R.drawable.icon_nearby_unlock);
                                mLockState.setTextColor(Color.RED);
                            }
                            // Forwarded after the row is restyled, so an outer listener sees the
                            // final colours.
                            if (lockListener != null) lockListener.onLockState(isLock, mLockState, ivLock);
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        // position is fixed when the row is bound, so if items move without a rebind the callback
        // reports the old index.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        holder.swipeTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwipe(position, holder.swipeLayout);
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIcon;
        TextView idText;
        TextView statusText;
        RelativeLayout container;
        SwipeLayout swipeLayout;
        RelativeLayout swipeTrigger;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.device_container);
            statusIcon = itemView.findViewById(R.id.status_icon);
            idText = itemView.findViewById(R.id.id_text);
            statusText = itemView.findViewById(R.id.status_text);

            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            swipeTrigger = itemView.findViewById(R.id.swipe_trigger);
        }
    }


    public interface OnDeviceActionListener {
        void onClick(int position);

        void onSwipe(int position, SwipeLayout swipeLayout);
    }

    public void setOnDeviceActionListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }


    public void setLockListener(LockStateListener lockListener) {
        this.lockListener = lockListener;
    }
}
