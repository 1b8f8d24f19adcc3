package com.TorvaLor.BeautySelfieCamera.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TorvaLor.BeautySelfieCamera.R;
import com.seu.magicfilter.widget.MagicImageView;

/**
 * Binds ProEdit's view fields from the source view. Each lookup fails when a required id is
 * missing or has the wrong type.
 */
public class ProEdit_ViewBinding implements Unbinder {
  private ProEdit target;

  @UiThread
  public ProEdit_ViewBinding(ProEdit target, View source) {
    this.target = target;

    target.liststicker = Utils.findRequiredViewAsType(source, R.id.liststicker, "field 'liststicker'", RelativeLayout.class);
    target.magicImageView = Utils.findRequiredViewAsType(source, R.id.magicImageView, "field 'magicImageView'", MagicImageView.class);
    target.rvFilters = Utils.findRequiredViewAsType(source, R.id.rvFilters, "field 'rvFilters'", RecyclerView.class);
    target.imgCompare = Utils.findRequiredView(source, R.id.imgCompare, "field 'imgCompare'");
    target.textnew = Utils.findRequiredViewAsType(source, R.id.textnew, "field 'textnew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProEdit target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liststicker = null;
    target.magicImageView = null;
    target.rvFilters = null;
    target.imgCompare = null;
    target.textnew = null;
  }
}
