/*
 * Lets the user put styled text over the frame bitmap held in BaseActivity.selectedFrame and
 * writes the combined image back there. onCreate takes the bitmap, and onViewCreated sizes the
 * canvas to the screen. It also wires the font grid, shadow slider and color bar, which all
 * restyle one TextView drawn over the image. The bottom area switches between a row of tool
 * buttons and one open tool with cancel and done buttons: showBottomView opens a tool and
 * showMainBottomLayout closes it. The host must be SubActivity, which forwards back presses here;
 * onDoneClick captures the layout and finishes with RESULT_OK.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.adapter.FontListAdapter;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.component.MultiTouchListenerText;
import com.TorvaLor.BeautySelfieCamera.model.SaveSerializableFile;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * This class is used to add text on frame . Using this fragment
 * user can change text color, font , shadow.
 *
 */

public class TextFrag extends Fragment {

    /**
     * Reference taken from BaseActivity.selectedFrame in onCreate, so that frame must be set
     * before this fragment is created; shown as the background image.
     */
    private Bitmap bitmap;
    private ImageUtility imageUtility;
    private AppUtilityMethods appUtilityMethods;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.mainlayout)
    View mainLayout;

    @BindView(R.id.bottomActionButtons)
    View bottomActionButtons;

    @BindView(R.id.bottomlayout)
    View bottomLayout;

    @BindView(R.id.textlayout)
    View textlayout;

    @BindView(R.id.cancel)
    ImageView btnCancel;

    @BindView(R.id.done)
    ImageView btnDone;

    @BindView(R.id.textSelected)
    EditText textSelected;

    @BindView(R.id.styeltext)
    TextView textView;

    @BindView(R.id.rvFonts)
    RecyclerView rvFonts;

    @BindView(R.id.sbShadow)
    SeekBar sbShadow;

    @BindView(R.id.colorSlider)
    ColorSeekBar mColorSeekBar;

    /**
     * Last color from the color bar, kept so the shadow slider can tint the shadow with it.
     */
    private int selectedTextColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = BaseActivity.selectedFrame.bitmap;
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_text, container, false);
        ButterKnife.bind(this, view);
        ((SubActivity)getActivity()).showAdView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Canvas size: full screen width, reduced when needed to fit the height left after the
        // toolbars and ad; see getWidthHeight.
        Point p = getWidthHeight(getActivity(),bitmap.getWidth(),bitmap.getHeight());

        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        // The container and the image get the same size, so the capture in onDoneClick keeps the
        // bitmap's aspect ratio.
        mainLayoutParams.height = p.y;
        mainLayoutParams.width = p.x;

        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        imageViewParams.height = p.y;
        imageViewParams.width = p.x;

        mainLayout.setLayoutParams(mainLayoutParams);
        imageView.setLayoutParams(imageViewParams);


        // Attached to the text layer; both callbacks do nothing here, so only the listener's own
        // touch handling applies.
        MultiTouchListenerText multiTouchListenerText=new MultiTouchListenerText();
        multiTouchListenerText.setOperationListener(new MultiTouchListenerText.OperationListener() {
            @Override
            public void onEdit(MultiTouchListenerText bubbleTextView) {

            }

            @Override
            public void onClick(MultiTouchListenerText bubbleTextView) {

            }
        });
        textlayout.setOnTouchListener(multiTouchListenerText);

        ArrayList<String> arrayFonts = SaveSerializableFile.getInstance().getFonts();
        // Three rows that scroll horizontally.
        rvFonts.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
        FontListAdapter fontListAdapter = new FontListAdapter(getActivity(),
                arrayFonts, new ICallBack() {
            @Override
            public void onComplete(Object obj) {
                setTypeFace((String) obj);
            }
        });
        rvFonts.setAdapter(fontListAdapter);
        // The slider value, 0 to 20, becomes the shadow blur radius in onProgressChanged; it
        // starts at 0.
        sbShadow.setMax(20);
        sbShadow.setProgress(0);
        sbShadow.setOnSeekBarChangeListener(seekBarChangeListener);

        mColorSeekBar.setMaxPosition(100);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Reads the bar's current color rather than using the color argument.
                setTextColor(mColorSeekBar.getColor());
            }
        });

        imageView.setImageBitmap(bitmap);
        // Default text is the app name; showBottomView checks for this value to decide whether to
        // prefill the editor.
        textView.setText(R.string.app_name);

        // Requires at least one entry in the font list.
        setTypeFace(arrayFonts.get(0));
        setTextColor(0xffcc366d);
    }

    private void setTypeFace(String str) {
        // The path is relative to the assets root, and a new Typeface is created on every
        // selection.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), str);
        textView.setTypeface(typeface);
    }

    private void setTextColor(int color) {
        selectedTextColor = color;
        textView.setTextColor(selectedTextColor);
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (seekBar == sbShadow) {
                // Radius is the slider value and the offset is fixed at 2 px right and down. The
                // shadow takes the color current when the slider moves, so a later color change
                // leaves it unchanged until the slider moves again.
                textView.setShadowLayer(progress, 2, 2, selectedTextColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Worked case: a 1080x1920 screen with a 168 px action bar and a 150 px ad height gives a
     * height limit of 1920 − 504 − 150 = 1266. A 2000x1000 bitmap (ratio 2) gives 1080x540, under
     * the limit. A 1000x2000 bitmap (ratio 0.5) gives height 2160, so it is capped at 1266 and the
     * width becomes 633. Both results are truncated to int.
     */
    public Point getWidthHeight(Context context, float bitmapWidth, float bitmapHeight) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics dm = appUtilityMethods.getDisplayMatrics(context);
        int actionbarHeight = appUtilityMethods.getActionBarHeight(context);
        float aspectRatio = bitmapWidth / bitmapHeight;

        float height = dm.widthPixels / aspectRatio;
        float width = dm.widthPixels;

        if (height > dm.heightPixels - (actionbarHeight * 3) - BaseActivity.adViewHeight) {
            height = dm.heightPixels - (actionbarHeight * 3) - BaseActivity.adViewHeight;
            width = height * aspectRatio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * Hides the keyboard first. With a tool open, this only closes it as a cancel, so a pending
     * text edit is dropped. Otherwise the laid-out image and text are captured into a bitmap and
     * stored in BaseActivity.selectedFrame, and the activity finishes with RESULT_OK;
     * SubActivity's PHOTO_EDIT branch reads the bitmap from there.
     */
    public void onDoneClick() {
        appUtilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE)
            showMainBottomLayout(false);
        else {
            Bitmap bmp = imageUtility.loadBitmapFromView(mainLayout);
            // If the capture returns null the previous bitmap stays, and RESULT_OK is still
            // returned.
            if (bmp != null)
                BaseActivity.selectedFrame.bitmap = bmp;
            Intent result = new Intent();
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().supportFinishAfterTransition();
        }
    }

    /**
     * Tool buttons open their panel; cancel and done close it, and only done applies typed text.
     */
    @OnClick({R.id.text, R.id.font, R.id.shadow, R.id.color,
            R.id.cancel, R.id.done})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text:
                showBottomView(textView);
                break;
            case R.id.font:
                showBottomView(rvFonts);
                break;
            case R.id.shadow:
                showBottomView(sbShadow);
                break;
            case R.id.color:
                showBottomView(mColorSeekBar);
                break;
            case R.id.cancel:
                showMainBottomLayout(false);
                break;
            case R.id.done:
                showMainBottomLayout(true);
                break;
        }
    }

    /**
     * Text tool: the editor is prefilled and fully selected unless the text is still the default
     * app name. Other tools: every non-text tool view and the done button are hidden first, so
     * only the chosen one shows. The tool row goes INVISIBLE, which unlike GONE keeps its space in
     * the layout.
     */
    private void showBottomView(View view) {
        if (view == textView) {
            if (textView.getText() != null && !textView.getText().
                    equals(getString(R.string.app_name))) {
                textSelected.setText(textView.getText());
                textSelected.setSelection(0, textView.getText().length());
            }
            textSelected.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);
            btnCancel.setImageResource(R.mipmap.close);
        } else {
            mColorSeekBar.setVisibility(View.GONE);
            sbShadow.setVisibility(View.GONE);
            btnDone.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            btnCancel.setImageResource(R.drawable.btn_layout_filters_bar_close);
        }
        view.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        bottomActionButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Closes whichever tool is open, checking the editor, color bar, shadow slider and font grid
     * in that order. Only the editor has a commit step: with isDone true its text is trimmed and
     * shown, so "  Hi  " becomes "Hi" and blank input gives empty text.
     */
    private void showMainBottomLayout(boolean isDone) {
        if (textSelected.getVisibility() == View.VISIBLE) {
            if (isDone) {
                String str = textSelected.getText().toString().trim();
                textView.setText(str);
            }
            textSelected.setVisibility(View.GONE);
        } else if (mColorSeekBar.getVisibility() == View.VISIBLE)
            mColorSeekBar.setVisibility(View.GONE);
        else if (sbShadow.getVisibility() == View.VISIBLE)
            sbShadow.setVisibility(View.GONE);
        else if (rvFonts.getVisibility() == View.VISIBLE)
            rvFonts.setVisibility(View.GONE);

        // Restores the tool row and hides the cancel and done buttons.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomActionButtons.setVisibility(View.GONE);
    }

    /**
     * Called from SubActivity.onBackPressed while this fragment is visible. A back press with a
     * tool open closes the tool without applying it. The next back press finishes the activity
     * without setting a result, leaving selectedFrame as it was.
     */
    public void onBackPressed() {
        appUtilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE)
            showMainBottomLayout(false);
        else
            getActivity().supportFinishAfterTransition();
    }
}
