/*
 * Shortens titles longer than 10 characters to their first 8, then "...", then their last 2;
 * "abcdefghijkl" becomes "abcdefgh...kl".
 */
package com.bellalia.dcenterpriseorg.utils;

public class TextSplideUtils {

    public static String getName(String title){
        // A null title throws inside the try, which is caught, so null is returned.
        try {
            if (title.length() > 10){
                title = title.substring(0, 8) + "..." + title.substring(title.length() - 2, title.length());
            }
        } catch (Exception e) {

        }
        return title;
    }
}
