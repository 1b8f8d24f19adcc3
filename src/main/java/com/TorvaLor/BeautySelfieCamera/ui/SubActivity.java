/*
 * Hosts one editing fragment, chosen by the launching intent, under a toolbar and a banner ad.
 * onCreate loads an ad and fills static lists with the file names found in asset folders "0" to
 * "8". It then decodes eight drawables from folder "8", sets up the toolbar, and hands the
 * intent's action and extras to replaceFragment. The same action string, a fragment class name,
 * later decides which menu items onPrepareOptionsMenu shows. Results from child activities and
 * back presses go to whichever fragment is found under its class-name tag, and
 * BaseActivity.selectedFrame carries an edited bitmap between screens.
 */
package com.TorvaLor.BeautySelfieCamera.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SubActivity extends BaseActivity{

    /**
     * Request codes compared in onActivityResult to pick which fragment receives a returned
     * result.
     */
    public static final int PHOTO_EDIT=101,ADD_TEXT=102,CAMERA_REQUEST=103;
    protected @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Intent action read in onCreate; it holds a fragment class name that onPrepareOptionsMenu
     * compares against.
     */
    private String tag;
    /**
     * File names listed from asset folders "0" to "8" in that order, so listImages1 holds folder
     * "0". They are static, so other classes can read them without an instance, and each onCreate
     * replaces them.
     */
    public static ArrayList<String> listImages1;
    public static ArrayList<String> listImages2;
    public static ArrayList<String> listImages3;
    public static ArrayList<String> listImages4;
    public static ArrayList<String> listImages5;
    public static ArrayList<String> listImages6;
    public static ArrayList<String> listImages7;
    public static ArrayList<String> listImages8;
    public static ArrayList<String> listImages9;
    /**
     * Drawables decoded from the first eight entries of asset folder "8", in listing order, and
     * rebuilt on every onCreate.
     */
    static ArrayList<Drawable> drawablearray;
    /**
     * Scratch array filled before its entries are copied into drawablearray.
     */
    Drawable drawable[]=new Drawable[8];

    /**
     * The nine file-name lists in folder order, so index i holds the names from asset folder "i".
     */
    static ArrayList<ArrayList<String>> listarray;

    @BindView(R.id.adView)
    AdView adView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Check Ad view . If visible then display else hide all ad view.
     *
     * @param check true to show the ad view, false to hide it
     */

    public void checkAddView(boolean check) {
        if (check)
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binding must follow setContentView, because the toolbar and ad view are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        /**
         * Create ad request object to load ad from server.
         */
        final AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("YOUR_TEST_DEVICE_ID").build();

        adView.loadAd(adRequest);

        // Visibility follows connectivity right after the request is sent; with no connection the
        // banner is GONE.
        showAdView();

        // Both collections are recreated on each onCreate, so a recreated activity does not append
        // to the old contents.
        listarray = new ArrayList<ArrayList<String>>();
        drawablearray=new ArrayList<Drawable>();

        String[] images1 = null;
        String[] images2 = null;
        String[] images3 = null;
        String[] images4 = null;
        String[] images5 = null;
        String[] images6 = null;
        String[] images7 = null;
        String[] images8 = null;
        String[] images9 = null;

        // Every listarray add comes after all nine listings, so an IOException from any listing
        // leaves listarray empty; the exception is only printed.
        try {
            images1 = getAssets().list("0");
            images2 = getAssets().list("1");
            images3 = getAssets().list("2");
            images4 = getAssets().list("3");
            images5 = getAssets().list("4");
            images6 = getAssets().list("5");
            images7 = getAssets().list("6");
            images8 = getAssets().list("7");
            images9 = getAssets().list("8");
            listImages1= new ArrayList<String>(Arrays.asList(images1));
            listImages2= new ArrayList<String>(Arrays.asList(images2));
            listImages3 = new ArrayList<String>(Arrays.asList(images3));
            listImages4 = new ArrayList<String>(Arrays.asList(images4));
            listImages5 = new ArrayList<String>(Arrays.asList(images5));
            listImages6 = new ArrayList<String>(Arrays.asList(images6));
            listImages7= new ArrayList<String>(Arrays.asList(images7));
            listImages8= new ArrayList<String>(Arrays.asList(images8));
            listImages9= new ArrayList<String>(Arrays.asList(images9));


            listarray.add(listImages1);
            listarray.add(listImages2);
            listarray.add(listImages3);
            listarray.add(listImages4);
            listarray.add(listImages5);
            listarray.add(listImages6);
            listarray.add(listImages7);
            listarray.add(listImages8);
            listarray.add(listImages9);



        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Folder "8" must hold at least eight entries. Each name gets the folder prefix
            // because AssetManager.open takes a path relative to the assets root.
            InputStream  js1 = getAssets().open("8/" + listImages9.get(0));
            InputStream  js2 = getAssets().open("8/" + listImages9.get(1));
            InputStream  js3 = getAssets().open("8/" + listImages9.get(2));
            InputStream  js4 = getAssets().open("8/" + listImages9.get(3));
            InputStream  js5 = getAssets().open("8/" + listImages9.get(4));
            InputStream  js6 = getAssets().open("8/" + listImages9.get(5));
            InputStream  js7 = getAssets().open("8/" + listImages9.get(6));
            InputStream  js8 = getAssets().open("8/" + listImages9.get(7));

            drawable[0] = Drawable.createFromStream(js1, null);
            drawable[1] = Drawable.createFromStream(js2, null);
            drawable[2] = Drawable.createFromStream(js3, null);
            drawable[3] = Drawable.createFromStream(js4, null);
            drawable[4] = Drawable.createFromStream(js5, null);
            drawable[5] = Drawable.createFromStream(js6, null);
            drawable[6] = Drawable.createFromStream(js7, null);
            drawable[7] = Drawable.createFromStream(js8, null);
            // Copies in index order, so drawablearray position k matches listImages9 entry k for k
            // from 0 to 7.
            for(int i=0;i<8;i++)
            drawablearray.add(drawable[i]);
            // Streams are closed only after every drawable has been decoded from them.
            for (InputStream js : new InputStream[]{js1, js2, js3, js4, js5, js6, js7, js8})
                js.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        setSupportActionBar(toolbar);
        // ContextCompat reads the color resource the same way on old and new API levels.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.greynew));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action names the fragment class to show, and the extras are passed along with it to
        // replaceFragment; tag is reused by onPrepareOptionsMenu.
        tag = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        replaceFragment(tag, null, bundle);

    }

    /**
     * Shows the banner only when checkInternet reports a connection; called from onCreate and by
     * fragments such as TextFrag when their view is created.
     */
    public void showAdView() {
        if (checkInternet())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The three frame-editing fragments get only the Done item; ProEdit also gets the edit
        // title and a save-style Done icon.
        if (EditFrag.class.getName().equals(tag) || FilterFrag.class.getName().equals(tag)
                || TextFrag.class.getName().equals(tag)) {
            showMenuDone(true);
            showMenuHome(false);
            showMenuReset(false);
            showMenuDelete(false);
        }

        if (ProEdit.class.getName().equals(tag)) {
            showMenuReset(false);
            showMenuDone(true);
            showMenuHome(false);
            getSupportActionBar().setTitle(R.string.edit);
            showMenuDelete(false);
            setDoneIconSave();
        }
        // Returning true keeps the menu displayed.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera path: the new image path arrives in the "RESULT_IMAGE_PATH" extra and goes to
        // MainFrag, if that fragment is still attached under its class-name tag.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            MainFrag mainFragment = (MainFrag) getSupportFragmentManager().
                    findFragmentByTag(MainFrag.class.getName());

            if (mainFragment != null) {
               String str = data.getStringExtra("RESULT_IMAGE_PATH");
                mainFragment.changeImage(str);
            }
        }

        else if (resultCode == RESULT_OK && requestCode == PHOTO_EDIT) {
            // Edit path: the child screen leaves its output in BaseActivity.selectedFrame. ProEdit
            // gets that bitmap, then the shared frame is cleared so it cannot be applied a second
            // time.
            ProEdit proEdit = (ProEdit) getSupportFragmentManager().
                    findFragmentByTag(ProEdit.class.getName());
            if (proEdit != null){
                proEdit.changeImage(selectedFrame.bitmap);
                selectedFrame = null;
            }
        }

    }




    @Override
    public void onBackPressed() {
        ProEdit proEdit = (ProEdit) getSupportFragmentManager().
                findFragmentByTag(ProEdit.class.getName());
        DoneFragment done = (DoneFragment) getSupportFragmentManager().
                findFragmentByTag(DoneFragment.class.getName());
        MainFrag main = (MainFrag) getSupportFragmentManager().
                findFragmentByTag(MainFrag.class.getName());
        TextFrag text = (TextFrag) getSupportFragmentManager().
                findFragmentByTag(TextFrag.class.getName());
        // Back goes to the first visible fragment among ProEdit, DoneFragment, MainFrag and TextFrag, in
        // that order. Only when none is visible does the activity close.
        if (proEdit != null && proEdit.isVisible()){
            proEdit.backoperate(true);
        }
        else if (done != null && done.isVisible()){
            done.onBack();
        }
        else if (main != null && main.isVisible())
            main.onBackpressed();
        else if (text != null && text.isVisible())
            text.onBackPressed();
        else {
            super.onBackPressed();
            // The slide animation plays only when the activity finishes, that is, when no fragment
            // took the back press.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }


}
