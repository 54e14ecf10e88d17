/*
 * Adds nothing to AbsShopdashActivity beyond being its own activity type.
 */
package com.lorvatra.shopdash.module.category;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class CategoryListActivity extends AbsShopdashActivity {

}
