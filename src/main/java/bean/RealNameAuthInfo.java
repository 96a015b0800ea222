package bean;

/**
 * 实名认证提交后返回的用户信息（带新的认证状态）
 */
public class RealNameAuthInfo extends NetData {

    private UserInfo.DataEntity.UserInfoEntity data;

    public UserInfo.DataEntity.UserInfoEntity getData() {
        return data;
    }
}
