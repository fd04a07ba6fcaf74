/*
 * Calls ApiService methods from RetrofitServiceManager directly against the backend started by
 * SchoolScreens, and unwraps each reply through a BaseSubscriber. call returns a successful
 * reply's data and records a failure's message in the failure field. start saves an empty user
 * token, so each test begins signed out. One test signs in with an SMS code and stores the
 * returned token before it asks for a page of notices.
 */
package com.velmeren.networkshcool.baselibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.NoticeEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;
import io.reactivex.Observable;
import retrofit2.Response;

/** The app's network layer against the backend stand-in: login, a refused password, one page of notices. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    private static final String GATEWAY = "https://api.school.example/gateway/";
    private SchoolBackend backend;
    /**
     * Holds the message of the latest failed call. It starts as null in each test, because JUnit
     * makes a new instance per test method, but it is not cleared between calls within a test.
     */
    private String failure;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // With an empty token, the first notice request in smsLoginThenNoticesPageByPage is made
        // as a signed-out user.
        MySPUtilsUser.getInstance().saveUserToken("");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private <T> T call(Observable<Response<ApiResponse<T>>> call) {
        // A one-element array lets the anonymous subscriber hand its value out; it is read as soon
        // as subscribe returns, and stays null when onFailure ran instead.
        Object[] data = new Object[1];
        call.subscribe(new BaseSubscriber<Response<ApiResponse<T>>>(RuntimeEnvironment.getApplication(), false, true) {
            public void onSuccess(Response<ApiResponse<T>> response) {
                // Only the envelope's data is kept, so a test sees the entity itself, such as a
                // LoginEntity or a NoticeEntity.
                data[0] = response.body().getData();
            }

            public void onFailure(String msg, int code) {
                failure = msg;
            }
        });
        return (T) data[0];
    }

    /**
     * Builds a request body from alternating key and value arguments, for example map("page", 2,
     * "rows", 3) gives {page=2, rows=3}. A repeated key keeps its last value, an odd count throws
     * ArrayIndexOutOfBoundsException and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        ApiService api = RetrofitServiceManager.getInstance().getApiService(GATEWAY, "v2");
        // mode 2 sends pwd_or_code as a password, whereas the SMS test below uses mode 1 with a
        // code; the refused login yields null data and the server's message.
        assertNull(call(api.login(map("account", "86-13800000001", "mode", 2, "type", 1, "pwd_or_code", "nope"))));
        assertEquals("Wrong account or password", failure);
    }

    @Test
    public void smsLoginThenNoticesPageByPage() {
        ApiService home = RetrofitServiceManager.getInstance().getApiService("https://api.school-cloud.example/home/", "v1");
        // getPageRowMap(1) builds the first-page request; without a token the server answers with
        // a failure, so the data is null.
        assertNull(call(home.notice(RxUtils.getPageRowMap(1))));
        assertEquals("Please sign in again", failure);

        ApiService gateway = RetrofitServiceManager.getInstance().getApiService(GATEWAY, "v2");
        // blockingFirst waits until the code request has completed, so the login below finds a
        // code to check.
        gateway.smsUnlogin(map("account", "86-13800000001", "type", 1), "").blockingFirst();
        LoginEntity login = call(gateway.login(map("account", "86-13800000001", "mode", 1, "type", 1, "pwd_or_code", "246810")));
        // Storing the token is what signs in the later notice request sent through the same home
        // ApiService.
        MySPUtilsUser.getInstance().saveUserToken(login.getToken());

        // Asking for page 2 with 3 rows and getting last_page 2 and one item means there are four
        // notices in all: three on page 1 and one on page 2.
        NoticeEntity page = call(home.notice(map("page", 2, "rows", 3)));
        assertEquals(2, page.getLast_page());
        assertEquals(1, page.getData().size());
        assertEquals("New homework", page.getData().get(0).getTitle());
    }
}
