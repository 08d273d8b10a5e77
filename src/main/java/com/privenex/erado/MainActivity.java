/*
 * Hosts the three pages in a view pager and owns the phone manager, upgrader and ads helper that
 * its fragments and dialogs reach through AppController. The base context is wrapped in the stored
 * language before anything else, and the theme is applied before super.onCreate. When a password
 * is stored and the activity starts fresh, the lock pad opens for a result: OK cancels the pending
 * actions, and any other result closes the activity. A RestartAppEvent on the bus recreates the
 * activity, so a theme change shows at once.
 */
package com.privenex.erado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.privenex.erado.ad.AdHelper;
import com.privenex.erado.events.RestartAppEvent;
import com.privenex.erado.logic.PhonyManager;
import com.privenex.erado.logic.ServerManager;
import com.privenex.erado.pro.Upgrader;
import com.privenex.erado.ui.LockActivity;
import com.privenex.erado.ui.MainPagerAdapter;
import com.privenex.erado.utils.UiUtil;
import com.privenex.taflib.helpers.LocaleContextWrapper;

import de.greenrobot.event.EventBus;

/**
 * The launcher: the Activation, Settings and Test pages. Once a password is set, it opens only
 * after the lock pad is passed, and passing it cancels the actions that are counting down.
 */
public class MainActivity extends AppCompatActivity implements AppController {
    /**
     * Request code for the lock pad; onActivityResult ignores results with any other code.
     */
    static final int REQUEST_UNLOCK = 1;

    private PhonyManager mPhonyManager;
    private Upgrader mUpgrader;
    private AdHelper mAdHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this activity looks up comes in the stored
        // language rather than the device's.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, App.settings().getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView inflate any view, or
        // the views keep the manifest theme.
        UiUtil.applyTheme(this);
        // made before super.onCreate, which restores the saved pages that ask for them
        mPhonyManager = new PhonyManager(this);
        mUpgrader = new Upgrader(this);
        mAdHelper = new AdHelper(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // Paired with the unregister in onDestroy, so the bus drops this instance when it is
        // destroyed.
        EventBus.getDefault().register(this);

        // a recreated activity was unlocked already
        if (savedInstanceState == null && !App.settings().getPassword().isEmpty()) {
            startActivityForResult(new Intent(this, LockActivity.class), REQUEST_UNLOCK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_UNLOCK) return;
        // Back or cancel on the lock pad gives a result other than RESULT_OK, which closes the
        // activity, so the pages stay hidden without the password.
        if (resultCode == RESULT_OK) {
            ServerManager.cancelCurrentActions();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The bus calls this on the main thread. recreate rebuilds the activity with a saved state, so
     * the lock pad does not open again.
     */
    public void onEventMainThread(RestartAppEvent event) {
        recreate();
    }

    @Override
    public PhonyManager phoneManager() {
        return mPhonyManager;
    }

    @Override
    public Upgrader upgrader() {
        return mUpgrader;
    }

    @Override
    public AdHelper adHelper() {
        return mAdHelper;
    }
}
