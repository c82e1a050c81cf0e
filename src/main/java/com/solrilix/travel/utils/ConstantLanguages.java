/*
 * Holds the language codes the app switches between as string constants: two-letter ISO 639 codes,
 * plus a lowercase Chinese tag with the Traditional script subtag.
 */
package com.solrilix.travel.utils;

public class ConstantLanguages {

    /**
     * Simplified Chinese
     */
    public static final String SIMPLIFIED_CHINESE = "zh";
    /**
     * English
     */
    public static final String ENGLISH = "en";

    /**
     * German
     */
    public static final String GERMAN = "de";

    /**
     * Hindi
     */
    public static final String HINDI = "hi";

    /**
     * French
     */
    public static final String FRANCE = "fr";

    /**
     * Italian
     */
    public static final String ITALIAN = "it";

    /**
     * Traditional Chinese
     */
    public static final String TRADITIONAL_CHINESE = "zh-hant";

}
