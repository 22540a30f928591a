package com.brarilio.android.dls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarilio.android.dls.R;
import com.brarilio.android.dls.button.Button;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Holds the views of the view_text_input layout. The layout is a merge, so it is inflated into its
 * parent, the TextInputView, which is also the root here.
 */
public final class ViewTextInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView charCounterTextView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final MaterialAutoCompleteTextView editText;

  @NonNull
  public final Button endButton;

  @NonNull
  public final ImageView endIconImageView;

  @NonNull
  public final ImageView errorIconImageView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final ImageView startIconImageView;

  private ViewTextInputBinding(@NonNull View rootView, @NonNull View backgroundView,
      @NonNull TextView charCounterTextView, @NonNull TextView descriptionTextView,
      @NonNull MaterialAutoCompleteTextView editText, @NonNull Button endButton,
      @NonNull ImageView endIconImageView, @NonNull ImageView errorIconImageView,
      @NonNull TextView errorTextView, @NonNull TextView hintTextView,
      @NonNull TextView labelTextView, @NonNull ImageView startIconImageView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.charCounterTextView = charCounterTextView;
    this.descriptionTextView = descriptionTextView;
    this.editText = editText;
    this.endButton = endButton;
    this.endIconImageView = endIconImageView;
    this.errorIconImageView = errorIconImageView;
    this.errorTextView = errorTextView;
    this.hintTextView = hintTextView;
    this.labelTextView = labelTextView;
    this.startIconImageView = startIconImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has no root of its own, so it can only be inflated into a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_text_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.char_counter_text_view;
      TextView charCounterTextView = ViewBindings.findChildViewById(rootView, id);
      if (charCounterTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.edit_text;
      MaterialAutoCompleteTextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.end_button;
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.end_icon_image_view;
      ImageView endIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (endIconImageView == null) {
        break missingId;
      }

      id = R.id.error_icon_image_view;
      ImageView errorIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (errorIconImageView == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.hint_text_view;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.label_text_view;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.start_icon_image_view;
      ImageView startIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (startIconImageView == null) {
        break missingId;
      }

      return new ViewTextInputBinding(rootView, backgroundView, charCounterTextView,
          descriptionTextView, editText, endButton, endIconImageView, errorIconImageView,
          errorTextView, hintTextView, labelTextView, startIconImageView);
    }
    // Only the first missing view is reported, since each failed lookup leaves the block before
    // later ids are tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
