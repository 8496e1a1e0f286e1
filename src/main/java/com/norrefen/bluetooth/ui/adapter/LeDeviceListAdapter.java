/*
 * Holds BLE devices found by a scan, sorted strongest signal first, and binds them into list rows.
 * addDevice replaces any entry with the same key and then re-sorts. clearConnectedDevice and
 * clearScanDevice split the list by asking BleManager whether each device is connected. getView
 * shows name, MAC and RSSI, and passes row clicks to the listener only for devices that were not
 * connected when the row was bound.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.R;

import com.clj.fastble.BleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Adapter for holding devices found through scanning.
public class LeDeviceListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This list is replaced in the constructor, and getBluetoothDevices hands out this same
     * instance.
     */
    private ArrayList<BleDevice> bleDeviceList = new ArrayList<>();
    private LayoutInflater mInflator;
    private OnDeviceClickListener mListener;
    public LeDeviceListAdapter(Context context) {
        super();
        mContext = context;
        bleDeviceList = new ArrayList<>();
        mInflator = LayoutInflater.from(context);
    }

    public void addDevice(BleDevice device) {
        // Removing first keeps one entry per device key, so a repeat scan result updates that
        // device's RSSI instead of adding a row.
        removeDevice(device);
        bleDeviceList.add(device);
        Collections.sort(bleDeviceList, new Comparator<BleDevice>() {

            @Override
            public int compare(BleDevice devA, BleDevice devB) {
                // The arguments are swapped to sort in descending order; for example, an RSSI of
                // -40 sorts ahead of -70.
                return Integer.compare(devB.getRssi(), devA.getRssi());
            }
        });
    }

    public void clear() {
        // Removing connected devices and then unconnected ones empties the list, with BleManager
        // queried for each device.
        clearConnectedDevice();
        clearScanDevice();
    }

    public void clearConnectedDevice() {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice device = bleDeviceList.get(i);
            if (BleManager.getInstance().isConnected(device)) {
                bleDeviceList.remove(i);
                // Stepping back after a removal makes the next pass read the element that shifted
                // into index i, so adjacent matches are not skipped.
                i--;
            }
        }
    }

    public void clearScanDevice() {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice device = bleDeviceList.get(i);
            if (!BleManager.getInstance().isConnected(device)) {
                bleDeviceList.remove(i);
                i--;
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect the adapter directly.
     */
    public ArrayList<BleDevice> getBluetoothDevices() {
        return bleDeviceList;
    }

    @Override
    public BleDevice getItem(int position) {
        if (position > bleDeviceList.size())
            return null;
        return bleDeviceList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return bleDeviceList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // General ListView optimization code.
        DeviceViewHolder viewHolder;
        if (view == null) {
            view = mInflator.inflate(R.layout.layout_listitem_device, null);
            viewHolder = new DeviceViewHolder();
            viewHolder.addressView = view.findViewById(R.id.device_address);
            viewHolder.nameView = view.findViewById(R.id.device_name);
            viewHolder.rssiView = view.findViewById(R.id.rssi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) view.getTag();
        }

        final BleDevice device = getItem(i);
        // The connection state is captured when the row is bound, and the click handler uses this
        // captured value rather than the current state.
        final boolean connected = BleManager.getInstance().isConnected(device);

        String devName = device.getName();
        if (devName != null && devName.length() > 0) {
            viewHolder.nameView.setText(devName);
        } else {
            viewHolder.nameView.setText(R.string.unknown_device);
        }
        viewHolder.addressView.setText(device.getMac());
        int rssi = device.getRssi();
        // Only negative RSSI values are shown; zero or positive values leave the field empty.
        if (rssi < 0) {
            viewHolder.rssiView.setText(rssi + "");
        } else {
            viewHolder.rssiView.setText("");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {

                    // Clicks on rows of devices that were connected when the row was bound are
                    // ignored.
                    if (connected) {
                        return;
                    } else {
                        mListener.onDeviceClick(device);
                    }
                }
            }
        });

        return view;
    }

    static class DeviceViewHolder {
        TextView nameView;
        TextView addressView;
        TextView rssiView;
    }

    /**
     * Devices are matched by getKey, so the argument must be non-null and return a non-null key.
     */
    public void removeDevice(BleDevice device) {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice bt = bleDeviceList.get(i);
            if (device.getKey().equals(bt.getKey())) {
                bleDeviceList.remove(i);
            }
        }
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }
}
