/*
 * Holds the flag, country name, currency text and selection radio button of a country row. inflate
 * builds the row from the listitem_currency_country layout and passes it to bind. bind finds the
 * four views in order, throws a NullPointerException naming the first missing one, and otherwise
 * wraps them with the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for a country row of the country and currency picker.
 */
public final class ListitemCurrencyCountryBinding implements ViewBinding {
  /**
   * The row's top LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView ivFlagIcon;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final RadioButton rbSelected;

  private ListitemCurrencyCountryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFlagIcon, @NonNull TextView tvCountryName, @NonNull TextView tvCurrency, @NonNull RadioButton rbSelected) {
    this.root = rootView;
    this.ivFlagIcon = ivFlagIcon;
    this.tvCountryName = tvCountryName;
    this.tvCurrency = tvCurrency;
    this.rbSelected = rbSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemCurrencyCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the row's own root comes back for the cast; attachToParent true adds
    // it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_currency_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCurrencyCountryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups stop at the first absent view. For example, if rb_selected is missing, the flag and
    // both texts are found first, and the error then names rb_selected.
    missingId: {
      id = R.id.iv_flag_icon;
      ImageView ivFlagIcon = rootView.findViewById(id);
      if (ivFlagIcon == null) {
        break missingId;
      }

      id = R.id.tv_country_name;
      TextView tvCountryName = rootView.findViewById(id);
      if (tvCountryName == null) {
        break missingId;
      }

      // tv_currency is also looked up by the settings binding, which does not clash because each
      // bind searches only the tree passed to it.
      id = R.id.tv_currency;
      TextView tvCurrency = rootView.findViewById(id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.rb_selected;
      RadioButton rbSelected = rootView.findViewById(id);
      if (rbSelected == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout; another type raises
      // ClassCastException.
      return new ListitemCurrencyCountryBinding((LinearLayout) rootView, ivFlagIcon, tvCountryName, tvCurrency, rbSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
