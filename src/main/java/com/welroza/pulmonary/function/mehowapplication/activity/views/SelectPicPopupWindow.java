/*
 * A bottom popup offering two photo actions, taking its view from the layout_dialog_pic layout. It
 * spans the full width, wraps its height, is focusable and sits over a translucent background.
 * Both options call the single listener the caller passes in, so that listener must tell them
 * apart by view id. Releasing a touch above or below the pop_layout panel dismisses the window.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;

public class SelectPicPopupWindow extends PopupWindow {

    private TextView takePhotoBtn;
    private TextView pickPhotoBtn;
    private TextView cancelBtn;
    private View mMenuView;
    private LinearLayout liner;

    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the root's own layout attributes are not
        // applied; the width and height are set below instead.
        mMenuView = inflater.inflate(R.layout.layout_dialog_pic, null);
        takePhotoBtn = (TextView) mMenuView.findViewById(R.id.takePhotoBtn);
        pickPhotoBtn = (TextView) mMenuView.findViewById(R.id.pickPhotoBtn);
        liner = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        //设置按钮监听
        pickPhotoBtn.setOnClickListener(itemsOnClick);
        // The listener is shared with the option above, so the caller branches on the clicked
        // view.
        takePhotoBtn.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The panel bounds are read on each touch, so they follow the current layout. Only
                // y is compared, so touches beside the panel within its vertical band do not
                // dismiss.
                int top_y = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                int bottom_y = mMenuView.findViewById(R.id.pop_layout).getBottom();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // Example: a panel spanning 600 to 900 is dismissed by a release at y=300 but
                    // not at y=700.
                    if(y < top_y || y > bottom_y){
                        dismiss();
                    }
                }
                // Every touch on the root view is consumed, including moves and presses that do
                // not dismiss.
                return true;
            }
        });
    }
}
