/*
 * Exercises the app's login and urge-record calls end to end. Requests go through
 * HttpAsyn.postAsyn and an HttpResponseHandler to the HttpConfig paths on the host named by the
 * kq360.host system property. When that property is unset, BackendServer is started on a free port
 * before any test, and the property is pointed at it. Each reply body is parsed with Gson into the
 * app's bean classes and checked field by field.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bean.AddUrgeResultInfo;
import bean.LoginInfo;
import bean.UrgeListInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.EncryptUtils;

/**
 * The app's calls, through HttpAsyn and HttpResponseHandler to the HttpConfig paths, reach the
 * backend stand-in (stubs/backend) when the kq360.host setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJoinTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // A host that is already set is kept as is, so the tests can run against it.
        if (System.getProperty("kq360.host") == null) {
            // start(0) lets the server pick a free port, and the returned port completes the base
            // URL.
            System.setProperty("kq360.host", "http://127.0.0.1:" + backend.BackendServer.start(0));
        }
    }

    /** Posts through the app's HttpAsyn and waits on the main looper for the reply body. */
    private static String post(String url, RequestParams params) throws Exception {
        final String[] body = new String[1];
        // The handler's success() copies resultData into a one-element array that the loop below
        // polls.
        HttpAsyn.postAsyn(true, false, RuntimeEnvironment.getApplication(), url, params, new HttpResponseHandler(null) {
            @Override
            public void success() {
                body[0] = resultData;
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds, are allowed. Each round idles the main
        // looper so callbacks posted there can run. A body still null after that fails with the
        // URL in the message.
        for (int i = 0; i < 500 && body[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply from " + url, body[0] != null);
        return body[0];
    }

    private static LoginInfo login(String username, String password) throws Exception {
        RequestParams params = new RequestParams();
        params.put("username", username);
        // The password is sent as the MD5 digest from EncryptUtils, not as typed.
        params.put("password", EncryptUtils.MD5(password));
        return new Gson().fromJson(post(HttpConfig.login, params), LoginInfo.class);
    }

    @Test
    public void eachUserTypeLogsInAndAWrongPasswordIsRefused() throws Exception {
        assertEquals("6", login("collector", "123456").getData().getUser_type());
        assertEquals("2", login("supervisor", "123456").getData().getUser_type());
        LoginInfo client = login("13800000001", "123456");
        assertEquals(1, client.getStatus());
        assertEquals("1", client.getData().getUser_type());
        assertTrue(client.getData().getToken().length() > 0);

        // A wrong password must come back with status 0 and the error message instead of a token.
        LoginInfo refused = login("collector", "654321");
        assertEquals(0, refused.getStatus());
        assertEquals("用户名或密码错误", refused.getMsg());
    }

    @Test
    public void anAddedUrgeRecordIsListedAndABadTokenIsRefused() throws Exception {
        String token = login("collector", "123456").getData().getToken();
        RequestParams add = new RequestParams();
        add.put("token", token);
        add.put("commission_case_id", "1");
        add.put("collection_type", 1);
        add.put("collection_phone", "13910000001");
        add.put("collection_dx", 1);
        add.put("repay_wish", 12);
        add.put("collection_remark", "电话联系本人");
        AddUrgeResultInfo added = new Gson().fromJson(post(HttpConfig.ADD_URGERECORD, add), AddUrgeResultInfo.class);
        assertEquals(1, added.getStatus());

        RequestParams list = new RequestParams();
        list.put("token", token);
        list.put("commission_case_id", "1");
        UrgeListInfo listed = new Gson().fromJson(post(HttpConfig.URGERECORD_LIST, list), UrgeListInfo.class);
        // The test expects the newest record first, so the one just added sits at index 0.
        UrgeListInfo.DataEntity.CollectionsEntity newest = listed.getData().getCollections().get(0);
        assertEquals(String.valueOf(added.getData().getId()), newest.getId());
        assertEquals("电话联系本人", newest.getCollection_remark());
        // The repay_wish code 12 sent above is expected back as its text label.
        assertEquals("拒绝还款", newest.getRepay_wish_value());

        // Reusing the params object replaces only the token, and the list call must then answer
        // with status -1.
        list.put("token", "not-a-token");
        assertEquals(-1, new Gson().fromJson(post(HttpConfig.URGERECORD_LIST, list), UrgeListInfo.class).getStatus());
    }
}
