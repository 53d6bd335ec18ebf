/*
 * Inflates or binds the layout drawn behind a row during a swipe, and exposes the left and right
 * hint views, both of them TextViews. inflate inflates view_swipe_background without attaching,
 * adds it to parent only when attachToParent is true, and passes the root to bind. bind checks the
 * left hint first and then the right one. When one is missing, bind throws NullPointerException
 * carrying that view's resource name. The root must be a FrameLayout, or the cast in bind throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for the background shown behind a row while it is swiped, with a hint at each side.
 */
public final class SwipeBackgroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView ivDismissHintLeft;

  @NonNull
  public final TextView ivDismissHintRight;

  private SwipeBackgroundBinding(@NonNull FrameLayout rootView, @NonNull TextView ivDismissHintLeft, @NonNull TextView ivDismissHintRight) {
    this.root = rootView;
    this.ivDismissHintLeft = ivDismissHintLeft;
    this.ivDismissHintRight = ivDismissHintRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SwipeBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for its layout parameters but is never attached here;
    // attaching happens only in the branch below.
    View root = inflater.inflate(R.layout.view_swipe_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeBackgroundBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If the left hint is missing, the right one is never looked up, and the error names the left.
    missingId: {
      id = R.id.iv_dismiss_hint_left;
      TextView ivDismissHintLeft = rootView.findViewById(id);
      if (ivDismissHintLeft == null) {
        break missingId;
      }

      id = R.id.iv_dismiss_hint_right;
      TextView ivDismissHintRight = rootView.findViewById(id);
      if (ivDismissHintRight == null) {
        break missingId;
      }

      return new SwipeBackgroundBinding((FrameLayout) rootView, ivDismissHintLeft, ivDismissHintRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
