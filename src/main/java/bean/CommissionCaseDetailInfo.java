/*
 * NetData response carrying the full detail of one case in seven sections: debtor basics, overdue
 * loan figures, contact details, related contacts, remarks, client terms and attachments. Each
 * section is its own static nested class with paired getters and setters, and the payload
 * DataEntity only holds references to them. Every scalar is a String, so money, counts, ages and
 * dates arrive unparsed and callers convert them. No field is initialized, so any section or value
 * the response leaves out stays null, and lists are stored as passed.
 */
package bean;

import java.util.List;

public class CommissionCaseDetailInfo extends NetData {

	/**
	 * Null until setData is called; every section below is reached through it, so check it first.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Holds the seven sections independently; a response can fill some and leave others null, so
	 * each getter result needs its own null check.
	 */
	public static class DataEntity {
		private BasicInformationEntity basicInformation;
		private OverdueInformationEntity overdueInformation;
		private ContactInformationEntity contactInformation;
		private SocialInformationEntity socialInformation;
		private RemarksInformationEntity remarksInformation;
		private ClientInformationEntity clientInformation;
		private CommitteeAnnexEntity committeeAnnex;

		public void setBasicInformation(BasicInformationEntity basicInformation) {
			this.basicInformation = basicInformation;
		}

		public void setOverdueInformation(
				OverdueInformationEntity overdueInformation) {
			this.overdueInformation = overdueInformation;
		}

		public void setContactInformation(
				ContactInformationEntity contactInformation) {
			this.contactInformation = contactInformation;
		}

		public void setSocialInformation(
				SocialInformationEntity socialInformation) {
			this.socialInformation = socialInformation;
		}

		public void setRemarksInformation(
				RemarksInformationEntity remarksInformation) {
			this.remarksInformation = remarksInformation;
		}

		public void setClientInformation(
				ClientInformationEntity clientInformation) {
			this.clientInformation = clientInformation;
		}

		public void setCommitteeAnnex(CommitteeAnnexEntity committeeAnnex) {
			this.committeeAnnex = committeeAnnex;
		}

		/**
		 * Returns the stored reference itself, so changes to the returned object show in this
		 * DataEntity.
		 */
		public BasicInformationEntity getBasicInformation() {
			return basicInformation;
		}

		public OverdueInformationEntity getOverdueInformation() {
			return overdueInformation;
		}

		public ContactInformationEntity getContactInformation() {
			return contactInformation;
		}

		public SocialInformationEntity getSocialInformation() {
			return socialInformation;
		}

		public RemarksInformationEntity getRemarksInformation() {
			return remarksInformation;
		}

		public ClientInformationEntity getClientInformation() {
			return clientInformation;
		}

		public CommitteeAnnexEntity getCommitteeAnnex() {
			return committeeAnnex;
		}

		/**
		 * Debtor identity and address block; home_address and residence_address are two separate
		 * fields, and nothing here merges or compares them.
		 */
		public static class BasicInformationEntity {

			/**
			 * Name as sent; it may be null, so guard before trimming or comparing.
			 */
			private String debtor_name;
			/**
			 * Kept as text, which preserves any leading zeros or letters that a numeric type would
			 * lose.
			 */
			private String debtor_card;
			/**
			 * Age arrives as text and must be parsed before arithmetic, for example "35" to 35;
			 * expect null when the response omits it.
			 */
			private String debtor_age;
			private String debtor_marry;
			private String debtor_telephone2;
			private String home_address;
			private String residence_address;

			public void setDebtor_name(String debtor_name) {
				this.debtor_name = debtor_name;
			}

			public void setDebtor_card(String debtor_card) {
				this.debtor_card = debtor_card;
			}

			public void setDebtor_age(String debtor_age) {
				this.debtor_age = debtor_age;
			}

			public void setDebtor_marry(String debtor_marry) {
				this.debtor_marry = debtor_marry;
			}

			public void setDebtor_telephone2(String debtor_telephone2) {
				this.debtor_telephone2 = debtor_telephone2;
			}

			public void setHome_address(String home_address) {
				this.home_address = home_address;
			}

			public void setResidence_address(String residence_address) {
				this.residence_address = residence_address;
			}

			public String getDebtor_name() {
				return debtor_name;
			}

			public String getDebtor_card() {
				return debtor_card;
			}

			public String getDebtor_age() {
				return debtor_age;
			}

			public String getDebtor_marry() {
				return debtor_marry;
			}

			public String getDebtor_telephone2() {
				return debtor_telephone2;
			}

			public String getHome_address() {
				return home_address;
			}

			public String getResidence_address() {
				return residence_address;
			}
		}

		/**
		 * Loan and arrears figures. Amounts such as contract_amount and remain_principal are
		 * Strings, so summing them needs parsing first: "1000.50" plus "200" gives 1200.50 only
		 * after conversion, while string concatenation gives "1000.50200".
		 */
		public static class OverdueInformationEntity {

