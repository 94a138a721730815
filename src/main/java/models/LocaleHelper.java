/*
 * Builds a context whose configuration uses the language stored in UserInfo, and also sets the JVM
 * default locale; setLocale stores a new language before applying it.
 */
package models;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import user.UserInfo;

/**
 * Shows the app in the language kept in UserInfo (the same value every "ln=" parameter sends).
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String language = new UserInfo(context).getLocaleLanguage();
        // An empty stored language returns the context unchanged, so the system locale applies.
        if (language.equals("")) {
            return context;
        }
        return updateResources(context, language);
    }

    public static Context setLocale(Context context, String language) {
        new UserInfo(context).setLocaleLanguage(language);
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // The locale is built from a language code alone, for example de, with no country part.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
