package com.sysazo.vc.video.down.Data_Services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex_Utils
{

    // Returns the first capture group of regex found in text, or an empty string.
    public static String getRegexBack(final String text, final String regex)
    {
        // The regex must have at least one group, or group(1) throws. Only the first match is
        // used.
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(text);

        if (matcher.find())
        {
            // This is null if group 1 did not take part in the match.
            return matcher.group(1);
        } else
            {
                return "";
            }
    }

}
