package net.solsaro.android.talos.util;

import android.text.TextUtils;

import java.util.List;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Joins the items with the separator between them: [a, b] and "," give "a,b".
     */
    public static String join(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
