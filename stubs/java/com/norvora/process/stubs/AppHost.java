/*
 * Stand-in for the device's launcher and package manager, run by stubs/start: under Robolectric it
 * installs the packages listed in stubs/apps.txt (label, system flag), launches the app as a user
 * would, waits until both tabs have finished their scan and prints each tab's title and rows as the
 * screen shows them. The processes themselves are started by stubs/start; the app finds them.
 */
package com.norvora.process.stubs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvora.process.MainActivity;
import com.norvora.process.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/apps.txt"))) {
            String[] app = line.trim().split("\\s+");
            if (app.length < 4 || app[0].startsWith("#")) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            if (app[2].equals("system")) {
                info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            }
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        PagerAdapter tabs = pager.getAdapter();
        for (int tab = 0; tab < tabs.getCount(); tab++) {
            ListAdapter rows = awaitScan(pager, tab);
            System.out.println("[" + tabs.getPageTitle(tab) + "]");
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, null);
                System.out.printf("  %-10s %-9s %-10s %s%n", text(row, R.id.name), text(row, R.id.size),
                        text(row, R.id.forgound),
                        row.findViewById(R.id.riskpic).getVisibility() == View.VISIBLE ? "riskpic" : "");
            }
        }
    }

    /** Runs the main looper until the tab's list has its adapter, which the scan sets at its end. */
    private static ListAdapter awaitScan(ViewPager pager, int tab) throws InterruptedException {
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        for (int wait = 0; wait < 600; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = fragment.getView().findViewById(R.id.listView);
            if (list.getAdapter() != null) {
                return list.getAdapter();
            }
            Thread.sleep(50);
        }
        System.out.println("(the scan did not finish)");
        return null;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
