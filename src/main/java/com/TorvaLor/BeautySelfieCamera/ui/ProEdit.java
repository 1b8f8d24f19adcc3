/*
 * Edits one photo: onCreate takes the first path from the "selected_images" argument and builds a
 * Frame sized to the display, and onCreateView decodes it into frame.bitmap and sizes the preview
 * box to fit the screen. The bottom bar opens one of four in-place modes (beauty level, swipeable
 * colour filters, overlay frames, asset stickers), or launches the text, filter and edit screens
 * through the host activity. In each mode temp1 holds the uncommitted result and frame.bitmap the
 * committed image. onDoneClick commits the mode whose panel is visible, or saves the photo when no
 * panel is open. backoperate discards the mode by showing frame.bitmap again.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.adapter.CategoryAdapter;
import com.TorvaLor.BeautySelfieCamera.adapter.CategoryListAdapter;
import com.TorvaLor.BeautySelfieCamera.adapter.RecyclerViewAdapter;
import com.TorvaLor.BeautySelfieCamera.adapter.StickerAdapter;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.component.OnSwipeTouchListener;
import com.TorvaLor.BeautySelfieCamera.component.StickerView;
import com.TorvaLor.BeautySelfieCamera.magic.adapter.FilterAdapter;
import com.TorvaLor.BeautySelfieCamera.magic.helper.FilterTypeHelper;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefMain;
import com.TorvaLor.BeautySelfieCamera.model.SaveSerializableFile;
import com.TorvaLor.BeautySelfieCamera.model.Sticker;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.TorvaLor.BeautySelfieCamera.utility.ImageUtility;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.ICallBack;
import com.seu.magicfilter.widget.MagicImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for the tool buttons and as the item listener for the frame
 * thumbnail list, so onClick and onItemClick below receive those events.
 */
public class ProEdit extends Fragment implements View.OnClickListener, RecyclerViewAdapter.OnItemClickListener {
    /**
     * goToEdit opens FilterFrag for this value and EditFrag for any other value, ACTION_EDIT
     * included.
     */
    public static final String ACTION_FILTER = "ACTION_FILTER";
    public static final String ACTION_EDIT = "ACTION_EDIT";
    /**
     * Press and hold shows the unedited photo; releasing shows the current preview again (see the
     * touch listener in onViewCreated).
     */
    @BindView(R.id.imgCompare)
    View imgCompare;
    @BindView(R.id.rvFilters)
    RecyclerView rvFilters;
    @BindView(R.id.magicImageView)
    MagicImageView magicImageView;
    /**
     * Filter name label that showFilterText shows for a moment after an asynchronous filter pass
     * finishes.
     */
    @BindView(R.id.textnew)
    TextView textnew;
    @BindView(R.id.liststicker)
    RelativeLayout liststicker;
    private ProgressBar progressBar;
    /**
     * Container of the six beauty level buttons; while it is visible, onDoneClick and backoperate
     * treat the screen as being in beauty mode, and they check it before every other panel.
     */
    LinearLayout mSmoothBubbleSeekBar;
    private TextView filter, beauty, stickers;
    private ImageView correct;
    private String action;
    private String action1;
    private ImageUtility imageUtility;
    TextView beauty0, beauty1, beauty2, beauty3, beauty4, beauty5;
    private StickerAdapter defAdapter;
    /**
     * Display size in pixels, read in onCreate; used as the Frame's requested decode size and as
     * the limits in resize.
     */
    private int width, height;
    /**
     * Backs the frame thumbnail list; position N in it matches position N in largeframe, which
     * onItemClick relies on.
     */
    private List<Integer> listframes;
    protected RecyclerView rvFrames, rvFramesCategory;
    protected RelativeLayout rvFramesCont;
    /**
     * the magic engine Filter Type
     */
    public MagicFilterType[] filters;
    private MagicFilterType mInitialFilterType;
    FilterAdapter adapter;
    private RecyclerView photoframe;
    private RecyclerViewAdapter myRecyclerViewAdapter;
    /**
     * Index into filters of the last filter picked; the swipe handlers step from it and wrap at
     * both ends.
     */
    int positionfilter = 0;
    // frame
    private Frame frame;
    /**
     * The one sticker in edit mode, if any; setCurrentEdit and onEdit move the edit state so that
     * only this view has it.
     */
    private StickerView mCurrentView;
    private boolean editClicked;
    private RelativeLayout mainlayout, stickertext;
    /**
     * Stickers placed in the current sticker session, in the order they were added; onTop moves a
     * sticker to the end, and onDeleteClick removes it here and from stickertext.
     */
    private ArrayList<View> mStickerViews;
    private ArrayList<Sticker> stickerList;
    private boolean acheck = true;
    private int checkalter = 0;
    /**
     * originalBitmap is decoded on the first compare press and reused while it is not recycled;
     * currVisibleImage is whatever setCurrentVisibleImage last put on mainimageview.
     */
    private Bitmap originalBitmap, currVisibleImage;
    private ImageView mainimageview, back, btnServerFrames;
    private LinearLayout bottomlayout;
    private String path;
    /**
     * temp is the input of the current operation and temp1 its uncommitted result, which
     * onDoneClick or done copies into frame.bitmap. They may point at the same bitmap as
     * frame.bitmap.
     */
    private Bitmap temp, temp1;
    private View view;
    /**
     * Small thumbnails for the frame picker, paired by index with largeframe.
     */
    private Integer[] intArray = {
            R.drawable.frame_low1, R.drawable.frame_low2, R.drawable.frame_low3,
            R.drawable.frame_low4, R.drawable.frame_low5,
            R.drawable.frame_low6, R.drawable.frame_low7,
            R.drawable.frame_low8, R.drawable.frame_low9,
            R.drawable.frame_low10};

