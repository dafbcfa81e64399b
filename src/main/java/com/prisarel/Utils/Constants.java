/*
 * Holds one public developer key string, which any code can reassign because it is not final.
 */
package com.prisarel.Utils;

public class Constants {
    public static String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
