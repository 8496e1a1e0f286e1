/*
 * Renders each LanguageItem as a row with its display name and a tick on the current language. The
 * constructor reads the current choice from LanguageManager once: the default markers when the app
 * follows the system, otherwise the app locale's language and country. setCurrentLang and
 * setCurrentCoun replace that choice but do not call notifyDataSetChanged, so the caller must
 * refresh the list. getName resolves labels from string resources by name at runtime and falls
 * back to the locale's own display name.
 */
package com.norrefen.bluetooth.ui.languagelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import java.util.List;
import java.util.Locale;

import app.language.LanguageItem;
import language.LanguageManager;

/**
 * The app-language list: each language under its own name (string language_&lt;code&gt;), the
 * current one ticked. The first row, "language_default"/"country_default", is "follow the system".
 */
public class LanguageListAdapter extends BaseAdapter {
    private static final String DEFAULT_LANG = "language_default";
    private static final String DEFAULT_COUNTRY = "country_default";

    private final Context context;
    private final List<LanguageItem> languages;
    /**
     * Language and country of the ticked row. They hold DEFAULT_LANG and DEFAULT_COUNTRY while the
     * app follows the system.
     */
    private String currentLang;
    private String currentCoun;

    public LanguageListAdapter(Context context, List<LanguageItem> languages) {
        this.context = context;
        this.languages = languages;
        if (LanguageManager.isSystemLanguage(context)) {
            currentLang = DEFAULT_LANG;
            currentCoun = DEFAULT_COUNTRY;
        } else {
            Locale locale = LanguageManager.getAppLanguage(context);
            currentLang = locale.getLanguage();
            currentCoun = locale.getCountry();
        }
    }

    public void setCurrentLang(String currentLang) {
        this.currentLang = currentLang;
    }

    public void setCurrentCoun(String currentCoun) {
        this.currentCoun = currentCoun;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled. The label and tick are reset on every bind, so
        // a recycled row never keeps a stale tick.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item_language, parent, false);
        }
        TextView label = convertView.findViewById(R.id.select_app_language_tv_text);
        ImageView checkIcon = convertView.findViewById(R.id.select_app_language_iv_check);
        LanguageItem item = languages.get(position);
        label.setText(getName(item));
        checkIcon.setVisibility(isCurrent(item) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private boolean isCurrent(LanguageItem item) {
        // The default row is ticked only while following the system, whatever the country.
        if (DEFAULT_LANG.equals(item.getLanguage())) {
            return DEFAULT_LANG.equals(currentLang);
        }
        // The language matches case-insensitively, and an item with an empty country matches any
        // current country. For example, item ("en", "") is ticked for both en-US and en-GB, while
        // ("zh", "TW") needs country TW.
        return item.getLanguage().equalsIgnoreCase(currentLang)
                && (item.getCountry().length() == 0 || item.getCountry().equalsIgnoreCase(currentCoun));
    }

    /**
     * The string language_&lt;language&gt;_&lt;country&gt;, else language_&lt;language&gt; (Java's "in" is
     * "id"), else the locale's own name.
     */
    private String getName(LanguageItem item) {
        if (DEFAULT_LANG.equals(item.getLanguage())) {
            return context.getString(R.string.language_default);
        }
        String language = "in".equals(item.getLanguage()) ? "id" : item.getLanguage();
        String[] names = {"language_" + language + "_" + item.getCountry(), "language_" + language};
        for (String name : names) {
            // Names are lowercased before lookup, so ("zh", "CN") tries language_zh_cn and then
            // language_zh. With an empty country, the first name ends in an underscore and the
            // second is tried next. getIdentifier returns 0 when a name is absent.
            int id = context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        // Falls back to the locale named in its own language, so "de" gives "Deutsch".
        Locale locale = new Locale(item.getLanguage(), item.getCountry());
        return locale.getDisplayName(locale);
    }
}
