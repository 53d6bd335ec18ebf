/*
 * Binds the basic filter page layout. The ConstraintLayout root holds two Material chips and two
 * SeekBars, each with its own FrameLayout container. It also holds count and label TextViews, a
 * tv_monetization_header text, a guideline, and left and right overlay views for the download and
 * rating bars. bind resolves sixteen child ids in a fixed order and stops at the first absent one,
 * throwing a NullPointerException that names it. Only when all are found does it build the
 * binding, and inflate creates the layout detached, optionally adds it to parent, and hands the
 * root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;
import com.google.android.material.chip.Chip;

public final class FilterPageBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Chip is the Material Components chip, a checkable compound button; cpAds and cpIap are the two
   * chips under ids cp_ads and cp_iap.
   */
  @NonNull
  public final Chip cpAds;

  @NonNull
  public final Chip cpIap;

  @NonNull
  public final FrameLayout downloadSbContainer;

  @NonNull
  public final FrameLayout ratingSbContainer;

  /**
   * Download and rating fields mirror each other: each has a SeekBar, a FrameLayout container, a
   * count TextView and left and right overlay Views, looked up by parallel ids such as
   * sb_downloads and sb_rating.
   */
  @NonNull
  public final SeekBar downloadSeekBar;

  @NonNull
  public final SeekBar ratingSeekBar;

  @NonNull
  public final TextView downloadsCount;

  @NonNull
  public final TextView ratingCount;

  @NonNull
  public final View downloadOverlayLeft;

  @NonNull
  public final View downloadOverlayRight;

  @NonNull
  public final View ratingOverlayLeft;

  @NonNull
  public final View ratingOverlayRight;

  /**
   * Parameters follow the same order as the lookups in bind and the call that passes them, so
   * adding a view means inserting it at the matching position in both. Several same-typed TextView
   * and View parameters sit side by side, so a misplaced argument would still compile.
   */
  private FilterPageBasicBinding(@NonNull ConstraintLayout rootView, @NonNull Chip cpAds,
      @NonNull Chip cpIap, @NonNull FrameLayout downloadSbContainer,
      @NonNull FrameLayout ratingSbContainer, @NonNull Guideline guideline,
      @NonNull SeekBar downloadSeekBar, @NonNull SeekBar ratingSeekBar,
      @NonNull TextView downloadsCount, @NonNull TextView downloadsLabel,
      @NonNull TextView monetizationHeader, @NonNull TextView ratingCount,
      @NonNull TextView ratingLabel, @NonNull View downloadOverlayLeft,
      @NonNull View downloadOverlayRight, @NonNull View ratingOverlayLeft,
      @NonNull View ratingOverlayRight) {
    this.root = rootView;
    this.cpAds = cpAds;
    this.cpIap = cpIap;
    this.downloadSbContainer = downloadSbContainer;
    this.ratingSbContainer = ratingSbContainer;
    this.downloadSeekBar = downloadSeekBar;
    this.ratingSeekBar = ratingSeekBar;
    this.downloadsCount = downloadsCount;
    this.ratingCount = ratingCount;
    this.downloadOverlayLeft = downloadOverlayLeft;
    this.downloadOverlayRight = downloadOverlayRight;
    this.ratingOverlayLeft = ratingOverlayLeft;
    this.ratingOverlayRight = ratingOverlayRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterPageBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ConstraintLayout root instead of parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_filter_page_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPageBasicBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.cp_ads;
      Chip cpAds = (Chip) rootView.findViewById(id);
      if (cpAds == null) {
        break missingId;
      }

      id = R.id.cp_iap;
      Chip cpIap = (Chip) rootView.findViewById(id);
      if (cpIap == null) {
        break missingId;
      }

      id = R.id.fl_download_sb_container;
      FrameLayout downloadSbContainer = (FrameLayout) rootView.findViewById(id);
      if (downloadSbContainer == null) {
        break missingId;
      }

      id = R.id.fl_rating_sb_container;
      FrameLayout ratingSbContainer = (FrameLayout) rootView.findViewById(id);
      if (ratingSbContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Guideline is a ConstraintLayout helper; its lookup is required like the others, so
      // removing the guideline from the layout makes bind throw.
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.sb_downloads;
      SeekBar downloadSeekBar = (SeekBar) rootView.findViewById(id);
      if (downloadSeekBar == null) {
        break missingId;
      }

      id = R.id.sb_rating;
      SeekBar ratingSeekBar = (SeekBar) rootView.findViewById(id);
      if (ratingSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_downloads;
      TextView downloadsCount = (TextView) rootView.findViewById(id);
      if (downloadsCount == null) {
        break missingId;
      }

      id = R.id.tv_downloads_label;
      TextView downloadsLabel = (TextView) rootView.findViewById(id);
      if (downloadsLabel == null) {
        break missingId;
      }

      id = R.id.tv_monetization_header;
      TextView monetizationHeader = (TextView) rootView.findViewById(id);
      if (monetizationHeader == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView ratingCount = (TextView) rootView.findViewById(id);
      if (ratingCount == null) {
        break missingId;
      }

      id = R.id.tv_rating_label;
      TextView ratingLabel = (TextView) rootView.findViewById(id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.v_download_overlay_left;
      // The overlay lookups need no cast because they are kept as plain View, so any view type
      // under these ids is accepted.
      View downloadOverlayLeft = rootView.findViewById(id);
      if (downloadOverlayLeft == null) {
        break missingId;
      }

      id = R.id.v_download_overlay_right;
      View downloadOverlayRight = rootView.findViewById(id);
      if (downloadOverlayRight == null) {
        break missingId;
      }

      id = R.id.v_rating_overlay_left;
      View ratingOverlayLeft = rootView.findViewById(id);
      if (ratingOverlayLeft == null) {
        break missingId;
      }

      id = R.id.v_rating_overlay_right;
      View ratingOverlayRight = rootView.findViewById(id);
      if (ratingOverlayRight == null) {
        break missingId;
      }

      // Reached only with all sixteen views non-null; the root cast fails with ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new FilterPageBasicBinding((ConstraintLayout) rootView, cpAds, cpIap,
          downloadSbContainer, ratingSbContainer, guideline, downloadSeekBar, ratingSeekBar,
          downloadsCount, downloadsLabel, monetizationHeader, ratingCount, ratingLabel,
          downloadOverlayLeft, downloadOverlayRight, ratingOverlayLeft, ratingOverlayRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
