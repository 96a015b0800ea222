/*
 * Collects an ID card number and three photos (front, back, and one held by the user) for identity
 * verification and uploads them in one multipart POST. Tapping a photo slot records the slot in
 * mMarkChoose and shows a popup offering camera or album; the chosen fragment then calls back with
 * a File, which fills the recorded slot and its preview. confirmInfo checks that all four inputs
 * are present before sending. Leaving the screen by back, either title button or a successful
 * upload goes to LoginActivity when the stored token or user type is blank, and otherwise just
 * finishes.
 */
package activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;
import application.UMengStatistics;

import bean.RealNameAuthInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import fragment.CameraPhotoFragment;
import fragment.LocalPhotoFragment;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import util.GeneralReqExceptionProcess;
import util.StringUtils;
import util.UtilSP;

import widget.popwindow.SelectPhotoPopupWindow;

/**
 * 实名认证
 *
 */

public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener,
        CameraPhotoFragment.OnCameraSelectedFileListener, LocalPhotoFragment.OnLocalSelectedFileListener {

    /**
     * The popup's camera and album buttons call into these two instances, and each hands its
     * picked file back through the listener set in onCreate.
     */
    private CameraPhotoFragment mCameraPhotoFragment;
    private LocalPhotoFragment mLocalPhotoFragment;

    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_center;
    private EditText ed_identity_card;
    private ImageView iv_frontal_photo;
    private ImageView iv_negative_picture;
    private ImageView iv_id_photo;
    private TextView tv_example;
    private ImageView iv_confirm_info;
    /**
     * Picked image for each slot; null until chosen, and confirmInfo sends nothing while any of
     * them is null.
     */
    private File mFrontalPhotoFile, mNegativePicture, mIdPhoto;

    /**
     * Slot codes stored in mMarkChoose to route the next picked file.
     */
    private static final int SELECT_FRONTAL_PHOTO = 1;//选择正面照
    private static final int SELECT_NEGATIVE_PICTURE = 2;//选择反面照
    private static final int SELECT_ID_PHOTO = 3;//选择本人手持照片
    /**
     * Minus one means no slot chosen yet; a file delivered in that state matches no case and is
     * dropped.
     */
    private int mMarkChoose = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // As with the view fields used just below, the layout is set before super.onCreate and the
        // fields are used right after it, so findViews must have bound them during super.onCreate.
        setContentView(R.layout.activity_real_name_authentication);
        super.onCreate(savedInstanceState);

        iv_right.setBackgroundResource(R.drawable.skip_buttonselector);
        tv_center.setText("实名认证");

        mCameraPhotoFragment = new CameraPhotoFragment();
        mCameraPhotoFragment.createDir(true,"","");

        mLocalPhotoFragment = new LocalPhotoFragment();
        mLocalPhotoFragment.createDir(true,"", "");

        mCameraPhotoFragment.setIsAllowResizeImage(false);
        mLocalPhotoFragment.setIsAllowResizeImage(false);

        // The popup later calls these same instances, so they are created and added once here
        // rather than per tap.
        addFragment(R.id.rl_openshop_camera, mCameraPhotoFragment);
        addFragment(R.id.rl_openshop_local, mLocalPhotoFragment);

        mCameraPhotoFragment.setOnCameraSelectedFileListener(this);
        mLocalPhotoFragment.setOnLocalSelectedFileListener(this);



    }

    @Override
    public void findViews() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        ed_identity_card = (EditText) findViewById(R.id.ed_identity_card);
        iv_frontal_photo = (ImageView) findViewById(R.id.iv_frontal_photo);
        iv_negative_picture = (ImageView) findViewById(R.id.iv_negative_picture);
        iv_id_photo = (ImageView) findViewById(R.id.iv_id_photo);
        tv_example = (TextView) findViewById(R.id.tv_example);
        iv_confirm_info = (ImageView) findViewById(R.id.iv_confirm_info);

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_frontal_photo.setOnClickListener(this);
        iv_negative_picture.setOnClickListener(this);
        iv_id_photo.setOnClickListener(this);
        tv_example.setOnClickListener(this);
        iv_confirm_info.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the token check decides whether LoginActivity is
        // also started; finish is called in both branches.
        super.onBackPressed();
        // A blank token or blank user type sends the user to LoginActivity instead of simply
        // closing.
        if (StringUtils.isBlank(UtilSP.getUserToken()) || StringUtils.isBlank(UtilSP.getUserType())) {
            Intent intent = new Intent();
            intent.setClass(RealNameAuthenticationActivity.this, LoginActivity.class);
            startActivity(intent);
            RealNameAuthenticationActivity.this.finish();
        } else {
            RealNameAuthenticationActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_frontal_photo:
                // The slot is recorded before the popup shows, because the file callback later
                // reads mMarkChoose to know which field and image view to fill.
                mMarkChoose = SELECT_FRONTAL_PHOTO;
                // The popup is built on first use and reused for every later slot.
                if (mSelectPhotoPopupWindow == null) {
                    initPop();
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_frontal_photo.getRootView(), Gravity.BOTTOM, 0, 0);
                } else {
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_frontal_photo.getRootView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.iv_negative_picture:
                mMarkChoose = SELECT_NEGATIVE_PICTURE;
                if (mSelectPhotoPopupWindow == null) {
                    initPop();
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_negative_picture.getRootView(), Gravity.BOTTOM, 0, 0);
                } else {
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_negative_picture.getRootView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.iv_id_photo:
                mMarkChoose = SELECT_ID_PHOTO;
                if (mSelectPhotoPopupWindow == null) {
                    initPop();
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_id_photo.getRootView(), Gravity.BOTTOM, 0, 0);
                } else {
                    mSelectPhotoPopupWindow.showAtLocation(
                            iv_id_photo.getRootView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_example:
                Intent intent = new Intent();
                intent.setClass(RealNameAuthenticationActivity.this, SampleActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_confirm_info:
                // The number is trimmed before confirmInfo checks it, so surrounding spaces are
                // never sent.
                confirmInfo(ed_identity_card.getText().toString().trim(),
                        mFrontalPhotoFile, mNegativePicture, mIdPhoto);
                break;
            case R.id.iv_left:
                // Same exit rule as onBackPressed, without the default back handling.
                if (StringUtils.isBlank(UtilSP.getUserToken()) || StringUtils.isBlank(UtilSP.getUserType())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(RealNameAuthenticationActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    RealNameAuthenticationActivity.this.finish();
                } else {
                    RealNameAuthenticationActivity.this.finish();
                }
                break;
            case R.id.iv_right:
                // Leaves without uploading, by the same rule as the left button.
                if (StringUtils.isBlank(UtilSP.getUserToken()) || StringUtils.isBlank(UtilSP.getUserType())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(RealNameAuthenticationActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    RealNameAuthenticationActivity.this.finish();
                } else {
                    RealNameAuthenticationActivity.this.finish();
                }
                break;
        }
    }

    @Override
    public void onCaremaSelectedFile(File file) {

        switch (mMarkChoose) {
            case SELECT_FRONTAL_PHOTO:
                mFrontalPhotoFile = file;
                iv_frontal_photo.setImageURI(Uri.fromFile(file));
                break;
            case SELECT_NEGATIVE_PICTURE:
                mNegativePicture = file;
                iv_negative_picture.setImageURI(Uri.fromFile(file));
                break;
            case SELECT_ID_PHOTO:
                mIdPhoto = file;
                iv_id_photo.setImageURI(Uri.fromFile(file));
                break;
        }

    }

    @Override
    public void onLocalSelectedFile(File file) {

        switch (mMarkChoose) {
            case SELECT_FRONTAL_PHOTO:
                mFrontalPhotoFile = file;
                iv_frontal_photo.setImageURI(Uri.fromFile(file));
                break;
            case SELECT_NEGATIVE_PICTURE:
                mNegativePicture = file;
                iv_negative_picture.setImageURI(Uri.fromFile(file));
                break;
            case SELECT_ID_PHOTO:
                mIdPhoto = file;
                iv_id_photo.setImageURI(Uri.fromFile(file));
                break;
        }

    }

    /**
     * 图片来源弹窗初始化
     */

    SelectPhotoPopupWindow mSelectPhotoPopupWindow;

    /**
     * Camera and album buttons hand off to the fragments; within this code only cancel dismisses
     * the popup.
     */
    private void initPop() {
        mSelectPhotoPopupWindow = new SelectPhotoPopupWindow(RealNameAuthenticationActivity.this,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mSelectPhotoPopupWindow.setOnPhotoPopupItemClickListener(new SelectPhotoPopupWindow.onPhotoPopupItemClickListener() {

                                                                     @Override
                                                                     public void onPhotoUpload() { // 拍照
                                                                         mCameraPhotoFragment.getTakePhoto();

                                                                     }

                                                                     @Override
                                                                     public void onLocalAlbum() { // 本地相册
                                                                         mLocalPhotoFragment.getLocalPhoto();

                                                                     }

                                                                     @Override
                                                                     public void onCancel() { // 取消
                                                                         mSelectPhotoPopupWindow.dismiss();
                                                                     }
                                                                 }
        );
    }


    /**
     * Checks inputs in the order ID number, front, back, handheld photo, and toasts only the first
     * one missing, sending nothing. Example: with a number and a front photo but no back photo,
     * the user sees the back-side message and the handheld photo is not checked yet.
     */
    private void confirmInfo(String id_number, File positiveidentitycard, File backidentitycard, File selfidentitycard) {

        try {
            if (StringUtils.isBlank(id_number)) {
                MyApplication.mBaseLog.shortToast("请输入身份证号");
            } else if (positiveidentitycard == null) {
                MyApplication.mBaseLog.shortToast("请选择正面身份证");
            } else if (backidentitycard == null) {
                MyApplication.mBaseLog.shortToast("请选择背面身份证");
            } else if (selfidentitycard == null) {
                MyApplication.mBaseLog.shortToast("请选择本人手持身份证照片");
            } else {
                RequestParams params = new RequestParams();
                // The stored token is sent as it is; this method does not check it for blank.
                params.put("token", UtilSP.getUserToken());
                params.put("id_number", id_number);
                // Putting a File into RequestParams can throw FileNotFoundException, for example
                // when a picked file has been deleted since. It is caught below with a toast asking
                // for the photos again, and nothing is sent.
                params.put("positiveidentitycard", positiveidentitycard);
                params.put("backidentitycard", backidentitycard);
                params.put("selfidentitycard", selfidentitycard);

                // The three files go as multipart parts to HttpConfig.authenticatedUser, and the
                // reply is parsed as RealNameAuthInfo.
                HttpAsyn.postAsyn(true, true, this, HttpConfig.authenticatedUser, params, new HttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                        super.onSuccess(code, headers, responseBody);
                        try {
                            MyApplication.mBaseLog.i("applog", "code=========>" + code);
                            MyApplication.mBaseLog.i("applog", "resultData=========>" + resultData);
                            RealNameAuthInfo realNameAuthInfo = new Gson().fromJson(resultData, RealNameAuthInfo.class);
                            // When checkCode returns false, nothing more happens here and the
                            // screen stays open for another try.
                            if (GeneralReqExceptionProcess.checkCode(RealNameAuthenticationActivity.this,
                                    realNameAuthInfo.getStatus() + "", realNameAuthInfo.getMsg())) {
                                MyApplication.mBaseLog.shortToast("资料提交成功！");
                                // Success is recorded as an analytics event before the state is
                                // saved.
                                MobclickAgent.onEvent(RealNameAuthenticationActivity.this, UMengStatistics.CSY_IDAUTH);
                                //保存认证状态
                                MyApplication.mBaseSP.putString("auth_state", realNameAuthInfo.getData().getAuth_state());
                                // The server's auth_state has been saved; the screen now closes,
                                // going to LoginActivity when the token or user type is blank.
                                if (StringUtils.isBlank(UtilSP.getUserToken()) || StringUtils.isBlank(UtilSP.getUserType())) {
                                    Intent intent = new Intent();
                                    intent.setClass(RealNameAuthenticationActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    RealNameAuthenticationActivity.this.finish();
                                } else {
                                    RealNameAuthenticationActivity.this.finish();
                                }
                            }

                        } catch (Exception e) {
                            // Any parsing or access error, for example a reply with no data, is
                            // only printed; no toast appears and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyApplication.mBaseLog.shortToast("照片不存在，请重新选择");
        }
    }


}
