/*
 * Builds, without showing it, a cancelable dialog whose content is a tip text beside an image that
 * runs a loading animation. The resource-id overload only resolves the string and passes it to the
 * text overload, so callers still have to call show() on the returned Dialog.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;

public class LoadingDialog {
    /**
     * 资源ID--创建ProgressDialog
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createLoadingDialog(Context context,int msg) {
        // Throws Resources.NotFoundException if msg is not a valid string resource id.
        String s = context.getResources().getString(msg);
        return createLoadingDialog(context,s);
    }

    /**
     * text提示文本 --创建ProgressDialog
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createLoadingDialog(Context context,String msg) {

        //得到加载view
        View v = LayoutInflater.from(context).inflate(R.layout.hb_loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);//加载布局
        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.hb_loading_dialog_animation);
        loadingImage.startAnimation(loadingAnimation);//加载动画
        tipTextView.setText(msg);
        //创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.hb_loading_dialog);//创建自定义样式的对话框
        loadingDialog.setCancelable(true);//该属性表示是否可以取消dialog
        // The dimendp_200 dimension, converted to pixels and truncated to int, fixes the content
        // width; the height wraps the content.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.dimendp_200),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return loadingDialog;
    }
}
