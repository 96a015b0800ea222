/*
 * Builds files of set lengths in a temporary folder and checks three things in FileSizeUtil:
 * folder totals with unit formatting, the megabyte size of a single file, and its 50 MB limit.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSizeUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the length without writing any content, creating parent folders first. Calling it again
     * on the same file resizes that file.
     */
    private File sized(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(length);
        raf.close();
        return file;
    }

    @Test
    public void folderSizesAreSummedAndFormatted() throws Exception {
        File root = tmp.newFolder("app_kq360");
        assertEquals("0B", FileSizeUtil.getAutoFileOrFilesSize(root.getPath()));
        sized(new File(root, "a.wav"), 512);
        assertEquals("512B", FileSizeUtil.getAutoFileOrFilesSize(root.getPath()));
        sized(new File(root, "1/2/audio/b.wav"), 1024);
        // 512 + 1024 = 1536 bytes across nested folders, and 1536 / 1024 = 1.5, shown with two
        // decimals.
        assertEquals("1.50KB", FileSizeUtil.getAutoFileOrFilesSize(root.getPath()));
        sized(new File(root, "1/2/video/c.mp4"), 3L * 1024 * 1024);
        // Adding 3145728 bytes gives 3147264, about 3.0015 MB, which rounds to 3.00MB.
        assertEquals("3.00MB", FileSizeUtil.getAutoFileOrFilesSize(root.getPath()));
    }

    @Test
    public void recordingSizeInMegabytesAndLimit() throws Exception {
        File video = sized(new File(tmp.getRoot(), "video.mp4"), 5L * 1024 * 1024 / 2);
        assertEquals(2.5, FileSizeUtil.getFileSize(video.getPath()), 0.0);
        assertEquals(0.0, FileSizeUtil.getFileSize(new File(tmp.getRoot(), "none.mp4").getPath()), 0.0);
        assertFalse(FileSizeUtil.getAutoFileisExceedLimits(sized(video, 50L * 1024 * 1024).getPath()));
        // Exactly 50 MB is not over the limit, but one byte more is.
        assertTrue(FileSizeUtil.getAutoFileisExceedLimits(sized(video, 50L * 1024 * 1024 + 1).getPath()));
    }
}
