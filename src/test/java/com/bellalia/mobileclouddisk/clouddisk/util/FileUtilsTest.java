/*
 * Tests the FileUtils static helpers: how formatFileSize picks a unit and trims decimals, and what
 * getStorageBlockInfo returns on a registered directory and on an unknown path. It also checks
 * that deleteFile removes folders recursively and refuses null, and that getDiskInfo lists
 * built-in storage first.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The size text every transfer, file and storage row shows, and the storage facts the download
 * space check and the storage picker rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilsTest {

    @Test
    public void formatFileSize_picksTheLargestUnitAndKeepsTwoDecimals() {
        // Zero and negative sizes both give "0B".
        assertEquals("0B", FileUtils.formatFileSize(0));
        assertEquals("0B", FileUtils.formatFileSize(-5));
        // 1023 is still below one unit of 1024, so it stays in bytes.
        assertEquals("1023B", FileUtils.formatFileSize(1023));
        // Exactly 1024 gives "1KB": trailing zero decimals are dropped.
        assertEquals("1KB", FileUtils.formatFileSize(1024));
        // 1536 / 1024 = 1.5, shown with its one needed decimal.
        assertEquals("1.5KB", FileUtils.formatFileSize(1536));
        // 1,024,000 bytes is 1000 KB, still under 1024 KB, so it stays in KB.
        assertEquals("1000KB", FileUtils.formatFileSize(1000 * 1024));
        // 1398101 / 1048576 ≈ 1.3333, cut to two decimals.
        assertEquals("1.33MB", FileUtils.formatFileSize(1398101));
        assertEquals("2GB", FileUtils.formatFileSize(2L * 1024 * 1024 * 1024));
        // TB is the largest unit, so 1024 TB is not carried over to a larger one.
        assertEquals("1024TB", FileUtils.formatFileSize(1024L * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void storageBlockInfo_totalMinusUsedIsTheFreeSpace_andAnUnreadablePathHasNone() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // 100 blocks, 10 of them writable.
        ShadowStatFs.registerStats(dir, 100, 20, 10);
        // info[0] is the total in bytes; for 10 available blocks to equal info[0] − info[1],
        // info[1] must be 90 blocks, which is total minus available, not total minus the 20 free.
        long[] info = FileUtils.getStorageBlockInfo(dir.getPath());
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, info[0]);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, info[0] - info[1]);

        // An unknown path yields equal values, so it reports no free space.
        long[] none = FileUtils.getStorageBlockInfo("/no/such/volume");
        assertEquals(0, none[0] - none[1]);
    }

    @Test
    public void deleteFile_removesAFolderWithItsContents() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "del");
        new File(dir, "sub").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "sub/a.txt"))) {
            out.write(1);
        }
        // The nested folder and its file go with the top folder, and the call returns true.
        assertTrue(FileUtils.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        // A null path returns false rather than throwing.
        assertFalse(FileUtils.deleteFile(null));
    }

    @Test
    public void diskInfo_listsTheBuiltInStorageFirst() {
        List<StorageInfo> disks = FileUtils.getDiskInfo(RuntimeEnvironment.getApplication());
        assertFalse(disks.isEmpty());
        StorageInfo first = disks.get(0);
        // The first entry has isExtend true and the built-in storage name, and it points at an
        // existing path outside the app-specific /Android/data/ tree.
        assertTrue(first.isExtend());
        assertEquals("内部存储", first.getName());
        assertFalse(first.getPath().contains("/Android/data/"));
        assertTrue(new File(first.getPath()).exists());
    }
}
