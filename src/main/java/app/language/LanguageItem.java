package app.language;

import android.content.Context;

/**
 * One entry of the language lists: a language code and an optional country code.
 */
public class LanguageItem {
    private final String language;
    private final String country;

    public LanguageItem(Context context, String language) {
        this(context, language, "");
    }

    public LanguageItem(Context context, String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
