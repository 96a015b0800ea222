/*
 * Names the keys under which login details and app content are kept in MyApplication.mBaseSP, and
 * offers static getters plus a logout that blanks the login keys. Each string getter passes "" as
 * its default and the boolean getter passes false, so callers should test against those values
 * rather than null.
 */
package util;

import application.MyApplication;

/**
 * SP用户信息
 */
public class UtilSP {
    /**
     * These strings are the stored key names; changing one leaves data saved under the old name
     * unread.
     */
    public static final String USER_TOKEN = "token";
    public static final String USER_TYPE = "user_type";
    public static final String USER_IS_BINDING = "user_is_binding";
    public static final String USER_PHONE_NUMBER = "user_phone_number";
    public static final String COLLECTION_PASSWD = "collection_passwd";
    public static final String USER_ID = "user_id";
    public static final String COMPANY_ID = "company_id";
    /**
     * In this class these two keys are only written by logout; no getter here reads them.
     */
    public static final String USER_NAME="name";
    public static final String USER_PASSWORD="password";

    public static final String AUTH_STATE = "auth_state";
    /**
     * These five keys are left alone by logout, so their values survive a sign-out.
     */
    public static final String AUTOMATIC_SPLITTING = "automatic_splitting";
    public static final String ABOUT_US = "about_us";
    public static final String HELP_FEEDBACK = "help_feedback";
    public static final String REGISTRATION_PROTOCOL = "registration_protocol";
    public static final String USE_PROTOCOL = "use_protocol";

    public static final String FREE_PHONE_FOR_APP_KEY = "YOUR_APP_KEY";
    public static final String FREE_PHONE_FOR_TOKEN = "YOUR_TOKEN";
    public static final String FREE_PHONE_FOR_USER_ID = "YOUR_USER_ID";
    public static final String FREE_PHONE_FOR_PWD = "YOUR_PASSWORD";



    public static String getUserToken(){
        return MyApplication.mBaseSP.getString(USER_TOKEN, "");
    }
    public static String getUserType(){
        return MyApplication.mBaseSP.getString(USER_TYPE, "");
    }
    public static String getUserId(){
        return MyApplication.mBaseSP.getString(USER_ID, "");
    }
    public static String getCompanyId(){
        return MyApplication.mBaseSP.getString(COMPANY_ID, "");
    }
    public static String getAboutUs(){
        return MyApplication.mBaseSP.getString(ABOUT_US, "");
    }
    public static String getHelpFeedback(){
        return MyApplication.mBaseSP.getString(HELP_FEEDBACK, "");
    }
    public static String getRegistrationProtocol(){
        return MyApplication.mBaseSP.getString(REGISTRATION_PROTOCOL, "");
    }
    public static String getUseProtocol(){
        return MyApplication.mBaseSP.getString(USE_PROTOCOL, "");
    }
    public static String getCollectionPasswd(){
        return MyApplication.mBaseSP.getString(COLLECTION_PASSWD, "");
    }
    public static boolean getUserIsBinding(){
        return MyApplication.mBaseSP.getBoolean(USER_IS_BINDING, false);
    }
    public static String getAutomaticSplitting(){
        return MyApplication.mBaseSP.getString(AUTOMATIC_SPLITTING, "");
    }
    public static String getUserPhoneNumber(){
        return MyApplication.mBaseSP.getString(USER_PHONE_NUMBER, "");
    }
    public static String getAuthState(){
        return MyApplication.mBaseSP.getString(AUTH_STATE, "");
    }

    //退出登录
    public static void logout() {
        // Writes "" or false over ten keys instead of removing them, matching the defaults the
        // getters pass, so after logout each getter yields the same value as for a key that was
        // never saved.
        MyApplication.mBaseSP.putString(USER_TOKEN, "");
        MyApplication.mBaseSP.putString(USER_TYPE, "");
        MyApplication.mBaseSP.putString(USER_ID, "");
        MyApplication.mBaseSP.putBoolean(USER_IS_BINDING, false);
        MyApplication.mBaseSP.putString(USER_PHONE_NUMBER, "");
        MyApplication.mBaseSP.putString(COLLECTION_PASSWD, "");
        MyApplication.mBaseSP.putString(COMPANY_ID, "");
        MyApplication.mBaseSP.putString(AUTH_STATE, "");
        MyApplication.mBaseSP.putString(USER_NAME, "");
        MyApplication.mBaseSP.putString(USER_PASSWORD, "");
    }


}
