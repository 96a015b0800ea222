/*
 * Models a response whose data.h5info is an array of arrays; each inner array groups entries that
 * each have a name, a tag and a url.
 */
package bean;

import java.util.List;

public class Html5Info extends NetData{

	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}
	
	/**
	 * data model
	 * */
	public static class DataEntity {

		/**
		 * Mirrors the JSON shape [[{...},{...}],[{...}]]. Both levels can be empty, and the outer
		 * list is null when the key is absent.
		 */
		private List<List<H5infoEntity>> h5info;

		public void setH5info(List<List<H5infoEntity>> h5info) {
			this.h5info = h5info;
		}

		public List<List<H5infoEntity>> getH5info() {
			return h5info;
		}
		
		public static class H5infoEntity {
			private String apph5name;

			private String apph5tag;

			private String url;

			public void setApph5name(String apph5name) {
				this.apph5name = apph5name;
			}

			public void setApph5tag(String apph5tag) {
				this.apph5tag = apph5tag;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getApph5name() {
				return apph5name;
			}

			public String getApph5tag() {
				return apph5tag;
			}

			public String getUrl() {
				return url;
			}

		}
	}
}
