/*
 * Final share screen for a saved image. The saved file path arrives in the arguments, is shown as
 * text, is previewed with Glide and is handed to the share helper for the chosen app. The host
 * must be a SubActivity, since the view setup calls its ad and action bar methods. The done button
 * returns to MainActivity, and back finishes the host with a slide animation.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class DoneFragment extends Fragment {
    private String url;
    private AppUtilityMethods appUtilityMethods;
    @BindView(R.id.pathimage)
    TextView pathimage;
    @BindView(R.id.imageView)
    ImageView imageView;
    String privacypolicy = "https://privacy-policy.example/";

    /**
     * Callers build the arguments here; the key frameLayout carries the saved image path, which is
     * later shown and shared.
     */
    public static Bundle getBundle(String frameLayout) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", frameLayout);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a fragment created without getBundle fails here.
        url = getArguments().getString("frameLayout");
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(true);
        ((SubActivity) getActivity()).showAdView();
        ((SubActivity) getActivity()).checkAddView(true);
        View view = inflater.inflate(R.layout.frag_done, container, false);
        ((SubActivity) getActivity()).getSupportActionBar().hide();
        ButterKnife.bind(this, view);
        pathimage.setText("Image Saved at : " + url);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no disk caching, the preview reads the file at url each time instead of a cached
        // copy.
        Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.color.black_alpha).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
    }

    @OnClick({R.id.shareTwitter, R.id.shareInsta, R.id.shareFacebook, R.id.sharewhatsapp, R.id.sharemessanger, R.id.shareMail, R.id.shareallo, R.id.btnDone, R.id.share, R.id.back, R.id.privacy})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.sharewhatsapp:
                appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, imageView);
                break;
            case R.id.shareMail:
                appUtilityMethods.shareImageOnMail(getActivity(), url, imageView);
                break;
            case R.id.share:
                // The general share passes null for the view, unlike the app-specific shares,
                // which also pass the preview.
                appUtilityMethods.shareImage(getActivity(), url, null);
                break;
            case R.id.shareallo:
                appUtilityMethods.shareImageOnAllo(getActivity(), url, imageView);
                break;
            case R.id.shareInsta:
                appUtilityMethods.shareImageOnInstagram(getActivity(), url, imageView);
                break;
            case R.id.sharemessanger:
                appUtilityMethods.shareImageOnMessanger(getActivity(), url, imageView);
                break;
            case R.id.shareFacebook:
                appUtilityMethods.shareImageOnFacebook(getActivity(), url, imageView);
                break;
            case R.id.shareTwitter:
                appUtilityMethods.shareImageOnTwitter(getActivity(), url, imageView);
                break;
            case R.id.btnDone:
                Intent i = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP reuses a MainActivity already in the task and removes every activity
                // above it, this one included.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(i);
                break;
            case R.id.privacy:
                appUtilityMethods.openPrivacyPolicy(getActivity(), privacypolicy);
                break;
            case R.id.back:
                onBack();
                break;
        }
    }

    public void onBack() {
        // The animation override follows the finish call so it replaces the default exit
        // transition.
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void delete() {
        // Removes the saved file at url, then hands control to the activity's back handling.
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }
}
