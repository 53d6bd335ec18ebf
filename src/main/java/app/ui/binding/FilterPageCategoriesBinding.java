/*
 * Binds the categories filter page: a FrameLayout root containing a plain View under
 * filters_header_shadow and a RecyclerView under rv_categories. bind looks up the shadow view
 * first and then the list, throwing a NullPointerException with the first missing id's resource
 * name. inflate creates the layout detached and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

public final class FilterPageCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View filtersHeaderShadow;

  @NonNull
  public final RecyclerView categoriesList;

  private FilterPageCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull View filtersHeaderShadow, @NonNull RecyclerView categoriesList) {
    this.root = rootView;
    this.filtersHeaderShadow = filtersHeaderShadow;
    this.categoriesList = categoriesList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterPageCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the FrameLayout root, which bind casts; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_filter_page_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPageCategoriesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.filters_header_shadow;
      // Kept as an uncast View, so whatever view type the layout uses under this id is accepted.
      View filtersHeaderShadow = rootView.findViewById(id);
      if (filtersHeaderShadow == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView categoriesList = (RecyclerView) rootView.findViewById(id);
      if (categoriesList == null) {
        break missingId;
      }

      // Both lookups have succeeded here; the root cast throws ClassCastException if the layout
      // root is not a FrameLayout.
      return new FilterPageCategoriesBinding((FrameLayout) rootView, filtersHeaderShadow,
          categoriesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
