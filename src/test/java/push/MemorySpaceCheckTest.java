/*
 * Checks MemorySpaceCheck against storage faked with Robolectric's ShadowStatFs and
 * ShadowEnvironment, and its size text across units. The first test re-registers figures between
 * assertions, so each group of assertions reads the figures registered just before it.
 */
package push;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MemorySpaceCheckTest {

    @Test
    public void sizesAndEnoughMemoryFollowTheFileSystems() throws Exception {
        // ShadowStatFs counts 4096-byte blocks: 2 available blocks give 8192 available, and 100
        // blocks give 409600 in total.
        ShadowStatFs.registerStats("/data", 100, 50, 2);
        assertEquals("8192", MemorySpaceCheck.getSystemAvailableSize());
        assertEquals(8192.0, MemorySpaceCheck.getAvailableSizes("/data"), 0);
        assertEquals("409600", MemorySpaceCheck.getSysTotalSize());

        // Until external storage is mounted, the card has no total and no path on it fits.
        assertNull(MemorySpaceCheck.getSDTotalSize());
        assertFalse(MemorySpaceCheck.hasEnoughMemory("/sdcard/none.apk"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One available block of ten gives 4096 available and 40960 in total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 5, 1);
        assertEquals("4096", MemorySpaceCheck.getSDAvailableSize());
        assertEquals("40960", MemorySpaceCheck.getSDTotalSize());

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[8192]);
        }
        // Equal space is not enough: 8192 free bytes for an 8192-byte file fails, while three
        // /data blocks (12288) pass, so this path is judged by the /data figures.
        assertFalse(MemorySpaceCheck.hasEnoughMemory(file.getPath()));
        ShadowStatFs.registerStats("/data", 100, 50, 3);
        assertTrue(MemorySpaceCheck.hasEnoughMemory(file.getPath()));
        // A missing file has length 0, so the card's 4096 free bytes suffice, but zero free bytes
        // do not, for the /mnt/sdcard form too.
        assertTrue(MemorySpaceCheck.hasEnoughMemory("/sdcard/none.apk"));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 5, 0);
        assertFalse(MemorySpaceCheck.hasEnoughMemory("/mnt/sdcard/none.apk"));
    }

    @Test
    public void formatSizeRoundsHalfUpInEachUnit() {
        // 1.15 of each unit is expected as 1.2, and 2048 TB stays in TB.
        assertEquals("500.0Byte", MemorySpaceCheck.getFormatSize(500));
        assertEquals("1.5KB", MemorySpaceCheck.getFormatSize(1536));
        assertEquals("1.2MB", MemorySpaceCheck.getFormatSize(1.15 * (1 << 20)));
        assertEquals("1.2GB", MemorySpaceCheck.getFormatSize(1.15 * (1 << 30)));
        assertEquals("1.2TB", MemorySpaceCheck.getFormatSize(1.15 * Math.pow(1024, 4)));
        assertEquals("2048.0TB", MemorySpaceCheck.getFormatSize(Math.pow(1024, 4) * 2048));
    }
}
