/*
 * Shows a short toast for non-null text and does nothing visible for null text; the static field
 * is cleared after each show.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.units;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
    private static Toast mToast;
    public static void showToast(Context context, String toastContent){
        mToast = new Toast(context);
        if(toastContent!=null){
            mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            mToast.setText(toastContent);
            mToast.show();
            mToast = null;
        }
    }
}
