/*
 * An activity type for the account screen that adds nothing to AbsShopdashActivity.
 */
package com.lorvatra.shopdash.module.user;

import com.lorvatra.shopdash.AbsShopdashActivity;

public class AccountActivity extends AbsShopdashActivity
{
}
