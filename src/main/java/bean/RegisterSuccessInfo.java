package bean;

/**
 * 注册成功返回：与登录相同，新用户信息加上 token
 */
public class RegisterSuccessInfo extends NetData {

    private LoginInfo.DataEntity data;

    public LoginInfo.DataEntity getData() {
        return data;
    }
}
