package com.TorvaLor.BeautySelfieCamera.api;

import com.TorvaLor.BeautySelfieCamera.model.AdCheck;
import com.TorvaLor.BeautySelfieCamera.model.InterAds;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The ad server's calls: whether ads are on, and the promoted apps.
 */
public interface AdsApi {
    @GET("adcheck.json")
    Call<AdCheck> getAdCheck();

    @GET("homeads.json")
    Call<List<InterAds>> getHomeAds();
}
