package com.norvora.process.process;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * One row of the lists: an installed app or a running process, with its size in bytes and, for
 * processes, its importance (setForeground).
 */
public class AppsListItem {
    private String packageName;
    private String applicationName;
    private Drawable icon;
    private long size;
    private boolean system;
    private int foreground;

    public AppsListItem(String packageName, String applicationName, Drawable icon, long size, boolean system) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.icon = icon;
        this.size = size;
        this.system = system;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Drawable getApplicationIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public boolean isSystem() {
        return system;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    /** Orders items by application name. */
    public static class CustomComparator implements Comparator<AppsListItem> {
        @Override
        public int compare(AppsListItem a, AppsListItem b) {
            return a.getApplicationName().compareTo(b.getApplicationName());
        }
    }
}
