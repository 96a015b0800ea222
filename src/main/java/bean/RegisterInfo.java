package bean;

import java.io.Serializable;

/**
 * 注册页填写的信息，带到选择公司页面再提交
 */
public class RegisterInfo implements Serializable {

    private String name = "";//姓名
    private String password = "";//已MD5
    private String phoneNumber = "";
    private String verificationCode = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
