/*
 * Binds the activity_html layout's views into typed final fields: the root layout, two image
 * buttons, a top bar and a WebView. Both inflate overloads pass the inflated view to bind. bind
 * checks each required child, fails on the first missing one and otherwise builds the binding.
 * bind can also be called directly on a view that is already inflated.
 */
package net.dorletia.app.zetacore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.dorletia.app.zetacore.R;

public final class ActivityHtmlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of looking it
   * up.
   */
  @NonNull
  public final RelativeLayout htmlRoot;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageButton imageRefresh;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final WebView webView;

  private ActivityHtmlBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout htmlRoot,
      @NonNull ImageButton imageButton, @NonNull ImageButton imageRefresh,
      @NonNull RelativeLayout topBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.htmlRoot = htmlRoot;
    this.imageButton = imageButton;
    this.imageRefresh = imageRefresh;
    this.topBar = topBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps root as the layout's own root
    // rather than the parent, which the cast in bind depends on. If attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This throws ClassCastException if the view passed in is not a RelativeLayout.
      RelativeLayout htmlRoot = (RelativeLayout) rootView;

      id = R.id.imageButton;
      // The lookup searches the root's children and their descendants, so the root itself never
      // matches an id.
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        // Leaving the labeled block keeps id set to the lookup that failed, for the error below.
        break missingId;
      }

      id = R.id.image_refresh;
      ImageButton imageRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imageRefresh == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityHtmlBinding((RelativeLayout) rootView, htmlRoot, imageButton, imageRefresh,
          topBar, webView);
    }
    // If top_bar were missing, the message would end with a name of the form package:id/top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
