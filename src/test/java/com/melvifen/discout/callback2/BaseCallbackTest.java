/*
 * Checks the parameters every API call carries and how answers become typed bodies. The first test
 * signs in with a token only and calls the user detail endpoint. It then reads the parameters the
 * test backend recorded for that call and recomputes the MD5 sign from them. The second test sends
 * three requests at once and waits until all three callbacks have fired. It also feeds hand-made
 * responses to convertResponse to show that empty bodies and bodies without a resultCode throw.
 * Both tests wait through await, which drives the Robolectric main looper while OkHttp threads
 * deliver the answers.
 */
package com.melvifen.discout.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.res.SimpleResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.UserSession;
import com.network.http.RequestFactory;
import com.network.http.model.ApiCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The rules every request rests on: the signed common params BaseCallback adds, and how answers are parsed. */
@RunWith(RobolectricTestRunner.class)
public class BaseCallbackTest {

    /**
     * Clears the shared UserSession so the token set by one test does not reach the next.
     */
    @After
    public void logOut() {
        UserSession.getInstance().setUser(null);
        UserSession.getInstance().setAccessToken("");
    }

    @Test
    public void requestCarriesTokenCommonParamsAndSign() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the token is set and no User, so the server has to resolve user 1001 from the
        // header.
        UserSession.getInstance().setAccessToken("token-1001");
        // A one-element array lets the lambda store the result, because locals captured by a
        // lambda must be effectively final.
        final Object[] user = new Object[1];
        // Taken before the call so the recorded timestamp can be bounded from below.
        long before = System.currentTimeMillis();
        DiscountApi.getUserDetail(context, "", result -> user[0] = result);
        await(() -> user[0] != null);
        // the server found the user from the accessToken header alone and accepted the sign
        assertNotNull("no answer (sign refused?)", user[0]);
        assertEquals("1001", ((User) user[0]).id);
        // The last recorded call to this endpoint is the one just made.
        List<Map<String, String>> calls = BackendServer.start().requests("user/detail.api");
        Map<String, String> p = calls.get(calls.size() - 1);
        // The token travels as a header, so it must not appear among the recorded params.
        assertFalse(p.containsKey("accessToken"));
        assertEquals("official", p.get("channel")); // YYCM_CHANNEL of the manifest
        assertEquals("1", p.get("platform"));
        assertEquals(Build.BRAND, p.get("deviceBrand"));
        assertEquals(Build.MODEL, p.get("deviceModel"));
        assertEquals(Build.VERSION.RELEASE, p.get("deviceVersion"));
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(String.valueOf(info.versionCode), p.get("version"));
        // The timestamp must lie between before and now, which shows it is taken at send time.
        long time = Long.parseLong(p.get("timestamp"));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // md5 of the url-encoded sorted non-blank params (the blank userid left out) + "&key=" + timestamp + "vv_jzq"
        String signed = "channel=official&deviceBrand=" + Build.BRAND + "&deviceModel=" + Build.MODEL
                + "&deviceVersion=" + Build.VERSION.RELEASE + "&platform=1&timestamp=" + time
                + "&version=" + info.versionCode + "&key=" + time + "vv_jzq";
        // The whole signed string, separators included, is URL-encoded before hashing.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(signed, "UTF-8").getBytes("UTF-8"));
        // %032x left-pads with zeros, so a digest with leading zero nibbles still gives 32 hex
        // digits. BigInteger with signum 1 reads the bytes as unsigned.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sign"));
    }

    @Test
    public void answersParseToTheCallbackTypeAndBadBodiesFail() throws Exception {
        // Slot 0 is for getAuthen, slot 1 for checkPhoneExists and slot 2 for the HTML page. The
        // callbacks fill them on the main looper.
        final Object[] got = new Object[3];
        DiscountApi.getAuthen("token-1001", new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> call) {
                got[0] = call.body();
            }
        });
        DiscountApi.checkPhoneExists(null, "13800000001", new BaseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ApiCall<SimpleResponse> call) {
                got[1] = call.body();
            }
        });
        // Posting to an HTML page gives a body that cannot parse as OKResponse, so onError is
        // overridden to record the exception.
        RequestFactory.<OKResponse<User>>post("http://api.example/discount/page/rule.html").execute(new BaseCallback<OKResponse<User>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<User>> call) {
                got[2] = call.body();
            }

            @Override
            public void onError(ApiCall<OKResponse<User>> call) {
                got[2] = call.getException();
            }
        });
        // The three requests run at once. The wait ends when every slot is filled or after about
        // 10 s.
        await(() -> got[0] != null && got[1] != null && got[2] != null);
        assertEquals("success", ((OKResponse) got[0]).resultCode);
        // With the raw OKResponse type, data becomes a Gson map, so fields are read by key.
        assertEquals("小明", ((Map) ((OKResponse) got[0]).data).get("username"));
        assertEquals("PHONE_IS_REGISTER", ((SimpleResponse) got[1]).resultCode);
        assertTrue("an HTML page goes to onError", got[2] instanceof Throwable);
        // OKResponse<T> (and the lists inside, see SysConfigManager) needs a body with a resultCode
        BaseCallback<OKResponse<User>> typed = new BaseCallback<OKResponse<User>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<User>> call) {
            }
        };
        // Both the empty body and a body with data but no resultCode must make convertResponse
        // throw a RuntimeException. Reaching fail means one of them parsed.
        for (String body : new String[]{"", "{\"resultMsg\":\"x\",\"data\":{\"id\":\"1\"}}"}) {
            try {
                typed.convertResponse(response(body));
                fail("parsed: " + body);
            } catch (RuntimeException expected) {
            }
        }
    }

    /**
     * Builds a 200 JSON response without any network, which is enough for convertResponse to read
     * the body.
     */
    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://api.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /** Runs the main looper until done (server answers arrive on okhttp threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 25 ms sleep give the 10 s ceiling. The loop stops as soon as done
        // holds, and on timeout it just returns, leaving the assertions to report the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
