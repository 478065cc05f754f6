// Stand-in for Glide's Priority: the stand-in's loader runs requests in arrival order.
package com.bumptech.glide;

public enum Priority {
    HIGH
}
