/*
 * Models a company-list response: NetData's status and msg plus data.companys, a list of entries
 * each holding an agent_id, a client_company and a selection flag.
 */
package bean;

import java.util.List;

public class CompanysInfo extends NetData{

	private static final long serialVersionUID = 3372202499520858915L;
	
	/** data  */
	private DataEntity data;

	public void setData(DataEntity data){
		this.data=data;
	}
	public DataEntity getData(){
		return this.data;
	}

	/**
	 *data  model
	 * */
	public static class DataEntity {
		/**
		 * The accessors say Companylist but the field is companys, so a parser that binds by field
		 * name, as Gson does, reads the key companys.
		 */
		private List<CompanysEntity> companys;

		public void setCompanylist(List<CompanysEntity> companylist){
			this.companys=companylist;
		}
		public List<CompanysEntity> getCompanylist(){
			return this.companys;
		}

		public static class CompanysEntity {
			private String agent_id;
			/**
			 * Public and not transient, so a field-based parser maps it to the key isSelected. It
			 * is false when that key is absent.
			 */
			public boolean isSelected;
			private String client_company;

			public String getAgent_id() {
				return agent_id;
			}

			public void setAgent_id(String agent_id) {
				this.agent_id = agent_id;
			}

			public String getClient_company() {
				return client_company;
			}

			public void setClient_company(String client_company) {
				this.client_company = client_company;
			}
		}
	}
}
