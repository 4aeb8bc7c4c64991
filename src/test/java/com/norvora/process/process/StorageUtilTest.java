/*
 * Checks StorageUtil.convertStorage on byte counts: bytes below 1024 stay whole, then KB, MB and
 * GB go in steps of 1024, with one decimal for values like 1.5 or 3.0 and none for 150.
 */
package com.norvora.process.process;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StorageUtilTest {

    @Test
    public void convertStorageFormatsEachUnit() {
        assertEquals("500 B", StorageUtil.convertStorage(500));
        assertEquals("1.5 KB", StorageUtil.convertStorage(1536));
        assertEquals("150 KB", StorageUtil.convertStorage(150 * 1024));
        assertEquals("150 MB", StorageUtil.convertStorage(157286400));
        assertEquals("2.5 MB", StorageUtil.convertStorage(5 * 1024 * 1024 / 2));
        assertEquals("3.0 GB", StorageUtil.convertStorage(3L * 1024 * 1024 * 1024));
    }
}
