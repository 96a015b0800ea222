/*
 * Runs AudioRecordingThread against Robolectric's AudioRecord shadow, which is fed a synthetic
 * tone. The test stops recording after a few FFT callbacks, then checks that the saved file is a
 * PCM WAV with a 44-byte header whose size fields match the file length. The handler counts FFT
 * callbacks and errors, and releases a latch on success or on either error, so the test thread can
 * wait for saving to end before reading the file. The shadow's source is static, which is why it
 * is cleared after each test.
 */
package com.mivolia.androidrecording.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingThreadTest {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Reads the four-byte ASCII chunk id at an offset, such as "RIFF", "WAVE", "fmt " or "data".
     */
    private static String chunk(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    @Test
    public void stoppedRecordingIsAWavFileWhoseHeaderMatchesItsData() throws Exception {
        // the microphone gives a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across calls so the sine wave continues smoothly from one buffer to the next
            // instead of restarting at zero.
            int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    // The amplitude of 8000 stays well inside the short range of ±32767, so the
                    // cast never wraps.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                    // The low byte is written first and the high byte second, which is
                    // little-endian 16-bit PCM. For example, 8000 = 0x1F40 is written as 0x40 then
                    // 0x1F.
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                // Reports only whole two-byte samples, matching the loop: a request of 4097 bytes
                // fills and returns 4096.
                return sizeInBytes & ~1;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "audio_test.wav");
        final AtomicInteger ffts = new AtomicInteger();
        final AtomicInteger errors = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        AudioRecordingThread thread = new AudioRecordingThread(file.getPath(), new AudioRecordingHandler() {
            public void onFftDataCapture(byte[] bytes) {
                ffts.incrementAndGet();
            }

            public void onRecordSuccess() {
                done.countDown();
            }

            public void onRecordingError() {
                errors.incrementAndGet();
                done.countDown();
            }

            public void onRecordSaveError() {
                errors.incrementAndGet();
                done.countDown();
            }
        });
        thread.start();
        // Polls for up to 500 × 10 ms = 5 s until three FFT callbacks have arrived, so some audio
        // is captured before the stop. If none arrive, it stops anyway and the assertions below
        // decide.
        for (int i = 0; i < 500 && ffts.get() < 3; i++) {
            Thread.sleep(10);
        }
        thread.stopRecording();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, errors.get());

        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(wav.length > 44);
        assertEquals("RIFF", chunk(wav, 0));
        // The RIFF size field excludes the first 8 bytes, which are the "RIFF" id and this field
        // itself.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVE", chunk(wav, 8));
        assertEquals("fmt ", chunk(wav, 12));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));      // PCM
        assertEquals(1, header.getShort(22));      // mono
        assertEquals(44100, header.getInt(24));
        // 44100 samples/s × 1 channel × 2 bytes = 88200.
        assertEquals(88200, header.getInt(28));    // bytes per second
        assertEquals(2, header.getShort(32));      // block align
        assertEquals(16, header.getShort(34));     // bits per sample
        assertEquals("data", chunk(wav, 36));
        // The data chunk size counts every byte after the 44-byte header.
        assertEquals(wav.length - 44, header.getInt(40));
    }
}
