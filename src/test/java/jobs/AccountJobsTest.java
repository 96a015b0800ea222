/*
 * Runs the registration, forgotten-password and real-name authentication journeys through the
 * whole app via AppHost, against BackendServer. Each journey goes from the launch screen to the
 * login page. It then clicks, types and reads views by id name, and checks the toast each action
 * raises and the activity that ends up in front. Helpers turn a QR scan into a synthetic camera
 * preview frame, and answer photo requests by writing a JPEG where the camera or album result
 * points.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrania.kq360.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import activity.MipcaCaptureActivity;
import backend.BackendServer;
import start.AppHost;
import zxing.camera.CameraManager;

/** 注册、忘记密码、实名认证（jobs.md 4-6），从启动页经登录页进入，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * A new AppHost per test holds that test's activity stack.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        // System properties outlive a test, so the reported version is set again before each one.
        System.setProperty("kq360.version", "1.0.2");
        host = new AppHost();
        // 设备的媒体播放：扫描成功时 MipcaCaptureActivity 播放 raw/beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    // ---------------------------------------------------------------- 4 注册

    @Test
    public void registerWithCodeAndCompanyFromSearch() throws Exception {
        toLogin();
        host.click("tv_register_text");
        host.click("tv_register_protocol_text");
        assertEquals("软件注册协议", host.text("tv_center"));
        assertEquals(h5("registration_protocol"), shadowOf((WebView) host.view("wv_loading_url")).getLastLoadedUrl());
        // Back returns to the registration form before it is filled.
        host.back();

        fillRegistration("13900000001");
        host.click("iv_register");
        host.type("ed_company_name", "华信");
        host.settle();
        ListView companies = (ListView) host.view("lv_search_company");
        // This picks the first search result; with a null view, only position 0 matters.
        companies.performItemClick(null, 0, 0);
        //选过公司后又改了公司名、没从列表选：不按之前选的公司注册
        host.type("ed_company_name", "恒通");
        host.settle();
        assertEquals("请选择公司", host.toastOf("iv_join"));
        // The new query must give exactly one result, which is then chosen.
        assertEquals(1, companies.getAdapter().getCount());
        companies.performItemClick(null, 0, 0);
        assertEquals("恒通商务咨询有限公司", host.text("ed_company_name"));
        // With a listed company chosen, joining succeeds and leads to real-name authentication.
        assertEquals("注册成功", host.toastOf("iv_join"));
        assertEquals("RealNameAuthenticationActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void registerWithCompanyFromQrCode() throws Exception {
        toLogin();
        host.click("tv_register_text");
        fillRegistration("13900000002");
        host.click("tv_qc_register_text");
        // The QR code holds a backend URL naming company id 1; after the scan, that company's name
        // fills the field.
        scan(System.getProperty("kq360.host") + "/Home/Company/qrcode?id=1");
        assertEquals("华信资产管理有限公司", host.text("ed_company_name"));
        assertEquals("注册成功", host.toastOf("iv_register"));
        assertEquals("RealNameAuthenticationActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void registrationRefusesMissingFieldsWrongCodeAndBadQrCode() throws Exception {
        toLogin();
        host.click("tv_register_text");
        // Validation order as the test sees it: an empty phone, then a seven-digit number, then a
        // number the backend already knows.
        assertEquals("请输入手机号", host.toastOf("iv_get_verification_code"));
        host.type("ed_register_phone_number", "1390000");
        assertEquals("手机号位数不对，请重新输入", host.toastOf("iv_get_verification_code"));
        host.type("ed_register_phone_number", "13800000006");
        assertEquals("该手机号已注册", host.toastOf("iv_get_verification_code"));
        // On the register button the checks go on: a missing code, then a five-character password,
        // then a missing name.
        assertEquals("请输入验证码", host.toastOf("iv_register"));
        host.type("ed_verification_code", "000000");
        host.type("ed_register_password", "12345");
        assertEquals("密码长度不得小于6位，请重新输入", host.toastOf("iv_register"));
        host.type("ed_register_password", "123456");
        assertEquals("请输入姓名", host.toastOf("iv_register"));

        // 不是网址的二维码：回到普通注册（等过提示的一秒间隔）
        Thread.sleep(1000);
        host.click("tv_qc_register_text");
        // Text that is not a URL is refused and the company row stays hidden, so registration
        // continues the ordinary way.
        scan("kq360");
        assertEquals("二维码不是网址,请重新扫描", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.view("rl_company_name").getVisibility());

        host.type("ed_register_phone_number", "13900000003");
        host.type("ed_register_name", "孙磊");
        host.click("iv_register");
        host.type("ed_company_name", "华信");
        host.settle();
        ((ListView) host.view("lv_search_company")).performItemClick(null, 0, 0);
        // The code typed earlier is wrong, so the join is refused and the user stays on the
        // company search screen.
        assertEquals("验证码错误", host.toastOf("iv_join"));
        assertEquals("SearchCollectorsActivity", host.current().getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- 5 忘记密码

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        toLogin();
        host.click("tv_forget_text");
        host.type("ed_forget_username", "13800000026");
        host.click("iv_get_verification_code");
        // smsCode reads the code the backend issued for this number, so the test can type it.
        host.type("ed_verification_code", BackendServer.smsCode("13800000026"));
        host.type("ed_new_password", "abcdef");
        assertEquals("密码修改成功", host.toastOf("iv_forget_confirm"));
        assertEquals("LoginActivity", host.current().getClass().getSimpleName());

        host.type("ed_login_username", "13800000026");
        host.type("ed_login_password", "123456");
        // After the change, the old password no longer logs in.
        assertEquals("用户名或密码错误", host.toastOf("iv_login"));
        host.type("ed_login_password", "abcdef");
        host.click("iv_login");
        assertEquals("CommissionCaseListActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void forgottenPasswordRefusesUnknownPhoneWrongCodeAndShortPassword() throws Exception {
        toLogin();
        host.click("tv_forget_text");
        host.type("ed_forget_username", "13900000099");
        // An unknown number is refused as soon as a code is requested.
        assertEquals("该手机号未注册", host.toastOf("iv_get_verification_code"));
        host.type("ed_forget_username", "13800000016");
        host.type("ed_verification_code", "000000");
        host.type("ed_new_password", "abc");
        // Password length is checked before the code, so a short password is reported even though
        // the code is also wrong.
        assertEquals("密码长度不得小于6位，请重新输入", host.toastOf("iv_forget_confirm"));
        host.type("ed_new_password", "abcdef");
        assertEquals("验证码错误", host.toastOf("iv_forget_confirm"));
        assertEquals("ForgetPasswordActivity", host.current().getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- 6 实名认证

    @Test
    public void realNameAuthenticationWithTakenAndPickedPhotos() throws Exception {
        login("collector6", "123456");
        host.click("iv_left");
        // For this user the drawer offers tv_goto_auth; after submission it must be gone.
        assertEquals(View.VISIBLE, host.view("tv_goto_auth").getVisibility());
        host.click("tv_goto_auth");
        host.click("tv_example");
        assertEquals("认证示例", host.text("tv_center"));
        host.click("iv_id_photo_sample");
        // Tapping the ID-photo sample opens the example pager at page 2.
        assertEquals(2, ((ViewPager) host.view("vp_show_sample_picture")).getCurrentItem());
        host.click("iv_left");

        host.type("ed_identity_card", "440301199202023456");
        // Submitting with only the ID number filled is refused for the missing front photo.
        assertEquals("请选择正面身份证", host.toastOf("iv_confirm_info"));
        // Front and ID photos come from the camera and the back from the album, so both result
        // paths are covered.
        photo("iv_frontal_photo", true);
        photo("iv_negative_picture", false);
        photo("iv_id_photo", true);
        assertEquals("资料提交成功！", host.toastOf("iv_confirm_info"));
        // Submission stores auth_state "3" in the app_kq360 preferences.
        assertEquals("3", prefs().getString("auth_state", null));
        // The front activity is resumed before checking that the authentication entry is hidden.
        host.resumeCurrent();
        assertEquals("CommissionCaseListActivity", host.current().getClass().getSimpleName());
        assertEquals(View.GONE, host.view("tv_goto_auth").getVisibility());
    }

    // ---------------------------------------------------------------- 工具

    /** 从启动页经引导页到登录页 */
    private void toLogin() throws Exception {
        host.toLogin();
    }

    private void login(String user, String password) throws Exception {
        host.toLogin();
        host.login(user, password);
    }

    private void fillRegistration(String mobile) throws Exception {
        host.type("ed_register_phone_number", mobile);
        host.click("iv_get_verification_code");
        host.type("ed_verification_code", BackendServer.smsCode(mobile));
        host.type("ed_register_password", "654321");
        host.type("ed_register_name", "孙磊");
    }

    private static android.content.SharedPreferences prefs() {
        // This opens the same preferences file, in private mode 0, that the app's stored values
        // are read from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_kq360", 0);
    }

    private static String h5(String tag) {
        // This builds an H5 page URL on the current backend host; for example, h5("about_us")
        // gives <host>/h5/about_us.
        return System.getProperty("kq360.host") + "/h5/" + tag;
    }

    /** 扫描界面：预览表面建好后相机打开，把一帧含 zxing 生成的二维码的预览画面交给相机，等扫描结果回到注册页 */
    private void scan(String text) throws Exception {
        MipcaCaptureActivity scan = (MipcaCaptureActivity) host.current();
        // Calling surfaceCreated directly makes the activity open the camera without a real
        // surface becoming ready.
        scan.surfaceCreated(((SurfaceView) host.view("preview_view")).getHolder());
        // The opened Camera is read from CameraManager's private mCamera field, and its preview
        // size sets the frame size.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The shadow camera hands the frame to the registered preview callback as a device would.
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
        host.settle();
        // settle lets decoding finish; returnResult then hands the scanning activity's result back
        // to the registration page.
        host.returnResult(scan);
    }

    /** 相机预览的一帧（NV21）：白底，中间是 zxing 生成的二维码 */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // NV21 needs width*height luma bytes plus half as many for chroma; a 640x480 preview gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 0xff, which makes the luma plane white.
        Arrays.fill(frame, (byte) 0xff);
        // The chroma part is set to 128, meaning no colour, so the frame is a plain grey-scale
        // image.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The code size is half the shorter side, for example 240 for 640x480, which leaves a
        // white margin around it.
        int side = Math.min(width, height) / 2;
        // QRCodeWriter may return a matrix larger than asked, so the centring below uses the
        // matrix's own size.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Dark modules become luma 0 at row top + y and column left + x, while light
                    // ones keep the white background.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** 实名认证页：点一张证件照，从弹窗拍照（相机写入照片）或从相册选一张 */
    private void photo(String slot, boolean camera) throws Exception {
        // The activity is taken before the click because the result must go back to this page.
        Activity activity = host.current();
        host.view(slot).performClick();
        // The photo-source popup is the latest one the application has shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(camera ? R.id.pop_photo_upload : R.id.pop_local_album).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        File picture;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera file lies under external storage at the output Uri's path, minus the
            // /photo/ prefix.
            picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/photo/".length()));
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            // Each slot gets its own album file, so pictures for different slots do not overwrite
            // one another.
            picture = new File(activity.getCacheDir(), "album-" + slot + ".jpg");
        }
        // A 64x40 bitmap, with a different fill for camera and album, is compressed to JPEG at
        // quality 90 into that file.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(camera ? 0xff3a7bd5 : 0xffe0a030);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data because the photo is already at EXTRA_OUTPUT; the
        // album result carries the picked file's Uri.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
        // Settling lets the page handle the picture before the next slot is clicked.
        host.settle();
    }
}
