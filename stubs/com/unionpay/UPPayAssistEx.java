// Stand-in for UnionPay's SDK (billing): tells whether UnionPay's app is installed, and starts
// the stand-in's own payment screen, which answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    private static final int REQUEST_PAY = 10;

    public static boolean checkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.unionpay", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String orderInfo, String mode) {
        // payActivity, spId and sysProvider are ignored: whatever class payActivity names, the
        // order and mode go to this stub's PayActivity.
        Intent intent = new Intent(activity, PayActivity.class)
                .putExtra("tn", orderInfo)
                .putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
