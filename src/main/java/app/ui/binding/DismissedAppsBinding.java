/*
 * Holds the hidden apps list, its scroll shadow and the empty text for direct use by the screen.
 * inflate builds the tree from the activity_dismissed_apps layout and passes it to bind; bind
 * checks the three views in order and throws naming the first missing one, or wraps them with the
 * FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for the hidden apps screen: the list, the shadow shown while it is scrolled, and the empty text.
 */
public final class DismissedAppsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RecyclerView rvDismissedApps;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView emptyView;

  private DismissedAppsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvDismissedApps, @NonNull View shadow, @NonNull TextView emptyView) {
    this.root = rootView;
    this.rvDismissedApps = rvDismissedApps;
    this.shadow = shadow;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DismissedAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout's own root, which bind casts; with
    // attachToParent true, parent must be non-null for the manual add.
    View root = inflater.inflate(R.layout.activity_dismissed_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DismissedAppsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The order is list, shadow, empty text. If shadow is missing, the list has already been
    // found, empty_view is never searched, and the error names shadow.
    missingId: {
      id = R.id.rv_dismissed_apps;
      RecyclerView rvDismissedApps = rootView.findViewById(id);
      if (rvDismissedApps == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type fails here with
      // ClassCastException.
      return new DismissedAppsBinding((FrameLayout) rootView, rvDismissedApps, shadow, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
