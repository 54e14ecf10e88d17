/*
 * Activity shell; everything comes from AbsShopdashActivity, nothing added here.
 */
package com.lorvatra.shopdash.module.user;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class FavoriteListActivity extends AbsShopdashActivity {
}
