package bean;

import java.util.List;

/**
 * List payload of cities. data is public and null until filled, so check it before iterating.
 */
public class CityData extends NetData {

	private static final long serialVersionUID = 6419776112638360791L;
	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		public String id;
		public String name;

		public String getId() {
			return id;
		}

		/**
		 * Returns name as the server sent it; null when the entry has none.
		 */
		public String getName() {
			return name;
		}

	}

}
