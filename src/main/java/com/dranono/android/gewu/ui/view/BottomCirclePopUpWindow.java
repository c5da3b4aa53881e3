/*
 * Shows a full-screen popup with a dimming mask, a menu group and a circle button, animated in
 * after the first layout and out before the window really closes. A one-shot layout listener caps
 * the menu height, applies the margin from setMargin and starts the enter animation. Taps on the
 * mask, the margin area or the circle call dismiss, which plays the reverse animation and closes
 * the window only when that animation ends. The two menu items just pass the clicked view to
 * OnItemClickListener and leave the popup open.
 */
package com.dranono.android.gewu.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dranono.android.gewu.R;

public class BottomCirclePopUpWindow extends PopupWindow implements View.OnClickListener {

    private final View masker;
    private final View marginView;
    private View MenuView;
    private View menuGrup;
    private View Menu1;
    private View Menu2;
    private View MenuCircle;
    /**
     * Pixel height for the margin view, read only in the one-shot layout callback, so setMargin
     * must be called before the popup is first laid out.
     */
    private int marginPx;
    private OnItemClickListener onItemClickListener;


    public BottomCirclePopUpWindow(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.pop_bottom_circle, null);

        masker = view.findViewById(R.id.masker);
        masker.setOnClickListener(this);

        marginView = view.findViewById(R.id.margin);
        marginView.setOnClickListener(this);

        MenuView = view.findViewById(R.id.MenuView);
        Menu1=view.findViewById(R.id.menu1);
        Menu2=view.findViewById(R.id.menu2);
        MenuCircle=view.findViewById(R.id.menuCircle);
        menuGrup = view.findViewById(R.id.menuGrup);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(true);

        // Color value zero, so the window paints nothing itself and any dimming comes only from
        // the masker's animated alpha.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Turns off the window's own animation style; entry and exit are driven by enterAnimator
        // and exitAnimator instead.
        setAnimationStyle(0);

        // Sizes are zero until the first layout pass, so the height cap and the pivot used by
        // enterAnimator must wait for this callback.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the cap and the enter animation run a single time, not on
                // every later relayout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int totalHeight = view.getHeight();
                // The menu may take at most five eighths of the popup: on a 1600 px tall popup the
                // cap is 1000 px, so a 1200 px menu shrinks to 1000 while an 800 px menu keeps its
                // height.
                int maxHeight = totalHeight * 5 / 8;

                int realHeight = MenuView.getHeight();
                ViewGroup.LayoutParams listParams = MenuView.getLayoutParams();
                listParams.height = realHeight <= maxHeight ? realHeight : maxHeight;
                MenuView.setLayoutParams(listParams);

                LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                marginParams.height = marginPx;

                enterAnimator();
            }
        });
        // Menu items report clicks but do not dismiss; closing is left to the listener.
        Menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        Menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        MenuCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Four 150 ms animations run together: the mask fades from 0 to 0.7 alpha, the menu group
     * scales up from nothing, and the circle turns half a turn.
     */
    private void enterAnimator() {
        ObjectAnimator maskerAnimator = ObjectAnimator.ofFloat(masker, "alpha", 0.0f, 0.7f);
        menuGrup.setPivotX(menuGrup.getWidth()/2);
        // Pivot is centered horizontally and 21 px above the group's bottom edge, so the group
        // grows up and outward from there; it needs the measured size from the layout callback.
        menuGrup.setPivotY(menuGrup.getHeight()-21);
        ObjectAnimator menuGrupAnimator1 = ObjectAnimator.ofFloat(menuGrup, "scaleY", 0.0f, 1.0f);
        ObjectAnimator menuGrupAnimator2 = ObjectAnimator.ofFloat(menuGrup, "scaleX", 0.0f, 1.0f);
        ObjectAnimator menuCircleAnimator = ObjectAnimator.ofFloat(MenuCircle,"rotation", 0.0f, 180.0f);
        AnimatorSet enterAnimator = new AnimatorSet();
        enterAnimator.setDuration(150);
        enterAnimator.playTogether(maskerAnimator,menuCircleAnimator,menuGrupAnimator1,menuGrupAnimator2);
        enterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        enterAnimator.start();

    }

    /**
     * Replaces the immediate close with the exit animation; the real PopupWindow.dismiss runs from
     * that animation's end listener, about 150 ms later.
     */
    @Override
    public void dismiss() {
        exitAnimator();
    }

    private void exitAnimator() {
        ObjectAnimator maskerAnimator = ObjectAnimator.ofFloat(masker, "alpha", 0.7f, 0.0f);
        ObjectAnimator menuGrupAnimator1 = ObjectAnimator.ofFloat(menuGrup, "scaleY", 1.0f, 0.0f);
        ObjectAnimator menuGrupAnimator2 = ObjectAnimator.ofFloat(menuGrup, "scaleX", 1.0f, 0.0f);
        ObjectAnimator menuCircleAnimator = ObjectAnimator.ofFloat(MenuCircle,"rotation", 180.0f, 0.0f);
        AnimatorSet exitAnimator = new AnimatorSet();
        exitAnimator.setDuration(150);
        exitAnimator.playTogether(maskerAnimator,menuCircleAnimator,menuGrupAnimator1,menuGrupAnimator2);
        exitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MenuView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The outer super reference skips this class's override, which would only start
                // another exit animation instead of closing the window.
                BottomCirclePopUpWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitAnimator.start();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setMargin(int pxValue){
        this.marginPx = pxValue;
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }


    /**
     * Shared by the mask and margin views, so a tap outside the menu closes the popup.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
