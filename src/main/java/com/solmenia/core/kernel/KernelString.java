/*
 * String checks and name conversions: emptiness, prefix matching, and two rewrites of camel-case
 * names.
 */
package com.solmenia.core.kernel;

public class KernelString {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * True when the string starts with one of the prefixes; null prefixes match nothing.
     */
    public static boolean matchStrings(String string, String[] prefixes) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                // Empty prefixes are skipped because every string starts with the empty string, so
                // they would always match.
                if (!isEmpty(prefix) && string.startsWith(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * "MainActivity" gives "main_activity".
     */
    public static String camelInvertUnderline(String string) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char chr = string.charAt(i);
            if (Character.isUpperCase(chr)) {
                // No underscore is added before a leading capital, so the result never starts with
                // one; each capital in a run gets its own underscore, so "URLBar" gives
                // "u_r_l_bar".
                if (i > 0) {
                    builder.append('_');
                }

                builder.append(Character.toLowerCase(chr));

            } else {
                builder.append(chr);
            }
        }

        return builder.toString();
    }

    /**
     * Drops the leading lower-case word and uncapitalizes the rest: "onBackBtn" gives "backBtn". A
     * name with no upper-case letter is returned as it is.
     */
    public static String subLastUncapitalizeString(String string) {
        for (int i = 0; i < string.length(); i++) {
            // Only the first upper-case letter counts, so "getURL" gives "uRL"; a name that starts
            // with a capital keeps everything, so "Name" gives "name".
            if (Character.isUpperCase(string.charAt(i))) {
                return Character.toLowerCase(string.charAt(i)) + string.substring(i + 1);
            }
        }

        return string;
    }
}
