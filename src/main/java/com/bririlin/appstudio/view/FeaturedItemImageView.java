package com.bririlin.appstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bririlin.appstudio.constants.PageOrientation;

/**
 * Resizes its own layout height to match the bitmap's aspect ratio at the current view width,
 * except for landscape bitmaps on a smartphone in portrait.
 */
public class FeaturedItemImageView extends CustomizedImageView {

	protected boolean issueIsInstalled = false;
	protected PageOrientation mOrientation;
    protected Boolean mIsSmartPhone;

	public FeaturedItemImageView(Context context) {
		super(context);
	}

	public FeaturedItemImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}


	public FeaturedItemImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			float height = bm.getHeight();
			float width = bm.getWidth();

            boolean avoidScaling = shouldAvoidScaleIfLandscapeBitmap(width, height);

            // Height is scaled by view width over bitmap width. For example, a 600x800 bitmap in a
            // 300-wide view gives scale 0.5 and height 400.
            if (!avoidScaling) {
                float bitmapViewWidth = getWidth();
                float bitmapScale = bitmapViewWidth / width;
                height = height * bitmapScale;

                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                if (layoutParams != null) {
                    // Rounded up so a fractional height never crops the last pixel row.
                    layoutParams.height = (int) Math.ceil(height);
                    setLayoutParams(layoutParams);
                }
            }
		}
		// Always called, including for a null bitmap; only the resize is skipped.
		super.setImageBitmap(bm);
	}


	/**
	 * We need to check and ensure that if we are on a SmartPhone in portrait mode
	 * and the Bitmap is in landscape mode, we don't want to scale the image to fit
	 * since it's taking up the whole screen. In this case, we don't want to do anything
     *
	 * @param width Width of the Bitmap
	 * @param height Height of the Bitmap
	 * @return flag whether or not we should avoid scaling
     */
    private boolean shouldAvoidScaleIfLandscapeBitmap(float width, float height) {
        // All conditions must hold. A square bitmap (ratio exactly 1) still scales, and so does
        // one whose state was never set with setViewState.
        return (width / height) > 1 && mIsSmartPhone != null && mIsSmartPhone && mOrientation != null && mOrientation == PageOrientation.PORTRAIT;
    }

    public void setViewState(PageOrientation orientation, Boolean isSmartPhone) {
        this.mOrientation = orientation;
        this.mIsSmartPhone = isSmartPhone;
	}

	public void setIssueIsInstalled(boolean issueIsInstalled) {
		this.issueIsInstalled = issueIsInstalled;
	}
	
	public boolean isIssueInstalled(){
		return issueIsInstalled;
	}
}
