/*
 * Exercises the launcher dashboard under Robolectric: that the manifest's single launcher activity
 * is the dashboard, the start flow through storage permission and image picking into background
 * choice, the share text before and after signing in from More, the rate link's market and web
 * cases, and the exit dialog on back. Each test builds a fresh activity and reads started intents
 * from the ShadowActivity queue, where each getNextStartedActivity call removes the intent it
 * returns, so every check sees only intents started since the previous one.
 */
package com.calrorix.bkdchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.recharge.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashBoardActvityTest {

    /**
     * setup drives the activity through create, start and resume, so its views are laid out and
     * clickable.
     */
    private DashBoardActvity start() {
        return Robolectric.buildActivity(DashBoardActvity.class).setup().get();
    }

    /** Starts the manifest's launcher and writes its screen to target/dashboard.png. */
    @Test
    public void launcherShowsDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Exactly one activity may answer the main launcher intent within this package.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        assertTrue(activity instanceof DashBoardActvity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_start).getVisibility());

        // The decor view is drawn into a bitmap of its laid-out size; FileOutputStream throws if
        // the target folder does not exist under the working directory.
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target", "dashboard.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startAsksPermissionThenPicksImageAndOpensBackgroundChoice() throws Exception {
        DashBoardActvity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.rl_start).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 3 is the one the result handler is called with below.
        assertEquals(3, request.requestCode);
        // The permission request is also recorded as a started activity with the
        // request-permissions action; reading it here empties the queue for the later null checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Denied with don't-ask-again: no new request.
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // The shadow grant comes first so any permission check made while handling the result sees
        // it granted.
        shadow.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadow.getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled picker result starts nothing.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // A real 4x3 PNG is needed because a successful pick is expected to decode the image into
        // selectedBitmap.
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(Uri.fromFile(png), ImagePickerStore.imageUri);
        assertNotNull(ImagePickerStore.selectedBitmap);
        assertEquals(BgSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps share and returns the text of the plain-text send intent that tap starts.
     */
    private String sharedText(DashBoardActvity activity) {
        activity.findViewById(R.id.rl_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void signInThroughMoreAddsReferralCodeToShare() {
        DashBoardActvity activity = start();
        String text = sharedText(activity);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        // Before sign-in the text ends with the store listing id and carries no referral line.
        assertTrue(text.endsWith("details?id=com.calrorix.bkdchanger"));
        assertFalse(text.contains("referal"));

        activity.findViewById(R.id.rl_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The login screen is built from the intent More started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, more).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        // An empty mobile number gives a toast and keeps the login screen open.
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText("9876543210");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(login.isFinishing());

        // After sign-in the share text is expected to lead with a referral sentence carrying the
        // number typed at login.
        assertTrue(sharedText(activity).startsWith("Here is my referal code, 9876543210 I Just Love this App"));
    }

    @Test
    public void rateUsOpensMarketOrWebLink() {
        DashBoardActvity activity = start();
        activity.findViewById(R.id.rl_rate_us).performClick();
        // With activity checking off, the market uri intent is recorded even though nothing
        // resolves it.
        assertEquals(Uri.parse("market://details?id=com.calrorix.bkdchanger"), shadowOf(activity).getNextStartedActivity().getData());

        // From here startActivity throws for intents nothing resolves; the market intent has no
        // resolver while the web intent gets a fake browser, so the click is expected to fall back
        // to the web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calrorix.bkdchanger"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.rl_rate_us).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeExitOnlineAndFinishesOffline() {
        DashBoardActvity activity = start();
        // The default shadow network counts as connected, so back opens the exit dialog instead of
        // finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit_app).performClick();
        assertTrue(activity.isFinishing());

        DashBoardActvity offline = start();
        // A null active network makes the device look offline; idling runs posted main-thread work
        // before the finishing check.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
