package com.MIRIVO.sph.util;

import android.text.Html;
import android.text.Spanned;

public class TextUtils {
     
    /**
     * 使文本变细
     * 
     * @param src
     *            需要格式化的文本,文本原本有要求的格式化
     */
    public static Spanned getLighterText(String src) {
        // src is inserted without escaping, so any tags in src are parsed as HTML.
        return Html.fromHtml(String.format("<a>%s</a>", src));
    }
    static String boldHomeMarkup="<b >首页</b> ";
 
    /**
     * value is ignored, and the same fixed markup from boldHomeMarkup is always returned.
     */
    public static Spanned getBoldText(String value) {
        return Html.fromHtml(boldHomeMarkup);
    }
     
}
