/*
 * Binds one list row for a dismissed app: a ConstraintLayout root with an icon, a second image
 * under iv_remove_hidden_app, and three text views for the developer name, meta and title. bind
 * finds the five children in a fixed order and builds the binding only if all exist; otherwise it
 * names the first missing id in a NullPointerException. inflate creates the row detached from
 * parent, optionally attaches it, then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

public final class DismissedAppItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivRemoveHiddenApp;

  @NonNull
  public final TextView tvDevname;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvTitle;

  private DismissedAppItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivRemoveHiddenApp, @NonNull TextView tvDevname, @NonNull TextView tvMeta,
      @NonNull TextView tvTitle) {
    this.root = rootView;
    this.ivIcon = ivIcon;
    this.ivRemoveHiddenApp = ivRemoveHiddenApp;
    this.tvDevname = tvDevname;
    this.tvMeta = tvMeta;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DismissedAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the row root rather than parent; when attachToParent is true,
    // parent must be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.listitem_dismissed_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DismissedAppItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run icon, remove image, developer name, meta, then title. With two ids missing,
      // the error names whichever comes first in this order, for example iv_icon before tv_title.
      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_remove_hidden_app;
      ImageView ivRemoveHiddenApp = (ImageView) rootView.findViewById(id);
      if (ivRemoveHiddenApp == null) {
        break missingId;
      }

      id = R.id.tv_devname;
      TextView tvDevname = (TextView) rootView.findViewById(id);
      if (tvDevname == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = (TextView) rootView.findViewById(id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new DismissedAppItemBinding((ConstraintLayout) rootView, ivIcon, ivRemoveHiddenApp,
          tvDevname, tvMeta, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
