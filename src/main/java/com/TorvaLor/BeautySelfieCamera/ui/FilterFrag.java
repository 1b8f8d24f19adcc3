/*
 * Shows the selected frame's image in a MagicImageView with a horizontal list of filters, and
 * switches the engine's filter as the user picks one. On done, it applies the filter, stores the
 * filtered bitmap in BaseActivity.selectedFrame and finishes the host with RESULT_OK. The engine
 * is built on the image view before the bitmap is set and is released when the view is destroyed.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.magic.adapter.FilterAdapter;
import com.TorvaLor.BeautySelfieCamera.magic.helper.FilterTypeHelper;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.utils.ICallBack;
import com.seu.magicfilter.widget.MagicImageView;

public class FilterFrag extends Fragment {
    private ImageUtility imageUtility;
    private Frame frame;
    private Bitmap temp;
    @BindView(R.id.magicImageView)
    MagicImageView magicImageView;
    @BindView(R.id.rvFilters)
    RecyclerView rvFilters;
    private FilterAdapter.onFilterChangeListener filterChangeListener = (type, pos) -> {
        // Skips the engine call when the picked filter is already current.
        if (MagicFilterFactory.getCurrentFilterType() != type) {
            MagicEngine.getInstance().setFilter(type);
        }
    };

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new Frame(BaseActivity.selectedFrame);
        imageUtility = ImageUtility.getInstance();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_filter, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting first makes the factory's current type start from its default, so the
        // listener's comparison holds for this screen.
        MagicFilterFactory.resetFilter();
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(getActivity(), FilterTypeHelper.types);
        rvFilters.setAdapter(adapter);
        adapter.setOnFilterChangeListener(filterChangeListener);
        initMagicPreview();
        // An unedited frame is decoded from its file with EXIF rotation at the requested size; an
        // edited one already has its bitmap in memory.
        if (!frame.isEdited)
            temp = imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight);
        else
            temp = frame.bitmap;
        magicImageView.setImageBitmap(temp);
    }

    private void initMagicPreview() {
        MagicEngine.Builder builder = new MagicEngine.Builder();
        builder.build(magicImageView);
    }

    public void onDestroyView() {
        magicImageView.uninitMagicBeauty();
        super.onDestroyView();
    }

    public void onDoneClick() {
        magicImageView.applyFilter(new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // The filtered bitmap comes back through this callback, and the shared frame and
                // the activity result are then set on the UI thread.
                frame.bitmap = (Bitmap) object;
                // The fragment must still be attached when the filter finishes, since getActivity
                // is used directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.selectedFrame.bitmap = frame.bitmap;
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().supportFinishAfterTransition();
                    }
                });
            }
        });

    }

}
