package com.bririlin.appstudio.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Full-screen view of one image of a page, given by its local path in the extra
 * "com.bririlin.appstudio.activities.ImageViewActivity.IMAGE_PATH_KEY".
 */
public class ImageViewActivity extends AppStudioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("com.bririlin.appstudio.activities.ImageViewActivity.IMAGE_PATH_KEY");
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		setContentView(image);
	}
}
