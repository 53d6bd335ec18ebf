/*
 * Holds the views of one app row so a list can fill the row without repeated lookups. inflate
 * builds a row from the listitem_app layout and passes it to bind. bind looks up the two images,
 * six texts and the menu button in order, throws naming the first missing one, and otherwise wraps
 * them with the LinearLayout root. Each row gets its own binding, since the fields point into that
 * row's tree only.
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
 * Binding for an app row: icon with hot tag, title, developer, rating, downloads, struck regular price, meta line and menu button.
 */
public final class ListitemAppBinding implements ViewBinding {
  /**
   * The row's top LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivTagicon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDevname;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvDownloads;

  @NonNull
  public final TextView tvRegularprice;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final Button btnMenu;

  private ListitemAppBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull ImageView ivTagicon, @NonNull TextView tvTitle, @NonNull TextView tvDevname, @NonNull TextView tvRating, @NonNull TextView tvDownloads, @NonNull TextView tvRegularprice, @NonNull TextView tvMeta, @NonNull Button btnMenu) {
    this.root = rootView;
    this.ivIcon = ivIcon;
    this.ivTagicon = ivTagicon;
    this.tvTitle = tvTitle;
    this.tvDevname = tvDevname;
    this.tvRating = tvRating;
    this.tvDownloads = tvDownloads;
    this.tvRegularprice = tvRegularprice;
    this.tvMeta = tvMeta;
    this.btnMenu = btnMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only supplies layout parameters and the row's own root is
    // returned; attachToParent true adds it at once and needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAppBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order. For example, if tv_rating is missing, the first four are found,
    // the fifth returns null, and the error names tv_rating.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_tagicon;
      ImageView ivTagicon = rootView.findViewById(id);
      if (ivTagicon == null) {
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

      id = R.id.tv_rating;
      TextView tvRating = rootView.findViewById(id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_downloads;
      TextView tvDownloads = rootView.findViewById(id);
      if (tvDownloads == null) {
        break missingId;
      }

      // tv_regularprice is required like every other view, so a row layout without it cannot be
      // bound at all.
      id = R.id.tv_regularprice;
      TextView tvRegularprice = rootView.findViewById(id);
      if (tvRegularprice == null) {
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

      // The cast requires the row's root to be a LinearLayout; otherwise ClassCastException is
      // thrown here.
      return new ListitemAppBinding((LinearLayout) rootView, ivIcon, ivTagicon, tvTitle, tvDevname, tvRating, tvDownloads, tvRegularprice, tvMeta, btnMenu);
    }
    // Reached only through a break, with id set to the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
