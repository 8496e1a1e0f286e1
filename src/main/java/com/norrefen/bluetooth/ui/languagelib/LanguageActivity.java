/*
 * Shows a list of selectable app languages and, when one is tapped, marks it in the list adapter,
 * switches the app's resource locale, posts a "refresh_language" event on the default EventBus and
 * closes the screen. Index 0 of the list is the follow-the-system entry; the other entries name a
 * fixed locale. onCreate must bind the ListView before the language list is built, because
 * building the list attaches the adapter to that view.
 */
package com.norrefen.bluetooth.ui.languagelib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrefen.bluetooth.R;

import de.greenrobot.event.EventBus;
import app.language.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多语言
 */
public class LanguageActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Order matters: index 0 is the system-default entry, and onItemClick maps the tapped position
     * straight into this list.
     */
    private List<LanguageItem> languages = null;

    private ListView listView = null;

    /**
     * Holds the currently selected language and country, so the list can mark the chosen row after
     * notifyDataSetChanged.
     */
    private LanguageListAdapter adapter = null;

    /**
     * Does nothing when the item or context is null. The system-language choice passes null and
     * applies the system locale separately. Only the resources of the given context are
     * updated.
     */
    public static void setLocale(LanguageItem item, Context context) {
        if (item == null || context == null) return;
        // Builds the locale from both codes, e.g. ("pt", "BR") gives Brazilian Portuguese, while
        // ("zh", "TW") and ("zh", "HK") stay distinct locales.
        Locale locale = new Locale(item.getLanguage(), item.getCountry());
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // The configuration is changed in place, and the change only takes effect once
            // updateConfiguration pushes it back with the display metrics.
            if (configuration != null)
                configuration.locale = locale;
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (configuration != null && dm != null) {
                resources.updateConfiguration(configuration, dm);
            }
        }
    }

    /**
     * Picks the locale source by isSysLang, ignoring item in the system case, then notifies
     * listeners and closes.
     */
    private void applyLanguageAndFinish(LanguageItem item, boolean isSysLang) {
        if (isSysLang) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            // Copies the device-wide locale from the system resources, undoing any earlier in-app
            // choice.
            configuration.locale = Resources.getSystem().getConfiguration().locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            setLocale(item, LanguageActivity.this);
        }
        // Other screens that subscribe to this string event can reload their text in the new
        // locale.
        EventBus.getDefault().post("refresh_language");
        LanguageActivity.this.finish();
    }

    private void initListView() {
        listView = this.findViewById(R.id.listview_languages);
        listView.setOnItemClickListener(this);
    }

    private void initLanguages() {
        languages = new ArrayList<LanguageItem>();

        // The placeholder keys here match the ones onItemClick writes to the adapter for position
        // 0.
        languages.add(new LanguageItem(this, "language_default",
                "country_default"));
        languages.add(new LanguageItem(this, "en"));
        languages.add(new LanguageItem(this, "ru"));
        languages.add(new LanguageItem(this, "es"));
        languages.add(new LanguageItem(this, "it"));
        languages.add(new LanguageItem(this, "in"));
        languages.add(new LanguageItem(this, "tr"));
        languages.add(new LanguageItem(this, "de"));
        languages.add(new LanguageItem(this, "pt", "BR"));
        languages.add(new LanguageItem(this, "fr"));
        languages.add(new LanguageItem(this, "vi"));
        languages.add(new LanguageItem(this, "ar"));
        languages.add(new LanguageItem(this, "th"));
        languages.add(new LanguageItem(this, "ja"));
        languages.add(new LanguageItem(this, "ko"));
        languages.add(new LanguageItem(this, "hu"));
        languages.add(new LanguageItem(this, "hr"));
        languages.add(new LanguageItem(this, "el"));
        languages.add(new LanguageItem(this, "ms"));
        languages.add(new LanguageItem(this, "nl"));
        languages.add(new LanguageItem(this, "sk"));
        languages.add(new LanguageItem(this, "bg"));
        languages.add(new LanguageItem(this, "uk"));
        languages.add(new LanguageItem(this, "pl"));
        languages.add(new LanguageItem(this, "sr"));
        languages.add(new LanguageItem(this, "zh", "CN"));
        languages.add(new LanguageItem(this, "zh", "TW"));
        languages.add(new LanguageItem(this, "zh", "HK"));
        languages.add(new LanguageItem(this, "zh", "MO"));

        // The adapter gets the same list instance, so its positions match the ones onItemClick
        // reads.
        adapter = new LanguageListAdapter(this, languages);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_languages);

        // initListView must run first; otherwise initLanguages calls setAdapter on a null
        // listView.
        initListView();
        initLanguages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards against clicks that arrive before the list has been built.
        if (languages == null) return;
        LanguageItem item = languages.get(position);
        if (adapter != null && item != null) {
            // The system entry stores the placeholder keys rather than the item's own values,
            // keeping it apart from any real locale.
            if (position == 0) {
                adapter.setCurrentLang("language_default");
                adapter.setCurrentCoun("country_default");
            } else {
                adapter.setCurrentLang(item.getLanguage());
                adapter.setCurrentCoun(item.getCountry());
            }
            adapter.notifyDataSetChanged();
        }
        boolean isSysLang = (position == 0);
        if (isSysLang) {
            // The system locale replaces any chosen language, then the refresh event is posted
            // and the screen closes.
            applyLanguageAndFinish(null, true);
        } else {
            applyLanguageAndFinish(item, false);
        }
    }
}
