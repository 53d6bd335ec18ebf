/*
 * Holds the left and right chips of a two-chip row. inflate builds it from the
 * listitem_category_chip_pair layout and passes it to bind; bind finds both chips in order, throws
 * naming the first absent one, and otherwise wraps them with the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.renbefen.android.R;

/**
 * Binding for a row of two category chips.
 */
public final class ListitemCategoryChipPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Chip chipLeft;

  @NonNull
  public final Chip chipRight;

  private ListitemCategoryChipPairBinding(@NonNull LinearLayout rootView, @NonNull Chip chipLeft, @NonNull Chip chipRight) {
    this.root = rootView;
    this.chipLeft = chipLeft;
    this.chipRight = chipRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemCategoryChipPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the row's own root is returned; when attachToParent is true, parent
    // must be non-null for the manual add.
    View root = inflater.inflate(R.layout.listitem_category_chip_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCategoryChipPairBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Both chips are required, so a row layout that has only a left chip fails and names
    // chip_right.
    missingId: {
      id = R.id.chip_left;
      Chip chipLeft = rootView.findViewById(id);
      if (chipLeft == null) {
        break missingId;
      }

      id = R.id.chip_right;
      Chip chipRight = rootView.findViewById(id);
      if (chipRight == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout, or ClassCastException is thrown.
      return new ListitemCategoryChipPairBinding((LinearLayout) rootView, chipLeft, chipRight);
    }
    // id holds the chip that was not found, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
