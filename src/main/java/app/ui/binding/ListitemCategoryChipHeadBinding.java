/*
 * Holds the name and status texts of a category group header. inflate builds it from the
 * listitem_category_chip_head layout and passes it to bind; bind finds both texts in order, throws
 * naming the first missing one, and otherwise wraps them with the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for a category group header: its name and how many of its categories are on.
 */
public final class ListitemCategoryChipHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView tvCatName;

  @NonNull
  public final TextView tvCatStatus;

  private ListitemCategoryChipHeadBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCatName, @NonNull TextView tvCatStatus) {
    this.root = rootView;
    this.tvCatName = tvCatName;
    this.tvCatStatus = tvCatStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemCategoryChipHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the header's own root is returned for the cast; with attachToParent
    // true, parent must be non-null for the manual add.
    View root = inflater.inflate(R.layout.listitem_category_chip_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCategoryChipHeadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The name is checked before the status. If both are missing, the error names tv_cat_name, and
    // tv_cat_status is never searched.
    missingId: {
      id = R.id.tv_cat_name;
      TextView tvCatName = rootView.findViewById(id);
      if (tvCatName == null) {
        break missingId;
      }

      id = R.id.tv_cat_status;
      TextView tvCatStatus = rootView.findViewById(id);
      if (tvCatStatus == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type raises ClassCastException.
      return new ListitemCategoryChipHeadBinding((LinearLayout) rootView, tvCatName, tvCatStatus);
    }
    // Reached only after a failed lookup, with id naming that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
