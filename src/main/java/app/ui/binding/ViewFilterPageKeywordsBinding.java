/*
 * Inflates or binds the keyword page of the filter sheet: a scroll view, the chip group of
 * keywords and the empty-state layout. inflate inflates view_filter_page_keywords without
 * attaching, adds the view to parent only when attachToParent is true, and then hands it to bind.
 * bind looks up scrollview, chip_group_keywords and ll_empty in that order and stops at the first
 * one it cannot find. It then throws NullPointerException with that id's resource name. When all
 * three are found, it casts the root to FrameLayout and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.renbefen.android.R;

/**
 * Binding for the keyword page of the filter sheet: the chips of hidden keywords and the empty text.
 */
public final class ViewFilterPageKeywordsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final ChipGroup chipGroupKeywords;

  @NonNull
  public final LinearLayout llEmpty;

  private ViewFilterPageKeywordsBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollview, @NonNull ChipGroup chipGroupKeywords, @NonNull LinearLayout llEmpty) {
    this.root = rootView;
    this.scrollview = scrollview;
    this.chipGroupKeywords = chipGroupKeywords;
    this.llEmpty = llEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewFilterPageKeywordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only provides layout parameters.
    View root = inflater.inflate(R.layout.view_filter_page_keywords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterPageKeywordsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Leaving the block by break means a view was missing; only the full path reaches the return
    // inside it.
    missingId: {
      id = R.id.scrollview;
      ScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.chip_group_keywords;
      ChipGroup chipGroupKeywords = rootView.findViewById(id);
      if (chipGroupKeywords == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      return new ViewFilterPageKeywordsBinding((FrameLayout) rootView, scrollview, chipGroupKeywords, llEmpty);
    }
    // getResourceName turns the int id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
