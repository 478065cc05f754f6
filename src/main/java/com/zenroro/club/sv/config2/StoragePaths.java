/*
 * Fixed file locations under one folder on external storage, computed once at class load; nothing
 * here creates the directories.
 */
package com.zenroro.club.sv.config2;

import android.os.Environment;

import java.io.File;

/**
 * 文件存储路径配置类
 *
 */
public class StoragePaths {
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "love_club" + File.separator;
	public static final String videoDir = rootDir + "video" + File.separator;
	public static final String trimmedVideoFile = videoDir + "trimmed.mp4"; //视频裁剪之后存放的文件名
	public static final String transcodedVideoFile = videoDir + "transcoded.mp4"; //视频转码之后存放的文件名
}
