/*
 * Builds a photo collage from a chosen layout definition and lets the user replace the photo in
 * any frame. onCreate picks the layout, and the first global layout pass measures the view and
 * calls setLayoutDef. setLayoutDef builds one positioned container, one CustomClipView and one
 * ImageView per frame, then applies the stored margin and radius. Blurred frames get a
 * pre-rendered bitmap, and the other frames load through Glide while a background decode caches
 * the bitmap in the frame for reuse. Tapping a frame records it in selectedFrame, and the
 * changeImage overloads later put a new path or bitmap into that frame.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.component.BlurBuilder;
import com.TorvaLor.BeautySelfieCamera.component.CustomClipView;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.model.Frame;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefMain;
import com.TorvaLor.BeautySelfieCamera.model.LayoutDefinition;
import com.TorvaLor.BeautySelfieCamera.model.SaveSerializableFile;
import com.TorvaLor.BeautySelfieCamera.utility.ICallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Expects the inherited imagesPaths to hold at least one path before onCreate, because layout
 * lookup, the square check and frame filling all index into it.
 */
public class PhotoGridFrag extends BaseCollageFragment {
        /**
         * Extra multiplier on each frame's requested decode size; at 1 the decode size equals the
         * frame's on-screen size.
         */
        private final float extraScale = 1f;
        /**
         * Pixels per layout-definition unit, set by setLayoutDef and used later by setImageParams
         * to size decodes.
         */
        private float scale = 1f;
        private String action;
        private int bgRes;
        /**
         * The frame last tapped; every changeImage overload writes into it and does nothing while
         * it is null.
         */
        private Frame selectedFrame, oldSelectedFrame;
        private LayoutDefinition selectedLayoutDefinition;
        /**
         * Margin and corner radius are stored so that each rebuild in setLayoutDef can apply them
         * again to the new clip views.
         */
        private int padding = 3;
        private int radius = 0;

