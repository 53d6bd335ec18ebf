/*
 * Holds direct references to the views of the ad-free info bubble layout: a FrameLayout root and
 * its one TextView. inflate builds the layout and passes its root to bind. bind looks the text
 * view up once and throws with its resource name if it is absent.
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

public final class AdFreeInfoBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView adfreeInfoText;

  private AdFreeInfoBubbleBinding(@NonNull FrameLayout rootView, @NonNull TextView adfreeInfoText) {
    this.root = rootView;
    this.adfreeInfoText = adfreeInfoText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdFreeInfoBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than parent, and
    // bind needs that root for its cast; parent still supplies layout parameters, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.view_adfree_info_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdFreeInfoBubbleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.tv_adfree_info_text;
      TextView adfreeInfoText = (TextView) rootView.findViewById(id);
      if (adfreeInfoText == null) {
        break missingId;
      }

      return new AdFreeInfoBubbleBinding((FrameLayout) rootView, adfreeInfoText);
    }
    // getResourceName gives the full package:id/entry form of the id that failed, so the message
    // points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
