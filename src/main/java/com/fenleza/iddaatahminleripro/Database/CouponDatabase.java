package com.fenleza.iddaatahminleripro.Database;

import android.content.Context;

/**
 * The ids of the coupons the user has bought, kept like the opened predictions.
 */
public class CouponDatabase extends ValulationDatabase {

    public CouponDatabase(Context context) {
        super(context, "coupon.db");
    }
}
