// Stand-in for the Storm library's language settings.
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LanguageSettings {
    private static LanguageSettings instance;

    private final Map<String, Resolver> uriResolvers = new HashMap<>();
    private final LanguageBuilder languageBuilder = new LanguageBuilder();
    private final LanguageManager languageManager = new LanguageManager();
    private Language defaultLanguage = new Language(null, null);

    public static LanguageSettings getInstance() {
        return instance;
    }

    public Language getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(Language language) {
        if (language != null) {
            defaultLanguage = language;
        }
    }

    public void setDefaultLanguage(Context context, Uri uri) {
        Language language = languageBuilder.buildLanguage(uri);
        defaultLanguage = language != null ? language : new Language(uri.toString(), null);
    }

    public void reloadLanguage(Context context) {
        if (defaultLanguage.getSourceUri() != null) {
            setDefaultLanguage(context, Uri.parse(defaultLanguage.getSourceUri()));
        }
    }

    public LanguageBuilder getLanguageBuilder() {
        return languageBuilder;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public class LanguageBuilder {
        public Language buildLanguage(Uri uri) {
            Resolver resolver = uriResolvers.get(uri.getScheme());
            try (InputStream in = resolver != null ? resolver.resolveFile(uri)
                    : "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : null) {
                if (in == null) {
                    return null;
                }
                JsonObject json = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        values.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                return new Language(uri.toString(), values);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public class LanguageManager {
        public String getValue(String key) {
            String value = key == null ? null : defaultLanguage.getValues().get(key);
            return value != null ? value : key;
        }

        public String getValue(Context context, String key) {
            return getValue(key);
        }
    }

    public static class Builder {
        private final Context context;
        private final LanguageSettings settings = new LanguageSettings();
        private Uri languageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder registerUriResolver(String scheme, Resolver resolver) {
            settings.uriResolvers.put(scheme, resolver);
            return this;
        }

        public Builder languageUri(Uri uri) {
            languageUri = uri;
            return this;
        }

        public LanguageSettings build() {
            if (languageUri != null) {
                settings.setDefaultLanguage(context, languageUri);
            }
            instance = settings;
            return settings;
        }
    }
}