        /**
         * Android recreates fragments through a public no-argument constructor, so this one must
         * stay.
         */
        public PhotoGridFrag() {
    }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Layouts are looked up by the number of photos, and the first layout of the first
            // category is the default when no "id" argument matches.
            LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity(), imagesPaths.size());
            ArrayList<LayoutDefinition> layoutDefinitions = layoutDefMain.categories.get(0).layoutDefinitions;
            selectedLayoutDefinition = layoutDefinitions.get(0);

            bgRes = 0;
            if (getArguments() != null && getArguments().containsKey("id")) {
                int layoutId = getArguments().getInt("id");
                // With one photo and layout 0 requested, a square photo switches to layout 1; the
                // decode at 100x100 is only used to compare width and height.
                if (imagesPaths.size() == 1 && layoutId == 0) {
                    Bitmap bmp = imageUtility.checkExifAndManageRotation(imagesPaths.get(0), 100, 100);
                    if (bmp.getWidth() == bmp.getHeight()) {
                        layoutId = 1;
                    }
                }
                for (LayoutDefinition layoutDefinition : layoutDefinitions) {
                    if (layoutDefinition.layoutID == layoutId) {
                        selectedLayoutDefinition = layoutDefinition;
                        // Returning here keeps the first match; if no layoutID matches, the
                        // default chosen above stays selected.
                        return;
                    }
                }
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The collage size is unknown until layout, so the layout build waits for the first
            // global layout pass.
            setWidthHeight(frameLayoutCollage);
            frameLayoutCollage.setBackgroundResource(R.color.white);
        }

        private void setWidthHeight(final View view) {
            if (view != null) {
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call so the layout is built
                            // once, not on every later layout pass.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            int actionBarHeight = appUtilityMethods.getActionBarHeight(getActivity());

                            // The action bar height is subtracted so the collage fits the space
                            // left below it, e.g. 1080x1920 with a 168 px bar gives 1080x1752.
                            pointView = new Point(view.getWidth(), view.getHeight() - actionBarHeight);

                            // A first build uses the layout chosen in onCreate; if a layout was
                            // already shown, it is rebuilt with forced set to true so the views
                            // are recreated for the new size.
                            if (oldSelectedLayoutDefinition == null) {
                                setLayoutDef(selectedLayoutDefinition, false);
                            } else {
                                setLayoutDef(oldSelectedLayoutDefinition, true);
                            }
                        }
                    });
                }
            }
        }

        @Override
        protected void setLayoutDef(final LayoutDefinition selectedLayoutDefinition, boolean forced) {
            // Rebuilding is skipped when the same definition is passed again, unless forced.
            if (selectedLayoutDefinition != oldSelectedLayoutDefinition || forced) {
                destroyBitmaps();
                // This must be set before setMargin and setRadius below, because both walk the
                // frames of oldSelectedLayoutDefinition.
                oldSelectedLayoutDefinition = selectedLayoutDefinition;
                frameLayoutCollage.removeAllViews();
                ViewGroup.LayoutParams paramsLayoutCollage = setLayoutParams(selectedLayoutDefinition);

                frameLayoutChild = new FrameLayout(getActivity());
                ViewGroup.LayoutParams paramsFrameChild =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayoutChild.setLayoutParams(paramsFrameChild);

                Drawable drawable = selectedLayoutDefinition.getForegroundDrawable(getResources());
                if (drawable != null) {
                    frameLayoutChild.setForeground(drawable);
                }
                frameLayoutCollage.addView(frameLayoutChild);
                // The scale maps layout units to pixels, e.g. a 1080 px wide collage over a
                // 540-unit definition gives 2, and only scaleX is kept as the decode scale.
                float scaleX = paramsLayoutCollage.width / selectedLayoutDefinition.width;
                float scaleY = paramsLayoutCollage.height / selectedLayoutDefinition.height;
                scale = scaleX;

                for (int i = 0; i < selectedLayoutDefinition.frames.size(); i++) {
                    Frame frame = selectedLayoutDefinition.frames.get(i);
                    String imagePath;
                    // Frames beyond the number of photos reuse the first photo, e.g. with 2 photos
                    // and 4 frames, frames 2 and 3 both show photo 0.
                    if (imagesPaths.size() - 1 < i) {
                        imagePath = imagesPaths.get(0);
                    } else {
                        imagePath = imagesPaths.get(i);
                    }
                    addImageView(frame, scaleX, scaleY, imagePath, frameLayoutChild);

                    if (frame.path == null && !frame.isBlur) {
                    }
                }

                frameLayoutChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // These run after every frame is added, since they look up each frame's
                // CustomClipView through its image view's parent.
                setMargin(padding);
                setRadius(radius);
            }
        }

        private Drawable createShapeDrawable(Frame frame, Path copyMyPath) {
            PathShape pathShape = new PathShape(copyMyPath, frame.width, frame.height);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(pathShape);
            shapeDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            return shapeDrawable;
        }

        private void addImageView(final Frame frame, float scaleX, float scaleY,
                                  String imagePath, FrameLayout frameLayoutChild) {

            // Each frame gets a container sized and positioned in pixels by scaling its
            // layout-unit box, e.g. x 100 and width 270 at scale 2 become x 200 and width 540.
            FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams((int) (frame.width * scaleX), (int) (frame.height * scaleY));
            final ImageView imageView;
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setX(frame.x * scaleX);
            frameLayout.setY(frame.y * scaleY);
            frameLayout.setLayoutParams(paramsImage);

            FrameLayout.LayoutParams paramsChild = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The ImageView sits inside this clip view, which fills the container; setMargin,
            // setRadius and deselectFrame rely on that nesting when they cast the image's parent.
            CustomClipView frameLayoutForMargin = new CustomClipView(frame, getActivity());
            frameLayoutForMargin.setLayoutParams(paramsChild);

            if (frame.isBlur) {
                imageView = new ImageView(getActivity());
                Bitmap bitmap = imageUtility.checkExifAndManageRotation(imagePath, paramsImage.width, paramsImage.height);
                bitmap = BlurBuilder.blur(getActivity(), bitmap);
                float imgRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                float bitWidth;
                float bitHeight;

                // Cover fit: one side is matched to the container and the other is grown if it
                // falls short, e.g. a 400x200 bitmap in a 300x200 box gets height 200 and width
                // 400.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    bitHeight = paramsImage.height;
                    bitWidth = bitHeight * imgRatio;

                    if (bitWidth < paramsImage.width) {
                        bitWidth = paramsImage.width;
                        bitHeight = bitWidth / imgRatio;
                    }
                } else {
                    bitWidth = paramsImage.width;
                    bitHeight = bitWidth / imgRatio;

                    if (bitHeight < paramsImage.height) {
                        bitHeight = paramsImage.height;
                        bitWidth = bitHeight * imgRatio;
                    }
                }

                // The cover-fit size is enlarged by 20% and centred with negative offsets, e.g.
                // 400x200 becomes 480x240 at left -90 and top -20 in a 300x200 box.
                bitWidth *= 1.2f;
                bitHeight *= 1.2f;
                float left = (paramsImage.width - bitWidth) / 2;
                float top = (paramsImage.height - bitHeight) / 2;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) bitWidth, (int) bitHeight, true);

                // A white mask of the container's size is drawn onto with SRC_IN, so the enlarged
                // blur is cropped to the container's bounds.
                Bitmap maskBitBig = Bitmap.createBitmap((int) bitWidth, (int) (bitHeight), Bitmap.Config.ARGB_8888);
                maskBitBig.eraseColor(Color.WHITE);
                maskBitBig = Bitmap.createScaledBitmap(maskBitBig, paramsImage.width, paramsImage.height, true);
                // Canvas needs a mutable bitmap, and the copy made with the mutable flag provides
                // one.
                Bitmap bm = maskBitBig.copy(maskBitBig.getConfig(), true);

                Canvas mCanvas = new Canvas(bm);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                mCanvas.drawBitmap(bitmap, left, top, paint);
                // The scaled blur is freed once drawn; only the cropped result is kept as the
                // frame's bitmap.
                bitmap.recycle();
                bitmap = bm;

                imageView.setImageBitmap(bitmap);
                frame.setDetails(imagePath, imageView);
                frame.bitmap = bitmap;

                if (bgRes != 0)
                    imageView.setVisibility(View.GONE);
            } else {
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // setImageParams reads frame.imageView and frame.imagePath, so the image and path
                // are passed to setDetails first.
                frame.setDetails(imagePath, imageView);

                FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(paramsImageView);
                setImageParams(frame);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The frame is stored before the dialog opens, so a later changeImage call
                        // knows which frame to update.
                        selectedFrame = frame;
                        showRetakeDialog();
                    }
                });
            }
            frameLayoutForMargin.addView(imageView);
            frameLayout.addView(frameLayoutForMargin);
            frameLayoutChild.addView(frameLayout);
        }

        private void showRetakeDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.retakeForThisGrid);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Bundle bundle = new Bundle();
                    // PROVIDE_RESULT asks the camera screen to return its capture instead of
                    // continuing as a normal launch.
                    bundle.putBoolean("PROVIDE_RESULT", true);
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtras(bundle);
                    // Because the activity starts it, the result arrives in the host activity's
                    // onActivityResult with request code CAMERA_REQUEST, not in this fragment's.
                    getActivity().startActivityForResult(intent, SubActivity.CAMERA_REQUEST);
                }
            });
            builder.setNeutralButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        private void setImageParams(Frame frame) {
            // A cached bitmap that is still usable is shown directly; otherwise the image is
            // reloaded from frame.imagePath.
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.imageView.setImageBitmap(frame.bitmap);
            } else {
                // The request size follows the frame's on-screen size, e.g. width 270 at scale 2
                // and extraScale 1 gives reqWidth 540.
                frame.reqWidth = (int) (frame.width * scale * extraScale);
                frame.reqHeight = (int) (frame.height * scale * extraScale);

                // Glide shows the image straight away at the requested size, with no disk cache,
                // while the decode below fills frame.bitmap for later use.
                Glide.with(getActivity())
                        .load(frame.imagePath)
                        .apply(new RequestOptions()
                                .placeholder(R.color.black_alpha)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(frame.reqWidth, frame.reqHeight))
                        .into(frame.imageView);

                frame.asyncTask = imageUtility.fetchBitmapInBackground(new ICallBack() {
                    @Override
                    public void onComplete(Object result) {
                        if (result != null) {
                            // The result is kept only while the fragment is still attached to an
                            // activity.
                            if (getActivity() != null) {
                                frame.bitmap = (Bitmap) result;
                            }
                        }
                    }
                }, frame.imagePath, frame.reqWidth, frame.reqHeight);
            }
        }

        public void changeImage(ArrayList<String> path) {
            if (selectedFrame == null) {
                return;
            }

            // The old bitmap is recycled and cleared so setImageParams reloads from the new path
            // instead of showing the cached image.
            if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled()) {
                selectedFrame.bitmap.recycle();
                selectedFrame.bitmap = null;
                selectedFrame.isEdited = false;
            }
            // Only the first entry equal to the old path is swapped, at the same index, so the
            // order of paths that setLayoutDef uses to fill frames is kept; other entries holding
            // the same path stay unchanged.
            for (int i = 0; i < imagesPaths.size(); i++) {
                if (imagesPaths.get(i).equals(selectedFrame.imagePath)) {
                    imagesPaths.remove(i);
                    imagesPaths.add(i, path.get(0));
                    break;
                }
            }
            // Only the first element of the list is used, and an empty list throws.
            selectedFrame.imagePath = path.get(0);
            setImageParams(selectedFrame);
        }

        /**
         * Replaces the selected frame's image with the image at the given path.
         *
         * @param path new image path
         */
        public void changeImage(String path) {
            if (selectedFrame == null) {
                return;
            }
            selectedFrame.imagePath = path;
            // Decodes at the size stored by the last setImageParams reload, so the new bitmap
            // matches the frame's box.
            Bitmap bitmap = imageUtility.getExactSizeBitmap(path, selectedFrame.reqWidth, selectedFrame.reqHeight);
            changeImage(bitmap);
        }

        private void changeImage(Bitmap bitmap, String path) {
            selectedFrame.imagePath = path;
            changeImage(bitmap);
        }

        public void changeImage(Bitmap bitmap) {
            if (selectedFrame == null) {
                return;
            }

            // A non-null, unrecycled bitmap makes setImageParams show it directly, while null
            // makes it reload from imagePath.
            selectedFrame.bitmap = bitmap;
            if (action != null) {
                // ACTION_EDIT marks the frame as edited once and then is cleared, so the next
                // change is not marked.
                if (action.equals("ACTION_EDIT")) {
                    selectedFrame.isEdited = true;
                    action = null;
                }
            }
            setImageParams(selectedFrame);
        }

        /**
         * Requires a built layout, since it reads oldSelectedLayoutDefinition; each non-blur image
         * is inset on all four sides, e.g. margin 3 makes it 6 px narrower and shorter, while blur
         * frames stay edge to edge.
         */
        public void setMargin(int margin) {
            padding = margin;
            for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
                if (oldSelectedLayoutDefinition.frames.get(i).isBlur == false) {
                    CustomClipView customClipView = (CustomClipView) oldSelectedLayoutDefinition.frames.get(i).imageView.getParent();
                    FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) customClipView.getLayoutParams();
                    paramsImage.setMargins(padding, padding, padding, padding);
                    customClipView.setLayoutParams(paramsImage);

                }
            }

        }

        /**
         * Like setMargin, this needs a built layout and changes only non-blur frames; invalidate
         * makes each clip view redraw with the new radius.
         */
        public void setRadius(int radiusInPixels) {
            radius = radiusInPixels;
            for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
                Frame frame = oldSelectedLayoutDefinition.frames.get(i);
                if (frame.isBlur == false) {

                ImageView imageView = frame.imageView;
                CustomClipView parent = (CustomClipView) imageView.getParent();
                parent.setClipChildren(true);
                parent.RADIUS_IN_PIXELS = radiusInPixels;
                parent.invalidate();
                }
            }
        }

        /**
         * selectedFrame is cleared even when nothing was selected; the highlight is reset only on
         * a frame that was selected.
         */
        public void deselectFrame() {
            if (selectedFrame != null) {
                CustomClipView parent = (CustomClipView) selectedFrame.imageView.getParent();
                parent.isSelected(false);
            }
            selectedFrame = null;
        }

    }
