/*
 * Read-only holder of twelve text fields in three sets of four (value, title and subtitle), each
 * numbered 1 to 4. Every getter returns its field unchanged, and nothing here links a value to the
 * title with the same number.
 */
package com.prisavex.ksasummit_android.Models;

public class SummitsIntro {
    /**
     * Every field is a String, so even the values are kept as display text.
     */
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String title1;
    private String title2;
    private String title3;
    private String title4;
    private String subtitle1;
    private String subtitle2;
    private String subtitle3;
    private String subtitle4;

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public String getValue4() {
        return value4;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getTitle4() {
        return title4;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getSubtitle3() {
        return subtitle3;
    }

    public String getSubtitle4() {
        return subtitle4;
    }
}
