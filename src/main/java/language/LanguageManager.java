/*
 * Keeps the app language in a private preferences file and pushes it into Resources configurations
 * and the default Locale; an empty stored language means following the system. init must run first
 * with the Application: it records the system locale, registers a configuration callback and
 * applies the language once. attach is for each base context. Setting or clearing the choice
 * stores the preference, reapplies it and, through notifyChange, reports to the single listener
 * when the effective locale differs.
 */
package language;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language: either the system's or one chosen in the app (kept in its own preferences
 * file), applied to the application and to each context handed to attach.
 */
public class LanguageManager {
    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_COUNTRY = "key_country";

    /**
     * Set only by init; the configuration callback reads it, so it is null until init has run.
     */
    private static Application application;
    /**
     * The last system locale seen; the callback updates it, and getSystemLanguage reads it from
     * the system configuration if init has not run.
     */
    private static Locale systemLocale;
    private static OnLanguageListener languageListener;

    public static void init(Application app) {
        application = app;
        systemLocale = getLocale(Resources.getSystem().getConfiguration());
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Only a real change of system locale updates the field, and it is reported only
                // while the app follows the system language.
                Locale newLocale = getLocale(newConfig);
                Locale oldLocale = systemLocale;
                if (newLocale != null && !newLocale.equals(oldLocale)) {
                    systemLocale = newLocale;
                    if (isSystemLanguage(application) && languageListener != null) {
                        languageListener.onSystemLocaleChange(oldLocale, newLocale);
                    }
                }
                // Also when only something else changed: the framework resets the resources.
                applyLanguage(application);
            }

            @Override
            public void onLowMemory() {
            }
        });
        applyLanguage(app);
    }

    public static void setOnLanguageListener(OnLanguageListener listener) {
        languageListener = listener;
    }

    /**
     * The context to attach in attachBaseContext: base with the app language applied.
     */
    public static Context attach(Context base) {
        Locale locale = getAppLanguage(base);
        // A copy, so the base context's own configuration is left untouched.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // When the base already shows the app locale, it is returned as is instead of creating a
        // new context.
        if (locale.equals(getLocale(config))) {
            return base;
        }
        setLocale(config, locale);
        return base.createConfigurationContext(config);
    }

    public static Locale getAppLanguage(Context context) {
        SharedPreferences sp = prefs(context);
        String language = sp.getString(KEY_LANGUAGE, "");
        if (language.length() == 0) {
            return getSystemLanguage();
        }
        // Example: stored "pt" with country "BR" gives pt_BR; an empty country gives a locale with
        // the language alone.
        return new Locale(language, sp.getString(KEY_COUNTRY, ""));
    }

    public static Locale getSystemLanguage() {
        if (systemLocale == null) {
            systemLocale = getLocale(Resources.getSystem().getConfiguration());
        }
        return systemLocale;
    }

    public static boolean isSystemLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "").length() == 0;
    }

    /**
     * Chooses a language for the app. Returns whether the app language changed, in which case the
     * screens must be recreated to show it.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        Locale oldLocale = getAppLanguage(context);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values when applyLanguage reads them below.
        prefs(context).edit().putString(KEY_LANGUAGE, locale.getLanguage()).putString(KEY_COUNTRY, locale.getCountry()).apply();
        applyLanguage(context);
        // Compares against the requested locale. Example: with no choice stored and a system
        // locale of en_US, setAppLanguage with en_US returns false and notifies no one.
        return notifyChange(oldLocale, locale);
    }

    /**
     * Follows the system language again. Returns whether the app language changed.
     */
    public static boolean clearAppLanguage(Context context) {
        Locale oldLocale = getAppLanguage(context);
        prefs(context).edit().remove(KEY_LANGUAGE).remove(KEY_COUNTRY).apply();
        applyLanguage(context);
        // After clearing, the app follows the system locale, so that is the new value compared.
        return notifyChange(oldLocale, getSystemLanguage());
    }

    /**
     * Puts the app language into the resources of the context and of the application.
     */
    public static void applyLanguage(Context context) {
        Locale locale = getAppLanguage(context);
        updateResources(context.getResources(), locale);
        // When given an activity or other context, the application's resources are brought to the
        // same locale as well.
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            updateResources(context.getApplicationContext().getResources(), locale);
        }
        // Also sets the JVM default, so locale-dependent formatting follows the app language.
        Locale.setDefault(locale);
    }

    private static boolean notifyChange(Locale oldLocale, Locale newLocale) {
        if (oldLocale.equals(newLocale)) {
            return false;
        }
        if (languageListener != null) {
            languageListener.onAppLocaleChange(oldLocale, newLocale);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // Skips updateConfiguration when the locale already matches.
        if (locale.equals(getLocale(config))) {
            return;
        }
        setLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the first entry of the locale list; an empty list falls back to
            // the JVM default locale.
            return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        }
        return config.locale;
    }

    @SuppressWarnings("deprecation")
    private static void setLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A list holding just this locale, replacing any others.
            config.setLocales(new LocaleList(locale));
        } else {
            config.locale = locale;
        }
    }
}
