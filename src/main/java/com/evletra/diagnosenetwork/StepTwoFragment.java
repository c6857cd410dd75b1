/*
 * Runs the second diagnosis step, which waits for wifi to hold an IP address before moving on.
 * Another class sets wifiConnected through setWifiConnected. From then on, onResume checks the
 * WifiManager address: a nonzero one cancels pending polls and starts the activity's site check,
 * while zero schedules message 0 on StepTwoHandler after one second.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;

public class StepTwoFragment  extends Fragment{
    boolean wifiConnected = false;
    Handler connectionHandler = new StepTwoHandler(this);

    static void setWifiConnected(StepTwoFragment fragment) {
        fragment.wifiConnected = true;
    }

    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_step_two, container, false);
        this.nextButton = (Button)view.findViewById(ViewIds.step_two_next_button);
        this.nextButton.setOnClickListener(new StepTwoNextClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending message 0 is removed before the handler is dropped, so a queued poll cannot fire
        // after destruction.
        this.connectionHandler.removeMessages(0);
        this.connectionHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.wifiConnected) {
            WifiManager wifiManager = ((WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE));
            // WifiManager reports 0 when no IP address is assigned yet.
            boolean hasIp = (wifiManager.getConnectionInfo().getIpAddress() != 0);
            if(hasIp) {
                this.connectionHandler.removeMessages(0);
                ((DiagnoseNetworkActivity)getActivity()).startSiteCheck();
                ((DiagnoseNetworkActivity)getActivity()).setIpIcon();
            } else {
                // Checks again in 1000 ms through message 0.
                this.connectionHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
