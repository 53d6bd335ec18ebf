/*
 * Holds the one chip of a category item. inflate builds it from the listitem_category_chip layout
 * and passes it to bind; bind finds the chip, throws a NullPointerException naming chip_category
 * if it is absent, and otherwise wraps it with the FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.renbefen.android.R;

/**
 * Binding for a category chip of the filter sheet.
 */
public final class ListitemCategoryChipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Chip chipCategory;

  private ListitemCategoryChipBinding(@NonNull FrameLayout rootView, @NonNull Chip chipCategory) {
    this.root = rootView;
    this.chipCategory = chipCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemCategoryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the chip's own root is returned; attachToParent true then adds it to
    // parent, which must be non-null.
    View root = inflater.inflate(R.layout.listitem_category_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCategoryChipBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // With a single lookup, the only error this block can lead to names chip_category.
    missingId: {
      id = R.id.chip_category;
      Chip chipCategory = rootView.findViewById(id);
      if (chipCategory == null) {
        break missingId;
      }

      // The cast requires the item's root to be a FrameLayout, or it throws ClassCastException.
      return new ListitemCategoryChipBinding((FrameLayout) rootView, chipCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
