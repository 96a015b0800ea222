/*
 * Serializable holder of a type and two location strings. Each starts as an empty string, so a
 * getter returns "" rather than null unless a setter stores null.
 */
package bean;

import java.io.Serializable;

public class CurrentFileInfo implements Serializable{
	private String type = "";
	private String loaclUrl = "";
	private String neturl = "";

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLoaclUrl() {
		return loaclUrl;
	}
	public void setLoaclUrl(String loaclUrl) {
		this.loaclUrl = loaclUrl;
	}
	public String getNeturl() {
		return neturl;
	}
	public void setNeturl(String neturl) {
		this.neturl = neturl;
	}
	
}
