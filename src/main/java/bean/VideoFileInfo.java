/*
 * Describes one video attachment: local path, remote URL, whether it was added, its size and
 * whether it has been downloaded; it is Serializable, and each accessor stores or returns its
 * field unchanged.
 */
package bean;

import java.io.Serializable;

public class VideoFileInfo implements Serializable  {
	

	private static final long serialVersionUID = 6051695335616010578L;
	//url无分隔符，单个视频
	private String loaclUrl = "";
	/**
	 * Both paths start as empty strings, not null, so isEmpty() works until a setter is passed
	 * null.
	 */
	private String videoUrl = "";
	private boolean isAddVideo = false;
	private double size = 0;
	private boolean isDownload = false;
	
	public String getLoaclUrl() {
		return loaclUrl;
	}

	public void setLoaclUrl(String loaclUrl) {
		this.loaclUrl = loaclUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean isAddVideo() {
		return isAddVideo;
	}

	public void setIsAddVideo(boolean isVideo) {
		this.isAddVideo = isVideo;
	}
	
	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}
	
	public boolean isDownload() {
		return isDownload;
	}

	public void setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

}
