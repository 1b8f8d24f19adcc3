/*
 * Builds, stores and reloads a catalog of layout categories plus a fixed font list, all through
 * one shared instance. getFrameList reads the catalog from a private file with Java object
 * serialization. If the read fails it builds a fresh default; otherwise it merges the stored
 * catalog into a fresh default. Either way it writes the result back before returning it. The
 * overload taking a selection size then trims the returned catalog to layouts whose frame count
 * equals that size.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import android.content.Context;

import com.TorvaLor.BeautySelfieCamera.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SaveSerializableFile {

    /**
     * The single shared instance, created by getInstance on its first call and reused afterwards.
     */
    private static SaveSerializableFile saveSerializableFile;
    /**
     * File in the app's private storage that holds the serialized catalog; every save replaces its
     * contents.
     */
    private final String FILE_NAME = "FramesList";
    /**
     * A selection size from 1 to 9 triggers filtering; any other value returns the catalog
     * unfiltered. The largest default grid also has nine frames.
     */
    public static final int maxSelectionPhotos = 9;
    /**
     * Built on the first getFonts call and then reused.
     */
    private ArrayList<String> fonts;


    private SaveSerializableFile() {
    }

    public static SaveSerializableFile getInstance() {
        if (saveSerializableFile == null) {
            saveSerializableFile = new SaveSerializableFile();
        }
        return saveSerializableFile;
    }


    /**
     * Builds the default catalog from scratch: one "Grid" category of fixed layouts and one
     * sticker category whose sticker list starts empty. A new object graph is returned on each
     * call, both for the first-run fallback and as the base that updateFrame merges into.
     */
    private LayoutDefMain setupFramList(Context context) {
        ArrayList<LayoutDefinitionCategory> frames = new ArrayList<>();
        ArrayList<LayoutDefinition> gridFrames = new ArrayList<>();

        gridAndFreeCollageSimpleFrame(gridFrames, frames);

        ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
        ArrayList<Sticker> stickers = new ArrayList<>();
        stickerCategories.add(new StickerCategory(1, "smiley sticker", stickers));


        return new LayoutDefMain(frames, stickerCategories);
    }


    /**
     * Appends eleven hard-coded layouts to gridFrames, then wraps them in one "Grid" category
     * appended to frames. Read as left, top, width and height, each Frame's first four values tile
     * its layout's canvas without gaps. In every entry the final LayoutDefinition argument equals
     * the number of frames added, which is what the selection-size filter compares against.
     */
    private void gridAndFreeCollageSimpleFrame(ArrayList<LayoutDefinition> gridFrames, ArrayList<LayoutDefinitionCategory> frames) {

        // grid layout 1
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 450, 600, 0));

            // The first arguments run 0, 1, 4, 2, 3, 5 and onward rather than in insertion order,
            // so a layout's position in gridFrames differs from that value.
            gridFrames.add(new LayoutDefinition(0, fr, null, String.valueOf(R.mipmap.grid_preview_0), 450, 600, 1));
        }

        // grid layout 2
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 450, 450, 0));
            gridFrames.add(new LayoutDefinition(1, fr, null, String.valueOf(R.mipmap.grid_preview_1), 450, 450, 1));
        }

        // grid layout 3
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 225, 225, R.mipmap.pre_layout4_1));
            fr.add(new Frame(225, 0, 225, 225, R.mipmap.pre_layout4_2));
            fr.add(new Frame(0, 225, 225, 225, R.mipmap.pre_layout4_3));
            fr.add(new Frame(225, 225, 225, 225, R.mipmap.pre_layout4_4));
            gridFrames.add(new LayoutDefinition(4, fr, null, String.valueOf(R.mipmap.grid_preview_4), 450, 450, 4));
        }

        // grid layout 4
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 450, 300, R.mipmap.pre_layout5_1));
            fr.add(new Frame(0, 300, 450, 300, R.mipmap.pre_layout5_2));
            gridFrames.add(new LayoutDefinition(2, fr, null, String.valueOf(R.mipmap.grid_preview_2), 450, 600, 2));
        }

        // grid layout 5
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 300, 450, R.mipmap.pre_layout6_1));
            fr.add(new Frame(300, 0, 300, 450, R.mipmap.pre_layout6_2));
            gridFrames.add(new LayoutDefinition(3, fr, null, String.valueOf(R.mipmap.grid_preview_3), 600, 450, 2));
        }


        // grid layout 6
        {

            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 150, 150, R.mipmap.pre_layout7_1));
            fr.add(new Frame(150, 0, 150, 150, R.mipmap.pre_layout7_2));
            fr.add(new Frame(300, 0, 150, 150, R.mipmap.pre_layout7_3));
            fr.add(new Frame(0, 150, 150, 150, R.mipmap.pre_layout7_4));
            fr.add(new Frame(150, 150, 150, 150, R.mipmap.pre_layout7_5));
            fr.add(new Frame(300, 150, 150, 150, R.mipmap.pre_layout7_6));
            fr.add(new Frame(0, 300, 150, 150, R.mipmap.pre_layout7_7));
            fr.add(new Frame(150, 300, 150, 150, R.mipmap.pre_layout7_8));
            fr.add(new Frame(300, 300, 150, 150, R.mipmap.pre_layout7_9));

            gridFrames.add(new LayoutDefinition(5, fr, null, String.valueOf(R.mipmap.grid_preview_5), 450, 450, 9));
        }


        // grid layout 7
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 150, 450, R.mipmap.pre_layout8_1));
            fr.add(new Frame(150, 0, 150, 450, R.mipmap.pre_layout8_2));
            fr.add(new Frame(300, 0, 150, 450, R.mipmap.pre_layout8_3));
            gridFrames.add(new LayoutDefinition(6, fr, null, String.valueOf(R.mipmap.grid_preview_6), 450, 450, 3));
        }

        // grid layout 8
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 300, 300, R.mipmap.pre_layout9_1));

            fr.add(new Frame(300, 0, 150, 150, R.mipmap.pre_layout9_2));
            fr.add(new Frame(300, 150, 150, 150, R.mipmap.pre_layout9_3));

            fr.add(new Frame(300, 300, 150, 150, R.mipmap.pre_layout9_4));
            fr.add(new Frame(150, 300, 150, 150, R.mipmap.pre_layout9_5));
            fr.add(new Frame(0, 300, 150, 150, R.mipmap.pre_layout9_6));
            gridFrames.add(new LayoutDefinition(7, fr, null, String.valueOf(R.mipmap.grid_preview_7), 450, 450, 6));
        }

        // grid layout 9
        {

            // Here width / 2 is 225 and height / 4 is 150. The left column therefore gets four 225
            // by 150 cells at tops 0, 150, 300 and 450 (height - height / 4), and the right column
            // two 225 by 300 cells at tops 0 and 300.
            float width = 450;
            float height = 600;
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, width / 2, height / 4, R.mipmap.pre_layout10_1));
            fr.add(new Frame(0, height / 4, width / 2, height / 4, R.mipmap.pre_layout10_2));
            fr.add(new Frame(0, height / 2, width / 2, height / 4, R.mipmap.pre_layout10_3));
            fr.add(new Frame(0, height - height / 4, width / 2, height / 4, R.mipmap.pre_layout10_4));

            fr.add(new Frame(width / 2, 0, width / 2, height / 2, R.mipmap.pre_layout10_5));
            fr.add(new Frame(width / 2, height / 2, width / 2, height / 2, R.mipmap.pre_layout10_6));
            gridFrames.add(new LayoutDefinition(8, fr, null, String.valueOf(R.mipmap.grid_preview_8), width, height, 6));

        }


        // grid layout 10
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 300, 150, R.mipmap.pre_layout11_1));
            fr.add(new Frame(300, 0, 150, 300, R.mipmap.pre_layout11_2));
            fr.add(new Frame(150, 300, 300, 150, R.mipmap.pre_layout11_3));
            fr.add(new Frame(0, 150, 150, 300, R.mipmap.pre_layout11_4));
            fr.add(new Frame(150, 150, 150, 150, R.mipmap.pre_layout11_5));
            gridFrames.add(new LayoutDefinition(9, fr, null, String.valueOf(R.mipmap.grid_preview_9), 450, 450, 5));
        }

        // grid layout 11
        {
            ArrayList<Frame> fr = new ArrayList<>();
            fr.add(new Frame(0, 0, 150, 150, R.mipmap.pre_layout12_1));
            fr.add(new Frame(150, 0, 150, 150, R.mipmap.pre_layout12_2));
            fr.add(new Frame(300, 0, 150, 450, R.mipmap.pre_layout12_3));
            fr.add(new Frame(0, 150, 300, 300, R.mipmap.pre_layout12_4));
            gridFrames.add(new LayoutDefinition(10, fr, null, String.valueOf(R.mipmap.grid_preview_10), 450, 450, 4));
        }

        // updateFrame matches stored categories by this name when merging saved layouts back in.
        frames.add(new LayoutDefinitionCategory("Grid", gridFrames));
    }


    /**
     * Serializes the whole catalog graph, so every object reachable from it must be Serializable.
     * A write failure is only printed; the caller gets no signal.
     */
    public synchronized void saveFrameList(Context context, LayoutDefMain layoutDefMain) {
        try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(layoutDefMain);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * On a first run the file does not exist, so openFileInput throws an IOException subclass and
     * defaults are built. A successful read goes through updateFrame instead. Both paths save
     * before returning, so every call rewrites the file.
     */
    public synchronized LayoutDefMain getFrameList(Context context) {
        LayoutDefMain layoutDefMain = null;

        try (FileInputStream fis = context.openFileInput(FILE_NAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            layoutDefMain = (LayoutDefMain) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (layoutDefMain == null) {
            layoutDefMain = setupFramList(context);
        } else {
            layoutDefMain = updateFrame(context, layoutDefMain);
        }
        saveFrameList(context,layoutDefMain);
        return layoutDefMain;
    }


    /**
     * Rebuilds the default catalog and prepends the surviving saved layouts to the fresh category
     * with the same name. Defaults therefore always come from code. layoutDefinitionList is
     * created once, outside the category loop, so entries gathered for one category are still in
     * it while later categories are processed.
     */
    private LayoutDefMain updateFrame(Context context, LayoutDefMain layoutDefMain) {
        LayoutDefMain layoutDefMainNew = setupFramList(context);
        ArrayList<LayoutDefinition> layoutDefinitionList = new ArrayList<>();
        ArrayList<LayoutDefinitionCategory> categories = layoutDefMain.categories;

        for (int i = 0; i < categories.size(); i++) {

            // All of this category's saved definitions are copied into the shared list, and the
            // inner loop then removes the ones its previewPath test selects. remove(Object) drops
            // only the first equal element.
            layoutDefinitionList.addAll(categories.get(i).layoutDefinitions);
            ArrayList<LayoutDefinition> ld = categories.get(i).layoutDefinitions;
            for (int j = 0; j < ld.size(); j++) {
                LayoutDefinition d = ld.get(j);
                if (d.previewPath.startsWith("")) {
                    layoutDefinitionList.remove(d);
                }
            }


            for (int l = 0; l < layoutDefMainNew.categories.size(); l++) {
                LayoutDefinitionCategory definitionCategory = layoutDefMainNew.categories.get(l);

                // Names are compared with equals, so the match is case-sensitive; break stops at
                // the first category with that name.
                if (definitionCategory.catName.equals(categories.get(i).catName)) {
                    // Inserting at index 0 puts the kept saved layouts ahead of the defaults.
                    layoutDefMainNew.categories.get(l).layoutDefinitions.addAll(0, layoutDefinitionList);
                    break;
                }

            }

        }

        return layoutDefMainNew;

    }


    /**
     * Later calls return the same list object, so a change one caller makes to it is seen by every
     * later caller.
     */
    public ArrayList<String> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
            fonts.add("fonts/Abel-Regular.ttf");
            fonts.add("fonts/ComicSansMS3.TTF");
            fonts.add("fonts/Constantia Bold Italic.TTF");
            fonts.add("fonts/CooperHewitt-Book.otf");
            fonts.add("fonts/DancingScript-Regular.TTF");
            fonts.add("fonts/Monotype Corsiva.TTF");
            fonts.add("fonts/GreatVibes-Regular.ttf");
            fonts.add("fonts/BebasNeue Regular.otf");
            fonts.add("fonts/Lobster_1.3.otf");
            fonts.add("fonts/Lucian Schoenschrift CAT.ttf");

            fonts.add("fonts/PoetsenOne-Regular.otf");
            fonts.add("fonts/Courgette-Regular.TTF");


        }


        return fonts;
    }

    /**
     * The full catalog is loaded and saved before filtering, so the stored file keeps every
     * layout. For example, a selectionSize of 4 keeps only layouts whose framesCount is 4, while 0
     * or 10 returns everything.
     */
    public LayoutDefMain getFrameList(Context context, int selectionSize) {

        LayoutDefMain layoutDefMain = getFrameList(context);
        if (selectionSize > 0 && selectionSize < maxSelectionPhotos + 1) {
            filterWithImageCount(layoutDefMain, selectionSize);
        }
        return layoutDefMain;
    }


    /**
     * Mutates the catalog in place. Each category's list is replaced by the layouts whose
     * framesCount equals selectionSize, and any category left empty is dropped. Order within and
     * across categories is kept, and the trimmed result is not written back.
     */
    private void filterWithImageCount(LayoutDefMain layoutDefMain, int selectionSize) {
        ArrayList<LayoutDefinitionCategory> layoutDefinitionCategories = new ArrayList<>();
        for (int i = 0; i < layoutDefMain.categories.size(); i++) {
            LayoutDefinitionCategory layoutDefinitionCategory = layoutDefMain.categories.get(i);
            ArrayList<LayoutDefinition> layoutDefinitions = layoutDefinitionCategory.layoutDefinitions;
            ArrayList<LayoutDefinition> layoutDefinitionsNew = new ArrayList<>();

            for (int j = 0; j < layoutDefinitions.size(); j++) {
                LayoutDefinition l = layoutDefinitions.get(j);
                if (l.framesCount == selectionSize) {
                    layoutDefinitionsNew.add(l);
                }
            }
            layoutDefinitionCategory.layoutDefinitions = layoutDefinitionsNew;
            if (layoutDefinitionsNew.size() > 0) {
                layoutDefinitionCategories.add(layoutDefinitionCategory);
            }

        }
        layoutDefMain.categories = layoutDefinitionCategories;
    }

}
