/*
 * Holds direct references to the settings layout's scroll view, rows, switch, dividers and toolbar
 * shadow, so the screen's code can reach each one without another lookup. inflate builds the tree
 * from the settings layout and passes it to bind. bind looks the fourteen children up in a fixed
 * order, stops at the first one that is absent, and reports that view's resource name in a
 * NullPointerException. It builds the instance only when all fourteen are found. Every field is
 * final and set once, so an instance always points into the one tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for the settings screen: its rows, the dividers shown with them, and the shadow shown while it is scrolled.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The top FrameLayout of the tree, kept private and reached only through getRoot.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout llGroupSimilarApps;

  @NonNull
  public final SwitchCompat switchGroupSimilarApps;

  @NonNull
  public final TextView tvDarkMode;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvPrivacySettings;

  @NonNull
  public final View vDividerPrivacySettings;

  @NonNull
  public final TextView tvExportDismissedApps;

  @NonNull
  public final View vDividerExport;

  @NonNull
  public final TextView tvImportDismissedApps;

  @NonNull
  public final View vDividerImport;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvOssLicenses;

  @NonNull
  public final View vToolbarShadow;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * checked non-null.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout llGroupSimilarApps, @NonNull SwitchCompat switchGroupSimilarApps, @NonNull TextView tvDarkMode, @NonNull TextView tvCurrency, @NonNull TextView tvPrivacySettings, @NonNull View vDividerPrivacySettings, @NonNull TextView tvExportDismissedApps, @NonNull View vDividerExport, @NonNull TextView tvImportDismissedApps, @NonNull View vDividerImport, @NonNull TextView tvAbout, @NonNull TextView tvOssLicenses, @NonNull View vToolbarShadow) {
    this.root = rootView;
    this.nestedScrollView = nestedScrollView;
    this.llGroupSimilarApps = llGroupSimilarApps;
    this.switchGroupSimilarApps = switchGroupSimilarApps;
    this.tvDarkMode = tvDarkMode;
    this.tvCurrency = tvCurrency;
    this.tvPrivacySettings = tvPrivacySettings;
    this.vDividerPrivacySettings = vDividerPrivacySettings;
    this.tvExportDismissedApps = tvExportDismissedApps;
    this.vDividerExport = vDividerExport;
    this.tvImportDismissedApps = tvImportDismissedApps;
    this.vDividerImport = vDividerImport;
    this.tvAbout = tvAbout;
    this.tvOssLicenses = tvOssLicenses;
    this.vToolbarShadow = vToolbarShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the call returns the inflated top view itself rather than
    // parent; when attachToParent is true, parent is then added to by hand and must be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants. The first null result breaks out of
   * the labelled block and leaves id at the missing view's id. For example, if tv_dark_mode is
   * absent, nested_scroll_view, ll_group_similar_apps and switch_group_similar_apps are found, the
   * fourth lookup returns null, and the error names tv_dark_mode; the later views are never
   * searched.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The success path returns from inside this block, so reaching the code after it always means
    // some lookup failed.
    missingId: {
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.ll_group_similar_apps;
      LinearLayout llGroupSimilarApps = rootView.findViewById(id);
      if (llGroupSimilarApps == null) {
        break missingId;
      }

      id = R.id.switch_group_similar_apps;
      SwitchCompat switchGroupSimilarApps = rootView.findViewById(id);
      if (switchGroupSimilarApps == null) {
        break missingId;
      }

      id = R.id.tv_dark_mode;
      TextView tvDarkMode = rootView.findViewById(id);
      if (tvDarkMode == null) {
        break missingId;
      }

      // findViewById returns the first matching view in this tree, so for the right view to be
      // bound, tv_currency must occur only once in the settings layout.
      id = R.id.tv_currency;
      TextView tvCurrency = rootView.findViewById(id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_privacy_settings;
      TextView tvPrivacySettings = rootView.findViewById(id);
      if (tvPrivacySettings == null) {
        break missingId;
      }

      id = R.id.v_divider_privacy_settings;
      View vDividerPrivacySettings = rootView.findViewById(id);
      if (vDividerPrivacySettings == null) {
        break missingId;
      }

      id = R.id.tv_export_dismissed_apps;
      TextView tvExportDismissedApps = rootView.findViewById(id);
      if (tvExportDismissedApps == null) {
        break missingId;
      }

      id = R.id.v_divider_export;
      View vDividerExport = rootView.findViewById(id);
      if (vDividerExport == null) {
        break missingId;
      }

      id = R.id.tv_import_dismissed_apps;
      TextView tvImportDismissedApps = rootView.findViewById(id);
      if (tvImportDismissedApps == null) {
        break missingId;
      }

      id = R.id.v_divider_import;
      View vDividerImport = rootView.findViewById(id);
      if (vDividerImport == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_oss_licenses;
      TextView tvOssLicenses = rootView.findViewById(id);
      if (tvOssLicenses == null) {
        break missingId;
      }

      // This is the last lookup; the toolbar shadow is checked the same way as the rows, so a
      // layout without it cannot be bound.
      id = R.id.v_toolbar_shadow;
      View vToolbarShadow = rootView.findViewById(id);
      if (vToolbarShadow == null) {
        break missingId;
      }

      // The cast assumes the settings layout's top view is a FrameLayout; another root type raises
      // ClassCastException instead of the missing-view error.
      return new ActivitySettingsBinding((FrameLayout) rootView, nestedScrollView, llGroupSimilarApps, switchGroupSimilarApps, tvDarkMode, tvCurrency, tvPrivacySettings, vDividerPrivacySettings, tvExportDismissedApps, vDividerExport, tvImportDismissedApps, vDividerImport, tvAbout, tvOssLicenses, vToolbarShadow);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
