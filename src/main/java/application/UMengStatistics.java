/*
 * Defines string identifiers grouped by role: agent side, collector side and client side. They are
 * public static fields, and none is final, so any code can reassign a value and every later reader
 * sees the change.
 */
package application;

public class UMengStatistics {
    /***委案方***/
    public static String AGENT_LOGIN = "agent_login"; // 代理方登陆
    public static String AGENT_FENDAN = "agent_fendan"; // 代理方分单
    public static String CLIENT_CONFIRMATIONOFREPAYMENT = "client_ConfirmationOfRepayment"; // 委案方确认还款

    /***催收员***/
    public static String CSY_LOGIN = "csy_login"; // 催收员登陆
    public static String CSY_ADDPIC= "csy_AddPic"; // 添加图片
    public static String CSY_ADDVID = "csy_AddVid"; // 添加视频
    public static String CSY_ADDAUD = "csy_AddAud"; // 添加音频
    public static String CSY_SUBMITWFCJ = "csy_SubmitWFCJ"; // 提交外访成交
    public static String CSY_SUBMITDHCJ = "csy_SubmitDHCJ"; // 提交电话成交
    public static String CSY_IDAUTH = "csy_IDAuth"; // 身份证识别
    public static String CSY_VOIP = "csy_VOIP"; // voip通话
    /**
     * Spelled in mixed case unlike its neighbours, so references must use CSY_Register exactly.
     */
    public static String CSY_Register = "csy_Register";
    /***客户端***/
    public static String CLIENT_LOGIN = "client_login"; // 客户端登陆


}
