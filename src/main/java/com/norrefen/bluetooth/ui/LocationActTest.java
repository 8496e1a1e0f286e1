/*
 * Test screen whose six buttons each record an index from 1 to 6, check the fine-location
 * permission and start updates from GoogleLocationProvider, asking for the permission first when
 * needed. Each fix's geocoding results are formatted into one text block and broadcast as a
 * ShowGPSEvent. The block is shown in the status view when that event comes back through
 * onBusEvent. Updates are stopped in onDestroy.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.maps.model.GeocodingResult;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.DateUtils2;

import app.location.GoogleLocationProvider;
import app.location.LocationCallback;

public class LocationActTest extends BaseAppCompatAct {
    String TAG12 = LocationActTest.class.getSimpleName();
    TextView statusText;
    private String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Tags the permission request so onRequestPermissionsResult can match the answer to it.
     */
    final int requestCode = 2;

    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                String msgObj = (String) msg.obj;
            }
        }
    };

    public static void start26(Context context) {
        Intent starter = new Intent(context, LocationActTest.class);
        // NEW_TASK lets a non-activity context start this screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493237);
        statusText = findViewById(2131296364);
        // The six buttons differ only in their label and in the index passed on.
        findViewById(2131296962).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc1");
                checkAndRequestLocation(1);
            }
        });
        findViewById(2131296963).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc2");
                checkAndRequestLocation(2);
            }
        });
        findViewById(2131296964).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc3");
                checkAndRequestLocation(3);
            }
        });
        findViewById(2131296965).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc4");
                checkAndRequestLocation(4);
            }
        });
        findViewById(2131296966).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc5");
                checkAndRequestLocation(5);
            }
        });
        findViewById(2131296967).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("Loc6");
                checkAndRequestLocation(6);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in requestLocation.
        GoogleLocationProvider.getInstance(null).stopUpdates();
    }

    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.ShowGPSEvent) {
            Events.ShowGPSEvent event1= (Events.ShowGPSEvent) event;
            // Events with blank content are ignored, so the status view keeps its last text.
            if(event1!=null&& DateUtils2.hasNonBlankChar(event1.content)){
                String content = event1.content;
                statusText.setText(""+content);
            }
        }
    }

    /**
     * Shared by every callback, so a result is labelled with the most recently clicked index, not
     * necessarily the one that started the request.
     */
    int locIndex =1;

    /**
     * With the permission held, location starts at once; otherwise the answer arrives in
     * onRequestPermissionsResult, which starts location on grant.
     */
    private void checkAndRequestLocation(int locIndex) {
        this.locIndex = locIndex;
        if (hasPermissions(this, locationPermission)) {
            requestLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{locationPermission}, requestCode);
        }
    }
    private void requestLocation() {
        Log.e(TAG12, "requestLocationService()");
        // A new callback is passed on each request; onStart does nothing.
        GoogleLocationProvider.getInstance(new LocationCallback(){
            @Override
            public void onStart() {
            }
            @Override
            public void onLocated(Gps gps) {
                Log.e(TAG12, "requestLocation gps:"+gps.toString());
                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each geocoding result becomes one entry with its coordinates and formatted
                    // address, followed by a blank line; e.g. index 3 with two results gives
                    // "detail:\nLoc3:" followed by two entries.
                    for (GeocodingResult item: gps.getResults()) {
                        Log.e(TAG12, "handleLocation item:"+item.toString());
                        stringBuffer.append( "latlng:" + item.geometry.location.toString() + " formattedAddress:" + item.formattedAddress);
                        stringBuffer.append("\n\n");
                    }
                    String showStr ="detail:\nLoc"+locIndex+":"+stringBuffer;
                    Events.ShowGPSEvent.sendEvent(showStr);
                    Message message = new Message();
                    message.obj=showStr;
                    message.what=1;
                    handler.sendMessage(message);
                    Log.e(TAG12, "requestLocation:"+showStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).startUpdates();
    }
    private void onPermissionDenied() {
        Log.e(TAG12, "没有权限");
    }
    // 在 Activity 中检查权限的函数
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG12, "hasPermissions: API version < M, returning true by default");
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Only the first result is checked because a single permission was requested; an empty
            // result array, as when the request is cancelled, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                onPermissionDenied();
                Toast.makeText(this, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
