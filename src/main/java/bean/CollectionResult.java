/*
 * NetData response carrying a CollectionsData payload, which stays null until setData runs.
 */
package bean;

public class CollectionResult extends NetData {
	private CollectionsData data;

	public void setData(CollectionsData data) {
		this.data = data;
	}

	public CollectionsData getData() {
		return data;
	}
}
