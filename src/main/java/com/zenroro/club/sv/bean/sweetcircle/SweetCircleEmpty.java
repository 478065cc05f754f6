/*
 * A SweetCircleItem with no fields at all, so its class alone is what sets it apart from the other
 * items.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.model.SweetCircleItem;

public class SweetCircleEmpty implements SweetCircleItem {
}
