/*
 * Binds the ad-free status layout, a ConstraintLayout root, to a progress view of type
 * AdFreeStatusProgressView and a status TextView. bind checks eleven child ids in a fixed order:
 * the progress view, the status text, eight day labels and a refill label. It stops at the first
 * one missing and reports its resource name in a NullPointerException. inflate creates the layout
 * detached and then runs the same bind, so both entry points enforce the same required views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;
import com.renbefen.android.ui.main.views.AdFreeStatusProgressView;

public final class AdFreeStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AdFreeStatusProgressView progressBar;

  @NonNull
  public final TextView adfreeStatusText;

  private AdFreeStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdFreeStatusProgressView progressBar, @NonNull TextView adfreeStatusText,
      @NonNull TextView tvDays0, @NonNull TextView tvDays1, @NonNull TextView tvDays2,
      @NonNull TextView tvDays3, @NonNull TextView tvDays4, @NonNull TextView tvDays5,
      @NonNull TextView tvDays6, @NonNull TextView tvDays7, @NonNull TextView tvRefill) {
    this.root = rootView;
    this.progressBar = progressBar;
    this.adfreeStatusText = adfreeStatusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdFreeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind casts to
    // ConstraintLayout; when attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.view_adfree_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdFreeStatusBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.progress_bar;
      // A view found under this id but of another type makes the cast throw ClassCastException
      // rather than reach the missing-id path.
      AdFreeStatusProgressView progressBar = (AdFreeStatusProgressView) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_adfree_status;
      TextView adfreeStatusText = (TextView) rootView.findViewById(id);
      if (adfreeStatusText == null) {
        break missingId;
      }

      // The eight day labels, tv_days_0 to tv_days_7, and tv_refill after them are required too.
      // Each null result breaks to the error path, so a layout without one of them fails here even
      // though the status text was found.
      id = R.id.tv_days_0;
      TextView tvDays0 = (TextView) rootView.findViewById(id);
      if (tvDays0 == null) {
        break missingId;
      }

      id = R.id.tv_days_1;
      TextView tvDays1 = (TextView) rootView.findViewById(id);
      if (tvDays1 == null) {
        break missingId;
      }

      id = R.id.tv_days_2;
      TextView tvDays2 = (TextView) rootView.findViewById(id);
      if (tvDays2 == null) {
        break missingId;
      }

      id = R.id.tv_days_3;
      TextView tvDays3 = (TextView) rootView.findViewById(id);
      if (tvDays3 == null) {
        break missingId;
      }

      id = R.id.tv_days_4;
      TextView tvDays4 = (TextView) rootView.findViewById(id);
      if (tvDays4 == null) {
        break missingId;
      }

      id = R.id.tv_days_5;
      TextView tvDays5 = (TextView) rootView.findViewById(id);
      if (tvDays5 == null) {
        break missingId;
      }

      id = R.id.tv_days_6;
      TextView tvDays6 = (TextView) rootView.findViewById(id);
      if (tvDays6 == null) {
        break missingId;
      }

      id = R.id.tv_days_7;
      TextView tvDays7 = (TextView) rootView.findViewById(id);
      if (tvDays7 == null) {
        break missingId;
      }

      id = R.id.tv_refill;
      TextView tvRefill = (TextView) rootView.findViewById(id);
      if (tvRefill == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout, matching the getRoot return type; a
      // different root type throws ClassCastException.
      return new AdFreeStatusBinding((ConstraintLayout) rootView, progressBar, adfreeStatusText,
          tvDays0, tvDays1, tvDays2, tvDays3, tvDays4, tvDays5, tvDays6, tvDays7, tvRefill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
