// Stand-in for PictureSelector's PictureConfig: the request code the callers use.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
