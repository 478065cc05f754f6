// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector with its selection model):
// choosing media is the device gallery's job, so forResult() hands the activity's or fragment's
// onActivityResult the files of the folder that the system property "gallery.dir" names (of the
// opened kind, ofAll being images and videos; sorted by name, up to maxSelectNum, one in
// selectionMode 1), or RESULT_CANCELED when none are there.
// The external preview shows the pictures full screen in a dialog, one a page from the given
// position, a tap closing it; the audio preview plays nothing; the other options are taken and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelector {
    private static final String EXTRA = "picture_selector_result";
    private final Activity activity;
    private final Fragment fragment;
    private int type;
    private int max = Integer.MAX_VALUE;
    private boolean single;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    public PictureSelector openGallery(int mimeType) {
        type = mimeType;
        return this;
    }

    public PictureSelector maxSelectNum(int n) {
        max = n;
        return this;
    }

    /** 1 is single selection. */
    public PictureSelector selectionMode(int mode) {
        single = mode == 1;
        return this;
    }

    public void forResult(final int requestCode) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        String dir = System.getProperty("gallery.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (list.size() == (single ? 1 : max)) {
                    break;
                }
                String mime = URLConnection.guessContentTypeFromName(f.getName());
                if (f.isFile() && mime != null && mime.matches("(image|video|audio)/.*")) {
                    int kind = PictureMimeType.isPictureType(mime);
                    if (type == PictureMimeType.ofAll() ? kind != PictureMimeType.ofAudio() : kind == type) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(f.getAbsolutePath());
                        media.setPictureType(mime);
                        list.add(media);
                    }
                }
            }
        }
        final Intent data = list.isEmpty() ? null : new Intent().putExtra(EXTRA, list);
        new Handler(Looper.getMainLooper()).post(() -> {
            int result = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            if (fragment != null) {
                fragment.onActivityResult(requestCode, result, data);
                return;
            }
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, result, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public void openExternalPreview(int position, final List<LocalMedia> list) {
        Context context = activity != null ? activity : fragment.getActivity();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                ImageView image = new ImageView(container.getContext());
                Glide.with(container.getContext()).load(list.get(i).getPath()).into(image);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }

    /**
     * Nothing is played here, unlike the library, which opens a player screen for the audio file.
     */
    public void externalPictureAudio(String path) {
    }

    public PictureSelector themeStyle(int style) { return this; }
    public PictureSelector theme(int style) { return this; }
    /**
     * No minimum is enforced in this stub, while the library does not let the user confirm fewer
     * than this many items.
     */
    public PictureSelector minSelectNum(int n) { return this; }
    public PictureSelector imageSpanCount(int n) { return this; }
    public PictureSelector sex(int sex) { return this; }
    public PictureSelector previewImage(boolean b) { return this; }
    public PictureSelector previewVideo(boolean b) { return this; }
    public PictureSelector enablePreviewAudio(boolean b) { return this; }
    /**
     * This stub ignores the flag, while the library shows an entry in its grid for taking a new
     * photo or video with the camera.
     */
    public PictureSelector isCamera(boolean b) { return this; }
    public PictureSelector isZoomAnim(boolean b) { return this; }
    /**
     * Cropping and compression are ignored in this stub, so each LocalMedia carries only its
     * original path; the library crops or compresses the chosen files and fills in the cut or
     * compressed path.
     */
    public PictureSelector enableCrop(boolean b) { return this; }
    public PictureSelector compress(boolean b) { return this; }
    public PictureSelector synOrAsy(boolean b) { return this; }
    public PictureSelector compressSavePath(String path) { return this; }
    public PictureSelector glideOverride(int w, int h) { return this; }
    public PictureSelector withAspectRatio(int x, int y) { return this; }
    public PictureSelector hideBottomControls(boolean b) { return this; }
    public PictureSelector isGif(boolean b) { return this; }
    public PictureSelector freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelector circleDimmedLayer(boolean b) { return this; }
    public PictureSelector showCropFrame(boolean b) { return this; }
    public PictureSelector showCropGrid(boolean b) { return this; }
    public PictureSelector openClickSound(boolean b) { return this; }
    /**
     * The given list is ignored in this stub, while the library shows those items as already
     * selected when the picker opens.
     */
    public PictureSelector selectionMedia(List<LocalMedia> list) { return this; }
    public PictureSelector previewEggs(boolean b) { return this; }
    public PictureSelector minimumCompressSize(int kb) { return this; }
    public PictureSelector videoQuality(int q) { return this; }
    public PictureSelector videoMaxSecond(int s) { return this; }
    public PictureSelector videoMinSecond(int s) { return this; }
    public PictureSelector recordVideoSecond(int s) { return this; }
}
