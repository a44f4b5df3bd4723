/*
 * Builds the view tree for one ad inside a ZennoraAdView, and the whole layout is clickable. An
 * image ad shows either an icon with a bold line of text over a gradient or a single banner image,
 * with the SDK logo placed at the right. Text colour and size are copied from the owning view when
 * the layout is constructed. Ads whose adType is not 1 get an empty but still clickable layout.
 */
package com.zennora.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennora.sdk.model.AdModel;

import unnamed.AdClickListener;
import unnamed.AdDrawableLoader;

public class ZennoraAdLayout extends RelativeLayout{
	static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	static final Typeface normalTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private AdModel adModel;
	private ImageView imageView;
	private View logoView;
	private Context context;
	private ZennoraAdView adView;
	private float textSize = 13;
	private int textColor = Color.WHITE;
	private float density = getResources().getDisplayMetrics().density;
	
	public ZennoraAdLayout(Context context, AdModel adModel ,ZennoraAdView adView) {
		super(context);
		this.adModel = adModel;
		this.context = context;
		textColor = adView.getTextColor();
		textSize = adView.getTextSize();
		// adView must be assigned before layoutViews runs, because layoutViews builds nothing when
		// it is null.
		this.adView = adView;
		layoutViews();
	}
	private void layoutViews(){
		if(adView != null){
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			setOnClickListener(new AdClickListener(context,adModel,adView));
			// Only adType 1 adds children. A showType other than 1 or 2 still gets the logo but no
			// image or text.
			if(adModel.getAdType() == 1){
				Drawable imageDrawable = AdDrawableLoader.loadDrawable(context,adModel);
				if(adModel.getShowType() == 1){
					// icon on the left, text to its right, over a gradient background
					RelativeLayout.LayoutParams textLayoutParams;
					ImageView backgroundView = new ImageView(context);
					// GradientDrawable spaces the four colours evenly. White at the top therefore
					// blends into backgroundColor by one third of the height and stays solid below
					// that.
					GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, adView.backgroundColor,
							adView.backgroundColor, adView.backgroundColor});
					backgroundView.setBackgroundDrawable(backgroundGradient);
					addView(backgroundView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
					// This local variable shadows the imageView field, so the field is set only in
					// the banner branch.
					ImageView imageView = new ImageView(context);
					imageView.setImageDrawable(imageDrawable);
					// The icon is 38dp square, which is 57 px at density 1.5. The left margin of 5
					// is in raw pixels, while the top and bottom margins are scaled.
					RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams((int)(38f * density),
							(int)(38f * density));
					imageViewLayoutParams.setMargins(5, (int)(5f * density), 0, (int)(5f * density));
					imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					imageView.setLayoutParams(imageViewLayoutParams);
					// Ids 1 and 2 only need to be unique within this layout. RIGHT_OF uses id 1 to
					// place the text beside the icon.
					imageView.setId(1);
					addView(imageView);
					TextView textView = new TextView(context);
					textView.setText(adModel.getAdText());
					textView.setId(2);
					textView.setTextSize(textSize);
					textView.setTextColor(textColor);
					textView.setTypeface(boldTypeface);
					textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					// Centres the text against the 38dp icon. With the default text size of 16,
					// (38 - 16) / 2 = 11, which is truncated to an int before scaling; 11 × 1.5 =
					// 16.5, stored as 16 px at density 1.5.
					textLayoutParams.setMargins(5, (int)((int)((38f - textSize) / 2f) * density), 5, 5);
					textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
					textView.setLayoutParams(textLayoutParams);
					addView(textView);
				}else if(adModel.getShowType() == 2){
					// full-size banner image
					imageView = new ImageView(context);
					imageView.setImageDrawable(imageDrawable);
					imageView.setScaleType(ImageView.ScaleType.FIT_START);
					RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					imageView.setId(1);
					imageView.setLayoutParams(imageViewLayoutParams);
					addView(imageView);
				}
				logoView = createLogoView(density);
				RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				logoLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				logoLayout.addRule(RelativeLayout.ALIGN_BOTTOM);
				// adHeight comes from the owning view's last measure or its 48dp default; 72 at
				// density 1.5 gives a top margin of 54 px.
				logoLayout.topMargin = adView.adHeight - 18;
				// These params replace the ones createLogoView set, so only ALIGN_PARENT_RIGHT and
				// ALIGN_BOTTOM apply.
				logoView.setLayoutParams(logoLayout);
				addView(logoView);
			}
		}
	}
	protected View createLogoView(float density){
		ImageView logo = new ImageView(this.context);
		// Reads the static testing flag, so the logo follows the most recently configured
		// ZennoraAdView.
		logo.setImageBitmap(AdModel.getLogo(ZennoraAdView.testing));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logo.setLayoutParams(params);
		return logo;
	}
	
}
