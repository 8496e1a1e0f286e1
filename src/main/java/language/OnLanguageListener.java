package language;

import java.util.Locale;

/**
 * Told when the system language or the language chosen in the app changes.
 */
public interface OnLanguageListener {

    void onSystemLocaleChange(Locale oldLocale, Locale newLocale);

    void onAppLocaleChange(Locale oldLocale, Locale newLocale);
}
