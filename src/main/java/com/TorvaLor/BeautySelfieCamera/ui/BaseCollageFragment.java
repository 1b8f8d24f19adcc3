/*
 * Shared base for collage fragments. It reads the chosen image paths from the arguments, fetches
 * the utility singletons and sets the action bar once the view exists. Later it hides the done
 * menu and releases the previous layout's items. Subclasses override setLayoutDef and call
 * setLayoutParams, which needs pointView set first; metrics is only filled after onViewCreated.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefinition;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;

import java.util.ArrayList;

public class BaseCollageFragment extends Fragment {

    public static final String ACTION_EDIT = "ACTION_EDIT";
    public static final String ACTION_FILTER = "ACTION_FILTER";

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    @BindView(R.id.frame)
    protected FrameLayout frameLayoutCollage;
    protected FrameLayout frameLayoutChild;
    protected ArrayList<String> imagesPaths;
    protected DisplayMetrics metrics;
    protected LayoutDefinition oldSelectedLayoutDefinition;
    protected ImageUtility imageUtility;
    protected AppUtilityMethods appUtilityMethods;
    protected Point pointView;

    public LayoutDefinition selectedDefinitionInAdapter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without the selected_images key, imagesPaths stays null.
            if (getArguments().containsKey("selected_images")) {
                imagesPaths = getArguments().getStringArrayList("selected_images");
            }
        }
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    public void onDestroyView() {
        ((BaseActivity) getActivity()).showMenuDone(false);
        super.onDestroyView();
    }

    public void onDestroy() {
        destroyBitmaps();
        super.onDestroy();
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onViewCreated(view, savedInstanceState);
        metrics = appUtilityMethods.getDisplayMatrics(getActivity());
    }

    /**
     * Does nothing in this class; subclasses override it to apply a chosen layout.
     */
    protected void setLayoutDef(LayoutDefinition selectedLayoutDefinition, boolean save) {

    }

    /**
     * Frees only the items of oldSelectedLayoutDefinition; when none was set, nothing happens.
     */
    protected void destroyBitmaps() {
        if (oldSelectedLayoutDefinition != null) {
            oldSelectedLayoutDefinition.destroyItems();
        }
    }

    /**
     * The definition sizes frameLayout from pointView. The returned params are frameLayout's own
     * object, not a copy, so changing them changes the view's params.
     */
    protected ViewGroup.LayoutParams setLayoutParams(LayoutDefinition selectedLayoutDefinition) {
        selectedLayoutDefinition.setWidthHeight(frameLayout, pointView);
        return frameLayout.getLayoutParams();
    }

}
