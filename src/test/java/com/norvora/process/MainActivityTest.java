/*
 * Drives MainActivity under Robolectric against fake packages and processes, and checks what each
 * tab shows. The setup installs Notes and Music as user apps and Phone as a system app, and makes
 * every AsyncTask scan run on the calling thread. run() adds a running process to a list shared
 * with the shadow ActivityManager, so the order of run() calls is the order that list holds.
 * open() builds the screen and drains the main looper, after which list() and rows() read a tab's
 * rendered rows as short strings.
 */
package com.norvora.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches a size in KB, MB or GB such as "12.3 MB", which rows() turns into the word size so
     * checks don't depend on real memory; "500 B" does not match and stays as shown.
     */
    private static final String SIZE = "[0-9.]+ [KMG]B";
    /**
     * Every fake process takes the pid of the JVM running the test, a process that exists while
     * the tests run.
     */
    private final int pid = (int) ProcessHandle.current().pid();
    private ActivityManager activityManager;
    /**
     * Grows with each run() and is handed whole to the shadow each time; a test clears it to make
     * processes disappear before a rescan.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void installAppsAndScanBelowApi22() {
        install("com.test.notes", "Notes", 0);
        install("com.test.music", "Music", 0);
        install("com.test.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // Each scan runs at once, with GetListApp taking ActivityManager's process list (API < 22).
        ShadowPausedAsyncTask.overrideExecutor(scan -> {
            int sdk = Build.VERSION.SDK_INT;
            // SDK_INT is forced for the scan only; the finally block puts the real level back even
            // when the scan throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
            try {
                scan.run();
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
        });
    }

    /**
     * Registers a package with the shadow PackageManager; flags decides whether it counts as a
     * system app, e.g. FLAG_SYSTEM for Phone.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void run(String processName, int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(processName, pid, null);
        process.importance = importance;
        processes.add(process);
        shadowOf(activityManager).setProcesses(processes);
    }

    private static ViewPager open() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs the work the scans posted to it, so the lists are filled before the tests read
        // them.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.pager);
    }

    private static ListView list(ViewPager pager, int tab) {
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView().findViewById(R.id.listView);
    }

    /** Each row of the tab as the screen shows it: name, size text, state, and riskpic if shown. */
    private static List<String> rows(ViewPager pager, int tab) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list(pager, tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            String size = ((TextView) row.findViewById(R.id.size)).getText().toString();
            // For Music in the background this yields "Music size background riskpic".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + (size.matches(SIZE) ? "size" : size)
                    + " " + ((TextView) row.findViewById(R.id.forgound)).getText()
                    + (row.findViewById(R.id.riskpic).getVisibility() == View.VISIBLE ? " riskpic" : ""));
        }
        return rows;
    }

    @Test
    public void opensWithTheUserAndSystemTabs() {
        ViewPager pager = open();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("User", pager.getAdapter().getPageTitle(0));
        assertEquals("System", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void userTabListsNonSystemProcessesWithSizeStateAndRiskpic() {
        run("com.test.notes", IMPORTANCE_FOREGROUND);
        // Phone is a system app, so its foreground process must stay off the user tab.
        run("com.test.phone", IMPORTANCE_FOREGROUND);
        run("com.test.music", IMPORTANCE_BACKGROUND);
        ViewPager pager = open();
        // The rows follow the order the processes were added, not name order, and only the
        // background process shows riskpic.
        assertEquals(List.of("Notes size foreground", "Music size background riskpic"), rows(pager, 0));
        // A row recycled from Music's is bound to Notes, as when scrolling.
        ListAdapter adapter = list(pager, 0).getAdapter();
        // Music's row, which shows riskpic, is passed as the recycled view for position 0; the
        // adapter must hide riskpic again for the foreground Notes.
        View recycled = adapter.getView(0, adapter.getView(1, null, null), null);
        assertEquals(View.GONE, recycled.findViewById(R.id.riskpic).getVisibility());
    }

    @Test
    public void systemTabListsSystemProcessesOnly() {
        run("com.test.notes", IMPORTANCE_FOREGROUND);
        run("com.test.phone", IMPORTANCE_BACKGROUND);
        // Notes is left out as a user app, and unlike on the user tab, a background process here
        // is expected without riskpic.
        assertEquals(List.of("Phone size background"), rows(open(), 1));
    }

    @Test
    public void closingTheScreenDuringAScanCancelsItAndDismissesItsDialog() {
        run("com.test.notes", IMPORTANCE_FOREGROUND);
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.destroy();
        // One scan per tab was started; each collected runnable is the task's Future, which
        // destroy must have cancelled.
        assertEquals(2, scans.size());
        for (Runnable scan : scans) {
            assertTrue(((Future<?>) scan).isCancelled());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aProcessOfNoInstalledPackageIsLeftOut() {
        run("com.test.gone", IMPORTANCE_FOREGROUND);
        ViewPager pager = open();
        assertTrue(rows(pager, 0).isEmpty());
        assertTrue(rows(pager, 1).isEmpty());
    }

    @Test
    public void rowButtonOpensTheDetailsScreenAndTheResultRescansTheTab() {
        run("com.test.notes", IMPORTANCE_FOREGROUND);
        run("com.test.music", IMPORTANCE_BACKGROUND);
        ViewPager pager = open();
        ListView list = list(pager, 0);
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnAction).performClick();

        ShadowActivity activity = shadowOf((Activity) pager.getContext());
        Intent details = activity.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for result, for the clicked row's package given as a
        // package: URI.
        assertEquals("package:com.test.music", details.getDataString());

        processes.clear();
        run("com.test.notes", IMPORTANCE_FOREGROUND);
        // Even a cancelled result must trigger a new scan, which now finds only Notes since
        // Music's process was removed.
        activity.receiveResult(details, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Notes size foreground"), rows(pager, 0));
    }
}
