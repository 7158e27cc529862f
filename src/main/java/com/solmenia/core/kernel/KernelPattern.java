/*
 * Compiles lists of regexes once and tests strings against them; a null list stays null through
 * compilation and then matches nothing.
 */
package com.solmenia.core.kernel;

import java.util.regex.Pattern;

public class KernelPattern {

    public static Pattern[] getPatterns(String[] regexes, int flags) {
        if (regexes == null) {
            return null;
        }

        Pattern[] patterns = new Pattern[regexes.length];
        for (int i = 0; i < regexes.length; i++) {
            // An invalid regex throws PatternSyntaxException here, so the caller never gets back a
            // partly filled array.
            patterns[i] = Pattern.compile(regexes[i], flags);
        }

        return patterns;
    }

    /**
     * True when the whole string matches one of the patterns; null patterns match nothing.
     */
    public static boolean matchPatterns(String string, Pattern[] patterns) {
        if (patterns != null) {
            for (Pattern pattern : patterns) {
                // matches needs the whole string to match, so the pattern "ab" does not match
                // "abc".
                if (pattern.matcher(string).matches()) {
                    return true;
                }
            }
        }

        return false;
    }
}
