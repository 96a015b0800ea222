/*
 * Drives the app's phone and visit urge-record screens end to end under Robolectric. Robolectric's
 * shadows play the devices: network, location, camera, microphone, media player and the pickers.
 * AppHost runs the screens and a backend reached over HTTP. Each test logs in through login(),
 * opens a screen with a case id and acts through helpers keyed by view-id names. It then checks
 * both what the screens show and what the backend returns from its record list or its file
 * addresses. The media helpers feed data in where a device would: they write the photo or video
 * file themselves, raise surface callbacks by hand and supply microphone samples.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.AddOutsideUrgeActivity;
import activity.AddPhoneUrgeActivity;
import activity.CommissionCaseListActivity;
import activity.ShowPictureURLActivity;
import activity.ShowVideoActivity;

import adapter.AudioFileAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import bean.AudioFileInfo;
import bean.PictureFileInfo;
import bean.VideoFileInfo;

import com.fenrania.kq360.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.VideoRecordingManager;

import db.model.MediaInfoParams;

import http.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.AppHost;

import util.UtilSP;

/**
 * Jobs 14-18: the collector's phone and visit urge records with their pictures, video and audio,
 * through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrgeMediaJobsTest {

    /**
     * Screenshots from host.screenshot go into the directory named by the kq360.shots system
     * property, or into target/shots when it is unset.
     */
    private static final File SHOTS = new File(System.getProperty("kq360.shots", "target/shots"));
    /**
     * JUnit makes a new test instance for each test, so this starts null and every test must call
     * login() before any helper that touches views.
     */
    private AppHost host;

    /**
     * Runs once for the whole class, so all tests share the backend started here. The third test
     * therefore counts records before and after rather than assuming an empty list.
     */
    @BeforeClass
    public static void backend() throws Exception {
        System.setProperty("kq360.version", "1.0.2");
        AppHost.backend();
    }

    /** The README's start: launcher, guide pages, login as the collector, to the case list. */
    private void login() throws Exception {
        host = new AppHost();
        host.toLogin();
        host.login("collector", "123456");
        // Later steps start from the case list, so the test stops here if login landed on any
        // other screen.
        assertEquals("CommissionCaseListActivity", host.current().getClass().getSimpleName());
    }

    private Activity open(Class<? extends Activity> screen, String caseId) throws Exception {
        // The case id travels as the "id" extra, and the intent is built from the screen showing
        // now.
        return host.start(new Intent(host.current(), screen).putExtra("id", caseId));
    }

    /** The title bar's "完成", a second after the last tap (the app shows at most one toast a second). */
    private void submit() throws Exception {
        // Without the pause, a second validation toast could be held back, and
        // getTextOfLatestToast would still return the previous message.
        Thread.sleep(1000);
        host.click("iv_right");
    }

    /** Taps the row of a list or grid whose text is the given one. */
    private void pick(String listId, String rowText) throws Exception {
        // Row views are built fresh with getView(i, null, list) rather than taken from on-screen
        // children, so rows outside the visible area are matched too.
        AdapterView<?> list = (AdapterView<?>) host.view(listId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText.equals(firstText(row))) {
                // The position doubles as the item id passed to performItemClick.
                list.performItemClick(row, i, i);
                host.settle();
                return;
            }
        }
        // No matching row fails the test with the text and list id, for example "no row 家人 in
        // gv_label_add_outside_urge".
        throw new AssertionError("no row " + rowText + " in " + listId);
    }

    /**
     * Searches depth first, a child before its later siblings, and the first TextView reached wins
     * even if its text is empty. "" is not null, so it ends the search; only a tree with no
     * TextView at all yields null.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a date field and sets the date in the picker that opens. */
    private void date(String id, int year, int month, int day) throws Exception {
        host.click(id);
        // The tap must have opened a DatePickerDialog; any other latest dialog makes this cast
        // fail.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while callers pass calendar months. So date(..., 2026, 7,
        // 1) sets month 6, and the field then reads 2026年07月01日.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** The stand-in's reply to rememberList for a case, newest first. */
    private static JsonArray remembers(String caseId) throws Exception {
        // The token and case id go unencoded into the form body. Index 0 of data.collections is
        // taken as the newest record whenever tests call get(0).
        return post(HttpConfig.URGERECORD_LIST, "token=" + UtilSP.getUserToken() + "&commission_case_id=" + caseId)
                .getAsJsonObject("data").getAsJsonArray("collections");
    }

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused request fails the test
        // instead of being parsed as JSON.
        return JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A file the stand-in stores, by its address. */
    private static byte[] fetch(String url) throws Exception {
        // A plain GET whose whole body is returned, for byte-for-byte comparison with what the
        // test wrote or recorded.
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // With a non-empty buffer, read blocks until it returns at least one byte or -1 at end of
        // stream, so > 0 stops only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers hand it over rather than close it themselves.
        in.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------ the devices (Robolectric's shadows)

    /** Wi-Fi or the mobile network as the active network. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the given type (TYPE_WIFI or TYPE_MOBILE in these tests) as connected and
        // available, with subtype 0. It stays so until the next call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A small real JPEG, as a camera or the gallery holds. */
    private static byte[] jpeg(int color) throws Exception {
        // An 8×6 ARGB bitmap of one colour, compressed at quality 90. The returned bytes are
        // compared byte for byte with the uploaded copy later.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The newest request the showing screen made for a result with the given action (another app's). */
    private Intent requested(String action) {
        Intent found = null;
        for (ShadowActivity.IntentForResult r : host.requests()) {
            // Later matches overwrite earlier ones, so the newest request wins. With no match the
            // result is null, and the caller fails when it first uses it.
            if (action.equals(r.intent.getAction())) {
                found = r.intent;
            }
        }
        return found;
    }

    /** Taps a view of the showing pop-up window. */
    private void popup(String id) throws Exception {
        // Takes the latest pop-up window of the application, so the call must follow the tap that
        // opened it.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The id name is resolved at run time through getIdentifier in the current screen's
        // package.
        window.getContentView().findViewById(host.current().getResources().getIdentifier(id, "id", host.current().getPackageName())).performClick();
        host.settle();
    }

    /** On AddPictureActivity: the add tile, "拍照", and the camera app writes the photo. Returns the photo. */
    private byte[] takePhoto() throws Exception {
        // Position 0 of the picture grid is the add tile, whose pop-up holds both the camera and
        // the album choices.
        pickPosition("gv_add_picture_show", 0);
        popup("pop_photo_upload");
        Intent capture = requested(MediaStore.ACTION_IMAGE_CAPTURE);
        // Robolectric has no camera app: the test writes the photo where the camera app would
        // (the FileProvider address given in EXTRA_OUTPUT, external-path "photo") and returns OK.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = jpeg(0xff3366cc);
        // The URI path starts with "/photo/", which is cut off, and the rest is placed under
        // external storage. A path "/photo/x.jpg" becomes x.jpg in external storage.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/photo/".length())).toPath(), photo);
        // No data intent is returned, since the photo reaches the app through the file named in
        // EXTRA_OUTPUT.
        shadowOf(host.current()).receiveResult(capture, Activity.RESULT_OK, null);
        host.settle();
        return photo;
    }

    /** On VideoRecordingActivity: the surface comes up, the size at sizeIndex is chosen, record, stop. Returns the video. */
    private byte[] recordVideo(int sizeIndex) throws Exception {
        // A back-facing camera with id 0 and orientation 90 is registered before the surface comes
        // up.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The preview surface is a device event Robolectric does not raise: raise it as the device would.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((AdaptiveSurfaceView) host.view("sf_videoView")).getFakeSurfaceHolder();
        VideoRecordingManager manager = null;
        // Every registered callback gets surfaceCreated, and the last one is kept as the recording
        // manager. The cast fails if that last callback is not a VideoRecordingManager.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            manager = (VideoRecordingManager) callback;
        }
        // Format 0 with a 480×800 surface; after settling, the size spinner is read.
        holder.emitSurfaceChanged(0, 480, 800);
        host.settle();
        Spinner sizes = (Spinner) host.view("sp_videoSize");
        // sizeIndex must lie within the spinner's items; the tests pass 0 and 1.
        sizes.setSelection(sizeIndex);
        host.settle();
        Camera.Size chosen = (Camera.Size) sizes.getSelectedItem();
        host.click("bn_record");
        // mRecorder is read by reflection after the first tap, so its shadow can confirm recording
        // at the spinner's chosen width and height.
        MediaRecorder recorder = ReflectionHelpers.getField(manager, "mRecorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(chosen.width, recording.getVideoWidth());
        assertEquals(chosen.height, recording.getVideoHeight());
        // Robolectric's MediaRecorder writes no file: the test places one at its output path, of the
        // size of a few seconds of video (over 4 MB, so Qiniu takes it in blocks).
        byte[] video = new byte[5 * 1024 * 1024 + 17];
        new Random(chosen.width).nextBytes(video);
        Files.write(new File(recording.getOutputPath()).toPath(), video);
        // The second tap on the same button stops recording. What follows, an upload or a question
        // on a mobile network, depends on the network set before.
        host.click("bn_record");
        return video;
    }

    /** On AudioRecordingActivity: record a moment of a tone from the microphone and stop. */
    private void recordAudio() throws Exception {
        // A new source is set on each call, so the sample counter starts at 0 for every clip.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // a blocking read takes as long as the samples last (44.1 kHz, 16 bit mono)
                try {
                    // 88,200 bytes a second is 44,100 samples of 2 bytes. A 4,096-byte read sleeps
                    // 4,096,000 / 88,200 = 46 ms, and an interrupt reports 0 bytes read.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Each 16-bit sample is written low byte first: a 440 Hz sine of amplitude 8000.
                // sample keeps counting across reads, so the wave continues without a jump.
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                // An odd request is answered one byte short, so 4,095 gives 4,094, matching the
                // loop that leaves the last odd byte unwritten.
                return sizeInBytes & ~1;
            }
        });
        host.view("iv_audio_record").performClick();
        // Ten idles of the main looper, 50 ms apart, give the recording about half a second before
        // the checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The record-time label showing marks a running recording; the next tap on the same button
        // stops it.
        assertEquals(View.VISIBLE, host.view("tv_record_time").getVisibility());
        host.click("iv_audio_record");
    }

    /** Taps the item at a position of a list or grid. */
    private void pickPosition(String listId, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) host.view(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    private int count(String listId) {
        // Counts every adapter item, including a grid's add tile, so one photo in the picture grid
        // counts as 2.
        return ((AdapterView<?>) host.view(listId)).getAdapter().getCount();
    }

    /**
     * Records a phone urge with the repayment fields filled, then reads the stored record back
     * from the backend list.
     */
    @Test
    public void phoneUrgeIsAddedAndListed() throws Exception {
        login();
        open(AddPhoneUrgeActivity.class, "1");
        host.screenshot(SHOTS);
        assertEquals("添加电话催记", host.text("tv_center"));
        host.type("et_urgephone_add_outside_urge", "13910000001");
        pick("gv_label_add_outside_urge", "本人");
        host.click("tv_commitment_result_add_outside_urge");
        host.screenshot(SHOTS);
        pick("lv_dialog_urge_result_state", "承诺还款");
        // Choosing 承诺还款 shows the repayment area holding the amount and date fields.
        assertEquals(View.VISIBLE, host.view("ll_commitment_result_add_outside_urge_repayment").getVisibility());
        host.type("et_price_add_outside_urge", "1500");
        date("et_time_add_outside_urge", 2026, 7, 1);
        assertEquals("2026年07月01日", host.text("et_time_add_outside_urge"));
        date("et_tailtime_add_outside_urge", 2026, 7, 2);
        host.click("tv_strategy_add_outside_urge");
        pick("lv_dialog_urge_result_state", "外访催收");
        host.type("et_comment_add_outside_urge", "答应月初还");
        host.screenshot(SHOTS);
        // No validation toast is expected, so the title-bar button is tapped without submit()'s
        // one-second pause.
        host.click("iv_right");

        // A successful submit leaves the case list showing.
        assertTrue(host.current() instanceof CommissionCaseListActivity);
        JsonObject added = remembers("1").get(0).getAsJsonObject();
        assertEquals("13910000001", added.get("collection_phone").getAsString());
        assertEquals("1", added.get("collection_dx").getAsString());
        assertEquals("11", added.get("repay_wish").getAsString());
        // The amount typed as 1500 comes back as "1500.0", sent as a decimal number.
        assertEquals("1500.0", added.get("ptp_money").getAsString());
        assertEquals("答应月初还", added.get("collection_remark").getAsString());
        assertEquals("2", added.get("next_type").getAsString());
    }

    @Test
    public void visitUrgeIsAddedWithLocationAndUploadedMedia() throws Exception {
        login();
        // Both location permissions are granted and a last known GPS fix is set before the visit
        // screen asks for its position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(113.9434);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // the first case row's "添加催收"
        host.click("iv_item_commission_case_list_add_urge");
        Activity visit = host.current();
        assertTrue(visit instanceof AddOutsideUrgeActivity);
        // The case id is read from the opened screen, so later queries match whichever case the
        // first row holds.
        String caseId = visit.getIntent().getStringExtra("id");
        host.click("iv_position_add_outside_urge");
        // One tap with a fix adds exactly one address row.
        assertEquals(1, count("lv_address_add_outside_urge"));
        // no fix (no signal): the tap ends, its loading dialog closes
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        host.click("iv_position_add_outside_urge");
        // With no fix, the tap's loading dialog must close again and no row is added.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count("lv_address_add_outside_urge"));

        host.click("iv_photo_add_outside_urge");
        byte[] photo = takePhoto();
        // 2 counts the add tile and the new photo.
        assertEquals(2, count("gv_add_picture_show"));
        host.back();

        // On a mobile network the finished video is not uploaded at once; the recording screen
        // asks first.
        network(ConnectivityManager.TYPE_MOBILE);
        host.click("iv_video_add_outside_urge");
        pickPosition("gv_add_video_show", 0);
        Activity recorder = host.current();
        byte[] video = recordVideo(0);
        // not on Wi-Fi: asked first, then "继续上传"
        host.click("bn_continue_to_upload");
        // Hands the recording screen's result back to the video screen, which then lists the video
        // after its add tile.
        host.returnResult(recorder);
        assertEquals(2, count("gv_add_video_show"));
        host.back();

        network(ConnectivityManager.TYPE_WIFI);
        host.click("iv_voice_add_outside_urge");
        recordAudio();
        assertEquals(1, count("lv_audio_show"));
        // The first clip, recorded on Wi-Fi, keeps its local file to compare with the stored sound
        // file after the submit.
        File wav = new File(((AudioFileInfo) ((AdapterView<?>) host.view("lv_audio_show")).getAdapter().getItem(0)).getFileDir());
        // a second clip kept on the device only (off Wi-Fi, "确定"): still to upload after the submit
        network(ConnectivityManager.TYPE_MOBILE);
        recordAudio();
        // bn_confirm keeps the clip on the device without uploading it.
        host.click("bn_confirm");
        assertEquals(2, count("lv_audio_show"));
        host.back();

        // The same instance: the media screens returned to this visit screen rather than opening a
        // new one.
        assertTrue(host.current() == visit);
        pick("gv_label_add_outside_urge", "家人");
        host.click("tv_commitment_result_add_outside_urge");
        pick("lv_dialog_urge_result_state", "承诺还款");
        // "." alone is refused as an amount, shown by the toast after submit.
        host.type("et_price_add_outside_urge", ".");
        submit();
        assertEquals("请填写PTP金额！", ShadowToast.getTextOfLatestToast());
        host.click("tv_commitment_result_add_outside_urge");
        // With the result switched to 人不在家, the same form, "." still typed, now submits.
        pick("lv_dialog_urge_result_state", "人不在家");
        host.screenshot(SHOTS);
        host.click("iv_right");
        // Passes the visit screen's result back to the case list that opened it.
        host.returnResult(visit);
        assertTrue(host.current() instanceof CommissionCaseListActivity);

        JsonObject added = remembers(caseId).get(0).getAsJsonObject();
        assertEquals("2", added.get("collection_type").getAsString());
        assertEquals("2", added.get("collection_dx").getAsString());
        assertEquals("16", added.get("repay_wish").getAsString());
        // The last known fix is sent as latitude and longitude with six decimals each, separated
        // by a space.
        assertEquals("22.543100 113.943400", added.get("wx_location").getAsString());
        // Each stored file address must serve exactly the bytes the test wrote or recorded.
        assertArrayEquals(photo, fetch(added.get("img_path").getAsString()));
        assertArrayEquals(video, fetch(added.get("video_attach").getAsString()));
        assertArrayEquals(Files.readAllBytes(wav.toPath()), fetch(added.get("sound_recording_path").getAsString()));
        // the local media now belong to the submitted record
        assertEquals(added.get("id").getAsString(), DataSupport.where("commissionCaseId = ?", caseId)
                .find(MediaInfoParams.class).get(0).getUrgeId());
        // The first local media row for the case must carry both the new record's id and
        // isNotUploaded "0".
        assertEquals("0", DataSupport.where("commissionCaseId = ?", caseId).find(MediaInfoParams.class).get(0).getIsNotUploaded());
        // the visit record carries the time the server received it: it shows under today's date
        host.click("iv_item_commission_case_list_urge_history");
        assertEquals(caseId, host.current().getIntent().getStringExtra("id"));
        ExpandableListView records = ((PullToRefreshExpandableListView) host.view("elv_commission_case_detail")).getRefreshableView();
        // Group 0 is the newest date group, and its header is compared with the test machine's
        // current date in MM-dd form.
        View newest = records.getExpandableListAdapter().getGroupView(0, true, null, records);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")),
                ((TextView) newest.findViewById(R.id.tv_data_item_urge_record_group)).getText().toString());
    }

    /**
     * Walks the phone form's checks one by one, leaves with a kept draft, reopens it and submits
     * once every field passes.
     */
    @Test
    public void phoneUrgeRefusesMissingFieldsAndKeepsTheDraft() throws Exception {
        login();
        open(AddPhoneUrgeActivity.class, "2");
        // The backend is shared across tests, so the count is taken first and each refused submit
        // must leave it unchanged.
        int before = remembers("2").size();
        // Each submit shows one toast, in order: phone, custom label, result, PTP amount, PTP
        // time.
        submit();
        assertEquals("请填写催收电话！", ShadowToast.getTextOfLatestToast());
        host.type("et_urgephone_add_outside_urge", "13910000002");
        pick("gv_label_add_outside_urge", "其他");
        // Picking 其他 shows the custom-label field, which the next submit then requires.
        assertEquals(View.VISIBLE, host.view("et_customlabel_add_outside_urge").getVisibility());
        submit();
        assertEquals("请填写自定义催收对象！", ShadowToast.getTextOfLatestToast());
        host.type("et_customlabel_add_outside_urge", "房东");
        submit();
        assertEquals("请选择催收结果！", ShadowToast.getTextOfLatestToast());
        host.click("tv_commitment_result_add_outside_urge");
        pick("lv_dialog_urge_result_state", "承诺还款");
        submit();
        assertEquals("请填写PTP金额！", ShadowToast.getTextOfLatestToast());
        host.type("et_price_add_outside_urge", "800");
        submit();
        assertEquals("请选择PTP时间！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, remembers("2").size());

        // back asks first; "放弃" closes the screen, and the draft comes back when it reopens
        Activity first = host.back();
        assertEquals("放弃本次催记?", host.text("tv_content"));
        host.click("bn_cancel");
        assertTrue(first.isFinishing());
        // Reopening the same case restores the draft, and the amount comes back as 800.0.
        open(AddPhoneUrgeActivity.class, "2");
        assertEquals("13910000002", host.text("et_urgephone_add_outside_urge"));
        assertEquals("房东", host.text("et_customlabel_add_outside_urge"));
        assertEquals("承诺还款", host.text("tv_commitment_result_add_outside_urge"));
        assertEquals("800.0", host.text("et_price_add_outside_urge"));
        date("et_time_add_outside_urge", 2026, 8, 1);
        // an amount cleared, or one that is no number, is asked for again, not sent as the old one
        host.type("et_price_add_outside_urge", "");
        submit();
        assertEquals("请填写PTP金额！", ShadowToast.getTextOfLatestToast());
        host.type("et_price_add_outside_urge", ".");
        submit();
        assertEquals("请填写PTP金额！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, remembers("2").size());
        host.type("et_price_add_outside_urge", "800");
        submit();
        assertEquals(before + 1, remembers("2").size());
        // The custom label is sent as collection_dx_remark of the newest record.
        assertEquals("房东", remembers("2").get(0).getAsJsonObject().get("collection_dx_remark").getAsString());
    }

    /** From the case list to the visit urge screen of case 1, then to one of its media screens. */
    private void openMedia(String button) throws Exception {
        // Always case 1, whichever media button follows.
        open(AddOutsideUrgeActivity.class, "1");
        host.click(button);
    }

    @Test
    public void audioIsRecordedUploadedPlayedDeletedAndKept() throws Exception {
        login();
        // Every played clip reports 60 s, long enough to still be playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        network(ConnectivityManager.TYPE_WIFI);
        openMedia("iv_voice_add_outside_urge");
        recordAudio();
        AdapterView<?> list = (AdapterView<?>) host.view("lv_audio_show");
        AudioFileInfo clip = (AudioFileInfo) list.getAdapter().getItem(0);
        byte[] wav = Files.readAllBytes(new File(clip.getFileDir()).toPath());
        // The file begins with "RIFF", and more than 44 bytes means audio data follows the 44-byte
        // WAV header.
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(wav.length > 44);
        // The name is audio_, then 14 digits, then .wav.
        assertTrue(clip.getFileName().matches("audio_\\d{14}\\.wav"));
        // On Wi-Fi the clip is uploaded at once, and its URL serves the same bytes.
        assertArrayEquals(wav, fetch(clip.getAudioUrl()));
        host.screenshot(SHOTS);

        host.click("iv_play_or_stop");
        AudioFileAdapter audio = (AudioFileAdapter) list.getAdapter();
        assertTrue(audio.getmPlaybackManager().isPlaying());
        host.click("iv_audio_delete");
        assertEquals(0, list.getAdapter().getCount());
        // Waits 300 ms before checking that the file is gone from disk.
        Thread.sleep(300);
        assertFalse(new File(clip.getFileDir()).exists());

        // off Wi-Fi the clip may stay on the device only ("确定"): kept, not uploaded
        network(ConnectivityManager.TYPE_MOBILE);
        recordAudio();
        host.click("bn_confirm");
        assertEquals(1, list.getAdapter().getCount());
        // An empty audio URL marks a clip kept on the device only.
        assertEquals("", ((AudioFileInfo) list.getAdapter().getItem(0)).getAudioUrl());
        host.back();
        // Reopening the audio screen lists the kept clip again.
        host.click("iv_voice_add_outside_urge");
        assertEquals(1, count("lv_audio_show"));

        // deleting the clip that plays, while another stays, stops its playback and progress timer
        network(ConnectivityManager.TYPE_WIFI);
        recordAudio();
        assertEquals(2, count("lv_audio_show"));
        host.click("iv_play_or_stop");
        audio = (AudioFileAdapter) ((AdapterView<?>) host.view("lv_audio_show")).getAdapter();
        assertTrue(audio.getmPlaybackManager().isPlaying());
        host.click("iv_audio_delete");
        assertEquals(1, count("lv_audio_show"));
        // After the playing clip is deleted, both the playback manager and the progress timer must
        // be null.
        assertTrue(audio.getmPlaybackManager() == null && audio.getmTimer() == null);

        // an upload token refused (the session ended) keeps the clip on the device only
        String token = UtilSP.getUserToken();
        // A token the backend refuses for the upload.
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, "expired");
        recordAudio();
        assertEquals(2, count("lv_audio_show"));
        // New clips go to the end of the list, so index 1 is the one just recorded.
        assertEquals("", ((AudioFileInfo) ((AdapterView<?>) host.view("lv_audio_show")).getAdapter().getItem(1)).getAudioUrl());

        // closing the screen while recording stops the recording (microphone and file let go)
        Activity screen = host.current();
        host.view("iv_audio_record").performClick();
        // The recording thread is read by reflection right after recording starts, so the test can
        // check below that it ends.
        Thread recording = ReflectionHelpers.getField(screen, "recordingThread");
        screen.onBackPressed();
        // The controller holding this screen is driven through pause, stop and destroy by hand.
        for (ActivityController<? extends Activity> controller : host.stack) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
            }
        }
        // Allows up to 3 s for the recording thread to end after the screen is destroyed.
        recording.join(3000);
        assertFalse(recording.isAlive());
        host.settle();

        // a recording started at three clips can be stopped after the fourth clip's upload ends
        // meanwhile (the user backed out of its "加载中" dialog and recorded again)
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, token);
        host.click("iv_voice_add_outside_urge");
        recordAudio();
        // 3 = the two kept clips plus the new one.
        assertEquals(3, count("lv_audio_show"));
        host.view("iv_audio_record").performClick();
        Thread.sleep(300);
        host.view("iv_audio_record").performClick();
        // Waits for the upload's progress dialog, then cancels it as a user backing out would.
        AppHost.stepUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        // A new recording starts while the fourth clip's upload is still running.
        host.view("iv_audio_record").performClick();
        // Idles the main looper every 50 ms until the fourth clip is listed, failing after 10 s.
        for (long end = System.currentTimeMillis() + 10000; count("lv_audio_show") < 4; shadowOf(Looper.getMainLooper()).idle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        host.view("iv_audio_record").performClick();
        // The stop takes effect: the record-time label is hidden.
        assertEquals(View.GONE, host.view("tv_record_time").getVisibility());
        host.settle();
        // 5 = the four earlier clips plus the one just stopped.
        assertEquals(5, count("lv_audio_show"));
    }

    @Test
    public void videoIsRecordedInTheChosenSizeUploadedAndPlayed() throws Exception {
        login();
        // Every played video reports 10 s, which the 11 s idle below outlasts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        network(ConnectivityManager.TYPE_WIFI);
        openMedia("iv_video_add_outside_urge");
        pickPosition("gv_add_video_show", 0);
        Activity recorder = host.current();
        // Index 1 picks the spinner's second size.
        byte[] video = recordVideo(1);
        // on Wi-Fi it is uploaded at once and handed back
        assertTrue(recorder.isFinishing());
        host.returnResult(recorder);
        assertEquals(2, count("gv_add_video_show"));
        // Item 0 is the add tile and item 1 is the new video.
        VideoFileInfo shown = (VideoFileInfo) ((AdapterView<?>) host.view("gv_add_video_show")).getAdapter().getItem(1);
        assertArrayEquals(video, fetch(shown.getVideoUrl()));
        host.screenshot(SHOTS);

        pickPosition("gv_add_video_show", 1);
        Activity player = host.current();
        assertTrue(player instanceof ShowVideoActivity);
        // the surface comes up, the video plays to its end (10 s) and the screen closes itself
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((AdaptiveSurfaceView) host.view("sf_video_view")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.settle();
        assertFalse(player.isFinishing());
        // 11 s of main-looper time passes the 10 s duration, so playback completes and the player
        // closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(player.isFinishing());

        // an upload token refused (the session ended) hands the video back, kept on the device
        host.settle();
        // The same refused token as in the audio test.
        application.MyApplication.mBaseSP.putString(UtilSP.USER_TOKEN, "expired");
        pickPosition("gv_add_video_show", 0);
        recorder = host.current();
        byte[] kept = recordVideo(0);
        assertTrue(recorder.isFinishing());
        host.returnResult(recorder);
        assertEquals(3, count("gv_add_video_show"));
        VideoFileInfo local = (VideoFileInfo) ((AdapterView<?>) host.view("gv_add_video_show")).getAdapter().getItem(2);
        assertEquals("", local.getVideoUrl());
        // The kept local file holds exactly the bytes placed at the recorder's output path.
        assertArrayEquals(kept, Files.readAllBytes(new File(local.getLoaclUrl()).toPath()));
    }

    @Test
    public void picturesArePickedUploadedAndPagedThrough() throws Exception {
        login();
        openMedia("iv_photo_add_outside_urge");
        // Two colours, so each picked picture can be matched with its upload.
        byte[][] pictures = {jpeg(0xffcc3333), jpeg(0xff33cc33)};
        for (int i = 0; i < pictures.length; i++) {
            pickPosition("gv_add_picture_show", 0);
            popup("pop_local_album");
            Intent pick = requested(Intent.ACTION_PICK);
            // the gallery app hands back a picture of the device
            File inGallery = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg");
            inGallery.getParentFile().mkdirs();
            Files.write(inGallery.toPath(), pictures[i]);
            shadowOf(host.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(inGallery)));
            host.settle();
        }
        // 3 = the add tile plus two pictures.
        assertEquals(3, count("gv_add_picture_show"));
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            // Items 1 and 2 hold the pictures in the order they were picked.
            urls[i] = ((PictureFileInfo) ((AdapterView<?>) host.view("gv_add_picture_show")).getAdapter().getItem(i + 1)).getPictureUrl();
            assertArrayEquals(pictures[i], fetch(urls[i]));
        }
        host.screenshot(SHOTS);

        pickPosition("gv_add_picture_show", 2);
        // Tapping item 2 opens the pager on the second of the two pictures.
        assertEquals("2/2", host.text("tv_image_pager_indicator"));
        host.current().finish();
        host.settle();

        // the uploaded pictures as the urge records show them, then paged through
        host.start(new Intent(host.current(), ShowPictureURLActivity.class).putExtra("photoURL", urls[0] + "," + urls[1]));
        assertEquals(2, count("gv_show_picture_url"));
        pickPosition("gv_show_picture_url", 0);
        // Tapping item 0 opens the pager on picture 1 of 2.
        assertEquals("1/2", host.text("tv_image_pager_indicator"));
        host.screenshot(SHOTS);
    }
}
