/*
 * Binds a native ad list row whose root is a UnifiedNativeAdView from the Google Mobile Ads SDK.
 * It exposes the icon, app data layout, call-to-action MaterialButton, spacer line and the
 * headline, body, advertiser, price and rating text views. bind first casts the root, then
 * resolves twelve child ids in a fixed order, stopping at the first absent one with a
 * NullPointerException that names it. inflate creates the row detached, optionally attaches it,
 * and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.button.MaterialButton;

public final class NativeAdItemBinding implements ViewBinding {
  /**
   * root and adView refer to the same UnifiedNativeAdView instance: bind casts rootView once for
   * adView and again for root.
   */
  @NonNull
  private final UnifiedNativeAdView root;

  @NonNull
  public final UnifiedNativeAdView adView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout appDataLayout;

  /**
   * None of these views are registered with adView here; bind only looks them up.
   */
  @NonNull
  public final MaterialButton callToActionButton;

  @NonNull
  public final View spacerLine;

  @NonNull
  public final TextView advertiserView;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView headlineView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView ratingView;

  /**
   * Parameters follow bind's lookup order, with adView right after rootView. Same-typed TextView
   * and LinearLayout arguments compile in any order, so an insertion must match both the signature
   * and the call in bind.
   */
  private NativeAdItemBinding(@NonNull UnifiedNativeAdView rootView,
      @NonNull UnifiedNativeAdView adView, @NonNull ImageView iconView,
      @NonNull LinearLayout appDataLayout, @NonNull LinearLayout textMetaContainer,
      @NonNull MaterialButton callToActionButton, @NonNull Space space, @NonNull View spacerLine,
      @NonNull TextView advertiserView, @NonNull TextView tvAttribution, @NonNull TextView bodyView,
      @NonNull TextView headlineView, @NonNull TextView priceView, @NonNull TextView ratingView) {
    this.root = rootView;
    this.adView = adView;
    this.iconView = iconView;
    this.appDataLayout = appDataLayout;
    this.callToActionButton = callToActionButton;
    this.spacerLine = spacerLine;
    this.advertiserView = advertiserView;
    this.bodyView = bodyView;
    this.headlineView = headlineView;
    this.priceView = priceView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public UnifiedNativeAdView getRoot() {
    return root;
  }

  @NonNull
  public static NativeAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the UnifiedNativeAdView root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root cast happens before any lookup, so a layout whose root is not a
      // UnifiedNativeAdView throws ClassCastException instead of reaching the missing-id path.
      UnifiedNativeAdView adView = (UnifiedNativeAdView) rootView;

      id = R.id.iv_icon;
      ImageView iconView = (ImageView) rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.ll_app_data;
      LinearLayout appDataLayout = (LinearLayout) rootView.findViewById(id);
      if (appDataLayout == null) {
        break missingId;
      }

      id = R.id.ll_text_meta_container;
      LinearLayout textMetaContainer = (LinearLayout) rootView.findViewById(id);
      if (textMetaContainer == null) {
        break missingId;
      }

      id = R.id.mbt_call_to_action;
      MaterialButton callToActionButton = (MaterialButton) rootView.findViewById(id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.space;
      // Space is the framework's empty spacer widget; it is still a required lookup, so dropping
      // it from the layout makes bind throw.
      Space space = (Space) rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.spacerline;
      // spacerline is looked up as a plain View, so no cast can fail for it.
      View spacerLine = rootView.findViewById(id);
      if (spacerLine == null) {
        break missingId;
      }

      id = R.id.tv_advertiser;
      TextView advertiserView = (TextView) rootView.findViewById(id);
      if (advertiserView == null) {
        break missingId;
      }

      id = R.id.tv_attribution;
      TextView tvAttribution = (TextView) rootView.findViewById(id);
      if (tvAttribution == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView bodyView = (TextView) rootView.findViewById(id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.tv_headline;
      TextView headlineView = (TextView) rootView.findViewById(id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceView = (TextView) rootView.findViewById(id);
      if (priceView == null) {
        break missingId;
      }

      // tv_rating is the last lookup; for a row missing both tv_headline and tv_rating, the error
      // names tv_headline, the earlier one.
      id = R.id.tv_rating;
      TextView ratingView = (TextView) rootView.findViewById(id);
      if (ratingView == null) {
        break missingId;
      }

      return new NativeAdItemBinding((UnifiedNativeAdView) rootView, adView, iconView,
          appDataLayout, textMetaContainer, callToActionButton, space, spacerLine, advertiserView,
          tvAttribution, bodyView, headlineView, priceView, ratingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
