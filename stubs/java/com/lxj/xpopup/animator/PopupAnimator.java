/* Stand-in for XPopup 2.x (not served by any registry): only the members this app calls. */
package com.lxj.xpopup.animator;

import android.view.View;

/** Show and dismiss animation of a popup's content; BasePopupView fills the two fields before use. */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;

    public abstract void animateShow();

    public abstract void animateDismiss();
}
