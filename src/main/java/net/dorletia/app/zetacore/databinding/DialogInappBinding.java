/*
 * Gives typed access to the dialog_inapp layout's views: a submit button, an input container with
 * its edit text, three images, three texts, a linear container, a custom scroller and a plain
 * constraint view. Both inflate overloads end in bind. bind looks up each required child in a
 * fixed order, stops at the first one missing and reports it by resource name, and otherwise
 * builds the binding. The root ConstraintLayout is reachable both through getRoot and through
 * clContainer.
 */
package net.dorletia.app.zetacore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.dorletia.app.zetacore.R;
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageScrollerView;

public final class DialogInappBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  /**
   * This refers to the same object as rootView, because bind casts the root instead of looking it
   * up.
   */
  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clInputField;

  @NonNull
  public final AppCompatEditText etInputField;

  @NonNull
  public final ImageView ivAlert;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivInapp;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * The sv_container element must be this class or a subclass; otherwise the typed assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ZTInAppMessageScrollerView svContainer;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvErrorDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Being typed as a plain View, any view class under view_constraint satisfies bind.
   */
  @NonNull
  public final View viewConstraint;

  private DialogInappBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnSubmit,
      @NonNull ConstraintLayout clContainer, @NonNull ConstraintLayout clInputField,
      @NonNull AppCompatEditText etInputField, @NonNull ImageView ivAlert,
      @NonNull ImageView ivClose, @NonNull ImageView ivInapp, @NonNull LinearLayout llContainer,
      @NonNull ZTInAppMessageScrollerView svContainer, @NonNull TextView tvBody,
      @NonNull TextView tvErrorDesc, @NonNull TextView tvTitle, @NonNull View viewConstraint) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.clContainer = clContainer;
    this.clInputField = clInputField;
    this.etInputField = etInputField;
    this.ivAlert = ivAlert;
    this.ivClose = ivClose;
    this.ivInapp = ivInapp;
    this.llContainer = llContainer;
    this.svContainer = svContainer;
    this.tvBody = tvBody;
    this.tvErrorDesc = tvErrorDesc;
    this.tvTitle = tvTitle;
    this.viewConstraint = viewConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInappBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false inflates the layout detached, without a parent's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view after inflating keeps root as the dialog's own root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_inapp, parent, false);
    // With attachToParent true, a null parent makes this call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInappBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only the first missing view in lookup order is reported: if tv_body and tv_title are both
    // absent, the message names tv_body.
    missingId: {
      id = R.id.btn_submit;
      // btn_submit is checked before the root cast, so a wrong root type with btn_submit missing
      // reports the missing view, not a ClassCastException.
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, and is reached
      // only after btn_submit was found.
      ConstraintLayout clContainer = (ConstraintLayout) rootView;

      id = R.id.cl_input_field;
      ConstraintLayout clInputField = ViewBindings.findChildViewById(rootView, id);
      if (clInputField == null) {
        break missingId;
      }

      id = R.id.et_input_field;
      AppCompatEditText etInputField = ViewBindings.findChildViewById(rootView, id);
      if (etInputField == null) {
        break missingId;
      }

      id = R.id.iv_alert;
      ImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_inapp;
      ImageView ivInapp = ViewBindings.findChildViewById(rootView, id);
      if (ivInapp == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.sv_container;
      ZTInAppMessageScrollerView svContainer = ViewBindings.findChildViewById(rootView, id);
      if (svContainer == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_error_desc;
      TextView tvErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_constraint;
      View viewConstraint = ViewBindings.findChildViewById(rootView, id);
      if (viewConstraint == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and clContainer end up holding one instance.
      return new DialogInappBinding((ConstraintLayout) rootView, btnSubmit, clContainer,
          clInputField, etInputField, ivAlert, ivClose, ivInapp, llContainer, svContainer, tvBody,
          tvErrorDesc, tvTitle, viewConstraint);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
