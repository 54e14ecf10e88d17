package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsShopdashActivity;

/**
 * Adds nothing to AbsShopdashActivity.
 */
public class HomeActivity extends AbsShopdashActivity
{}
