package bean;

import java.io.Serializable;

/**
 * 公司的催收员（getCompanyCollections 返回的一项）
 */
public class CollectionsBean implements Serializable {

    /** 管理状态下显示操作按钮 */
    public boolean isShowBtn;
    private String id;
    private String name;//用户名
    private String chinese_name;//姓名
    private String mobile;
    private String landline;//座机
    /* "1":启用;"0":停用;其他:待审核 */
    private String user_state;
    /* "3":已提交认证资料，待审核 */
    private String auth_state;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLandline() {
        return landline;
    }

    public String getUser_state() {
        return user_state;
    }

    public String getAuth_state() {
        return auth_state;
    }
}
