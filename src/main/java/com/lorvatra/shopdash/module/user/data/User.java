/*
 * Holds the current user's account fields. A non-null userId by itself counts as logged in,
 * isComplete separately checks name and token, and clear resets every field so the user reads as
 * logged out.
 */
package com.lorvatra.shopdash.module.user.data;

import android.content.Context;

import com.lorvatra.shopdash.R;

import java.io.Serializable;

public class User implements Serializable {
    public String name;
    public String token;
    public String userId;
    private String password;
    private String email;

    /**
     * Falls back to the my_account string while no one is logged in.
     */
    public final String getDisplayName(Context context) {
        return this.isLoggedIn() ? this.name : context.getString(R.string.my_account);
    }

    public final boolean isComplete() {
        return this.name != null && this.token != null;
    }

    public final boolean isLoggedIn() {
        return this.userId != null;
    }

    public final void clear() {
        this.userId = null;
        this.name = null;
        this.token = null;
        this.email = null;
        this.password = null;
    }

    public final String getName() {
        return this.name;
    }
}
