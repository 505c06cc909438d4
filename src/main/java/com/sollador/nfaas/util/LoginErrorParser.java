/*
 * Pulls the text of the first error div from an HTML page and drops everything through "]: ", so
 * "[x]: Bad password" gives "Bad password"; returns null when no error div is found.
 */
package com.sollador.nfaas.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginErrorParser {

    public static String parseError(String html) {
        String error = null;
        Pattern p = Pattern.compile("<div class=\"error\">(.*?)</div>");
        Matcher m = p.matcher(html);
        if (m.find()) {
            error = m.group(1);
            error = error.substring(error.indexOf("]: ") < 0 ? 0 : error.indexOf("]: ") + 3);
        }
        return error;
    }


}