			private String bank_account;//开户行
			private String open_account_branch;//开户分支
			private String contract_amount;//合同金额
			private String remain_principal;//剩余本金
			/**
			 * Kept as the raw text the response held; this class applies no date format or time
			 * zone.
			 */
			private String overdue_time;//逾期时间
			private String not_settled;//未结算金额
			/**
			 * A count of periods, separate from the not_settled amount; both are strings, and
			 * nothing ties one to the other.
			 */
			private String not_settled_num;//未结算期数
			/**
			 * Period length as text, with no unit stored alongside it.
			 */
			private String loan_period;//贷款期限
			/**
			 * mortgage_type and product_type are plain strings; no set of allowed values is
			 * enforced.
			 */
			private String mortgage_type;//抵押类型
			private String product_type;//产品类型

			public void setBank_account(String bank_account) {
				this.bank_account = bank_account;
			}

			public void setOpen_account_branch(String open_account_branch) {
				this.open_account_branch = open_account_branch;
			}

			public void setContract_amount(String contract_amount) {
				this.contract_amount = contract_amount;
			}

			public void setRemain_principal(String remain_principal) {
				this.remain_principal = remain_principal;
			}

			public void setOverdue_time(String overdue_time) {
				this.overdue_time = overdue_time;
			}

			public void setNot_settled(String not_settled) {
				this.not_settled = not_settled;
			}

			public void setNot_settled_num(String not_settled_num) {
				this.not_settled_num = not_settled_num;
			}

			public void setLoan_period(String loan_period) {
				this.loan_period = loan_period;
			}

			public void setMortgage_type(String mortgage_type) {
				this.mortgage_type = mortgage_type;
			}

			public void setProduct_type(String product_type) {
				this.product_type = product_type;
			}

			public String getBank_account() {
				return bank_account;
			}

			public String getOpen_account_branch() {
				return open_account_branch;
			}

			public String getContract_amount() {
				return contract_amount;
			}

			public String getRemain_principal() {
				return remain_principal;
			}

			public String getOverdue_time() {
				return overdue_time;
			}

			public String getNot_settled() {
				return not_settled;
			}

			public String getNot_settled_num() {
				return not_settled_num;
			}

			public String getLoan_period() {
				return loan_period;
			}

			public String getMortgage_type() {
				return mortgage_type;
			}

			public String getProduct_type() {
				return product_type;
			}
		}

		/**
		 * Work and school contacts plus a list of added addresses; the list may be null rather
		 * than empty when the response has none, and it is stored by reference.
		 */
		public static class ContactInformationEntity {

			private String company;//公司
			private String company_address;//公司地址
			/**
			 * Text, so separators or area codes are kept exactly as sent.
			 */
			private String company_telephone;//公司电话
			private String school_name;//就读学校
			private String school_address;//就读地址
			/**
			 * Entries are plain strings, with no split into parts such as city or street.
			 */
			private List<String> obligorNewAddress;//新增地址

			public void setCompany(String company) {
				this.company = company;
			}

			public void setCompany_address(String company_address) {
				this.company_address = company_address;
			}

			public void setCompany_telephone(String company_telephone) {
				this.company_telephone = company_telephone;
			}

			public void setSchool_name(String school_name) {
				this.school_name = school_name;
			}

			public void setSchool_address(String school_address) {
				this.school_address = school_address;
			}

			public void setObligorNewAddress(List<String> obligorNewAddress) {
				this.obligorNewAddress = obligorNewAddress;
			}

			public String getCompany() {
				return company;
			}

			public String getCompany_address() {
				return company_address;
			}

			public String getCompany_telephone() {
				return company_telephone;
			}

			public String getSchool_name() {
				return school_name;
			}

			public String getSchool_address() {
				return school_address;
			}

			public List<String> getObligorNewAddress() {
				return obligorNewAddress;
			}
		}

		/**
		 * Fixed slots for four related contacts, each made of a name, a relationship and a
		 * telephone that share one digit suffix, so slot 2 is related_contact_name2,
		 * related_contact_relationship2 and related_contact_telephone2. There is no fifth slot;
		 * further numbers go in obligorNewMobile.
		 */
		public static class SocialInformationEntity {
			private String related_contact_name1;//关联联系人姓名1
			/**
			 * Paired with related_contact_name1 by the shared suffix; keep the three fields of a
			 * slot together when editing, since no code here checks that they match.
			 */
			private String related_contact_relationship1;
			private String related_contact_telephone1;
			private String related_contact_name2;
			private String related_contact_relationship2;
			private String related_contact_telephone2;
			private String related_contact_name3;
			private String related_contact_relationship3;
			private String related_contact_telephone3;
			private String related_contact_name4;
			private String related_contact_relationship4;
			private String related_contact_telephone4;
			/**
			 * Added phone numbers as a list of strings, stored by reference; null when never set,
			 * so test it before iterating.
			 */
			private List<String> obligorNewMobile;//新增号码

