/*
 * Tests GetListApp's lists of installed apps under Robolectric. install() registers a package,
 * labelled and flagged as asked, whose publicSourceDir points at a temporary APK file of the given
 * length. shown() narrows a list to these test packages while checking each item's system flag.
 * The tests then compare the resulting "label size" strings.
 */
package com.norvora.process.process;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetListAppTest {
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    /**
     * Built but never set up: it only serves as the Context and PackageManager for the lists.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private void install(String label, int flags, int apkBytes) throws Exception {
        File apk = apks.newFile(label + ".apk");
        // The file holds apkBytes zero bytes, so the app's expected size equals that number, e.g.
        // 300 for Zeta.
        Files.write(apk.toPath(), new byte[apkBytes]);
        PackageInfo info = new PackageInfo();
        info.packageName = "test." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The test's own packages as "label size", leaving out the app under test. */
    private static List<String> shown(List<AppsListItem> items, boolean system) {
        List<String> shown = new ArrayList<>();
        for (AppsListItem item : items) {
            // Every item, the app under test included, must sit in the list of the kind asked for.
            assertEquals(system, item.isSystem());
            if (item.getPackageName().startsWith("test.")) {
                shown.add(item.getApplicationName() + " " + item.getSize());
            }
        }
        return shown;
    }

    @Test
    public void installedAppsAreSplitByTheSystemFlagAndSortedByNameWithTheirApkSize() throws Exception {
        install("Zeta", 0, 300);
        install("Beta", ApplicationInfo.FLAG_SYSTEM, 200);
        install("Alpha", 0, 100);
        // Gamma has both flags and is still expected in the system list, though filterApp, tested
        // below, counts that mix as non-system.
        install("Gamma", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 50);

        // Each list is sorted by label whatever the install order, e.g. Alpha before Zeta, and
        // sizes are the APK file lengths.
        assertEquals(List.of("Alpha 100", "Zeta 300"), shown(GetListApp.getAppUser(activity), false));
        assertEquals(List.of("Beta 200", "Gamma 50"), shown(GetListApp.getAppSystem(activity), true));
    }

    @Test
    public void filterAppCountsAnUpdatedSystemAppAsNonSystem() {
        ApplicationInfo info = new ApplicationInfo();
        assertFalse(GetListApp.filterApp(info));
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        assertTrue(GetListApp.filterApp(info));
        info.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        assertFalse(GetListApp.filterApp(info));
    }
}
