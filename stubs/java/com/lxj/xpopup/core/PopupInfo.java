/* Stand-in for XPopup 2.x (not served by any registry): only the members this app calls. */
package com.lxj.xpopup.core;

/** Options set by XPopup.Builder; read by BasePopupView when it shows. */
public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean autoOpenSoftInput;
    public boolean autoDismiss = true;
    public boolean isDestroyOnDismiss;
    public int animationDuration = 300;
    public boolean isCenterHorizontal;
    public int offsetY;
    public boolean positionByWindowCenter;
    /** Null means the popup's own default (dim for all but PositionPopupView). */
    public Boolean hasShadowBg;
    public boolean hasBlurBg;
    public boolean isDarkTheme;
    public boolean isRequestFocus = true;
    public int maxHeight;
}
