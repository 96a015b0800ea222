package bean;

import java.io.Serializable;
import java.util.List;

public class CollectionsData implements Serializable {
	private List<CollectionsBean> collections;

	/**
	 * Both accessors use the single collections field, even though their names differ from it and
	 * from each other.
	 */
	public void setCollectionslist(List<CollectionsBean> collectionslist) {this.collections = collectionslist;}

	public List<CollectionsBean> getCompanylist() {return collections;}
}
