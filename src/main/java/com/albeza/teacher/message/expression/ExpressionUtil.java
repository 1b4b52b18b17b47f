package com.albeza.teacher.message.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: every match of the pattern whose first group names a drawable of the app (e.g. "[smile]"
 * with a drawable "smile") is shown as that picture; other text stays as it is.
 */
public class ExpressionUtil {

    /** Side of a picture in dp when the caller gives no size. */
    private static final int DEFAULT_SIZE_DP = 20;

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        int size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        return getExpressionString(context, text, regex, size);
    }

    /** @param size side of each picture in pixels */
    public static SpannableString getExpressionString(Context context, String text, String regex, int size) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            String name = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