    /**
     * Full-size frame overlays that onItemClick draws over the photo; the array must stay as long
     * as intArray, or a tap on a thumbnail index past its end throws.
     */
    private Integer[] largeframe = {R.drawable.frame_big1, R.drawable.frame_big2,
            R.drawable.frame_big3, R.drawable.frame_big4, R.drawable.frame_big5,
            R.drawable.frame_big6, R.drawable.frame_big7, R.drawable.frame_big8,
            R.drawable.frame_big9, R.drawable.frame_big10};

    /**
     * Inflates and binds the layout, wires every tool button, then decodes the photo and sizes the
     * preview. It needs frame, path and listframes, which onCreate sets first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.edit);
        ((BaseActivity) getActivity()).setDoneIconSave();
        view = inflater.inflate(R.layout.pro_edit, container, false);
        ButterKnife.bind(this, view);

        mainlayout = view.findViewById(R.id.mainlayout);
        bottomlayout = view.findViewById(R.id.bottomlayout);
        progressBar = view.findViewById(R.id.progressBar);
        mainimageview = view.findViewById(R.id.mainimageview);
        stickertext = view.findViewById(R.id.stickertext);
        rvFramesCont = view.findViewById(R.id.rvFramesCont);
        btnServerFrames = view.findViewById(R.id.btnServerFrames);
        rvFrames = view.findViewById(R.id.rvFrames);
        rvFramesCategory = view.findViewById(R.id.rvFramesCategory);

        filter = view.findViewById(R.id.filter);
        beauty = view.findViewById(R.id.beauty);
        stickers = view.findViewById(R.id.stickers);
        photoframe = view.findViewById(R.id.framelayout);
        mSmoothBubbleSeekBar = view.findViewById(R.id.fragment_beauty_skin_seekbar);
        beauty1 = view.findViewById(R.id.beauty1);
        beauty2 = view.findViewById(R.id.beauty2);
        beauty3 = view.findViewById(R.id.beauty3);
        beauty4 = view.findViewById(R.id.beauty4);
        beauty5 = view.findViewById(R.id.beauty5);
        beauty0 = view.findViewById(R.id.beauty0);
        // Level 5 starts marked as selected, but no level is sent to the engine until a button is
        // tapped.
        beauty0.setBackgroundResource(R.mipmap.circle1);
        beauty1.setBackgroundResource(R.mipmap.circle1);
        beauty2.setBackgroundResource(R.mipmap.circle1);
        beauty3.setBackgroundResource(R.mipmap.circle1);
        beauty4.setBackgroundResource(R.mipmap.circle1);
        beauty5.setBackgroundResource(R.mipmap.circle2);
        // Each of the six level listeners gives its own button the circle2 background and the
        // other five circle1, so the buttons act as a single-choice group, then sends its level (0
        // to 5) to setBeauty.
        beauty0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle2);
                beauty1.setBackgroundResource(R.mipmap.circle1);
                beauty2.setBackgroundResource(R.mipmap.circle1);
                beauty3.setBackgroundResource(R.mipmap.circle1);
                beauty4.setBackgroundResource(R.mipmap.circle1);
                beauty5.setBackgroundResource(R.mipmap.circle1);
                setBeauty(0);
            }
        });
        beauty1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle1);
                beauty1.setBackgroundResource(R.mipmap.circle2);
                beauty2.setBackgroundResource(R.mipmap.circle1);
                beauty3.setBackgroundResource(R.mipmap.circle1);
                beauty4.setBackgroundResource(R.mipmap.circle1);
                beauty5.setBackgroundResource(R.mipmap.circle1);
                setBeauty(1);
            }
        });
        beauty2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle1);
                beauty1.setBackgroundResource(R.mipmap.circle1);
                beauty2.setBackgroundResource(R.mipmap.circle2);
                beauty3.setBackgroundResource(R.mipmap.circle1);
                beauty4.setBackgroundResource(R.mipmap.circle1);
                beauty5.setBackgroundResource(R.mipmap.circle1);
                setBeauty(2);
            }
        });
        beauty3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle1);
                beauty1.setBackgroundResource(R.mipmap.circle1);
                beauty2.setBackgroundResource(R.mipmap.circle1);
                beauty3.setBackgroundResource(R.mipmap.circle2);
                beauty4.setBackgroundResource(R.mipmap.circle1);
                beauty5.setBackgroundResource(R.mipmap.circle1);
                setBeauty(3);
            }
        });

        beauty4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle1);
                beauty1.setBackgroundResource(R.mipmap.circle1);
                beauty2.setBackgroundResource(R.mipmap.circle1);
                beauty3.setBackgroundResource(R.mipmap.circle1);
                beauty4.setBackgroundResource(R.mipmap.circle2);
                beauty5.setBackgroundResource(R.mipmap.circle1);
                setBeauty(4);
            }
        });

        beauty5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beauty0.setBackgroundResource(R.mipmap.circle1);
                beauty1.setBackgroundResource(R.mipmap.circle1);
                beauty2.setBackgroundResource(R.mipmap.circle1);
                beauty3.setBackgroundResource(R.mipmap.circle1);
                beauty4.setBackgroundResource(R.mipmap.circle1);
                beauty5.setBackgroundResource(R.mipmap.circle2);
                setBeauty(5);
            }
        });
        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filters = FilterTypeHelper.types;
        rvFramesCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets listframes, built in onCreate from intArray, so the list shows one
        // thumbnail per frame.
        myRecyclerViewAdapter = new RecyclerViewAdapter(getActivity(), listframes);
        myRecyclerViewAdapter.setOnItemClickListener(this);
        photoframe.setAdapter(myRecyclerViewAdapter);
        photoframe.setLayoutManager(customLinearLayoutManager);
        filter.setOnClickListener(this);
        beauty.setOnClickListener(this);
        stickers.setOnClickListener(this);
        view.findViewById(R.id.text).setOnClickListener(this);
        view.findViewById(R.id.frames).setOnClickListener(this);
        view.findViewById(R.id.actionEdit).setOnClickListener(this);
        view.findViewById(R.id.actionFilter).setOnClickListener(this);
        btnServerFrames.setOnClickListener(this);
        // frame gets the path and its target view before the decode, which uses reqWidth and
        // reqHeight (the display size set in onCreate). temp and frame.bitmap then refer to the
        // same bitmap.
        frame.setDetails(path, mainimageview);
        temp = frame.bitmap = ImageUtility.getInstance().checkExifAndManageRotation(path, frame.reqWidth, frame.reqHeight);
        // Must come after the decode, because updateLayoutParams reads frame.bitmap's width and
        // height.
        updateLayoutParams();
        setCurrentVisibleImage(frame.bitmap);

        // A tap on the photo takes the current sticker out of edit mode; returning false lets the
        // event carry on to other handlers.
        mainimageview.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                if (mStickerViews != null && mStickerViews.size() > 0)
                    mCurrentView.setInEdit(false);
                return false;
            }
        });
        return view;
    }

    /**
     * The one place that updates both the preview and currVisibleImage, so the compare button can
     * put back exactly what was showing.
     */
    private void setCurrentVisibleImage(Bitmap bitmap) {
        mainimageview.setImageBitmap(bitmap);
        currVisibleImage = bitmap;
    }