			public void setRelated_contact_name1(String related_contact_name1) {
				this.related_contact_name1 = related_contact_name1;
			}

			public void setRelated_contact_relationship1(String related_contact_relationship1) {
				this.related_contact_relationship1 = related_contact_relationship1;
			}

			public void setRelated_contact_telephone1(String related_contact_telephone1) {
				this.related_contact_telephone1 = related_contact_telephone1;
			}

			public void setRelated_contact_name2(String related_contact_name2) {
				this.related_contact_name2 = related_contact_name2;
			}

			public void setRelated_contact_relationship2(String related_contact_relationship2) {
				this.related_contact_relationship2 = related_contact_relationship2;
			}

			public void setRelated_contact_telephone2(String related_contact_telephone2) {
				this.related_contact_telephone2 = related_contact_telephone2;
			}

			public void setRelated_contact_name3(String related_contact_name3) {
				this.related_contact_name3 = related_contact_name3;
			}

			public void setRelated_contact_relationship3(String related_contact_relationship3) {
				this.related_contact_relationship3 = related_contact_relationship3;
			}

			public void setRelated_contact_telephone3(String related_contact_telephone3) {
				this.related_contact_telephone3 = related_contact_telephone3;
			}

			public void setRelated_contact_name4(String related_contact_name4) {
				this.related_contact_name4 = related_contact_name4;
			}

			public void setRelated_contact_relationship4(String related_contact_relationship4) {
				this.related_contact_relationship4 = related_contact_relationship4;
			}

			public void setRelated_contact_telephone4(String related_contact_telephone4) {
				this.related_contact_telephone4 = related_contact_telephone4;
			}

			public void setObligorNewMobile(List<String> obligorNewMobile) {
				this.obligorNewMobile = obligorNewMobile;
			}

			public String getRelated_contact_name1() {
				return related_contact_name1;
			}

			public String getRelated_contact_relationship1() {
				return related_contact_relationship1;
			}

			public String getRelated_contact_telephone1() {
				return related_contact_telephone1;
			}

			public String getRelated_contact_name2() {
				return related_contact_name2;
			}

			public String getRelated_contact_relationship2() {
				return related_contact_relationship2;
			}

			public String getRelated_contact_telephone2() {
				return related_contact_telephone2;
			}

			public String getRelated_contact_name3() {
				return related_contact_name3;
			}

			public String getRelated_contact_relationship3() {
				return related_contact_relationship3;
			}

			public String getRelated_contact_telephone3() {
				return related_contact_telephone3;
			}

			public String getRelated_contact_name4() {
				return related_contact_name4;
			}

			public String getRelated_contact_relationship4() {
				return related_contact_relationship4;
			}

			public String getRelated_contact_telephone4() {
				return related_contact_telephone4;
			}

			public List<String> getObligorNewMobile() {
				return obligorNewMobile;
			}
		}

		/**
		 * Single free-text remark; null when the response has none.
		 */
		public static class RemarksInformationEntity {
			private String remark;

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public String getRemark() {
				return remark;
			}
		}

		/**
		 * Terms tied to the case's client. collection_rate is text and this class records no unit
		 * for it, so "0.15" and "15" are both kept exactly as given.
		 */
		public static class ClientInformationEntity {
			private String collection_time;//催收时间
			/**
			 * Identifier kept as text, so compare it with equals rather than ==, because two equal
			 * ids may be different String objects.
			 */
			private String commpany_id;//催收公司id
			private String client_company;//委案方公司
			private String collection_rate;//佣金比例

			public void setCollection_time(String collection_time) {
				this.collection_time = collection_time;
			}

			public void setCommpany_id(String commpany_id) {
				this.commpany_id = commpany_id;
			}

			public void setClient_company(String client_company) {
				this.client_company = client_company;
			}

			public void setCollection_rate(String collection_rate) {
				this.collection_rate = collection_rate;
			}

			public String getCollection_time() {
				return collection_time;
			}

			public String getCommpany_id() {
				return commpany_id;
			}

			public String getClient_company() {
				return client_company;
			}

			public String getCollection_rate() {
				return collection_rate;
			}
		}

		/**
		 * Attachments arrive as one String in attach_list rather than as a list; any splitting
		 * into separate items is left to callers.
		 */
		public static class CommitteeAnnexEntity {
			private String attach_list;

			public void setAttach_list(String attach_list) {
				this.attach_list = attach_list;
			}

			public String getAttach_list() {
				return attach_list;
			}
		}
	}
}
