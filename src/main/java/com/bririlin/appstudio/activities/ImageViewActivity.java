package com.bririlin.appstudio.activities;

/**
 * Full-screen view of one image of a page, given by its local path in the extra
 * "com.bririlin.appstudio.activities.ImageViewActivity.IMAGE_PATH_KEY". The view comes with
 * issue #7.
 */
public class ImageViewActivity extends AppStudioActivity {
}
