/*
 * Shows the first diagnosis step: it inflates a content layout with a retry button and watches
 * wifi network state changes. A broadcast receiver is registered on the host activity in onCreate
 * and removed in onDestroy. A StepOneHandler holds this fragment until destruction or clearHandler
 * drops the reference.
 */
package com.evletra.diagnosenetwork;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.scan.DeviceInfo;

public class StepOneFragment  extends Fragment  {
    LinearLayout contentLayout;
    /**
     * Read once, when the fragment is constructed.
     */
    String localIp = DeviceInfo.getLocalIp();
    private Button retryButton;
    private WifiStateReceiver wifiStateReceiver;

    Handler uiHandler = new StepOneHandler(this);

    /**
     * Lets other classes drop the handler reference before onDestroy does.
     */
    static void clearHandler(StepOneFragment fragment) {
        fragment.uiHandler = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.wifiStateReceiver = new WifiStateReceiver(this);
        // Registration needs the fragment to be attached, since it goes through getActivity.
        this.getActivity().registerReceiver(this.wifiStateReceiver, intentfilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_step_one, container, false);

        this.contentLayout = (LinearLayout)view.findViewById(ViewIds.step_one_content_layout);
        this.retryButton = (Button)view.findViewById(ViewIds.step_one_retry_button);
        this.retryButton.setOnClickListener(new StepOneRetryClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.uiHandler = null;
        // Nulling the receiver after unregistering stops a second unregisterReceiver call, which
        // Android rejects with an exception for an unknown receiver.
        if(this.wifiStateReceiver != null) {
            this.getActivity().unregisterReceiver(this.wifiStateReceiver);
            this.wifiStateReceiver = null;
        }
    }
}
