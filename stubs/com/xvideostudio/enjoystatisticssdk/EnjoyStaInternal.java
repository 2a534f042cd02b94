/*
 * Stand-in for the Enjoy statistics SDK (com.xvideostudio.enjoystatisticssdk, not served here): events are
 * written to android.util.Log (tag "EnjoySta") and sent nowhere. The device uuid is made locally, once
 * per process, so callers waiting for it go on.
 */
package com.xvideostudio.enjoystatisticssdk;

import android.content.Context;
import android.util.Log;
import java.util.UUID;

public class EnjoyStaInternal {
    private static final String TAG = "EnjoySta";
    private static final EnjoyStaInternal INSTANCE = new EnjoyStaInternal();

    private final String uuid = UUID.randomUUID().toString();

    private EnjoyStaInternal() {
    }

    public static EnjoyStaInternal getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int mode) {
        Log.i(TAG, "init mode=" + mode);
    }

    public void setRequestChannel(String channel) {
        Log.i(TAG, "request channel " + channel);
    }

    public String getUuid(boolean create) {
        return uuid;
    }

    /** The app passes null: it waits for the uuid by polling getUuid. */
    public void eventRegisterDevice(Object callback) {
        Log.i(TAG, "register device " + uuid);
    }

    public void eventReportActiveDevice() {
        Log.i(TAG, "active device");
    }

    public void eventReportNormal(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public void eventReportGpInstallReferrer(String userPseudoId) {
        Log.i(TAG, "install referrer for " + userPseudoId);
    }
}
