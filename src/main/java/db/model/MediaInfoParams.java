/*
 * Holds the media attached to one collection record for a logged-in user and a case. It can be
 * stored through LitePal's DataSupport and is also Serializable. The picture, audio and video
 * locations are each kept as a single String, and nothing in this class splits or checks them, so
 * their inner format is set by the callers that fill it.
 */
package db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 包含录音、视频、图片
 */
public class MediaInfoParams extends DataSupport implements Serializable {

	/**
	 * Fixed serial version id; changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -1069747501917505155L;
	/**
	 * 登录用户UID
	 */
	private String userId;
	/**
	 * 案件uid
	 */
	private String commissionCaseId;
	/**
	 * 催收UID
	 */
	private String urgeId;
	/**
	 * 图片存储路径
	 */
	private String picture_localdir_neturl;
	
	/**
	 * 录音存储路径
	 */
	private String audio_filename_loacldir_neturl_size;
	
	/**
	 * 视频存储路径
	 */
	private String video_loacldir_neturl_size;
	
	/**
	 * 没有上传完的录音/视频/图片数据
	 */

	private String isNotUploaded;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCommissionCaseId() {
		return commissionCaseId;
	}
	public void setCommissionCaseId(String commissionCaseId) {
		this.commissionCaseId = commissionCaseId;
	}
	public String getUrgeId() {
		return urgeId;
	}
	public void setUrgeId(String urgeId) {
		this.urgeId = urgeId;
	}
	public String getPicture_localdir_neturl() {
		return picture_localdir_neturl;
	}
	public void setPicture_localdir_neturl(String picture_localdir_neturl) {
		this.picture_localdir_neturl = picture_localdir_neturl;
	}
	public String getAudio_filename_loacldir_neturl_size() {
		return audio_filename_loacldir_neturl_size;
	}
	public void setAudio_filename_loacldir_neturl_size(String audio_filename_loacldir_neturl_size) {
		this.audio_filename_loacldir_neturl_size = audio_filename_loacldir_neturl_size;
	}
	public String getVideo_loacldir_neturl_size() {
		return video_loacldir_neturl_size;
	}
	public void setVideo_loacldir_neturl_size(String video_loacldir_neturl_size) {
		this.video_loacldir_neturl_size = video_loacldir_neturl_size;
	}
	/**
	 * A plain setter like the rest; how the value marks unfinished uploads is left to the callers.
	 */
	public void setIsNotUploaded(String isNotUploaded) {
		this.isNotUploaded = isNotUploaded;
	}
	public String getIsNotUploaded() {
		return isNotUploaded;
	}
}