    /**
     * Resets the engine's filter choice, sets up the filter list with filterChangeListener, and
     * adds the compare touch handler.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MagicFilterFactory.resetFilter();
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(getActivity(), FilterTypeHelper.types);
        rvFilters.setAdapter(adapter);
        adapter.setOnFilterChangeListener(filterChangeListener);
        // Returns true for every event, so this view gets the ACTION_UP that follows its
        // ACTION_DOWN.
        imgCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imgCompare.setActivated(true);
                    if (originalBitmap == null || originalBitmap.isRecycled()) {
                        originalBitmap = imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight);
                    }
                    frame.imageView.setImageBitmap(originalBitmap);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imgCompare.setActivated(false);
                    // If the current preview was recycled in the meantime, the original stays on
                    // screen rather than drawing a recycled bitmap.
                    if (currVisibleImage != null && !currVisibleImage.isRecycled())
                        frame.imageView.setImageBitmap(currVisibleImage);
                }
                return true;
            }
        });
    }

    /**
     * Builds the filter engine on magicImageView; onResume calls this each time the fragment comes
     * back.
     */
    private void initMagicPreview() {
        MagicEngine.Builder builder = new MagicEngine.Builder();
        builder.build(magicImageView);
    }

    private void closeMagicPreview() {
        MagicEngine.getInstance().uninitMagicBeauty();
    }

