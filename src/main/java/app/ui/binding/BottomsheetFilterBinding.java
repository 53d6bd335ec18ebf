/*
 * Holds the filter sheet's drag handle, close button, tabs, pager and add button for direct use by
 * the sheet's code. inflate builds the tree from the bottomsheet_filter layout and passes it to
 * bind. bind checks the five views in order and throws a NullPointerException naming the first
 * missing one; only when all are present does it create the binding around the CoordinatorLayout
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.renbefen.android.R;

/**
 * Binding for the filter sheet: drag handle with close button, tabs, the pager of the four pages and the add button.
 */
public final class BottomsheetFilterBinding implements ViewBinding {
  /**
   * The top CoordinatorLayout of the sheet, kept private and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final ExtendedFloatingActionButton fabAdd;

  private BottomsheetFilterBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout dragHandle, @NonNull Button closeButton, @NonNull TabLayout tabs, @NonNull ViewPager viewpager, @NonNull ExtendedFloatingActionButton fabAdd) {
    this.root = rootView;
    this.dragHandle = dragHandle;
    this.closeButton = closeButton;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.fabAdd = fabAdd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomsheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the call returns the sheet's own top view for bind to cast; with
    // attachToParent true, parent is added to by hand and must be non-null.
    View root = inflater.inflate(R.layout.bottomsheet_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run from the whole tree rather than from the drag handle, so close_button is found
    // wherever it sits in the layout.
    missingId: {
      id = R.id.drag_handle;
      FrameLayout dragHandle = rootView.findViewById(id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The pager must be present like the other views; if it is absent, the error names
      // viewpager, and fab_add is not searched.
      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.fab_add;
      ExtendedFloatingActionButton fabAdd = rootView.findViewById(id);
      if (fabAdd == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; another type raises
      // ClassCastException.
      return new BottomsheetFilterBinding((CoordinatorLayout) rootView, dragHandle, closeButton, tabs, viewpager, fabAdd);
    }
    // Reached only after a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
