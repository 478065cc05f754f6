// Stand-in for the image picker's image loader engine (io.valuesfeng.picker.engine): the stand-in
// picker shows no gallery, so the engine has nothing to load.
package io.valuesfeng.picker.engine;

public class ImageLoaderEngine {
}
