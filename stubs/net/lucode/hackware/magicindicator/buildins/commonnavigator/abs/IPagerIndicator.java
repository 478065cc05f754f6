// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the titles (a
// View laid over the titles row); it follows the page scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    void onPageScrolled(ViewGroup titles, int position, float positionOffset);
}
