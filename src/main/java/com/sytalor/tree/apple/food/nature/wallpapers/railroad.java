package com.sytalor.tree.apple.food.nature.wallpapers;

public class railroad {
    
    long threshold1;
    long threshold2;
    long threshold3;
    long count4;
    long count5;
    long count6;
    String key;
    String label;

    // parses a comma separated rule; anything malformed yields zeros and empty strings
    public railroad(String spec) {
        String[] params = spec.split(",");
        if (params.length > 7 && isNumeric(params[0].replace(" ", "")) &&
                isNumeric(params[1].replace(" ", "")) &&
                isNumeric(params[2].replace(" ", "")) &&
                isNumeric(params[3].replace(" ", "")) &&
                isNumeric(params[4].replace(" ", "")) &&
                isNumeric(params[5].replace(" ", ""))) {
            threshold1 = Long.parseLong(params[0].replace(" ", ""));
            threshold2 = Long.parseLong(params[1].replace(" ", ""));
            threshold3 = Long.parseLong(params[2].replace(" ", ""));
            count4 = Long.parseLong(params[3].replace(" ", ""));
            count5 = Long.parseLong(params[4].replace(" ", ""));
            if(count5 < 1) count5 = 1;
            count6 = Long.parseLong(params[5].replace(" ", ""));
            key = params[6].replace(" ", "").toLowerCase();
            label = params[7].replace(" ", "");
        }
        else {
            threshold1 = 0;
            threshold2 = 0;
            threshold3 = 0;
            count4 = 0;
            count5 = 0;
            count6 = 0;
            key = "";
            label = "";
        }
    }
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
