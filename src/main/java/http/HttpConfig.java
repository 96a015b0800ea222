/*
 * Defines each server endpoint as a constant made by appending a path to one base host. The base
 * is read from the kq360.host system property once, when the class initializes, with a fixed
 * default when the property is absent. Because the constants are computed then, setting the
 * property afterwards changes none of them. QINiuUploadManager also reads HttpConfig.host, taking
 * its authority as the upload target whenever the same property is set. No requests are made here;
 * these are plain strings.
 */
package http;

/**
 * 网络请求的路径配置类
 */

public class HttpConfig {

	public static final String host = System.getProperty("kq360.host", "https://app.casemanager.example");

	/**校验短信验证码是否正确*/
	public static final String CHECK_MOBILE = host+"/Home/Sms/checkMobile";

	/** 发送短信 start */
	public static final String sendSms = host+"/Home/Sms/sendSms";// 短信发送

	/** 设备登录Token(发送短信的时候进行登录(/Home/Operaction/basicUrl)基本路径环境与token) */
	public static final String BASIC_URL = host+"/Home/Operaction/basicUrl";

	/** 获取设备登录信息*/
	public static final String getAppDeviceInfo = host+"/Home/Operaction/getAppDeviceInfo";

	/** 获取设备登录信息*/
	public static final String GET_APP_DEVICE_INFO = host+"/Home/Operaction/getAppDeviceInfo";

	/**登录*/
	public static final String login = host+"/Home/Users/login";

	/**注册*/
	public static final String registered = host+"/Home/Users/registered";

	/**忘记密码*/
	public static final String forgetPassword = host+"/Home/Users/forgetPassword";

	/** 重置密码*/
	public static final String changePassword = host+"/Home/Users/changePassword";

	/** 获取委案状态 */
	public static final String getCommissioncaseStatus = host+"/Home/Commissioncase/getCommissioncaseStatus";

	/** 获取启动页数据*/
	public static final String getBootPage = host+"/Home/BootPage/getBootPage";

	/** 获取消息列表 */
	public static final String GET_MESSAGE_LIST = host + "/Home/Message/getMessageList";

	/** 获取用户信息 */
	public static final String GET_USER_INFO = host + "/Home/Users/getUserInfo";

	/** 修改用户信息 */
	public static final String changeUserInfo = host + "/Home/Users/changeUserInfo";

	/** 用户实名认证 */
	public static final String authenticatedUser = host + "/Home/Users/authenticatedUser";

	/** 重置密码（个人设置里面重置） */
	public static final String RESET_PASSWORD = host + "/Home/Users/resetPassword";



	/** 获取城市列表 */
	public static final String getCityList = host + "/Home/Area/getCityList";

	/** 获取合作公司列表 */
	public static final String getCompanyList = host + "/Home/Company/getCompanyList";

	/** 获取委托人公司 */
	public static final String GET_ENTRUST_COMPANY = host + "/Home/Company/getEntrustCompany";

	/** 公司选择客户 */
	public static final String GET_COMPANY_COLLECTIONS = host + "/Home/Company/getCompanyCollections";

	/** 七牛获取token */
	public static final String GET_TOKEN = host + "/Home/File/getQiniuInfo";

	/** 获取公司坐席电话 */
	public static final String BIND_SEAT = host + "/Home/ivr/bindSeat";

	/** 拨号 */
	public static final String SEAT_CALL = host + "/Home/ivr/seatcall";

	/** 添加催记 */
	public static final String ADD_URGERECORD = host + "/Home/Remember/addRemember";
	/** 获取催记 */
	public static final String URGERECORD_LIST = host + "/Home/Remember/rememberList";
	/** 修改催记结果状态 */
	public static final String URGERECORD_RESULT_STATE = host + "/Home/Remember/rememberStatus";
	/** 委案列表页 */
	public static final String COMMISSIONCASE_LIST = host + "/Home/Commissioncase/getCommissioncaseList";
	/** 修改催记内容 */
	public static final String EDIT_REMEMBER = host + "/Home/Remember/editRemember";
	/** 检测版本 */
	public static final String CHECK_VERSION_NUM = host + "/Home/Checkversion/checkversionNum";

	/** 根据Obj 获取-请求 */
	public static final String URGERECORD_OBJ = host + "/Home/Remember/rememberObj";

	/** 还款记录*/
	public static final String REPAY_LIST = host + "/Home/CommissionRepay/getRepayList";

	/** 上传文件 */
	public static final String UPLOAD_FILE = host + "/Home/File/uploadFile";

	/** 云通信*/
	public static final String CLOUD_COMMUNICATION = host;

	/** 获取详情（案件详情）*/
	public static final String COMMISSIONCASE_DETAIL = host + "/Home/Commissioncase/getCommissioncaseInfo";

	/** 自动调户（案件详情）*/
	public static final String AUTO_COMMISSION_CASE_INFO = host + "/Home/Commissioncase/autoCommissioncaseinfo";

	/** 设置委案为拆单类型（案件详情）*/
	public static final String DIVIDE_AUTO_SUBMIT = host + "/Home/Commissioncase/divideAutoSubmit";

	/**
	 * 待审核（还款回访都有）
	 */
	/**委案-待审核-审核*/
	public static final String COMMISSIONCASE_ASSIGN_COLLECTION = host + "/Home/Commissioncase/assignCommissionCollection";

	/**
	 * 还款回访
	 */

	/**
	 * 审核（案件详情、还款回访页面的还款审核）
	 */
	public static final String EXAMINE_COLLECTION = host + "/Home/Users/examineCollection";

	/** 还款回访-还款审核*/
	public static final String REPAY_CONFIRMATION = host + "/Home/CommissionRepay/repayConfirmation";
}
