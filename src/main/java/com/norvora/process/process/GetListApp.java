/*
 * Collects the apps and running processes shown in the process screens as AppsListItem objects,
 * split into system and user groups. The installed-package lists split on FLAG_SYSTEM alone and
 * are sorted. The running-process lists split on filterApp, so an updated system app counts as a
 * user app there, and they keep the order the process source gives. On API 22 and up the running
 * processes come from ProcessManager by way of getRunningAppProcessInfo, otherwise from
 * ActivityManager. Every label and icon is loaded through the given Activity's package manager.
 */
package com.norvora.process.process;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetListApp {
    /**
     * Keeps each installed package whose flags lack FLAG_SYSTEM and marks its item non-system.
     * Size is the byte length of the APK at publicSourceDir, which File.length reports as 0 when
     * the file can't be read. The list is sorted with AppsListItem.CustomComparator before it is
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static ArrayList<AppsListItem> getAppUser(Activity activity)
    {
        ArrayList<AppsListItem>  arrayApps = new ArrayList<AppsListItem>();
        List< PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i=0;i < packList.size();i++)
        {
            PackageInfo PackInfo = packList.get(i);
            if (( PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0)
            {

                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();

                AppsListItem apps = new AppsListItem(packageName,appName,icon,size,false);
                arrayApps.add(apps);
            }}
        Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }
    /**
     * Same walk as getAppUser with the FLAG_SYSTEM test inverted, so each installed package lands
     * in exactly one of the two lists; items here are marked system.
     */
    public static  ArrayList<AppsListItem> getAppSystem(Activity activity)
    {
        ArrayList<AppsListItem>  arrayApps = new ArrayList<AppsListItem>();
        List< PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i=0;i < packList.size();i++)
        {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0)
            {

                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();

                AppsListItem apps = new AppsListItem(packageName,appName,icon,size,true);
                arrayApps.add(apps);
            }}
        Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }

    /**
     * True only for a system app that has not been updated. Flags holding both FLAG_SYSTEM and
     * FLAG_UPDATED_SYSTEM_APP hit the first test and give false. Flags holding FLAG_SYSTEM alone
     * give true, and flags holding neither give false.
     */
    public static boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return false;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }
    // show all sys process
    public static ArrayList<AppsListItem> getSysProcesses(ActivityManager activityManager, Context mContext, Activity activity) {
        ArrayList<AppsListItem> arrayApps = new ArrayList<>();
        PackageUtil packageUtil = new PackageUtil(mContext);
        List<ActivityManager.RunningAppProcessInfo> pids;


        // From API 22 the list comes from getRunningAppProcessInfo, whose importance values are
        // only FOREGROUND or BACKGROUND. Below that, ActivityManager reports its own values, which
        // the adapters still show as background unless they equal IMPORTANCE_FOREGROUND.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            pids = getRunningAppProcessInfo(mContext);
        } else {
            pids = activityManager.getRunningAppProcesses();
        }
        for (ActivityManager.RunningAppProcessInfo process : pids) {

            // The process name is looked up as a package; a process for which PackageUtil returns
            // no ApplicationInfo is dropped.
            ApplicationInfo tempAppInfo = packageUtil.getApplicationInfo(process.processName);
            if (tempAppInfo != null) {
                if (filterApp(tempAppInfo)) {
                    // Only items passing filterApp reach here, so the system flag given is always
                    // true; size comes from PackageUtil for this pid.
                    AppsListItem process1 = new AppsListItem(process.processName,
                            tempAppInfo.loadLabel(activity.getPackageManager()).toString(),
                            tempAppInfo.loadIcon(activity.getPackageManager()),
                            packageUtil.getProcessSize(activityManager, process.pid), filterApp(tempAppInfo));
                    // Stores the importance so the adapter can label the row foreground or
                    // background.
                    process1.setForeground(process.importance);
                    arrayApps.add(process1);
                }

            }
        }
        return arrayApps;
    }

    /**
     * Mirror of getSysProcesses for processes that fail filterApp, including updated system apps;
     * the system flag given is therefore always false.
     */
    public static ArrayList<AppsListItem> getUserProcesses(ActivityManager activityManager, Context mContext, Activity activity) {
        ArrayList<AppsListItem> arrayApps = new ArrayList<>();
        PackageUtil packageUtil = new PackageUtil(mContext);
        List<ActivityManager.RunningAppProcessInfo> pids;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            pids = getRunningAppProcessInfo(mContext);
        } else {
            pids = activityManager.getRunningAppProcesses();
        }

        for (ActivityManager.RunningAppProcessInfo process : pids) {

            ApplicationInfo tempAppInfo = packageUtil.getApplicationInfo(process.processName);
            if (tempAppInfo != null) {
                if (filterApp(tempAppInfo)){}
                else {
                    AppsListItem process1 = new AppsListItem(process.processName,
                            tempAppInfo.loadLabel(activity.getPackageManager()).toString(),
                            tempAppInfo.loadIcon(activity.getPackageManager()),
                            packageUtil.getProcessSize(activityManager, process.pid), filterApp(tempAppInfo));
                    process1.setForeground(process.importance);
                    arrayApps.add(process1);
                }
            }
        }
        return arrayApps;
    }

    /**
     * Returns running processes as RunningAppProcessInfo. On API 22 and up, each AndroidAppProcess
     * from ProcessManager is copied into a new info with its name, pid and uid and no package
     * list. Its importance is set from the foreground flag alone. Below API 22 it asks
     * ActivityManager directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context ctx) {
        List<ActivityManager.RunningAppProcessInfo> pids;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> androidAppProcesseses = ProcessManager.getRunningAppProcesses();
            pids = new ArrayList<ActivityManager.RunningAppProcessInfo>();

            for (AndroidAppProcess p : androidAppProcesseses) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(p.name, p.pid, null);
                info.uid = p.uid;
                info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                if (p.foreground) {
                    info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
                pids.add(info);
            }
        } else {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            pids = am.getRunningAppProcesses();
        }
        return pids;
    }
}
