// Stand-in for Glide's Transition: the stand-in animates inside its own view target and passes
// custom targets null.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
