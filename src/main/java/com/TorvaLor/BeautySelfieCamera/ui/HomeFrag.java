/*
 * Builds the home screen: it hides the host's action bar, has the hosting MainActivity show its ad
 * view, inflates the layout and wires up a privacy text link and the button clicks. Tapping the
 * privacy text opens a web page in whatever app can view it. Tapping the camera button hands off
 * to MainActivity's permission check. The casts in onCreateView need the host to be both a
 * BaseActivity and a MainActivity, or a ClassCastException is thrown.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;

public class HomeFrag extends Fragment {

    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).showAdView();
        View view = inflater.inflate(R.layout.frag_home, container, false);
        // Binding happens after inflation so that the @OnClick handler below attaches to views in
        // this layout.
        ButterKnife.bind(this,view);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Courgette-Regular.TTF");
        TextView privacy=view.findViewById(R.id.privacy);
        String source = "Privacy Policy";
        privacy.setText(Html.fromHtml(source));
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // The page opens only when some activity resolves the ACTION_VIEW intent;
                // otherwise startActivity would throw ActivityNotFoundException on a device with
                // no browser.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.camera,R.id.draw,R.id.gallery,R.id.moreappsHome})
    void onClick(View view){
        switch (view.getId()){
            case R.id.camera:
                ((MainActivity)getActivity()).checkPermission("CAMERA");
                break;}
    }



}
