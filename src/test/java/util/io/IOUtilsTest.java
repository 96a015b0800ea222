/*
 * Runs IOUtils on Robolectric's shadowed external storage. Folders and files are made under the
 * app root. A tree is listed by two traversals that must agree, and is then deleted. A file name
 * is cut from a URL.
 */
package util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import application.MyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {

    /**
     * Listings are compared by bare name, so neither the order a traversal returns nor the full
     * paths matter.
     */
    private static HashSet<String> names(List<File> files) {
        HashSet<String> names = new HashSet<>();
        for (File f : files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void foldersUnderTheAppRoot() throws Exception {
        // Storage counts as absent until the shadow state is set to mounted.
        assertFalse(IOUtils.isSDcardExist());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(IOUtils.isSDcardExist());
        File sd = Environment.getExternalStorageDirectory();
        // Each argument becomes one more folder level under MyConfig.APP_ROOT, in order, giving
        // APP_ROOT/7/12/audio.
        File audio = IOUtils.createDir("7", "12", "audio");
        assertTrue(audio.isDirectory());
        assertEquals(new File(sd, MyConfig.APP_ROOT + "/7/12/audio"), audio);
        // 下载目录在启动时清除的 CHAT_FILE/download 下
        File download = IOUtils.createDownloadDir("video");
        assertTrue(download.isDirectory());
        assertEquals(new File(sd, MyConfig.CHAT_FILE + "/download/video"), download);
        // With the first and last arguments null, the second is expected to name a plain file
        // relative to the storage root.
        File log = IOUtils.createFileInSDCard(null, MyConfig.APP_ROOT + "/temp_print_file", null);
        assertTrue(log.isFile());
        assertEquals(new File(sd, MyConfig.APP_ROOT), log.getParentFile());
    }

    @Test
    public void listsAndDeletesWholeTrees() throws Exception {
        File root = IOUtils.createDir("7", "12", "video");
        new File(root, "a.mp4").createNewFile();
        new File(root, "sub").mkdirs();
        new File(root, "sub/b.mp4").createNewFile();
        List<File> queued = new ArrayList<>();
        // Both traversals should report only the two files, including the one inside sub, and no
        // folders.
        IOUtils.getAllFilesByDirQueue(root, queued);
        assertEquals(names(queued), names(IOUtils.getAllFilesByDir(root, new ArrayList<File>())));
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.mp4", "b.mp4")), names(queued));
        IOUtils.deleteFile(root.getPath());
        assertFalse(root.exists());
    }

    @Test
    public void fileNameFromUrl() {
        // The query string is dropped. A segment that already ends in the extension keeps it, and
        // abc with mp4 becomes abc.mp4.
        assertEquals("qiniu_1.wav", IOUtils.getFileNameByUrl("http://127.0.0.1:9/files/qiniu_1.wav?e=2", "wav"));
        assertEquals("abc.mp4", IOUtils.getFileNameByUrl("http://127.0.0.1:9/files/abc", "mp4"));
    }
}
