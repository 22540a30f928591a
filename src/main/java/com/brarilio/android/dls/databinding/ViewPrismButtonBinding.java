package com.brarilio.android.dls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarilio.android.dls.R;
import com.brarilio.android.dls.loading.LoadingView;

/**
 * Holds the views of the view_prism_button layout. The layout is a merge, so it is inflated into
 * its parent, the Button, which is also the root here.
 */
public final class ViewPrismButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierPrismTitlesEnd;

  @NonNull
  public final Barrier barrierPrismTitlesStart;

  @NonNull
  public final Guideline guidelinePrismButtonCenter;

  @NonNull
  public final ImageView imageViewPrismButtonEndIcon;

  @NonNull
  public final ImageView imageViewPrismButtonIcon;

  @NonNull
  public final ImageView imageViewPrismButtonStartIcon;

  @NonNull
  public final LoadingView loadingViewState;

  @NonNull
  public final TextSwitcher textSwitcherPrismButtonEndText;

  @NonNull
  public final TextView textViewPrismButtonEndText1;

  @NonNull
  public final TextView textViewPrismButtonEndText2;

  @NonNull
  public final TextView textViewPrismButtonStartText;

  @NonNull
  public final TextView textViewPrismButtonSubtitle;

  @NonNull
  public final TextView textViewPrismButtonTitle;

  private ViewPrismButtonBinding(@NonNull View rootView, @NonNull Barrier barrierPrismTitlesEnd,
      @NonNull Barrier barrierPrismTitlesStart, @NonNull Guideline guidelinePrismButtonCenter,
      @NonNull ImageView imageViewPrismButtonEndIcon, @NonNull ImageView imageViewPrismButtonIcon,
      @NonNull ImageView imageViewPrismButtonStartIcon, @NonNull LoadingView loadingViewState,
      @NonNull TextSwitcher textSwitcherPrismButtonEndText,
      @NonNull TextView textViewPrismButtonEndText1, @NonNull TextView textViewPrismButtonEndText2,
      @NonNull TextView textViewPrismButtonStartText, @NonNull TextView textViewPrismButtonSubtitle,
      @NonNull TextView textViewPrismButtonTitle) {
    this.rootView = rootView;
    this.barrierPrismTitlesEnd = barrierPrismTitlesEnd;
    this.barrierPrismTitlesStart = barrierPrismTitlesStart;
    this.guidelinePrismButtonCenter = guidelinePrismButtonCenter;
    this.imageViewPrismButtonEndIcon = imageViewPrismButtonEndIcon;
    this.imageViewPrismButtonIcon = imageViewPrismButtonIcon;
    this.imageViewPrismButtonStartIcon = imageViewPrismButtonStartIcon;
    this.loadingViewState = loadingViewState;
    this.textSwitcherPrismButtonEndText = textSwitcherPrismButtonEndText;
    this.textViewPrismButtonEndText1 = textViewPrismButtonEndText1;
    this.textViewPrismButtonEndText2 = textViewPrismButtonEndText2;
    this.textViewPrismButtonStartText = textViewPrismButtonStartText;
    this.textViewPrismButtonSubtitle = textViewPrismButtonSubtitle;
    this.textViewPrismButtonTitle = textViewPrismButtonTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrismButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has no root of its own, so it can only be inflated into a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_prism_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPrismButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.barrier_prism_titles_end;
      Barrier barrierPrismTitlesEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierPrismTitlesEnd == null) {
        break missingId;
      }

      id = R.id.barrier_prism_titles_start;
      Barrier barrierPrismTitlesStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierPrismTitlesStart == null) {
        break missingId;
      }

      id = R.id.guideline_prism_button_center;
      Guideline guidelinePrismButtonCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePrismButtonCenter == null) {
        break missingId;
      }

      id = R.id.image_view_prism_button_end_icon;
      ImageView imageViewPrismButtonEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPrismButtonEndIcon == null) {
        break missingId;
      }

      id = R.id.image_view_prism_button_icon;
      ImageView imageViewPrismButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPrismButtonIcon == null) {
        break missingId;
      }

      id = R.id.image_view_prism_button_start_icon;
      ImageView imageViewPrismButtonStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPrismButtonStartIcon == null) {
        break missingId;
      }

      id = R.id.loading_view_state;
      LoadingView loadingViewState = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewState == null) {
        break missingId;
      }

      id = R.id.text_switcher_prism_button_end_text;
      TextSwitcher textSwitcherPrismButtonEndText = ViewBindings.findChildViewById(rootView, id);
      if (textSwitcherPrismButtonEndText == null) {
        break missingId;
      }

      id = R.id.text_view_prism_button_end_text1;
      TextView textViewPrismButtonEndText1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrismButtonEndText1 == null) {
        break missingId;
      }

      id = R.id.text_view_prism_button_end_text2;
      TextView textViewPrismButtonEndText2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrismButtonEndText2 == null) {
        break missingId;
      }

      id = R.id.text_view_prism_button_start_text;
      TextView textViewPrismButtonStartText = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrismButtonStartText == null) {
        break missingId;
      }

      id = R.id.text_view_prism_button_subtitle;
      TextView textViewPrismButtonSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrismButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_prism_button_title;
      TextView textViewPrismButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrismButtonTitle == null) {
        break missingId;
      }

      return new ViewPrismButtonBinding(rootView, barrierPrismTitlesEnd, barrierPrismTitlesStart,
          guidelinePrismButtonCenter, imageViewPrismButtonEndIcon, imageViewPrismButtonIcon,
          imageViewPrismButtonStartIcon, loadingViewState, textSwitcherPrismButtonEndText,
          textViewPrismButtonEndText1, textViewPrismButtonEndText2, textViewPrismButtonStartText,
          textViewPrismButtonSubtitle, textViewPrismButtonTitle);
    }
    // Only the first missing view is reported, since each failed lookup leaves the block before
    // later ids are tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
