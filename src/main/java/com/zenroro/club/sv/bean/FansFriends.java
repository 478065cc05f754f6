package com.zenroro.club.sv.bean;

/**
 * A fan: the same fields as a follow.
 */
public class FansFriends extends FollowFriends {
}
