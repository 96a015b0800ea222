/*
 * Serializable filter option with a name and a type that both start empty. Its public isSelected
 * flag starts false and is read and written directly, without accessors.
 */
package bean;

import java.io.Serializable;

public class ScreeningItemData implements Serializable{
	private static final long serialVersionUID = 2211503247025703295L;
	private String screeningName = "";
	private String type = "";
	public boolean isSelected;
	public String getScreeningName() {
		return screeningName;
	}
	public void setScreeningName(String screeningName) {
		this.screeningName = screeningName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
