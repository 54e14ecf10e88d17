package com.lorvatra.shopdash.module.cart;

import com.lorvatra.shopdash.AbsShopdashActivity;

/**
 * The cart activity. Nothing here, check {@link ProductListFragment} for details
 *
 */
public class ProductListActivity extends AbsShopdashActivity{
}
