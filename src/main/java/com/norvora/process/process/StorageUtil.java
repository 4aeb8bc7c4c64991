/*
 * Formats a byte count with binary units, 1 KB being 1024 bytes, and one decimal unless the value
 * passes 100 in MB or KB.
 */
package com.norvora.process.process;

public class StorageUtil {
    public static String convertStorage(long size) {
        String storge = "";
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        float f_size = size;
        if (size >= gb) {
            storge = String.format("%.1f GB",f_size / gb);
        }
        else if (size >= mb) {
            float f = f_size / mb;
            // Example: 157,286,400 bytes divides to 150.0 MB, above 100, so it prints 150 MB; GB
            // always keeps one decimal.
            storge =  String.format(( f>100? "%.0f MB":"%.1f MB"),f);
        }
        else if (size >= kb) {
            float f = f_size / kb;
            // Example: 1536 bytes divides to 1.5, not above 100, so it prints 1.5 KB.
            storge = String.format(( f>100? "%.0f KB":"%.1f KB"),f);

        }
        else
            storge=String.format("%d B",(long)f_size);
        return storge;
    }
}
