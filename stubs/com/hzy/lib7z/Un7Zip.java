/*
 * Stand-in for the com.hzy lib7z Un7Zip library (not served by any registry): it keeps the one
 * call the app makes and hands the 7z work on to commons-compress (with xz for LZMA).
 */
package com.hzy.lib7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Un7Zip {

    /**
     * Unpacks the 7z archive of the asset assetName into outDir; the asset is first copied to
     * "outDir/.temp" (7z needs random access) and that copy is deleted afterwards.
     *
     * @return true when every entry was written
     */
    public static boolean extractAssets(Context context, String assetName, String outDir) {
        File temp = new File(outDir, ".temp");
        try {
            try (InputStream in = context.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(temp)) {
                copy(in, out);
            }
            try (SevenZFile archive = SevenZFile.builder().setFile(temp).get()) {
                SevenZArchiveEntry entry;
                while ((entry = archive.getNextEntry()) != null) {
                    File target = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = archive.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            temp.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
