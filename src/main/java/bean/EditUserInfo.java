package bean;

import java.io.Serializable;

/**
 * 编辑账户后带回账户管理页面的信息
 */
public class EditUserInfo implements Serializable {

    private String phoneNumber = "";//手机号
    private String companyAddress = "";//公司地址
    private String contactPerson = "";//联系人
    private String email = "";//邮箱

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
