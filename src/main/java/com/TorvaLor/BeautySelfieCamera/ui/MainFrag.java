/*
 * Shows a finished photo held in PhotoGridFrag's frame layout, saves it automatically, and offers
 * share, edit, privacy and back actions on the saved file. onCreate makes a Handler. onViewCreated
 * posts saveRunnable, which renders frameLayout to a bitmap, writes it to a new media file, adds
 * it to the gallery and records the path in url. The share and edit actions pass url along, so
 * before that save runs they get null. onDestroyView clears the Handler so that queued work does
 * not run after the view is gone.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;

import java.util.ArrayList;

public class MainFrag extends PhotoGridFrag {

    /**
     * The page address handed to openPrivacyPolicy by the privacy button.
     */
    String privacypolicy = "https://privacy-policy.example/";

    /**
     * The path of the last successful save. Share, done and edit all read it.
     */
    private String url;
    private Handler handler;

    @BindView(R.id.editpage) ImageView editpage;
    @BindView(R.id.progressBar) ProgressBar progressBar;


    public MainFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler=new Handler();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_main, container, false);
        ((BaseActivity)getActivity()).getSupportActionBar().hide();
        ButterKnife.bind(this,view);
        // The image_change drawable must be an AnimationDrawable for the cast below. It is set as
        // the background first so that getBackground returns it to start.
        editpage.setBackgroundResource(R.drawable.image_change);
        AnimationDrawable frameAnimation = (AnimationDrawable) editpage.getBackground();
        frameAnimation.start();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The save is posted one second after the view exists rather than run synchronously during
        // view setup.
        handler.postDelayed(saveRunnable, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A save or edit still pending when the screen goes would run with no activity.
        handler.removeCallbacksAndMessages(null);
    }

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            onSaveClick();
        }
    };

    /**
     * Scales source to fit inside max while keeping the aspect ratio, truncating to whole pixels.
     * Example: source 400x200 gives ratio 2. With max 300x300, the height is 150, so the result is
     * 300x150. With max 300x100, 150 exceeds 100, so the height becomes 100 and the width 200.
     */
    public Point getWidthHeight(Point source, Point max) {
        float width = source.x;
        float height = source.y;
        float ratio = width / height;
        // Fit to the view's width first, then shrink to its height if needed
        float newHeight = max.x / ratio;
        float newWidth = max.x;
        if (newHeight > max.y) {
            newHeight = max.y;
            newWidth = newHeight * ratio;
        }
        return new Point((int) newWidth, (int) newHeight);
    }

    private void onSaveClick() {
        Bitmap image = imageUtility.loadBitmapFromView(frameLayout);
        if (image != null){
        String path= ImageUtility.getInstance().getOutputMediaFile(getActivity()).getPath();
        // saveBitmapToPath's result replaces path, so a null here means the write failed. In that
        // case url keeps any earlier value and no toast is shown.
        path=imageUtility.saveBitmapToPath(image, path);
        if(path != null) {
            imageUtility.updateGallery(getActivity(), path);
            url = path;
            Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
        }}
    }

    public void onDoneClick() {
        // The save runs again first. DoneFragment opens whenever url is set, which can be from an
        // earlier save even if this one failed.
        onSaveClick();
        if (url != null){
            ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(url));
            ((BaseActivity)getActivity()).showHomeAds(); }
    }

        @OnClick({R.id.back,R.id.sharewhatsapp,R.id.share,R.id.privacy,R.id.shareFacebook,R.id.editpage,R.id.shareInsta})
    protected void onClick(View view){
            switch (view.getId()){

                case R.id.back:
                    onBackpressed();
                    break;
                case R.id.share:
                    // url goes to the share helpers as it is, even when no save has happened yet.
                    appUtilityMethods.shareImage(getActivity(),url,null);
                    break;
                case R.id.sharewhatsapp:
                    appUtilityMethods.shareImageOnWhatsApp(getActivity(),url,null);
                    break;
                case R.id.shareFacebook:
                    appUtilityMethods.shareImageOnFacebook(getActivity(),url,null);
                    break;
                case R.id.shareInsta:
                    appUtilityMethods.shareImageOnInstagram(getActivity(),url,null);
                    break;
                case R.id.privacy:
                    appUtilityMethods.openPrivacyPolicy(getActivity(), privacypolicy);
                    break;
                case R.id.editpage:
                    // After a 300 ms delay, ProEdit is launched with url as a one-element list
                    // under "selected_images". This activity then finishes and an interstitial is
                    // shown. If the view is destroyed first, onDestroyView removes this pending
                    // post.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> imgUri= new ArrayList<String>();
                            imgUri.add(url);


                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("selected_images", imgUri);
                            ((BaseActivity) getActivity()).launchSubActivity(ProEdit.class.getName(), bundle);
                            getActivity().supportFinishAfterTransition();
                            ((BaseActivity) getActivity()).showInterstitialAd();
                        }
                    },300);

                    break;}
    }
    public void onBackpressed() {
        // The host finishes, then CameraActivity starts with FLAG_ACTIVITY_CLEAR_TOP, so an
        // instance already in the task is brought forward with the activities above it closed,
        // instead of a new one being stacked.
        getActivity().supportFinishAfterTransition();
        Intent i=new Intent(getActivity(),CameraActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
