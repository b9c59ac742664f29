/*
 * Sets up the application process. It first calls JLibrary.InitEntry, printing and ignoring any
 * exception, and then passes the application and a main-process flag to YYSDKCenter. isMainProcess
 * finds this process's pid among the running app processes and compares that entry's process name
 * with the package name.
 */
package com.yy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.yy.sdk.YYSDKCenter;

import java.util.Iterator;
import java.util.List;

public class GameApplication extends Application {
    public static String TAG = "GameApplication";

    public boolean isMainProcess() {
        boolean retVal = false;
        int pid = android.os.Process.myPid();
        // Returns false when this pid is not in the list.
        List<ActivityManager.RunningAppProcessInfo> processesInfo = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> it = processesInfo.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ActivityManager.RunningAppProcessInfo procInfo = it.next();
            if (procInfo.pid == pid) {
                // Only a process named exactly as the package counts as main. A secondary process
                // named with a suffix after a colon gives false.
                retVal = getApplicationInfo().packageName.equals(procInfo.processName);
                break;
            }
        }
        return retVal;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onCreate: GameApplication");
        YYSDKCenter.onApplicationCreated(this, isMainProcess());
    }
}
