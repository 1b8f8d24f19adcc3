/*
 * Shows a full-screen house ad: an image from the app's shared ad list, loaded with Glide, which
 * on tap opens that ad's app store page and closes. onCreate binds the views, shows the progress
 * bar, then calls setAppLayout to pick the ad. With no mobile or Wi-Fi connection the screen
 * closes at once. With a non-empty App.allData it advances the App's ad position and shows that
 * entry. Otherwise it asks App.setData to load the list and continues in the callback only when
 * that reports true.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.model.InterAds;
import com.TorvaLor.BeautySelfieCamera.utility.ICallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class InterstitialActivity extends BaseActivity {

    /**
     * The ad on screen. It stays null until an ad is chosen, so a tap on the image before then
     * does nothing, while the cross still closes.
     */
    InterAds interAds;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Entry slide animation; onPause plays the same pair when the activity finishes.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.ad_activity);
        ButterKnife.bind(this);
        progressBar.setVisibility(View.VISIBLE);
        setAppLayout(); }

    /**
     * Since && binds tighter than ||, this reads as (mobile exists and is CONNECTED) or (Wi-Fi
     * exists and is CONNECTED). Each null check comes before getState, so a device lacking that
     * network type yields false instead of a NullPointerException.
     */
    public boolean connectioncheck() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED; }



    private void setAppLayout() {
        if(connectioncheck()) {
            if (App.allData != null && App.allData.size() > 0) {
                ((App) getApplication()).setCurrentAdPosition();
                interAds  = App.allData.get(((App) getApplication()).getCurrentAdPosition());
                // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk, so
                // showing the same ad again can skip the download.
                Glide.with(this)
                        .load(Uri.parse(interAds.getLink()))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imageView);
            } else {
                ((App) getApplication()).setData(new ICallBack() {
                    @Override
                    public void onComplete(Object object) {
                        // Unboxing the callback result throws if it is not a Boolean. On false no
                        // ad is set, the progress bar stays up, and only the cross closes the
                        // screen.
                        if ((boolean) object) {
                            ((App) getApplication()).setCurrentAdPosition();
                            interAds  = App.allData.get(((App) getApplication()).getCurrentAdPosition());
                            // The outer instance is named because inside the anonymous ICallBack,
                            // this is the callback.
                            Glide.with(InterstitialActivity.this)
                                    .load(Uri.parse(interAds.getLink()))
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .into(imageView);
                        }
                    }
                });
            }
        }else {
            // Without a connection no ad can load, so the screen closes immediately.
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // isFinishing separates a real close from a move to the background, so the exit animation
        // plays only on close.
        super.onPause(); if (isFinishing()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

    }

    @OnClick({R.id.cross,R.id.imageView})
    void onClick(View view){
        switch (view.getId()){
            case R.id.cross:
                    onBackPressed();
                break;
            case R.id.imageView:
                if(interAds!=null){
                    showAppInPlayStore(InterstitialActivity.this, interAds.getPackageName().trim());
                onBackPressed();}
                break;
        }
    }

    public void showAppInPlayStore(Context c, String packagename) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+ packagename)));
        } catch (ActivityNotFoundException anfe) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+ packagename)));
        }
    }

}
