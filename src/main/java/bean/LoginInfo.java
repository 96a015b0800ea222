package bean;

/**
 * 登录返回：用户信息加上登录 token
 */
public class LoginInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends UserInfo.DataEntity.UserInfoEntity {
        private String token;//之后每个请求带上的token
        private String new_bind_phone;//绑定的坐席手机号，未绑定为空

        public String getToken() {
            return token;
        }

        public String getNew_bind_phone() {
            return new_bind_phone;
        }
    }
}
