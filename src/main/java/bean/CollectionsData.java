/*
 * Serializable holder for a CollectionsBean list, stored and returned by reference without
 * copying.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class CollectionsData implements Serializable {
	private List<CollectionsBean> collections;

	public void setCollections(List<CollectionsBean> collections) {this.collections = collections;}

	public List<CollectionsBean> getCollections() {return collections;}
}
