/*
 * Turns one comma-separated rule string into ad caps, timing values, a network name and an ad id;
 * grizzly builds one per rule and passes these fields to AdController.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

public class railroad {
    
    /**
     * Fields follow the string's positions. For example, "3, 500, 2, 1, 0, 4, NetX , abc" gives 3,
     * 500, 2, 1, showEvery 1 (clamped from 0), 4, "netx", "abc".
     */
    long maxDailyRequests;
    long delay;
    long maxDailyImpressions;
    long startAfter;
    long showEvery;
    long maxPerDay;
    String network;
    String adId;

    // parses a comma separated rule; anything malformed yields zeros and empty strings
    public railroad(String spec) {
        // split drops trailing empty strings, so a rule ending in an empty ad id has fewer than
        // eight parts and falls back to zeros; parts beyond the eighth are ignored.
        String[] params = spec.split(",");
        if (params.length > 7 && isNumeric(params[0].replace(" ", "")) &&
                isNumeric(params[1].replace(" ", "")) &&
                isNumeric(params[2].replace(" ", "")) &&
                isNumeric(params[3].replace(" ", "")) &&
                isNumeric(params[4].replace(" ", "")) &&
                isNumeric(params[5].replace(" ", ""))) {
            maxDailyRequests = Long.parseLong(params[0].replace(" ", ""));
            delay = Long.parseLong(params[1].replace(" ", ""));
            maxDailyImpressions = Long.parseLong(params[2].replace(" ", ""));
            startAfter = Long.parseLong(params[3].replace(" ", ""));
            showEvery = Long.parseLong(params[4].replace(" ", ""));
            // Clamped to at least 1 on the parsed path only; the fallback leaves showEvery at 0.
            if(showEvery < 1) showEvery = 1;
            maxPerDay = Long.parseLong(params[5].replace(" ", ""));
            network = params[6].replace(" ", "").toLowerCase();
            adId = params[7].replace(" ", "");
        }
        else {
            maxDailyRequests = 0;
            delay = 0;
            maxDailyImpressions = 0;
            startAfter = 0;
            showEvery = 0;
            maxPerDay = 0;
            network = "";
            adId = "";
        }
    }
    /**
     * Callers strip spaces first; a leading sign such as "-5" passes, while values outside the
     * long range fail.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        }
        catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

}
