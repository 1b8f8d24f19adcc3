/*
 * Collects small Android helpers behind one lazily created instance: a connectivity check, display
 * metrics, the theme's action-bar height in pixels, hiding the soft keyboard, opening a web link,
 * and sharing a saved picture. Every share path builds the same ACTION_SEND intent from a file
 * path, which the FileProvider turns into a content URI. The generic share wraps that intent in a
 * chooser. The per-app and mail shares narrow it to one package or a selector and launch it
 * through startShare, which turns a missing app into a short message.
 */
package com.TorvaLor.BeautySelfieCamera.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.TorvaLor.BeautySelfieCamera.R;

import java.io.File;

/**
 * Screen sizes, network state, the keyboard and sharing of saved pictures.
 */
public class AppUtilityMethods {

    /**
     * Created on the first getInstance call and never replaced; the class holds no other state, so
     * every caller shares this one object.
     */
    private static AppUtilityMethods appUtilityMethods;

    private AppUtilityMethods() {
    }

    public static AppUtilityMethods getInstance() {
        if (appUtilityMethods == null) {
            appUtilityMethods = new AppUtilityMethods();
        }
        return appUtilityMethods;
    }

    public boolean isNetworkOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is up, which is why null is checked before
        // isConnected; a network that is still connecting also counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public DisplayMetrics getDisplayMatrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs true follows theme references down to the dimension,
        // and complexToDimensionPixelSize converts it with the screen density, e.g. 56dp at
        // density 2.0 gives 112 px; a theme without the attribute yields 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getDisplayMatrics(context));
        return 0;
    }

    public void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is hidden; flag 0 asks for no
        // special hide condition.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void shareImage(Activity activity, String path, View view) {
        // Goes straight to startActivity rather than through startShare, so no not-installed
        // message is shown on this path.
        activity.startActivity(Intent.createChooser(shareIntent(activity, path), activity.getString(R.string.share)));
    }

    public void shareImageOnWhatsApp(Activity activity, String path, View view) {
        // Each per-app method only fixes the package to target and the display name used in the
        // not-installed message.
        shareImageOnApp(activity, path, view, "com.whatsapp", "WhatsApp");
    }

    public void shareImageOnFacebook(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.facebook.katana", "Facebook");
    }

    public void shareImageOnInstagram(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.instagram.android", "Instagram");
    }

    public void shareImageOnMessanger(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.facebook.orca", "Messenger");
    }

    public void shareImageOnTwitter(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.twitter.android", "Twitter");
    }

    public void shareImageOnAllo(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.google.android.apps.fireball", "Allo");
    }

    /**
     * Sends the picture to an e-mail app: one that takes mailto: links.
     */
    public void shareImageOnMail(Activity activity, String path, View view) {
        Intent intent = shareIntent(activity, path);
        // The selector makes resolution match only apps that take a mailto: SENDTO intent, while
        // the intent actually delivered stays the ACTION_SEND carrying the image stream.
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        startShare(activity, intent, view, "E-mail app");
    }

    /**
     * Sends the picture to one app.
     */
    private void shareImageOnApp(Activity activity, String path, View view, String packageName, String appName) {
        Intent intent = shareIntent(activity, path);
        // Limits resolution to the one package; when it isn't installed startActivity throws
        // ActivityNotFoundException, which startShare catches.
        intent.setPackage(packageName);
        startShare(activity, intent, view, appName);
    }

    /**
     * Starts the share; when no app takes it the user is told so, on the view when there is one.
     */
    private void startShare(Activity activity, Intent intent, View view, String appName) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String message = activity.getString(R.string.app_not_installed, appName);
            // A Snackbar needs a view to find its parent, so with a null view a Toast on the
            // activity is used instead.
            if (view != null)
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    private Intent shareIntent(Context context, String path) {
        // The authority is the package name plus .fileprovider and has to match the provider
        // declared for the app; getUriForFile throws IllegalArgumentException for a path outside
        // that provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without the read grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void openPrivacyPolicy(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity is null when no app handles the link, in which case nothing is started
        // and no exception is thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
    }
}
