/*
 * Collects pictures for one case from the camera or the gallery, uploads each one, and shows them
 * in a grid after a fixed "add" tile. Pictures saved earlier for the same user and case are loaded
 * from the local LitePal database when the page opens. Each upload the server accepts adds an item
 * that holds both the local path and the server path. On exit, the whole list is written back to
 * the database as one string, and the server paths are returned to the caller. The two photo
 * fragments give selected files back through the listener methods, and those methods start the
 * upload.
 */
package activity;

import adapter.PictureShowAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import application.MyApplication;
import application.UMengStatistics;

import bean.PictureFileInfo;
import bean.UploadFile;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import db.model.MediaInfoParams;

import fragment.CameraPhotoFragment;
import fragment.LocalPhotoFragment;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import util.DeviceInfoUtils;
import util.GeneralReqExceptionProcess;
import util.StringUtils;
import util.UtilSP;

import widget.popwindow.SelectPhotoPopupWindow;

/**
 * 多图的添加
 * 多图的预览
 * 多图的本地存储
 */
public class AddPictureActivity extends BaseActivity implements View.OnClickListener, CameraPhotoFragment.OnCameraSelectedFileListener, LocalPhotoFragment.OnLocalSelectedFileListener
{
	/**
	 * Fragments without their own UI that start the camera or gallery and report the chosen file
	 * back through this activity's listener methods.
	 */
	private LocalPhotoFragment mLocalPhotoFragment;
	private CameraPhotoFragment mCameraPhotoFragment;

	/**
	 * 返回
	 */
	private ImageView iv_exit;
	/**
	 * 添加图片显示
	 */
	private GridView gv_add_picture_show;
	/**
	 * Created lazily on the first tap of the add tile and reused after that.
	 */
	SelectPhotoPopupWindow mSelectPhotoPopupWindow;
	private PictureShowAdapter mPictureShowAdapter;
	/**
	 * 多图
	 */
	private List<PictureFileInfo> mAddPictureInfos;
	/**
	 * 案件id,用于进入此页面以后的数据存储
	 */
	private String mCommissioncaseId = "";
	/**
	 * Database row holding this user's and case's saved picture list; it is either loaded in
	 * initDataFromDB or newly created there.
	 */
	private MediaInfoParams mMediaInfoParams;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so any view lookup made during it finds this
		// page's views.
		setContentView(R.layout.activity_add_picture);
		super.onCreate(savedInstanceState);

		/**
		 * 拍照的工具类实现
		 */
		mCameraPhotoFragment = new CameraPhotoFragment();
		// Both fragments use the case id from initData, either the passed "id" or the random
		// fallback.
		mCameraPhotoFragment.createDir(false, UtilSP.getUserId(), mCommissioncaseId);
		/**
		 * 从相册选择
		 */
		mLocalPhotoFragment = new LocalPhotoFragment();
		mLocalPhotoFragment.createDir(false, UtilSP.getUserId(), mCommissioncaseId);

		mCameraPhotoFragment.setIsAllowResizeImage(false);
		mLocalPhotoFragment.setIsAllowResizeImage(false);

		/**
		 * fragment添加
		 */
		addFragment(R.id.rl_openshop_camera, mCameraPhotoFragment);
		addFragment(R.id.rl_openshop_local, mLocalPhotoFragment);
		/**
		 * 拍照、相册回调
		 */
		mCameraPhotoFragment.setOnCameraSelectedFileListener(this);
		mLocalPhotoFragment.setOnLocalSelectedFileListener(this);

