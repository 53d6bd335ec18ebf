/*
 * Holds the app list screen's views: the swipe background, the refresh layout with its list, and
 * the loading, empty and error views with the retry button. inflate builds the tree from the
 * fragment_app_list layout and passes it to bind. bind looks each view up in order and throws a
 * NullPointerException naming the first absent one. All seven must exist even though the screen
 * presumably shows only some at a time, because the binding holds every one as a non-null final
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for the app list screen: the swipe background, the list in its refresh layout, and the loading, empty and error views.
 */
public final class FragmentAppListBinding implements ViewBinding {
  /**
   * The top FrameLayout, private and reached through getRoot.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout swipeBackground;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvApps;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final Button btRetry;

  private FragmentAppListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout swipeBackground, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView rvApps, @NonNull ProgressBar pbLoading, @NonNull TextView tvEmpty, @NonNull LinearLayout llError, @NonNull Button btRetry) {
    this.root = rootView;
    this.swipeBackground = swipeBackground;
    this.swipeRefresh = swipeRefresh;
    this.rvApps = rvApps;
    this.pbLoading = pbLoading;
    this.tvEmpty = tvEmpty;
    this.llError = llError;
    this.btRetry = btRetry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflated root itself comes back for bind's cast; when
    // attachToParent is true, parent receives the view by hand and must be non-null.
    View root = inflater.inflate(R.layout.fragment_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.swipe_background;
      FrameLayout swipeBackground = rootView.findViewById(id);
      if (swipeBackground == null) {
        break missingId;
      }

      // findViewById searches all descendants, so rv_apps is found whether or not it sits inside
      // swipe_refresh in the layout.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = rootView.findViewById(id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = rootView.findViewById(id);
      if (llError == null) {
        break missingId;
      }

      // The retry button is looked up from the root like the rest, not from ll_error, so it only
      // has to be somewhere in the tree.
      id = R.id.bt_retry;
      Button btRetry = rootView.findViewById(id);
      if (btRetry == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout; other types raise
      // ClassCastException.
      return new FragmentAppListBinding((FrameLayout) rootView, swipeBackground, swipeRefresh, rvApps, pbLoading, tvEmpty, llError, btRetry);
    }
    // id still holds the failed lookup's value here, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
