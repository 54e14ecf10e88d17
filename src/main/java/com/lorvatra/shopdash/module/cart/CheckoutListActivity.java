package com.lorvatra.shopdash.module.cart;

import com.lorvatra.shopdash.AbsShopdashActivity;

/**
 * The checkout list activity. Nothing here, check {@link CheckoutListFragment} for details
 *
 */
public class CheckoutListActivity extends AbsShopdashActivity{
}
