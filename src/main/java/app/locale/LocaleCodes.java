package app.locale;

import java.util.Locale;

/**
 * The locales the app offers, with the country codes of its language lists.
 */
public class LocaleCodes {

    public static Locale english() {
        return Locale.US;
    }

    public static Locale russian() {
        return new Locale("ru", "RU");
    }

    public static Locale spanish() {
        return new Locale("es", "ES");
    }

    public static Locale italian() {
        return Locale.ITALY;
    }

    public static Locale portugueseBrazil() {
        return new Locale("pt", "BR");
    }

    public static Locale portuguesePortugal() {
        return new Locale("pt", "PT");
    }

    public static Locale indonesian() {
        return new Locale("in", "IN");
    }

    public static Locale polish() {
        return new Locale("pl", "PL");
    }

    public static Locale french() {
        return Locale.FRANCE;
    }

    public static Locale arabic() {
        return new Locale("ar", "AE");
    }

    public static Locale thai() {
        return new Locale("th", "TH");
    }

    public static Locale uzbek() {
        return new Locale("uz", "UZ");
    }

    public static Locale ukrainian() {
        return new Locale("uk", "UK");
    }

    public static Locale simplifiedChinese() {
        return Locale.SIMPLIFIED_CHINESE;
    }

    public static Locale traditionalChinese() {
        return Locale.TRADITIONAL_CHINESE;
    }

    public static Locale turkish() {
        return new Locale("tr", "TR");
    }

    public static Locale german() {
        return Locale.GERMANY;
    }

    public static Locale albanian() {
        return new Locale("sq", "AL");
    }
}
