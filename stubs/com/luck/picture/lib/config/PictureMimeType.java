// Stand-in for PictureSelector's PictureMimeType: media kinds 0 all, 1 image, 2 video, 3 audio.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind of a MIME type such as "video/mp4"; anything but video or audio is an image. */
    public static int isPictureType(String type) {
        if (type == null) {
            return 1;
        }
        return type.startsWith("video") ? 2 : type.startsWith("audio") ? 3 : 1;
    }

    public static int pictureToVideo(String type) {
        return isPictureType(type);
    }
}
