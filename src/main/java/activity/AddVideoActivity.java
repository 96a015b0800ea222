/*
 * Screen for attaching up to four recorded videos to a case id taken from the launching intent. A
 * grid shows a list whose first entry is always the "add" tile; earlier videos are reloaded from a
 * LitePal record keyed by user id, case id and an empty urge id. Tapping the tile opens recording,
 * and the returned video is appended. Tapping any other entry plays it. On back, the list is
 * written to the same record, and the network URLs are handed back as the activity result.
 */
package activity;

import adapter.VideoShowAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import application.MyApplication;
import application.UMengStatistics;

import bean.VideoFileInfo;

import com.umeng.analytics.MobclickAgent;
import com.fenrania.kq360.R;

import db.model.MediaInfoParams;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import util.StringUtils;
import util.UtilSP;

public class AddVideoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_exit;
	private GridView gv_add_video_show;

	private List<VideoFileInfo> mVideoFileInfo;
	private VideoShowAdapter mVideoShowAdapter;
	private MediaInfoParams mMediaInfoParams;

	private String mCommissioncaseId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_video);
		super.onCreate(savedInstanceState);

		// The adapter needs the list and record from initData, and the grid from findViews, to
		// exist before this line runs.
		mVideoShowAdapter = new VideoShowAdapter(this, mVideoFileInfo, mMediaInfoParams);

		gv_add_video_show.setAdapter(mVideoShowAdapter);
	}

	@Override
	public void findViews() {
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		gv_add_video_show = (GridView) findViewById(R.id.gv_add_video_show);
	}

	@Override
	public void initData() {
		mCommissioncaseId = getIntent().getStringExtra("id");
		// An empty id is replaced by the text of a random double, so each such session gets its
		// own record key. A missing extra stays null.
		if ("".equals(mCommissioncaseId)) {
			mCommissioncaseId = Math.random() + "";
		}

		// Index 0 is the "add" tile. Loaded and recorded videos always follow it.
		mVideoFileInfo = new ArrayList<VideoFileInfo>();
		VideoFileInfo videoFileInfo = new VideoFileInfo();
		videoFileInfo.setIsAddVideo(true);
		mVideoFileInfo.add(videoFileInfo);
		initDataFromDB();
	}

	@Override
	public void setListener() {

		iv_exit.setOnClickListener(this);

		gv_add_video_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mVideoFileInfo == null || mVideoFileInfo.size() <= 0)
					return;
				// The size counts the tile, so 5 means four videos: tapping the tile then shows
				// the limit toast instead of opening the recorder.
				if (mVideoFileInfo.size() >= 5 && position == 0) {
					MyApplication.mBaseLog.shortToast("添加视频已达上限！");
				} else if (position == 0 && mVideoFileInfo.get(position).isAddVideo()) {
					MobclickAgent.onEvent(AddVideoActivity.this, UMengStatistics.CSY_ADDVID);
					Intent intent = new Intent();
					intent.putExtra("id", mCommissioncaseId);
					intent.setClass(AddVideoActivity.this, VideoRecordingActivity.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent();
					intent.setClass(AddVideoActivity.this, ShowVideoActivity.class);
					intent.putExtra("videoUrl", mVideoFileInfo.get(position).getLoaclUrl());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_exit:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 0 carrying a serializable "videoFileInfo" extra adds a video. Any other
		// result leaves the list unchanged.
		switch (resultCode) {
		case 0:

			if (data != null) {
				VideoFileInfo videoFileInfo = (VideoFileInfo) data.getSerializableExtra("videoFileInfo");
				if (videoFileInfo != null) {

					mVideoFileInfo.add(videoFileInfo);
					mVideoShowAdapter.notifyDataSetChanged();
				}
			}

			break;

		default:
			break;
		}
	}

	private void saveVideo() {
		ArrayList<String> video_neturl_list = new ArrayList<String>();
		StringBuffer sbVideoFileInfos = null;
		// The loop starts at 1 to skip the tile. With only the tile, nothing is saved and no
		// result is set.
		if (mVideoFileInfo != null && mVideoFileInfo.size() > 1) { // 排除了添加图标
			sbVideoFileInfos = new StringBuffer();
			for (int i = 1; i < mVideoFileInfo.size(); i++) {
				StringBuffer sbAddVideo = new StringBuffer();
				// 本地视频路径
				sbAddVideo.append(mVideoFileInfo.get(i).getLoaclUrl() + "@@");
				// 网络视频路径
				sbAddVideo.append(mVideoFileInfo.get(i).getVideoUrl() + "@@");
				// 视频大小
				sbAddVideo.append(mVideoFileInfo.get(i).getSize());
				if (!StringUtils.isBlank(mVideoFileInfo.get(i).getVideoUrl())) {
					video_neturl_list.add(mVideoFileInfo.get(i).getVideoUrl());
				}
				// Entries are "local@@net@@size" joined by commas, e.g. two videos give
				// "a@@x@@1.0,b@@y@@2.0". initDataFromDB parses this format.
				if (i == mVideoFileInfo.size() - 1) {
					sbVideoFileInfos.append(sbAddVideo.toString());
				} else {
					sbVideoFileInfos.append(sbAddVideo.toString() + ",");
				}
			}
			mMediaInfoParams.setUserId(UtilSP.getUserId());
			mMediaInfoParams.setCommissionCaseId(mCommissioncaseId);
			// An empty urge id matches the query in initDataFromDB, so the next visit finds this
			// record.
			mMediaInfoParams.setUrgeId("");
			mMediaInfoParams.setVideo_loacldir_neturl_size(sbVideoFileInfos.toString());
			MyApplication.mBaseLog.i("http", "sbVideoFileInfos.toString()-------->" + sbVideoFileInfos.toString());
			mMediaInfoParams.save();

			Intent intent = new Intent();
			intent.putStringArrayListExtra("video_neturl_list", video_neturl_list);
			intent.setClass(this, AddOutsideUrgeActivity.class);
			// The result carries only the non-blank network URLs gathered above.
			setResult(0, intent);
		}
	}

	private void initDataFromDB() {
		// Only the first matching record is used. With none, a new unsaved record is created so
		// saveVideo can fill it.
		List<MediaInfoParams> paramses = DataSupport.where("userId = ? and commissionCaseId = ? and urgeId = ?",
				UtilSP.getUserId(), mCommissioncaseId, "").find(MediaInfoParams.class);
		if (paramses != null && paramses.size() > 0) {
			MyApplication.mBaseLog.i("paramses======>" + paramses.size());
			mMediaInfoParams = paramses.get(0);

			if (mMediaInfoParams != null && !StringUtils.isBlank(mMediaInfoParams.getVideo_loacldir_neturl_size())) {
				String[] video_loacldir_neturl_size = mMediaInfoParams.getVideo_loacldir_neturl_size().split(",");
				for (int i = 0; i < video_loacldir_neturl_size.length; i++) {
					VideoFileInfo videoFileInfo = new VideoFileInfo();
					// The -1 limit keeps trailing empty fields, so "a@@x@@" still gives 3 parts,
					// and its empty size becomes 0.
					String[] currentVideoInfo = video_loacldir_neturl_size[i].split("@@", -1);
					MyApplication.mBaseLog.i("currentVideoInfo.length======>" + currentVideoInfo.length);
					// An entry without exactly 3 parts is still added, as a VideoFileInfo with its
					// defaults.
					if (currentVideoInfo.length == 3) {
						videoFileInfo.setIsAddVideo(false);
						videoFileInfo.setLoaclUrl(currentVideoInfo[0]);
						videoFileInfo.setVideoUrl(currentVideoInfo[1]);
						String size_unknown = currentVideoInfo[2].equals("") ? "0" : currentVideoInfo[2];// 如果为空则设置为0
						videoFileInfo.setSize(Double.valueOf(size_unknown));
					}
					mVideoFileInfo.add(videoFileInfo);
					// During initData the adapter does not exist yet; the later adapter creation
					// shows the loaded list anyway.
					if (mVideoShowAdapter != null)
						mVideoShowAdapter.notifyDataSetChanged();
				}
			}
		} else {
			mMediaInfoParams = new MediaInfoParams();
		}
	}

	@Override
	public void onBackPressed() {
		// Saving first sets the activity result before finish closes the screen.
		saveVideo();
		finish();
	}
}
