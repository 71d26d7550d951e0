/*
 * Connects the platform accessibility node provider to a virtual view helper so that a Chip's
 * virtual parts can be explored, focused and clicked by accessibility services. The constructor
 * picks a provider wrapper by API level. Node and focus queries read the helper's state, and
 * performAction updates the helper's focus ids, redraws the host and sends focus events. An id of
 * -1 is handed to the host view itself.
 */
package ui.accessibility;

import R.T_2;

import a11y.ModelManager;
import a11y.ProviderWrapper;
import a11y.ProviderWrapper26;
import a11y.SingletonHolder;

import android.os.Build;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import chips.ChipAccessibilityHelper;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

public final class ChipExploreHelper extends SingletonHolder {
   
    public final VirtualViewHelper helper;

    public ChipExploreHelper(VirtualViewHelper v) {
        super();
        this.helper = v;
        // API 26 and later get the alternate wrapper; older releases get the base one.
        if(Build.VERSION.SDK_INT >=26){
            provider =new ProviderWrapper26(this);
        } else {
            provider =new ProviderWrapper(this);
        }
    }
    @Override
    public final ModelManager createNodeInfo(int i) {
        // The helper's node is copied with obtain, and the copy is what gets wrapped and returned.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(helper.obtainNodeInfo(i).nodeInfo);
        return new ModelManager(node);
    }
   
    @Override
    public final ModelManager findFocus(int focus) {
        int viewStudio;
        VirtualViewHelper exploreHelper=helper;
        if (focus == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) {
            viewStudio = exploreHelper.accessibilityFocusedId;
        } else {
            viewStudio = exploreHelper.keyboardFocusedId;
        }
        // Integer.MIN_VALUE marks that no virtual view holds that kind of focus, so null is
        // returned.
        if (viewStudio == Integer.MIN_VALUE) {
            return null;
        }
        return createNodeInfo(viewStudio);
    }

    @Override
    public final boolean performAction(int id,int action, Bundle args) {
        VirtualViewHelper exploreHelper = helper;
        View view = exploreHelper.host;
        boolean flag=false;
        // An id of -1 addresses the host view itself.
        if (id != -1) {
            // Actions use the platform values: 1 focus, 2 clear focus, 64 accessibility focus, 128
            // clear accessibility focus and 16 click.
            switch (action) {
                case 1:
                    flag = exploreHelper.requestKeyboardFocus(id);
                    break;
                case 2:
                    flag = exploreHelper.clearKeyboardFocus(id);
                    break;
                case 64:{
                    AccessibilityManager manager = exploreHelper.accessibilityManager;
                    // Accessibility focus moves only while touch exploration is on and the target
                    // is not already focused. Any previous holder is cleared first with a
                    // focus-cleared event (65536), and then a focused event (32768) goes to the
                    // new one.
                    if ((manager.isEnabled()) && (manager.isTouchExplorationEnabled())) {
                        int i2 = exploreHelper.accessibilityFocusedId;
                        if (i2 != id) {
                            if (i2 != Integer.MIN_VALUE) {
                                exploreHelper.accessibilityFocusedId = Integer.MIN_VALUE;
                                exploreHelper.host.invalidate();
                                exploreHelper.sendEvent(i2, 65536);
                            }
                            exploreHelper.accessibilityFocusedId = id;
                            view.invalidate();
                            exploreHelper.sendEvent(id, 32768);
                            flag = true;
                        }
                    }

                    break;
                }
                case 128:{
                    if(exploreHelper.accessibilityFocusedId ==id){
                     
                        exploreHelper.accessibilityFocusedId = Integer.MIN_VALUE;
                        view.invalidate();
                        exploreHelper.sendEvent(id, 65536);
                        flag = true;
                    }
                    break;
                }
                default:{
                    // Every other action assumes the helper is a ChipAccessibilityHelper; any
                    // other helper type makes this cast throw.
                    ChipAccessibilityHelper chipHost = (ChipAccessibilityHelper) exploreHelper;
                    if(action == 16){
                        Chip chip = chipHost.chip;
                        if(id == 0){
                            return chip.performClick();
                        }
                        if(id == 1){
                            flag = false;
                            chip.playSoundEffect(SoundEffectConstants.CLICK);
                            // Id 1 plays a click sound and calls the listener in chip.h if one is
                            // set; the result is true only when that listener ran.
                            View.OnClickListener listener = chip.h;
                            if(listener != null){
                                listener.onClick(chip);
                                flag = true;
                            }
                            if (chip.s) {
                                chip.r.sendEvent(1, 1);
                            }
                            break;
                        }
                    }
                    // Any other action, or a click on an id other than 0 or 1, is reported as not
                    // handled.
                    flag = false;
                }
            }
        } else {
            WeakHashMap weakHashMap = T_2.a;
            // The host view's result is returned unchanged.
            flag = view.performAccessibilityAction(action, args);
        }
        return flag;
    }
}
