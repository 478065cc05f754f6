// Stand-in for Glide's Registry (shortened name com.bumptech.glide.h_2): handed to app modules;
// the stand-in's loader has no parts to register.
package com.bumptech.glide;

public class h_2 {
}
