/*
 * Checks app-wide state that other screens read, using the shared BackendServer and Robolectric
 * shadows. The state covers the config in SysConfigManager, the update check in AppUpdater, the
 * stored session in UserSession, bean serialization through ObjectPrefs and the device id from
 * DeviceUtils. Network tests edit the JSON object returned by server.data(), start the fetch, and
 * call await to pump the main looper until the effect shows. A finally block puts the edited data
 * back for later tests. When an answer should change nothing, the test first waits for the request
 * to appear in the server log. It then sleeps and idles once more before checking that nothing
 * changed.
 */
package com.melvifen.discout.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvifen.discout.R;
import com.melvifen.discout.model.WelfareBean;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The state other screens read: server config, the update check, the stored session and the device id. */
@RunWith(RobolectricTestRunner.class)
public class AppStateRulesTest {

    @Test
    public void configIsStoredFromASuccessfulAnswerOnly() throws Exception {
        BackendServer server = BackendServer.start();
        JsonObject data = server.data();
        JsonObject config = data.getAsJsonObject("config");
        // The original values are saved so that the finally block can restore them.
        String text = config.get("menu1text").getAsString();
        String countdown = config.get("coin_countdown").getAsString();
        config.addProperty("menu1text", "赚钱");
        // coin_countdown is sent as the string "45", and getCoinCountdown is expected to return
        // the int 45.
        config.addProperty("coin_countdown", "45");
        SysConfigManager manager = SysConfigManager.getInstance();
        try {
            manager.fetchConfig();
            // fetchConfig returns before the answer arrives; await pumps the looper until the new
            // text is visible.
            await(() -> "赚钱".equals(manager.getMenu1Text()));
            assertEquals("赚钱", manager.getMenu1Text());
            assertEquals(45, manager.getCoinCountdown());
            // None of these fields were edited, so each must equal the server's value, showing it
            // was taken from the answer.
            assertEquals(config.get("menu1url").getAsString(), manager.getMenu1Url());
            assertEquals(config.get("imagedomain").getAsString(), manager.getImageDomain());
            assertEquals(config.get("maindomain").getAsString(), manager.getMainDomain());
            assertEquals(config.get("paydomain").getAsString(), manager.getPayDomain());
            assertEquals(config.get("xinshouurl").getAsString(), manager.getXinshouUrl());
            // without config the server drops the call: what was loaded stays
            data.remove("config");
            // The count is taken first, so the wait below ends on this new request and not on an
            // earlier one.
            int calls = server.requests("version/systemconfig.api").size();
            manager.fetchConfig();
            await(() -> server.requests("version/systemconfig.api").size() > calls);
            // The request has reached the server. The sleep and idle give its answer time to run
            // on the main looper; without them, the assertions could pass before any overwrite had
            // happened.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("赚钱", manager.getMenu1Text());
            assertEquals(45, manager.getCoinCountdown());
        } finally {
            config.addProperty("menu1text", text);
            config.addProperty("coin_countdown", countdown);
            data.add("config", config);
        }
    }

    @Test
    public void updateDialogOnlyForAHigherVersionId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject update = BackendServer.start().data().getAsJsonObject("update");
        int versionId = update.get("versionid").getAsInt();
        // The installed versionCode is the value that the answer's versionid is compared with
        // below.
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        try {
            // an answer without data shows nothing
            BackendServer.start().data().remove("update");
            int calls = BackendServer.start().requests("version/update.api").size();
            AppUpdater.getInstance().checkUpdate(activity, true);
            await(() -> BackendServer.start().requests("version/update.api").size() > calls);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // No toast at all is shown, neither "latest version" nor any other message.
            assertNull(ShadowToast.getLatestToast());
            // The update data is put back before the version checks, which need it in the answer.
            BackendServer.start().data().add("update", update);

            // An equal versionid counts as not newer: it gives the toast, no dialog and
            // hasNewVersion false.
            update.addProperty("versionid", versionCode);
            AppUpdater.getInstance().checkUpdate(activity, true);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("最新版本", ShadowToast.getTextOfLatestToast());
            assertFalse(AppUpdater.getInstance().hasNewVersion());
            assertNull(ShadowDialog.getLatestDialog());

            // A versionid one above the installed code is the smallest value that shows the update
            // dialog.
            update.addProperty("versionid", versionCode + 1);
            AppUpdater.getInstance().checkUpdate(activity, true);
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(update.get("content").getAsString(), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
            assertTrue(AppUpdater.getInstance().hasNewVersion());
            // The only toast counted is the one from the equal-version check; the dialog case adds
            // none.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // The values are also restored when an assertion fails mid-test; add() replaces an
            // existing "update" member.
            update.addProperty("versionid", versionId);
            BackendServer.start().data().add("update", update);
        }
    }

    @Test
    public void welfareAndTaskWithStepsAreSerializable() {
        WelfareBean.StepsBean step = new WelfareBean.StepsBean();
        step.setTask(new WelfareBean.StepsBean.TaskBean());
        WelfareBean welfare = new WelfareBean();
        welfare.setSteps(Collections.singletonList(step));
        TaskBean task = new TaskBean();
        task.setWorkflows(Collections.singletonList(new TaskBean.WorkflowsBean()));
        // The explicit type argument fixes deserialize's generic result, so getSteps() can be
        // called on it. The nested step and task beans must both survive the round trip.
        assertEquals(1, ObjectPrefs.<WelfareBean>deserialize(ObjectPrefs.serialize(welfare)).getSteps().size());
        assertEquals(1, ObjectPrefs.<TaskBean>deserialize(ObjectPrefs.serialize(task)).getWorkflows().size());
    }

    @Test
    public void sessionOutlivesTheProcessUntilCleared() {
        User user = new User();
        user.id = "1001";
        user.username = "小明";
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setAccessToken("token-1001");
        // a new process starts with an empty session and reads it back from the prefs
        UserSession next = new UserSession();
        assertEquals("小明", next.getUser().username);
        assertEquals("token-1001", next.getAccessToken());
        // logout and an expired login clear it so
        UserSession.getInstance().setUser(null);
        UserSession.getInstance().setAccessToken("");
        next = new UserSession();
        assertNull(next.getUser());
        assertEquals("", next.getAccessToken());
    }

    @Test
    public void deviceIdIsThePhonesOrOneStoredId() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted, but the shadow TelephonyManager has no device id yet, so the
        // generated id is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no id from the phone: one generated id, the same on every call (welfare and tasks are kept under it)
        String stored = DeviceUtils.getDeviceId(app);
        // The id must be 32 lowercase hex characters; the message argument shows the actual id
        // when the match fails.
        assertTrue(stored, stored.matches("[0-9a-f]{32}"));
        assertEquals(stored, DeviceUtils.getDeviceId(app));
        // Once the phone reports an id, that id is returned instead of the stored one.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        assertEquals("861234567890123", DeviceUtils.getDeviceId(app));
    }

    /** Runs the main looper until done (server answers arrive on okhttp threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idle plus a 25 ms sleep, about 10 s in all. A timeout returns
        // silently, and the caller's assertions then fail.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
