package com.norvora.process.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

/**
 * Looks up installed packages and the memory of running processes.
 */
public class PackageUtil {
    private Context context;

    public PackageUtil(Context context) {
        this.context = context;
    }

    /** The ApplicationInfo of the installed package of that name, or null where there is none. */
    public ApplicationInfo getApplicationInfo(String name) {
        try {
            return context.getPackageManager().getApplicationInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The process's memory in bytes: its total PSS, which Android gives in kB. */
    public long getProcessSize(ActivityManager activityManager, int pid) {
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        return memoryInfo[0].getTotalPss() * 1024L;
    }
}
