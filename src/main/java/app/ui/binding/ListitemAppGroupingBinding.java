/*
 * Holds the views of one grouping row: four icon slots, title, developer, meta line and menu
 * button. inflate builds the row from the listitem_app_grouping layout and passes it to bind. bind
 * looks them up in order, throws naming the first missing one, and otherwise wraps them with the
 * LinearLayout root. The row shares ids such as tv_title and btn_menu with the plain app row,
 * which works because each bind searches only the tree it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for a grouping row: four icon slots, title, developer, meta line and menu button.
 */
public final class ListitemAppGroupingBinding implements ViewBinding {
  /**
   * The row's top LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView ivIcon1;

  @NonNull
  public final ImageView ivIcon2;

  @NonNull
  public final ImageView ivIcon3;

  @NonNull
  public final ImageView ivIcon4;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDevname;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final Button btnMenu;

  private ListitemAppGroupingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon1, @NonNull ImageView ivIcon2, @NonNull ImageView ivIcon3, @NonNull ImageView ivIcon4, @NonNull TextView tvTitle, @NonNull TextView tvDevname, @NonNull TextView tvMeta, @NonNull Button btnMenu) {
    this.root = rootView;
    this.ivIcon1 = ivIcon1;
    this.ivIcon2 = ivIcon2;
    this.ivIcon3 = ivIcon3;
    this.ivIcon4 = ivIcon4;
    this.tvTitle = tvTitle;
    this.tvDevname = tvDevname;
    this.tvMeta = tvMeta;
    this.btnMenu = btnMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemAppGroupingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the row's own root is returned for the cast; with attachToParent
    // true, the row is added by hand to a parent that must be non-null.
    View root = inflater.inflate(R.layout.listitem_app_grouping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAppGroupingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // All four icon slots are required, so a layout with fewer than four fails on the first absent
    // slot; for example, a missing iv_icon_3 is reported after iv_icon_1 and iv_icon_2 are found.
    missingId: {
      id = R.id.iv_icon_1;
      ImageView ivIcon1 = rootView.findViewById(id);
      if (ivIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_icon_2;
      ImageView ivIcon2 = rootView.findViewById(id);
      if (ivIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_icon_3;
      ImageView ivIcon3 = rootView.findViewById(id);
      if (ivIcon3 == null) {
        break missingId;
      }

      id = R.id.iv_icon_4;
      ImageView ivIcon4 = rootView.findViewById(id);
      if (ivIcon4 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_devname;
      TextView tvDevname = rootView.findViewById(id);
      if (tvDevname == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = rootView.findViewById(id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      Button btnMenu = rootView.findViewById(id);
      if (btnMenu == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another type raises ClassCastException.
      return new ListitemAppGroupingBinding((LinearLayout) rootView, ivIcon1, ivIcon2, ivIcon3, ivIcon4, tvTitle, tvDevname, tvMeta, btnMenu);
    }
    // id still holds the lookup that failed, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