		// By this point, initData must have filled mAddPictureInfos and findViews must have bound
		// the grid; otherwise this log and setAdapter throw.
		MyApplication.mBaseLog.i("http", "mAddPictureInfos------>" + mAddPictureInfos.size());
		// The adapter shares the same list object, so items added later appear after
		// notifyDataSetChanged.
		mPictureShowAdapter = new PictureShowAdapter(AddPictureActivity.this, mAddPictureInfos, mMediaInfoParams);
		gv_add_picture_show.setAdapter(mPictureShowAdapter);
	}

	@Override
	public void findViews()
	{
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		gv_add_picture_show = (GridView) findViewById(R.id.gv_add_picture_show);
	}

	@Override
	public void initData()
	{
		// Index 0 is always the add-tile placeholder; real pictures start at index 1, and the
		// preview and save loops below rely on this.
		mAddPictureInfos = new ArrayList<PictureFileInfo>();
		PictureFileInfo addPictureInfo = new PictureFileInfo();
		addPictureInfo.setIsAddPicture(true);
		mAddPictureInfos.add(addPictureInfo);
		mCommissioncaseId = getIntent().getStringExtra("id");
		if (StringUtils.isBlank(mCommissioncaseId))
		{
			// Without a case id, a random number such as "0.4718..." is used, so the database
			// lookup normally finds no saved row and a new one is started.
			mCommissioncaseId = Math.random() + "";
		}

		initDataFromDB();
	}

	@Override
	public void setListener()
	{
		iv_exit.setOnClickListener(this);
		gv_add_picture_show.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mAddPictureInfos != null && mAddPictureInfos.size()>0)
				{
					// The limit is 26 items, which is the placeholder plus 25 pictures; it only
					// blocks the add tile, and existing pictures can still be previewed.
					if (mAddPictureInfos.size() >= 26 && position == 0)
					{
						MyApplication.mBaseLog.shortToast("添加图片已达上限！");
					}
					else
					{
						// The popup is raised by the navigation bar height, when there is one, so
						// it sits above the bar.
						int navigationBarHeight = 0;
						if (DeviceInfoUtils.checkDeviceHasNavigationBar(AddPictureActivity.this))
						{
							navigationBarHeight = DeviceInfoUtils.getNavigationBarHeight(AddPictureActivity.this);
						}
						if (position == 0 && mAddPictureInfos.get(position).isAddPicture())
						{
							/**
							 * 添加图片
							 */
							MobclickAgent.onEvent(AddPictureActivity.this, UMengStatistics.CSY_ADDPIC);
							if (mSelectPhotoPopupWindow == null)
							{
								initPop();
								mSelectPhotoPopupWindow.showAtLocation(view
												.getRootView(), Gravity.BOTTOM, 0,
										navigationBarHeight);
							}
							else
							{
								mSelectPhotoPopupWindow.showAtLocation(view
												.getRootView(), Gravity.BOTTOM, 0,
										navigationBarHeight);
							}
						}
						else
						{

							/**
							 * 多图预览
							 */
							Intent intent_image = new Intent();
							intent_image.setClass(AddPictureActivity.this, ImagePagerActivity.class);
							intent_image.setFlags(0);
							// The placeholder is skipped, so the preview gets one local path for
							// each real picture.
							String[] urls = new String[mAddPictureInfos.size() - 1];
							for (int i = 1; i < mAddPictureInfos.size(); i++)
							{
								urls[i - 1] = mAddPictureInfos.get(i).getLocalUrl();
							}
							intent_image.putExtra("image_urls", urls);
							// The index is shifted by one for the placeholder: with items [add, A,
							// B], tapping position 2 sends urls [A, B] and index 1.
							intent_image.putExtra("image_index", position - 1);
							startActivity(intent_image);
						}
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_exit:
				// Goes through onBackPressed, so leaving by this button also saves the list and
				// sets the result.
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	public void onCaremaSelectedFile(File file)
	{
		// Each chosen file gets its own new item, which is added to the list only after the server
		// accepts the upload.
		PictureFileInfo addPictureInfo = new PictureFileInfo();
		uploadFile(file, addPictureInfo);
	}

	@Override
	public void onLocalSelectedFile(File file)
	{
		PictureFileInfo addPictureInfo = new PictureFileInfo();
		uploadFile(file, addPictureInfo);
	}

	/**
	 * 初始化pop
	 */
	private void initPop()
	{
		/**
		 * 添加图片弹框
		 */
		mSelectPhotoPopupWindow = new SelectPhotoPopupWindow(AddPictureActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实现popupwindow的点击事件接口，点击哪个按钮做出相应回应
		mSelectPhotoPopupWindow.setOnPhotoPopupItemClickListener(new SelectPhotoPopupWindow.onPhotoPopupItemClickListener()
		{
			// These only start the camera or gallery; the chosen file comes back later through
			// onCaremaSelectedFile or onLocalSelectedFile.
			@Override
			public void onPhotoUpload()
			{
				//拍照
				mCameraPhotoFragment.getTakePhoto();
			}

			@Override
			public void onLocalAlbum()
			{
				//相册
				mLocalPhotoFragment.getLocalPhoto();

			}

			@Override
			public void onCancel()
			{
				mSelectPhotoPopupWindow.dismiss();
			}
		});
	}

	private void uploadFile(final File file, final PictureFileInfo addPictureInfo)
	{
		try
		{
			if (file != null)
			{
				RequestParams params = new RequestParams();
				// The file is sent as the multipart field "upload".
				params.put("upload", file);

				HttpAsyn.postAsyn(true, true, AddPictureActivity.this, HttpConfig.UPLOAD_FILE, params, new HttpResponseHandler(null)
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						super.onSuccess(statusCode, headers, responseBody);
						try
						{
							MyApplication.mBaseLog.i("devlog", "code=========>" + statusCode);
							MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);


							Gson gson = new Gson();
							UploadFile uploadFile = gson.fromJson(resultData, UploadFile.class);
							// A null response or data throws here and is caught below, so nothing
							// is added and the failure is shown.
							if (GeneralReqExceptionProcess.checkCode(AddPictureActivity.this, uploadFile.getStatus() + "", uploadFile.getMsg()))
							{
								// The item keeps the server path for saving and returning, and the
								// local absolute path for preview.
								addPictureInfo.setPictureUrl(uploadFile.getData().getFile_path());
								addPictureInfo.setLocalUrl(file.getAbsolutePath());
								mAddPictureInfos.add(addPictureInfo);
								mPictureShowAdapter.notifyDataSetChanged();
								MyApplication.mBaseLog.i("http", "file.getAbsolutePath()----------->" + file.getAbsolutePath());
								MyApplication.mBaseLog.i("http", "addPictureInfo.getLocalUrl()----------->" + addPictureInfo.getLocalUrl());
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// A parse failure or a null response is only logged and shown as a
							// toast; the list is unchanged.
							MyApplication.mBaseLog.shortToast("上传失败！~");
						}
					}
				});
			}
			else
			{
				// A null file starts no request and only shows a prompt.
				MyApplication.mBaseLog.shortToast("请选择图片");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化本地数据
	 */
	private void initDataFromDB()
	{
		// Rows are matched by user id, case id and an empty urgeId, the same keys savePicture
		// writes.
		List<MediaInfoParams> mediaInfoParamses = DataSupport.where("userId = ? and commissionCaseId = ? and urgeId = ?", UtilSP.getUserId(), mCommissioncaseId, "").find(MediaInfoParams.class);
		if (mediaInfoParamses != null && mediaInfoParamses.size() > 0)
		{
			MyApplication.mBaseLog.i("paramses======>" + mediaInfoParamses.size());
			// If several rows match, only the first one is used.
			mMediaInfoParams = mediaInfoParamses.get(0);
			if (mMediaInfoParams != null && !StringUtils.isBlank(mMediaInfoParams.getPicture_localdir_neturl()))
			{
				// The stored format is "local@@server" pairs separated by commas, for example
				// "/a.jpg@@up/a.jpg,/b.jpg@@up/b.jpg" gives two items.
				String[] picture_localdir_neturl = mMediaInfoParams.getPicture_localdir_neturl().split(",");

				for (int i = 0; i < picture_localdir_neturl.length; i++)
				{
					PictureFileInfo pictureFileInfo = new PictureFileInfo();
					String[] currentPictureInfo = picture_localdir_neturl[i].split("@@");
					// A pair that does not split into exactly two parts still adds an item, but
					// without any URLs; for example "/a.jpg@@" splits to one part, because
					// trailing empty strings are dropped.
					if (currentPictureInfo.length == 2)
					{
						pictureFileInfo.setLocalUrl(currentPictureInfo[0]);
						pictureFileInfo.setPictureUrl(currentPictureInfo[1]);
					}
					mAddPictureInfos.add(pictureFileInfo);
				}
			}
		}
		else
		{
			// No saved row yet, so a new one is created; the first save inserts it.
			mMediaInfoParams = new MediaInfoParams();
		}
	}

	/**
	 * 保存
	 */
	private void savePicture()
	{
		ArrayList<String> picture_neturl_list = new ArrayList<String>();
		// With only the placeholder in the list, nothing is written and no result is set.
		if (mAddPictureInfos != null && mAddPictureInfos.size() > 1)
		{
			//定义一个StringBuffer对象,用于存放图片
			StringBuffer sbAddPictureInfo = new StringBuffer();
			for (int i = 1; i < mAddPictureInfos.size(); i++)
			{
				//实例化一个StringBuffer对象,为每次循环定义
				StringBuffer sbAddPicture = new StringBuffer();
				sbAddPicture.append(mAddPictureInfos.get(i).getLocalUrl() + "@@");
				sbAddPicture.append(mAddPictureInfos.get(i).getPictureUrl());
				if (!StringUtils.isBlank(mAddPictureInfos.get(i).getPictureUrl()))
				{
					picture_neturl_list.add(mAddPictureInfos.get(i).getPictureUrl());
				}
				// Commas go only between entries, so the string can be split again by
				// initDataFromDB.
				if (i == mAddPictureInfos.size() - 1)
				{
					sbAddPictureInfo.append(sbAddPicture.toString());
				}
				else
				{
					sbAddPictureInfo.append(sbAddPicture.toString() + ",");
				}
			}
			/**
			 * 将所有图片数据保存到数据库中
			 */
			mMediaInfoParams.setUserId(UtilSP.getUserId());
			mMediaInfoParams.setCommissionCaseId(mCommissioncaseId);
			mMediaInfoParams.setUrgeId("");

			mMediaInfoParams.setPicture_localdir_neturl(sbAddPictureInfo.toString());
			MyApplication.mBaseLog.i("http", "sbAddPictureInfo.toString()-------->" + sbAddPictureInfo.toString());
			// The row is saved under the same keys that initDataFromDB queries, so opening the
			// page again for this user and case reloads these pictures.
			mMediaInfoParams.save();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("picture_neturl_list", picture_neturl_list);
			intent.setClass(AddPictureActivity.this, AddOutsideUrgeActivity.class);
			// Result code 0 carries only the non-blank server paths, in grid order.
			setResult(0, intent);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Saving runs before finish so the result is set while the activity is still open; the
		// base back handling is not called.
		savePicture();
		this.finish();
	}
}
