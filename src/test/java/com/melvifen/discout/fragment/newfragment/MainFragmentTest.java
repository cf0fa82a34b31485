package com.melvifen.discout.fragment.newfragment;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.discout.AppStart;
import com.network.http.client.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The old home page (started by nothing) pages its game list. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void loadMoreWithoutDataOrNetworkKeepsTheList() {
        String[] answer = {null};
        OkHttpClient client = intercept("game/list.api", () -> answer[0]);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
            AppStart.runLooper(1500);
            RecyclerView games = host.findViewById(com.melvifen.discout.R.id.game_list);
            assertEquals(4, games.getAdapter().getItemCount());

            answer[0] = "{\"resultCode\":\"success\",\"resultMsg\":\"\",\"data\":null}";
            loadMore(host);
            assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
            answer[0] = "";
            loadMore(host);
            assertEquals(View.VISIBLE, games.getVisibility());
            assertEquals(4, games.getAdapter().getItemCount());
        } finally {
            NetworkClient.getInstance().setHttpClient(client);
        }
    }

    /** Scrolls the page to its end and pulls it up, as a finger does for the next page. */
    private static void loadMore(FragmentActivity host) {
        NestedScrollView page = (NestedScrollView) host.findViewById(com.melvifen.discout.R.id.game_list).getParent().getParent();
        page.scrollTo(0, 100000);
        TaskFragmentTest.drag(host.findViewById(com.melvifen.discout.R.id.smoothRefreshLayout), 100, 400, 100, 100);
        AppStart.runLooper(1500);
    }

    /**
     * From now until the returned client is put back, the app's HTTP client answers calls of the
     * endpoint by the answer: a JSON body, "" for a network failure, or null to pass the call on.
     */
    static OkHttpClient intercept(String endpoint, Supplier<String> answer) {
        OkHttpClient old = NetworkClient.getInstance().getHttpClient();
        NetworkClient.getInstance().setHttpClient(old.newBuilder().addInterceptor(chain -> {
            String body = chain.request().url().encodedPath().endsWith(endpoint) ? answer.get() : null;
            if (body == null) return chain.proceed(chain.request());
            if (body.isEmpty()) throw new IOException("network down");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        return old;
    }
}
