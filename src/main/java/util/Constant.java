package util;

/**
 * 跳转页面
 */
public class Constant {
    /**
     * Page indexes 0 to 3: home, patient, medicine, me.
     */
    public final static int TO_PAGE_HOME=0;//to首页
    public final static int TO_PAGE_PATIENT=1;//to病人
    public final static int TO_PAGE_MEDICINE=2;//to处方
    public final static int TO_PAGE_ME=3;//to我

}
