/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served by any
 * registry): a mark drawn over the tab strip that follows the pager between the title views.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** The pager shows page position, moved positionOffset (0..1) towards the next one. */
    void onPageScrolled(List<View> titleViews, int position, float positionOffset);
}
