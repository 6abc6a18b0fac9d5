/*
 * Splash screen that asks for runtime permissions one after another and, three seconds after each
 * resume, calls the init() hook on the UI thread. The chain runs storage, microphone, phone state,
 * accounts, then fine and coarse location. Each step moves straight on when the permission is
 * held, or sends a request whose answer in onRequestPermissionsResult starts the next step,
 * granted or not. brexit() sleeps on a worker thread, then initstage() runs RefreshTask on that
 * same thread, and refresh() posts initer so init() runs on the UI thread.
 */
package dv.tv.babel.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;

public class LoaderActivity extends BaseActivity {
    private Typeface mifontit;
    private TextView tit;
    private BabelApp contexto;
    /**
     * The request codes only need to be distinct, so that onRequestPermissionsResult can tell
     * which step of the chain answered.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 100;
    private static final int MY_PERMISSIONS_REQUEST_COARSE_LOCATION = 101;
    private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 102;
    private static final int MY_PERMISSIONS_REQUEST_read = 103;
    private static final int MY_PERMISSIONS_REQUEST_storage = 104;
    private static final int MY_PERMISSIONS_REQUEST_mic= 105;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contexto = (BabelApp) getApplicationContext();
        setContentView(R.layout.infoinit);
        tit = findViewById(R.id.tit);
        mifontit = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Heavy.ttf");
        tit.setTypeface(mifontit);
        checkpermisos();



    }
    /**
     * Entry point of the chain, called once from onCreate. Every later step runs either from the
     * previous step or from that step's permission result.
     */
    private void checkpermisos() {
        tolog("checkpermisos()");

        // If the permission is already granted, the chain goes on to the next step. If a rationale
        // should be shown, no request is made, no result arrives, and the chain ends at this step.
        if ((ContextCompat.checkSelfPermission(LoaderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                ActivityCompat.requestPermissions(LoaderActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_storage);
            }
        } else {
            checkpermisosmic();
        }


    }
    private void checkpermisosmic() {
        tolog("checkpermisos()");

        if ((ContextCompat.checkSelfPermission(LoaderActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this, Manifest.permission.RECORD_AUDIO))) {
                ActivityCompat.requestPermissions(LoaderActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_mic);
            }
        } else {
            checkpermisosphone();
        }

    }
    /**
     * Unlike the storage and microphone steps, the rationale case here calls isphoneread(), whose
     * body in BabelApp is empty, and stops without a request. isphoneread() is also called before
     * moving on when the permission is already held.
     */
    private void checkpermisosphone() {
        tolog("checkpermisos()");

        if ((ContextCompat.checkSelfPermission(LoaderActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                contexto.isphoneread();
            } else {
                ActivityCompat.requestPermissions(LoaderActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_read);
            }
        }else {
            contexto.isphoneread();
            checkpermisosuser();
        }


    }

    /**
     * Follows the phone step's pattern with isaccount(): held goes on to location, rationale stops
     * the chain, otherwise it requests and continues from the result.
     */
    private void checkpermisosuser() {
        if (ContextCompat.checkSelfPermission(LoaderActivity.this,
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this,
                    Manifest.permission.GET_ACCOUNTS)) {

                contexto.isaccount();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(LoaderActivity.this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);

            }
        } else {

            contexto.isaccount();
            checkpermisosloc();
        }
    }


    /**
     * Last step. Fine and coarse location are checked separately and may each send their own
     * request, and their results start no further step, so the chain ends here whatever the
     * answer.
     */
    private void checkpermisosloc() {
        int result = ContextCompat.checkSelfPermission(LoaderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(LoaderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (result != PackageManager.PERMISSION_GRANTED) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))) {

                ActivityCompat.requestPermissions(LoaderActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
            }
        }
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(LoaderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {

                ActivityCompat.requestPermissions(LoaderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_COARSE_LOCATION);
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each case continues from the step after the one that asked, whether the permission was
        // granted or refused. An empty grantResults array from a cancelled request counts as not
        // granted. Storage leads to microphone, microphone to phone, phone to accounts and
        // accounts to location, while both location cases only read the value.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_COARSE_LOCATION: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contexto.isaccount();
                }
                checkpermisosloc();
                return;
            }
            case MY_PERMISSIONS_REQUEST_read: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contexto.isphoneread();
                }
                checkpermisosuser();
                return;
            }
            case MY_PERMISSIONS_REQUEST_storage: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contexto.isphoneread();
                }
                checkpermisosmic();
                return;
            }
            case MY_PERMISSIONS_REQUEST_mic: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contexto.isphoneread();
                }
                checkpermisosphone();
                return;
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs after every resume, for example on return from a permission dialog, so each resume
     * starts another delayed init and init() can run several times.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        brexit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The 3000 ms (3 s) wait runs on a new thread so the UI stays responsive. An interrupt is only
     * logged and init still follows.
     */
    public void brexit() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                initstage();
            }
        })).start();
    }

	public void initstage(){
        // run() executes on the calling thread; refresh() then posts to the UI thread
        (new Thread(new RefreshTask())).run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty hook that subclasses override with the work to do after the splash delay; it always
     * runs on the UI thread.
     */
    public void init() {

    }

    /**
     * runOnUiThread posts initer when called from another thread and runs it at once when called
     * on the main thread.
     */
    public void refresh() {
        runOnUiThread(new initer());
    }
    class initer implements Runnable{
        @Override
        public void run() {
            init();
        }
    }

    class RefreshTask implements Runnable {
        public void run() {

            refresh();
        }
    }
}
