/*
 * Declares no members, so it behaves exactly as AbsShopdashActivity.
 */
package com.lorvatra.shopdash.module.product;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class ProductGalleryActivity extends AbsShopdashActivity {

}
