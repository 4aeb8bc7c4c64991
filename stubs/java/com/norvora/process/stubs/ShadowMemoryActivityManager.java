/*
 * Stand-in for the device's memory service, a Robolectric shadow registered in
 * robolectric.properties. Robolectric serves no ActivityManager.getProcessMemoryInfo, so this gives
 * each pid's real total PSS, in kB as Android does, read from /proc/<pid>/smaps_rollup; 0 where the
 * process is gone or unreadable. The rest of ActivityManager stays with ShadowActivityManager.
 */
package com.norvora.process.stubs;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = totalPss(pids[i]);
        }
        return infos;
    }

    private static int totalPss(int pid) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/smaps_rollup"))) {
                if (line.startsWith("Pss:")) {
                    return Integer.parseInt(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the process is gone or its memory can't be read
        }
        return 0;
    }
}
