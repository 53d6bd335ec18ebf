/*
 * Binds the developers filter page: a FrameLayout root with a shadow View, a LinearLayout under
 * ll_empty, and a RecyclerView under rv_blacklisted_developers. bind checks these three ids in
 * that order and throws a NullPointerException naming the first one absent, so the binding is
 * built only when every field can be non-null. inflate creates the layout without attaching,
 * optionally adds it to parent, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

public final class FilterPageDevelopersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View filtersHeaderShadow;

  /**
   * emptyLayout and blacklistedDevelopersList are separate views in the same root; nothing here
   * chooses which one is shown.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView blacklistedDevelopersList;

  private FilterPageDevelopersBinding(@NonNull FrameLayout rootView,
      @NonNull View filtersHeaderShadow, @NonNull LinearLayout emptyLayout,
      @NonNull RecyclerView blacklistedDevelopersList) {
    this.root = rootView;
    this.filtersHeaderShadow = filtersHeaderShadow;
    this.emptyLayout = emptyLayout;
    this.blacklistedDevelopersList = blacklistedDevelopersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterPageDevelopersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.view_filter_page_developers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPageDevelopersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The categories page binds the same id name; each binding searches only its own root, so
      // the lookups do not interfere.
      id = R.id.filters_header_shadow;
      View filtersHeaderShadow = rootView.findViewById(id);
      if (filtersHeaderShadow == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout emptyLayout = (LinearLayout) rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.rv_blacklisted_developers;
      RecyclerView blacklistedDevelopersList = (RecyclerView) rootView.findViewById(id);
      if (blacklistedDevelopersList == null) {
        break missingId;
      }

      return new FilterPageDevelopersBinding((FrameLayout) rootView, filtersHeaderShadow,
          emptyLayout, blacklistedDevelopersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
