/*
 * Carries user account records as a typed object built on NetData: the outer object holds one
 * DataEntity whose user field is a list of UserInfoEntity records. Every record field is a String
 * with a getter and setter that store and return it unchanged, including status codes, balances
 * and identity numbers, so callers do all parsing and comparison. The outer data field has a
 * getter but no setter in this class, so it stays null unless assigned by means outside these
 * methods.
 */
package bean;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo extends NetData {
	/**
	 * Version stamp checked by Java serialization; changing it makes instances serialized with the
	 * old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2782124867218797269L;
	/**
	 * Only readable through getData; callers must handle null before reaching into the user list.
	 */
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * A list even where one account is expected; code that takes get(0) must first check for
		 * null and size zero, or it throws.
		 */
		private List<UserInfoEntity>  user;

		public List<UserInfoEntity> getUser() {
			return user;
		}

		public void setUser(List<UserInfoEntity> user) {
			this.user = user;
		}

		/**
		 * Static nested class holding one account; every field starts null and no setter rejects
		 * empty or malformed input.
		 */
		public static class UserInfoEntity{

			private String id;
			private String name;
			private String passwd;
			private String mail;
			private String chinese_name;
			private String user_type;
			/*
			 * "1":启用;"0":禁用
			 */
			private String user_state;
			private String company_name;
			private String company_id;
			/* 编号 */
			private String user_num;
			private String company_num;

			/* 系统分配的ID或KEY */
			private String openid;
			private String secret;
			private String img_qr;//服务商二维码

			/**
			 * Creation, login and added times are Strings with no format enforced, so ordering
			 * them needs parsing with the format the data actually uses.
			 */
			private String add_time;
			private String login_time;
			private String source_user;//推广人编号

			/* 系统备注 */
			private String system_remark;
			/* 代理商操作地区范围 */

			private String agent_range;
			private String client_confirm;
			private String collection_passwd;
			private String auth_state_remark;
			/**
			 * Province name kept beside privinceid, as city is beside cityid; the spelling is used
			 * as is in both the field and its accessors, and nothing here keeps a name consistent
			 * with its id.
			 */
			private String privince;
			private String city;

			private String cityid;
			private String privinceid;
			private String puser_id;
			/**
			 * 身份证图片
			 */
			private String identity_imgs;

			/**
			 * Stored as given: the setter does not enforce the stated length or any digit rule, so
			 * a short or empty value is kept.
			 */
			private String  id_number;// 身份证号码 18位
			/**
			 * The only camelCase field; its accessors are getRoleId and setRoleId, unlike the
			 * underscore style used by every other field.
			 */
			private String roleId;// 角色id

			/*
			 * 企业审核状态 1未认证，2审核中，3审核失败，4审核成功
			 */
			private String auth_state;
			/*
			 * 邮箱认证状态 1未认证，2已认证
			 */
			private String mail_state;
			/*
			 * 手机认证状态 1未认证，2已认证
			 */
			private String mobile_state;
			/*
			 * 企业账户余额
			 */
			private String main_account_balance;
			/*
			 * 员工账户余额
			 */
			private String deputy_account_balance;
			/*
			 * 时间
			 */
			private String created_time;
			/*
			 * 服务商字段disable
			 */
			private String business_nuture;
			/*
			 * 服务商字段disable
			 */
			private String company_level;
			/*
			 * 服务商字段disable
			 */
			private String mobile;

			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getPasswd() {
				return passwd;
			}
			public void setPasswd(String passwd) {
				this.passwd = passwd;
			}
			public String getMail() {
				return mail;
			}
			public void setMail(String mail) {
				this.mail = mail;
			}
			public String getChinese_name() {
				return chinese_name;
			}
			public void setChinese_name(String chinese_name) {
				this.chinese_name = chinese_name;
			}
			public String getUser_type() {
				return user_type;
			}
			public void setUser_type(String user_type) {
				this.user_type = user_type;
			}
			public String getUser_state() {
				return user_state;
			}
			/**
			 * Stores any string without checking the "1"/"0" codes, so a null or unexpected value
			 * survives; a null-tolerant test is "1".equals(getUser_state()), which is false for
			 * null as well as for "0".
			 */
			public void setUser_state(String user_state) {
				this.user_state = user_state;
			}
			public String getCompany_name() {
				return company_name;
			}
			public void setCompany_name(String company_name) {
				this.company_name = company_name;
			}
			public String getCompany_id() {
				return company_id;
			}
			public void setCompany_id(String company_id) {
				this.company_id = company_id;
			}
			public String getPrivince() {
				return privince;
			}
			public void setPrivince(String privince) {
				this.privince = privince;
			}
			public String getCity() {
				return city;
			}
			public void setCity(String city) {
				this.city = city;
			}
			public String getPuser_id() {
				return puser_id;
			}
			public void setPuser_id(String puser_id) {
				this.puser_id = puser_id;
			}

			public String getAuth_state() {
				return auth_state;
			}
			/**
			 * No range check: a value outside "1" to "4", or null, is stored unchanged, so code
			 * branching on it needs a default case.
			 */
			public void setAuth_state(String auth_state) {
				this.auth_state = auth_state;
			}
			public String getMail_state() {
				return mail_state;
			}
			/**
			 * Like mobile_state, a "1"/"2" code kept as text with no check, so a caller should
			 * compare with "2".equals(...) rather than parse.
			 */
			public void setMail_state(String mail_state) {
				this.mail_state = mail_state;
			}
			public String getMobile_state() {
				return mobile_state;
			}
			public void setMobile_state(String mobile_state) {
				this.mobile_state = mobile_state;
			}
			public String getMain_account_balance() {
				return main_account_balance;
			}
			/**
			 * Balance kept as text; new BigDecimal(getMain_account_balance()) turns "12.50" into
			 * 12.50 but throws NumberFormatException on "" and NullPointerException on null, and
			 * parsing with Double would lose exact decimal values.
			 */
			public void setMain_account_balance(String main_account_balance) {
				this.main_account_balance = main_account_balance;
			}
			public String getDeputy_account_balance() {
				return deputy_account_balance;
			}
			/**
			 * Held separately from the main balance; nothing here adds, compares or keeps the two
			 * in step.
			 */
			public void setDeputy_account_balance(String deputy_account_balance) {
				this.deputy_account_balance = deputy_account_balance;
			}
			public String getCreated_time() {
				return created_time;
			}
			public void setCreated_time(String created_time) {
				this.created_time = created_time;
			}
			public String getBusiness_nuture() {
				return business_nuture;
			}
			public void setBusiness_nuture(String business_nuture) {
				this.business_nuture = business_nuture;
			}
			public String getCompany_level() {
				return company_level;
			}
			public void setCompany_level(String company_level) {
				this.company_level = company_level;
			}
			public String getMobile() {
				return mobile;
			}
			public void setMobile(String mobile) {
				this.mobile = mobile;
			}
			public String getAgent_range() {
				return agent_range;
			}
			public void setAgent_range(String agent_range) {
				this.agent_range = agent_range;
			}
			public String getClient_confirm() {
				return client_confirm;
			}
			public void setClient_confirm(String client_confirm) {
				this.client_confirm = client_confirm;
			}
			public String getCollection_passwd() {
				return collection_passwd;
			}
			public void setCollection_passwd(String collection_passwd) {
				this.collection_passwd = collection_passwd;
			}
			public String getAuth_state_remark() {
				return auth_state_remark;
			}
			public void setAuth_state_remark(String auth_state_remark) {
				this.auth_state_remark = auth_state_remark;
			}
			public String getCompany_num() {
				return company_num;
			}
			public void setCompany_num(String company_num) {
				this.company_num = company_num;
			}
			public String getUser_num() {
				return user_num;
			}
			public void setUser_num(String user_num) {
				this.user_num = user_num;
			}
			public String getSystem_remark() {
				return system_remark;
			}
			public void setSystem_remark(String system_remark) {
				this.system_remark = system_remark;
			}
			public String getOpenid() {
				return openid;
			}
			public void setOpenid(String openid) {
				this.openid = openid;
			}
			public String getSecret() {
				return secret;
			}
			public void setSecret(String secret) {
				this.secret = secret;
			}
			public String getImg_qr() {
				return img_qr;
			}
			public void setImg_qr(String img_qr) {
				this.img_qr = img_qr;
			}
			public String getAdd_time() {
				return add_time;
			}
			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}
			public String getLogin_time() {
				return login_time;
			}
			public void setLogin_time(String login_time) {
				this.login_time = login_time;
			}
			public String getSource_user() {
				return source_user;
			}
			public void setSource_user(String source_user) {
				this.source_user = source_user;
			}
			public String getCityid() {
				return cityid;
			}
			public void setCityid(String cityid) {
				this.cityid = cityid;
			}
			public String getPrivinceid() {
				return privinceid;
			}
			public void setPrivinceid(String privinceid) {
				this.privinceid = privinceid;
			}
			public String getIdentity_imgs() {
				return identity_imgs;
			}
			public void setIdentity_imgs(String identity_imgs) {
				this.identity_imgs = identity_imgs;
			}
			public String getId_number() {
				return id_number;
			}
			public void setId_number(String id_number) {
				this.id_number = id_number;
			}
			public String getRoleId() {
				return roleId;
			}
			public void setRoleId(String roleId) {
				this.roleId = roleId;
			}
		}

	}
}
