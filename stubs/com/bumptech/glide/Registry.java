// Stand-in for Glide's Registry: handed to app modules; the stand-in's loader has no parts to
// register.
package com.bumptech.glide;

public class Registry {
}
