/*
 * Drives StageActivity through Robolectric: first the splash permission chain, then the home grid,
 * its server counts, the update refresh and the tap that opens a page. The tests share the
 * application and its analitics store, which is closed after each test.
 */
package dv.tv.babel.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import dv.tv.babel.BabelApp;
import dv.tv.babel.Local;
import dv.tv.babel.R;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.upserv.Serviup;
import dv.tv.babel.web.ServerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();

    @After
    public void close() {
        apk.analitics.close();
    }

    @Test
    public void splashAsksEachPermissionAfterTheLastResult() {
        StageActivity stage = Robolectric.buildActivity(StageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(stage);
        assertNotNull(((TextView) stage.findViewById(R.id.tit)).getTypeface());
        String[] chain = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};
        // The request code expected for each permission, paired by index with chain.
        int[] codes = {104, 105, 103, 102};
        for (int i = 0; i < chain.length; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(chain[i], request.requestedPermissions[0]);
            assertEquals(codes[i], request.requestCode);
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
            // Feeds a denial back through the activity-result path used for permission requests;
            // the next permission must follow even though every answer is a denial.
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", codes[i], -1, answer);
        }
        // After four denials the chain reaches coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(apk).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // With the first two permissions granted, a fresh splash skips them and starts at phone
        // state.
        StageActivity again = Robolectric.buildActivity(StageActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void homeGridShowsPagesStartsUpdatesAndOpensAPage() {
        Servers srv = new Servers();
        srv.setTitulo("one");
        srv.setLink("http://127.0.0.1/one.m3u");
        srv.setCategoria("ES");
        apk.analitics.updateserver(srv);
        // StageActivity must be the package's launcher activity.
        Intent launch = apk.getPackageManager().getLaunchIntentForPackage(apk.getPackageName());
        assertEquals(StageActivity.class.getName(), launch.getComponent().getClassName());
        StageActivity stage = Robolectric.buildActivity(StageActivity.class, launch).setup().get();
        // Launching must hold a wake lock, and onCreate's apk.initupservice() must start the
        // Serviup service.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Serviup.class.getName(), shadowOf(apk).getNextStartedService().getComponent().getClassName());
        Local.waitFor(() -> stage.findViewById(R.id.gridpages) != null);
        GridView grid = stage.findViewById(R.id.gridpages);
        // Menupage supplies fourteen pages; the first cell's text starts with SERVERS, four spaces
        // and the count 1 for the one ES server saved above.
        assertEquals(14, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.txch);
        assertTrue(first.getText().toString(), first.getText().toString().startsWith("SERVERS    1 "));

        // Saving the same object again with a new link and categoria de must make the second cell
        // read 1 after apk.update().
        srv.setLink("http://127.0.0.1/two.m3u");
        srv.setCategoria("de");
        apk.analitics.updateserver(srv);
        apk.update();
        // The test polls because StageActivity.update() posts the refresh through runOnUiThread,
        // so the cell changes on a later looper turn.
        Local.waitFor(() -> ((TextView) grid.getChildAt(1).findViewById(R.id.txch)).getText().toString().startsWith("SERVERS    1 "));

        // A tap on cell 0 goes through onItemClick, which sets the section and starts
        // ServerActivity with the page in the page extra.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(stage).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), open.getComponent().getClassName());
        PageFont page = (PageFont) open.getSerializableExtra("page");
        assertEquals("ES", page.getName());
        // The same name instance in the section and in the extra shows that the tapped page became
        // the section.
        assertSame(apk.section.getName(), page.getName());
    }
}
