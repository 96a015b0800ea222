/*
 * Serializable picture record with a remote url, a local path and an add-picture flag; these start
 * as empty strings and false.
 */
package bean;

import java.io.Serializable;

public class PictureFileInfo implements Serializable{
	private static final long serialVersionUID = -1956850075261773165L;
	private String pictureUrl = "";
	private String localUrl = "";
	private boolean isAddPicture = false;


	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	public boolean isAddPicture() {
		return isAddPicture;
	}
	/**
	 * The setter is named setIsAddPicture while the getter is isAddPicture; both work on the same
	 * field.
	 */
	public void setIsAddPicture(boolean isAddPicture) {
		this.isAddPicture = isAddPicture;
	}

}
