package com.lorvatra.shopdash;

public final class BuildConfig {
}
