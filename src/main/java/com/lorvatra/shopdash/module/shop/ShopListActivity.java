/*
 * An activity type for the shop list that adds nothing to AbsShopdashActivity.
 */
package com.lorvatra.shopdash.module.shop;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class ShopListActivity extends AbsShopdashActivity
{
}
