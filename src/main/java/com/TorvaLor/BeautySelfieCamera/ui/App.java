/*
 * Starts the ad SDK and the default font at launch. When the device is online, it downloads the ad
 * list and, if the list is non-empty, picks a random ad index and fills Glide's cache with every
 * ad image. The fetched list and the ad-check flags live in static fields so other screens can
 * read them. setData must succeed before the preloader runs, since the preloader walks allData.
 * adsLength holds the last valid index, which setData writes and setCurrentAdPosition reads.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.api.AdsApi;
import com.TorvaLor.BeautySelfieCamera.api.PhotoApi;
import com.TorvaLor.BeautySelfieCamera.model.AdCheck;
import com.TorvaLor.BeautySelfieCamera.model.InterAds;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ICallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    AdsApi apiService;
    public static AdCheck adCheck;
    public static List<InterAds> allData;
    int adsLength = 0;
    int currentAdPosition = 0;

    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getString(R.string.appId));
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaNeueLTStd-Th.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // A default of false stays in place until setAdCheckData replaces it with a server answer.
        adCheck = new AdCheck(false);
        apiService = PhotoApi.getClient().create(AdsApi.class);

        // Offline at launch, nothing is fetched, allData stays null and the ad position stays 0.
        if (AppUtilityMethods.getInstance().isNetworkOnline(App.this)) {
            setData(new ICallBack() {
                @Override
                public void onComplete(Object obj) {
                    boolean value = (boolean) obj;
                    // Only a non-empty list arrives here as true, so the index draw and the
                    // preload loop have data to use.
                    if (value) {
                        setCurrentAdPosition();
                        new AdImagePreloader().execute();
                    }

                }
            });
        }
    }


    private class AdImagePreloader extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Images load one after another: get() blocks this background thread until each image
            // is fetched and disk-cached. A failed image is logged and skipped so the rest still
            // load.
            for (InterAds datum : allData) {
                FutureTarget<Drawable> futureTarget =
                        Glide.with(App.this)
                                .load(Uri.parse(datum.getLink()))
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                .submit();

                try {
                    futureTarget.get(); // needs to be called on background thread

                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }


    public Call<AdCheck> adCheckResponseCall() {
        return apiService.getAdCheck();
    }

    public void setAdCheckData(final ICallBack iCallBack) {
        adCheckResponseCall().enqueue(new Callback<AdCheck>() {
            @Override
            public void onResponse(Call<AdCheck> call, Response<AdCheck> response) {
                // Callers are notified only when the application context is non-null. Otherwise
                // the callback never fires. An error answer has no body: it keeps the previous
                // adCheck and reports false, as a failure does.
                if (getApplicationContext() != null) {
                    if (response.body() != null)
                        adCheck = response.body();
                    iCallBack.onComplete(response.body() != null);
                }
            }

            @Override
            public void onFailure(Call<AdCheck> call, Throwable t) {
                iCallBack.onComplete(false);
            }
        });
    }

    public Call<List<InterAds>> photoApiResponseCall() {
        return apiService.getHomeAds();
    }

    public void setCurrentAdPosition() {
        // nextInt excludes its bound, so adding one makes the last index reachable: with 5 ads,
        // adsLength is 4, the bound is 5 and the result is 0 to 4.
        Random random = new Random();
        currentAdPosition = random.nextInt(adsLength + 1);
    }

    public void setAdsLength(int length) {
        adsLength = length;
    }

    public int getCurrentAdPosition() {
        return currentAdPosition;
    }

    public void setData(final ICallBack iCallBack) {
        photoApiResponseCall().enqueue(new Callback<List<InterAds>>() {
            @Override
            public void onResponse(Call<List<InterAds>> call, Response<List<InterAds>> response) {
                // As in setAdCheckData, a null application context means the callback is never
                // called.
                if (getApplicationContext() != null) {
                    // An error answer has no body and an empty list has no ad to pick: both
                    // report false, as a failure does, and keep the previous list.
                    if (response.body() == null || response.body().isEmpty()) {
                        iCallBack.onComplete(false);
                        return;
                    }
                    // The old list is emptied in place before the reference is swapped, so any
                    // code still holding the previous list sees it empty.
                    if (allData != null && allData.size() > 0) {
                        allData.removeAll(allData);
                        allData.clear();
                    }
                    allData = response.body();
                    // Stores the last index, not the count: 3 ads give 2.
                    setAdsLength(allData.size() - 1);
                    iCallBack.onComplete(true);
                }
            }

            @Override
            public void onFailure(Call<List<InterAds>> call, Throwable t) {
                // Network or parsing failures leave allData unchanged and report false.
                iCallBack.onComplete(false);
            }
        });
    }
}
