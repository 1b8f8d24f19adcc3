/*
 * Gives every screen a shared options menu whose actions are forwarded to the fragment currently
 * in the container, plus helpers to swap that fragment, open SubActivity with a fragment class
 * name, and show ads. The menu starts with all four custom items hidden, and screens reveal the
 * ones they need through the showMenu methods; those calls are ignored until the menu exists. The
 * static selectedFrame passes a frame from one screen to the next.
 */
package com.TorvaLor.BeautySelfieCamera.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.ui.DoneFragment;
import com.TorvaLor.BeautySelfieCamera.ui.EditFrag;
import com.TorvaLor.BeautySelfieCamera.ui.FilterFrag;
import com.TorvaLor.BeautySelfieCamera.ui.InterstitialActivity;
import com.TorvaLor.BeautySelfieCamera.ui.MainActivity;
import com.TorvaLor.BeautySelfieCamera.ui.ProEdit;
import com.TorvaLor.BeautySelfieCamera.ui.SubActivity;
import com.TorvaLor.BeautySelfieCamera.ui.TextFrag;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of every screen: the options menu (home, reset, delete, done) that reaches the fragment
 * shown, the launching of SubActivity screens and the ads.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The frame handed between ProEdit and the screens it launches (text, crop, filter).
     */
    public static Frame selectedFrame;
    public static int adViewHeight;
    /**
     * Null until onCreateOptionsMenu runs; every menu helper checks for that.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        // All custom items start hidden; each screen turns on what applies to it.
        showMenuDone(false);
        showMenuHome(false);
        showMenuReset(false);
        showMenuDelete(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment now in the container decides which screen-specific action runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity instead of
                // stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.action_reset:
                // Reset and delete do nothing when the shown fragment is not of the type that
                // supports them.
                if (fragment instanceof ProEdit)
                    ((ProEdit) fragment).onReset();
                return true;
            case R.id.action_delete:
                if (fragment instanceof DoneFragment)
                    ((DoneFragment) fragment).delete();
                return true;
            case R.id.action_done:
                // Done is sent to whichever of the four editing fragments is shown; any other
                // fragment ignores it.
                if (fragment instanceof ProEdit)
                    ((ProEdit) fragment).onDoneClick();
                else if (fragment instanceof EditFrag)
                    ((EditFrag) fragment).onDoneClick();
                else if (fragment instanceof FilterFrag)
                    ((FilterFrag) fragment).onDoneClick();
                else if (fragment instanceof TextFrag)
                    ((TextFrag) fragment).onDoneClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMenuItem(int id, boolean show) {
        // Calls made before the menu is inflated are dropped, and onCreateOptionsMenu then hides
        // every item anyway.
        if (menu != null)
            menu.findItem(id).setVisible(show);
    }

    public void showMenuDone(boolean show) {
        showMenuItem(R.id.action_done, show);
    }

    public void showMenuHome(boolean show) {
        showMenuItem(R.id.action_home, show);
    }

    public void showMenuReset(boolean show) {
        showMenuItem(R.id.action_reset, show);
    }

    public void showMenuDelete(boolean show) {
        showMenuItem(R.id.action_delete, show);
    }

    /**
     * Swaps the done item's icon; like the visibility helpers it does nothing before the menu
     * exists.
     */
    public void setDoneIconSave() {
        if (menu != null)
            menu.findItem(R.id.action_done).setIcon(R.drawable.ic_save);
    }

    public void setDoneIconDone() {
        if (menu != null)
            menu.findItem(R.id.action_done).setIcon(R.drawable.ic_done);
    }

    /**
     * Opens SubActivity showing the fragment of the given class, the bundle as its arguments.
     */
    public void launchSubActivity(String fragmentClass, Bundle bundle) {
        startActivity(subActivityIntent(fragmentClass, bundle));
    }

    public void launchSubActivityForResult(String fragmentClass, Bundle bundle, int requestCode) {
        startActivityForResult(subActivityIntent(fragmentClass, bundle), requestCode);
    }

    private Intent subActivityIntent(String fragmentClass, Bundle bundle) {
        Intent intent = new Intent(this, SubActivity.class);
        // The fragment's class name travels as the intent action, with the bundle's entries as
        // extras.
        intent.setAction(fragmentClass);
        if (bundle != null)
            intent.putExtras(bundle);
        return intent;
    }

    /**
     * Shows the fragment in the container, tagged with its class name. A null fragment is created
     * from the tag with the bundle as its arguments.
     */
    public void replaceFragment(String tag, Fragment fragment, Bundle bundle) {
        // Fragment.instantiate builds the fragment by reflection from the class name in tag, with
        // bundle as its arguments, so tag must be a fragment class name in that case.
        if (fragment == null)
            fragment = Fragment.instantiate(this, tag, bundle);
        // The tag lets the fragment be found again by name; replace removes whatever fragment the
        // container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    public void showHomeAds() {
        startActivity(new Intent(this, InterstitialActivity.class));
    }

    public void showInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    public boolean checkInternet() {
        return AppUtilityMethods.getInstance().isNetworkOnline(this);
    }
}
