/*
 * Adds nothing to AbsShopdashActivity beyond being its own activity type.
 */
package com.lorvatra.shopdash.module.collection;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class CollectionItemListActivity extends AbsShopdashActivity {

}
