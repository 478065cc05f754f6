/*
 * A marker type with no members; code can group its implementers under it.
 */
package com.zenroro.club.sv.model;

public interface SweetCircleItem {
}
