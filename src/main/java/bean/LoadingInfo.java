/*
 * Models a response whose data holds an image count and a list of images, each with an img_path
 * and a url.
 */
package bean;

import java.util.List;

public class LoadingInfo extends NetData {

	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * data model
	 * 
	 */
	public static class DataEntity {
		/**
		 * Stored separately from imgs, and nothing here keeps it equal to the list's size. It
		 * stays 0 when absent.
		 */
		private int imgsnumber;
		private List<ImgsEntity> imgs;

		public void setImgsnumber(int imgsnumber) {
			this.imgsnumber = imgsnumber;
		}

		public void setImgs(List<ImgsEntity> imgs) {
			this.imgs = imgs;
		}

		public int getImgsnumber() {
			return imgsnumber;
		}

		public List<ImgsEntity> getImgs() {
			return imgs;
		}

		public static class ImgsEntity {
			private String img_path;
			private String url;

			public void setImg_path(String img_path) {
				this.img_path = img_path;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getImg_path() {
				return img_path;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