    /**
     * Loads the beauty part of the engine off the main thread; onClick for the beauty tool starts
     * it after handing the image to magicImageView.
     */
    private void initBeauty() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MagicEngine.getInstance().initMagicBeautify();
            }
        }).start();
    }

    /**
     * The Handler belongs to the calling thread, which is the main thread here (the call comes
     * through runOnUiThread), so the label is hidden 200 ms later on that thread.
     */
    private void showFilterText(int position) {
        textnew.setText(FilterTypeHelper.FilterType2Name(filters[position]));
        textnew.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textnew.setVisibility(View.GONE);
            }
        }, 200);

    }

    /**
     * The engine works on a background thread and the result is posted back with runOnUiThread,
     * because the preview view may only be changed on the main thread.
     */
    private void setBeauty(final int level) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MagicEngine.getInstance().setBeautyLevel(level);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentVisibleImage(magicImageView.getBitmap());
                    }
                });

            }
        }).start();
    }

    /**
     * Gives mainlayout, mainimageview and stickertext the same width and height, so sticker
     * positions inside stickertext line up with the photo that is drawn into the capture in
     * onDoneClick.
     */
    private void updateLayoutParams() {
        Point size = getWidthHeight(getActivity(), frame.bitmap.getWidth(), frame.bitmap.getHeight());
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mainlayout.getLayoutParams();
        rlp.height = size.y;
        rlp.width = size.x;
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) mainimageview.getLayoutParams();
        rlp2.height = size.y;
        rlp2.width = size.x;
        rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rlp3 = (RelativeLayout.LayoutParams) stickertext.getLayoutParams();
        rlp3.height = size.y;
        rlp3.width = size.x;
        mainlayout.setLayoutParams(rlp);
        mainimageview.setLayoutParams(rlp2);
        stickertext.setLayoutParams(rlp3);
    }

    /**
     * Fits the image to the screen width, then caps the height at the screen height minus three
     * action bar heights and the ad height, shrinking the width to keep the ratio. For a 3000x4000
     * image on a 1080x1920 screen with a 168 px bar and a 150 px ad: hi = 1080/0.75 = 1440, the
     * cap is 1266, so the result is (949, 1266).
     */
    public Point getWidthHeight(Context context, float w, float h) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMatrics = appUtilityMethods.getDisplayMatrics(context);
        int actionBarHeight = appUtilityMethods.getActionBarHeight(context);
        float ratio = w / h;
        float wi = displayMatrics.widthPixels;
        float hi = wi / ratio;
        if (hi > (displayMatrics.heightPixels - 3 * actionBarHeight - BaseActivity.adViewHeight)) {
            hi = (displayMatrics.heightPixels - 3 * actionBarHeight - BaseActivity.adViewHeight);
            wi = hi * ratio;
        }
        return new Point((int) wi, (int) hi);
    }

    /**
     * Runs before onCreateView. It records the display size, reads the photo path and sticker
     * data, and creates the Frame whose requested size is the full display.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMatrics = AppUtilityMethods.getInstance().getDisplayMatrics(getActivity());
        height = displayMatrics.heightPixels;
        width = displayMatrics.widthPixels;
        listframes = Arrays.asList(intArray);
        imageUtility = ImageUtility.getInstance();
        // Only the first entry of the list is used; without the argument, path stays null when
        // onCreateView decodes it.
        if (getArguments() != null && getArguments().containsKey("selected_images"))
            path = getArguments().getStringArrayList("selected_images").get(0);
        LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity());
        // Only the first sticker category from the saved layout definition is loaded.
        stickerList = layoutDefMain.stickerCategory.get(0).stickers;
        frame = new Frame(0, 0, width, height, false, null);
        frame.reqWidth = width;
        frame.reqHeight = height;
        mStickerViews = new ArrayList<>();

    }

    /**
     * Builds a two-level sticker picker: tapping a category hides the category list and fills
     * rvFrames with that category's entries, and tapping an entry adds the asset at
     * "categoryIndex/entry", for example "2/a.png" for entry a.png of category 2.
     */
    private void setRecyclerView() {
        CategoryAdapter mAdapter = new CategoryAdapter(getActivity(), SubActivity.drawablearray);
        mAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryAdapter.ItemHolder item, int position) {
                positioncategory = position;
                liststicker.setVisibility(View.VISIBLE);
                rvFrames.setVisibility(View.VISIBLE);
                rvFramesCategory.setVisibility(View.GONE);
                CategoryListAdapter defAdapter = new CategoryListAdapter(getActivity(), SubActivity.listarray.get(positioncategory), "" + positioncategory);
                defAdapter.setOnItemClickListener(new CategoryListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(CategoryListAdapter.ItemHolder item, int position) {
                        positionlist = position;
                        String stickerPath = "" + positioncategory + "/" + SubActivity.listarray.get(positioncategory).get(positionlist);
                        addSticker(stickerPath);

                    }
                });
                rvFrames.setAdapter(defAdapter);
            }
        });
        // Each call goes back to the category level with the sticker list hidden.
        rvFramesCategory.setVisibility(View.VISIBLE);
        rvFramesCategory.setAdapter(mAdapter);
        liststicker.setVisibility(View.GONE);
    }

    private void addSticker(String stickerPath) {
        addStickerView(stickerPath);
    }

    /**
     * Clears editClicked, so that after a launched screen returns the text, filter and edit
     * screens can be opened again. It also rebuilds the sticker picker and the engine, and
     * reapplies the filter that was active when filter mode was last opened.
     */
    @Override
    public void onResume() {
        editClicked = false;
        setRecyclerView();
        initMagicPreview();
        if (mInitialFilterType != null)
            MagicFilterFactory.setCurrentFilterType(mInitialFilterType);
        if (action1 != null)
            action1 = null;
        super.onResume();
    }

    /**
     * Loads a sticker drawable from the app assets, wraps it in a StickerView that covers
     * stickertext, adds it to mStickerViews and makes it the one being edited. If the asset cannot
     * be opened, the stack trace is printed and the stream stays null.
     */
    public void addStickerView(String assetPath) {
        final StickerView stickerView = new StickerView(getActivity());
        InputStream ims = null;
        try {
            ims = getActivity().getAssets().open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
// load drawable through input stream
        Drawable d = Drawable.createFromStream(ims, null);
        try {
            if (ims != null)
                ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerView.setImageDrawable(d);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickerViews.remove(stickerView);
                stickertext.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mStickerViews unless it is already last; for [a,
                // b, c], onTop(a) gives [b, c, a]. The child order inside stickertext does not
                // change.
                int position = mStickerViews.indexOf(stickerView);
                if (position == mStickerViews.size() - 1) {
                    return;
                }
                mStickerViews.add(mStickerViews.remove(position));
            }
        });

        // MATCH_PARENT lets each sticker view span the whole photo area, so it can be dragged
        // anywhere over the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickertext.addView(stickerView, lp);
        mStickerViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears the edit state of the previous sticker before setting the new one, so only one
     * sticker is in edit mode at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Cancels the open mode, checking beauty, filter, frames and stickers in that order, and shows
     * frame.bitmap again with the bottom bar. Only when no panel is open and onBackPressed is true
     * does it leave for CameraActivity; with false (as from reset) it does nothing then.
     */
    public void backoperate(boolean onBackPressed) {
        if (mSmoothBubbleSeekBar.getVisibility() == View.VISIBLE) {
            setCurrentVisibleImage(frame.bitmap);
            ((BaseActivity) getActivity()).setDoneIconSave();
            mSmoothBubbleSeekBar.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);

        } else if (rvFilters.getVisibility() == View.VISIBLE) {
            // Puts back the filter that was active when filter mode opened and highlights it; pos
            // stays 0 if that type is not in the list.
            int pos = 0;
            MagicFilterFactory.setCurrentFilterType(mInitialFilterType);
            for (int i = 0; i < FilterTypeHelper.types.length; i++) {
                if (mInitialFilterType == FilterTypeHelper.types[i]) {
                    pos = i;
                    break;
                }
            }
            ((FilterAdapter) rvFilters.getAdapter()).setSelected(pos);

            setCurrentVisibleImage(frame.bitmap);
            ((BaseActivity) getActivity()).setDoneIconSave();
            rvFilters.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);
            // Removes the swipe handler that onClick installed for filter mode.
            mainlayout.setOnTouchListener(null);

        } else if (photoframe.getVisibility() == View.VISIBLE) {
            ((BaseActivity) getActivity()).setDoneIconSave();
            setCurrentVisibleImage(frame.bitmap);
            photoframe.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);

        } else if (rvFramesCont.getVisibility() == View.VISIBLE) {
            // Back works in two steps in sticker mode: from a sticker list back to the categories,
            // then out of the mode, which discards every sticker placed in it.
            if (liststicker.getVisibility() == View.VISIBLE) {
                liststicker.setVisibility(View.GONE);
                rvFramesCategory.setVisibility(View.VISIBLE);
            } else {
                ((BaseActivity) getActivity()).setDoneIconSave();
                stickertext.removeAllViews();
                setCurrentVisibleImage(frame.bitmap);
                rvFramesCont.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.VISIBLE);
            }
        } else if (onBackPressed) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing CameraActivity in the task and
            // closes the activities above it, instead of stacking a new copy.
            getActivity().supportFinishAfterTransition();
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Makes a new bitmap the size and config of bmp1, draws bmp1, then draws bmp2 stretched to
     * exactly that size without keeping its ratio. For a 1080x1440 photo and an 800x800 frame, the
     * frame is scaled to 1080x1440.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
                bmp1.getConfig());
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Commits temp1 and shows the bottom bar, but unlike onDoneClick it leaves frame.isEdited
     * unchanged and hides no panel.
     */
    public void done() {
        frame.bitmap = temp1;
        setCurrentVisibleImage(frame.bitmap);
        bottomlayout.setVisibility(View.VISIBLE);
    }

    /**
     * The beauty, filter and frames tools switch the action icon to done, hide the bottom bar,
     * show their panel and set temp1 to frame.bitmap, so Done without a choice keeps the image.
     * The stickers tool skips the temp1 step, because onDoneClick builds that result by drawing
     * the layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beauty:
                ((BaseActivity) getActivity()).setDoneIconDone();
                // The engine gets the committed edit when there is one, and otherwise a fresh
                // decode of the original file.
                magicImageView.uninitMagicBeauty();
                if (frame.isEdited && frame.bitmap != null)
                    magicImageView.setImageBitmap(frame.bitmap);
                else
                    magicImageView.setImageBitmap(imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight));
                initBeauty();
                bottomlayout.setVisibility(View.INVISIBLE);
                mSmoothBubbleSeekBar.setVisibility(View.VISIBLE);
                temp1 = frame.bitmap;
                break;
            // Goes back from a sticker list to the category list.
            case R.id.btnServerFrames:
                liststicker.setVisibility(View.GONE);
                rvFramesCategory.setVisibility(View.VISIBLE);
                break;
            case R.id.filter:
                ((BaseActivity) getActivity()).setDoneIconDone();
                // Remembered so that backoperate can put this filter back if the mode is
                // cancelled.
                mInitialFilterType = MagicFilterFactory.getCurrentFilterType();
                bottomlayout.setVisibility(View.INVISIBLE);
                rvFilters.setVisibility(View.VISIBLE);
                temp1 = frame.bitmap;
                // Swiping the photo steps through the filters and wraps: with N types, swiping
                // left at N-1 goes to 0, and swiping right at 0 goes to N-1. Each step highlights
                // the item and runs the same listener as a tap in the list.
                mainlayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                    @Override
                    public void onSwipeLeft() {
                        if (positionfilter >= FilterTypeHelper.types.length - 1) {
                            positionfilter = 0;
                            adapter.setSelected(positionfilter);
                            filterChangeListener.onFilterChanged(filters[positionfilter], positionfilter);
                        } else {
                            positionfilter++;
                            adapter.setSelected(positionfilter);
                            filterChangeListener.onFilterChanged(filters[positionfilter], positionfilter);

                        }
                    }

                    @Override
                    public void onSwipeRight() {
                        if (positionfilter <= 0) {
                            positionfilter = FilterTypeHelper.types.length - 1;
                            adapter.setSelected(positionfilter);
                            filterChangeListener.onFilterChanged(filters[positionfilter], positionfilter);
                        } else {
                            positionfilter--;
                            adapter.setSelected(positionfilter);
                            filterChangeListener.onFilterChanged(filters[positionfilter], positionfilter);
                        }
                    }
                });
                break;

            case R.id.frames:
                ((BaseActivity) getActivity()).setDoneIconDone();
                bottomlayout.setVisibility(View.INVISIBLE);
                photoframe.setVisibility(View.VISIBLE);
                temp1 = frame.bitmap;
                break;
            case R.id.stickers:
                ((BaseActivity) getActivity()).setDoneIconDone();
                photoframe.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.INVISIBLE);
                rvFramesCont.setVisibility(View.VISIBLE);
                break;
            case R.id.text:
                ((BaseActivity) getActivity()).setDoneIconDone();
                addTextView();
                break;
            case R.id.actionEdit:
            case R.id.actionFilter:
                // Both actions go through goToEdit, which chooses the screen from the action
                // string.
                goToEdit(v.getId() == R.id.actionEdit ? ACTION_EDIT : ACTION_FILTER);
                break;
            default:
                break;
        }
    }

    /**
     * editClicked blocks a second launch until onResume clears it. The child screen reads the
     * image from BaseActivity.selectedFrame. Request code PHOTO_EDIT is shared with goToEdit.
     */
    public void addTextView() {
        if (!editClicked) {
            editClicked = true;
            BaseActivity.selectedFrame = frame;
            ((BaseActivity) getActivity()).launchSubActivityForResult(TextFrag.class.getName(), null, SubActivity.PHOTO_EDIT);
        }
    }

    /**
     * Uses the same editClicked guard and PHOTO_EDIT request code as addTextView. The chosen
     * action is stored, and the image is passed through BaseActivity.selectedFrame.
     */
    public void goToEdit(String action) {
        if (!editClicked) {
            editClicked = true;
            this.action = action;
            BaseActivity.selectedFrame = frame;
            ((BaseActivity) getActivity()).launchSubActivityForResult((ACTION_FILTER.equals(action) ? FilterFrag.class : EditFrag.class).getName(), null, SubActivity.PHOTO_EDIT);
        }

    }

    /**
     * Shows a preview of one filter: picking the type the engine already has does nothing. The
     * source is a fresh decode of the original unless the frame has committed edits. A type other
     * than the one active when filter mode opened runs asynchronously, and its result is posted to
     * the main thread, where the label is also shown. The starting type shows the source as it is,
     * without an engine pass.
     */
    private FilterAdapter.onFilterChangeListener filterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType, final int position) {
            if (MagicFilterFactory.getCurrentFilterType() == filterType)
                return;

            if (!frame.isEdited) {
                temp = imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight);
            } else {
                temp = frame.bitmap;
            }

            magicImageView.setImageBitmap(temp);
            MagicEngine.getInstance().setFilter(filterType);
            if (mInitialFilterType != filterType) {
                magicImageView.applyFilter(new ICallBack() {
                    @Override
                    public void onComplete(Object object) {
                        // The callback's result becomes the uncommitted filter result, which
                        // onDoneClick copies into frame.bitmap.
                        temp1 = (Bitmap) object;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentVisibleImage(temp1);
                                positionfilter = position;
                                showFilterText(positionfilter);
                            }
                        });
                    }
                });
            } else {
                temp1 = temp;
                setCurrentVisibleImage(temp1);
                positionfilter = position;
            }
        }
    };

    /**
     * Commits whatever panel is open, checking in the same order as backoperate, marks the frame
     * as edited and shows the bottom bar again. Beauty takes the engine's bitmap, while filter and
     * frames take temp1. Stickers capture the layout. With no panel open, the photo is saved and
     * DoneFragment opens with its path.
     */
    public void onDoneClick() {
        if (mSmoothBubbleSeekBar.getVisibility() == View.VISIBLE) {
            frame.bitmap = magicImageView.getBitmap();
            frame.isEdited = true;
            setCurrentVisibleImage(frame.bitmap);
            mSmoothBubbleSeekBar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).setDoneIconSave();
            rvFramesCont.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);
            photoframe.setVisibility(View.GONE);
        } else if (rvFilters.getVisibility() == View.VISIBLE) {
            frame.bitmap = temp1;
            frame.isEdited = true;
            setCurrentVisibleImage(frame.bitmap);
            rvFilters.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).setDoneIconSave();
            rvFramesCont.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);
            photoframe.setVisibility(View.GONE);
            mainlayout.setOnTouchListener(null);

        } else if (photoframe.getVisibility() == View.VISIBLE) {
            frame.bitmap = temp1;
            frame.isEdited = true;
            setCurrentVisibleImage(frame.bitmap);
            ((BaseActivity) getActivity()).setDoneIconSave();
            rvFramesCont.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);
            photoframe.setVisibility(View.GONE);

        } else if (rvFramesCont.getVisibility() == View.VISIBLE) {
            // The current sticker leaves edit mode before the layout is drawn, so the capture
            // shows it in its non-edit state.
            if (mStickerViews.size() > 0)
                mCurrentView.setInEdit(false);
            // The capture has the on-screen size of mainlayout, not the decode size. Once it is
            // drawn, the sticker views are removed, because they are now part of the bitmap.
            temp1 = Bitmap.createBitmap(mainlayout.getWidth(), mainlayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp1);
            mainlayout.draw(canvas);
            stickertext.removeAllViews();
            frame.bitmap = temp1;
            frame.isEdited = true;
            setCurrentVisibleImage(frame.bitmap);
            ((BaseActivity) getActivity()).setDoneIconSave();
            rvFramesCont.setVisibility(View.GONE);
            bottomlayout.setVisibility(View.VISIBLE);
            photoframe.setVisibility(View.GONE);
        } else {
            if (mStickerViews.size() > 0)
                mCurrentView.setInEdit(false);
            // The gallery update runs before the null check; DoneFragment and the home ads run
            // only when saving returned a path.
            String path = imageUtility.saveBitmap(frame.bitmap, null);
            imageUtility.updateGallery(getActivity(), path);
            if (path != null) {
                ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(),
                        DoneFragment.getBundle(path));
                ((BaseActivity) getActivity()).showHomeAds();
            }
        }
    }

    /**
     * Replaces the committed image and both working references with a bitmap coming back from
     * another screen, clears action, and resizes the preview, since the new image may have a
     * different ratio.
     */
    public void changeImage(Bitmap bitmap) {
        temp1 = bitmap;
        temp = bitmap;
        frame.bitmap = bitmap;
        frame.isEdited = true;
        action = null;
        updateLayoutParams();
        setCurrentVisibleImage(frame.bitmap);
    }

    /**
     * Indices of the sticker category and the entry last picked; the asset path built in
     * setRecyclerView uses them.
     */
    int positionlist = 0, positioncategory = 0;

    /**
     * Each tap builds the overlay on the committed frame.bitmap, not on the last preview, so
     * picking another frame replaces the previous one instead of stacking on it.
     */
    @Override
    public void onItemClick(RecyclerViewAdapter.ItemHolder item, int position) {
        temp = frame.bitmap;
        temp1 = overlay(temp, BitmapFactory.decodeResource(getResources(), largeframe[position]));
        setCurrentVisibleImage(temp1);
    }


    public void onReset() {
        showDialog();
    }

    /**
     * After confirmation it resets the filter and its selection to the first entry and recycles
     * the working bitmaps. It decodes the original file again into frame.bitmap, temp and temp1
     * and shows it in both views. backoperate(false) then closes any open panel without leaving
     * the screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.do_you_want_to_reset_all_changes));
        builder.setMessage(getString(R.string.all_changes_will_be_deleted));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MagicFilterFactory.resetFilter();
                ((FilterAdapter) rvFilters.getAdapter()).setSelected(0);
                freeMemory();
                temp1 = temp = frame.bitmap = imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight);
                setCurrentVisibleImage(frame.bitmap);
                magicImageView.setImageBitmap(frame.bitmap);
                backoperate(false);
            }
        });
        builder.show();
    }

    /**
     * Releases the engine's beauty resources and recycles the fragment's bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeMagicPreview();
        freeMemory();
    }

    /**
     * Recycle bitmaps in memory
     */
    private void freeMemory() {
        // Each reference is set to null after recycling, and the isRecycled checks skip a bitmap
        // already recycled through another reference, since temp, temp1 and frame.bitmap can share
        // one.
        if (temp != null && !temp.isRecycled()) {
            temp.recycle();
            temp = null;
        }
        if (temp1 != null && !temp1.isRecycled()) {
            temp1.recycle();
            temp1 = null;
        }
        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
            frame.bitmap.recycle();
            frame.bitmap = null;
        }
    }

    /**
     * Scales the bitmap to fit in width by height minus 300, without filtering. Small images are
     * scaled up to the full width first, then capped by the height. On a 1080x1920 display, a
     * 540x960 bitmap first becomes 1080x1920, and then, because 1920 is above the 1620 cap,
     * 911x1620.
     */
    public Bitmap resize(final Bitmap bitmap) {
        float wd = bitmap.getWidth();
        float he = bitmap.getHeight();
        float wr = width; // width maximum
        float hr = height - 300; // height maximum
        float ratioWH = wd / he; // ratio width per height
        float ratioHW = he / wd; // ratio height per width

        if (wd > wr) {
            wd = wr;
            he = wd * ratioHW;
        } else if (he > hr) {
            he = hr;
            wd = he * ratioWH;
        } else {
            wd = wr;
            he = wd * ratioHW;
        }
        if (he > hr) {
            he = hr;
            wd = he * ratioWH;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) wd, (int) he, false);
    }
}
