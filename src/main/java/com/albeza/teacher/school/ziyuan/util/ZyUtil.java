/*
 * Maps a file suffix to the icon drawable shown for that file type in resource lists. Suffixes are
 * grouped as documents, slides, sheets, PDF, video, audio, images and archives, and everything
 * else gets a generic icon.
 */
package com.albeza.teacher.school.ziyuan.util;

import com.albeza.teacher.R;

import java.util.Locale;

/**
 * 资源库工具
 */
public class ZyUtil {

    /**
     * 按文件后缀返回资源列表中显示的文件类型图标
     */
    public static int getTypeBitmapRes(String suffix) {
        // Null becomes empty, and surrounding spaces and case are dropped. Locale.ROOT keeps the
        // device language from changing letters; e.g. " .PDF" becomes ".pdf".
        String s = suffix == null ? "" : suffix.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith(".")) {
            // Only one leading dot is removed, so ".pdf" becomes "pdf" and matches below.
            s = s.substring(1);
        }
        switch (s) {
            case "doc":
            case "docx":
            case "wps":
            case "txt":
                return R.drawable.zy_type_doc;
            case "ppt":
            case "pptx":
                return R.drawable.zy_type_ppt;
            case "xls":
            case "xlsx":
                return R.drawable.zy_type_xls;
            case "pdf":
                return R.drawable.zy_type_pdf;
            case "mp4":
            case "avi":
            case "flv":
            case "wmv":
            case "mov":
            case "3gp":
                return R.drawable.zy_type_video;
            case "mp3":
            case "wav":
            case "wma":
                return R.drawable.zy_type_audio;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.zy_type_image;
            case "zip":
            case "rar":
                return R.drawable.zy_type_zip;
            default:
                // Unknown suffixes, including null or blank ones, end here.
                return R.drawable.zy_type_other;
        }
    }
}
