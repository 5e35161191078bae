// Stand-in for the Storm UI library's view builder (Gson; each object's "class" picks its model).
package com.garmerex.storm.ui.lib.parser;

import android.net.Uri;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.util.lib.debug.Debug;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

public class ViewBuilder {
    private final Gson gson;
    private final Map<String, ViewResolver> viewResolvers;

    public ViewBuilder(Map<Type, Object> typeAdapters, Map<String, ViewResolver> viewResolvers) {
        this.viewResolvers = viewResolvers;
        GsonBuilder builder = new GsonBuilder().registerTypeAdapterFactory(new ModelAdapterFactory());
        for (Map.Entry<Type, Object> entry : typeAdapters.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        gson = builder.create();
    }

    public App buildApp(Uri uri) {
        return (App) build(uri, App.class);
    }

    public Page buildPage(Uri uri) {
        Object page = build(uri, Page.class);
        return page instanceof Page ? (Page) page : null;
    }

    public Object build(InputStream stream, Type type) {
        try {
            return gson.fromJson(new InputStreamReader(stream, "UTF-8"), type);
        } catch (Exception e) {
            Debug.out(e);
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private Object build(Uri uri, Type type) {
        InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(uri);
        return stream == null ? null : build(stream, type);
    }

    private Class<?> modelClass(JsonElement tree) {
        if (tree.isJsonObject()) {
            JsonElement name = tree.getAsJsonObject().get("class");
            if (name != null && name.isJsonPrimitive()) {
                ViewResolver resolver = viewResolvers.get(name.getAsString());
                return resolver == null ? null : resolver.getModelClass();
            }
        }
        return null;
    }

    /** Reads every Model through the model class its "class" names, when that class fits the declared type. */
    private class ModelAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            final Class<? super T> declared = type.getRawType();
            if (!Model.class.isAssignableFrom(declared)) {
                return null;
            }
            final TypeAdapterFactory self = this;
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> trees = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = trees.read(in);
                    if (tree == null || tree.isJsonNull()) {
                        return null;
                    }
                    Class<?> model = modelClass(tree);
                    if (model != null && model != declared && declared.isAssignableFrom(model)) {
                        return (T) gson.getDelegateAdapter(self, TypeToken.get(model)).fromJsonTree(tree);
                    }
                    if (Modifier.isAbstract(declared.getModifiers())) {
                        return null;
                    }
                    return delegate.fromJsonTree(tree);
                }
            };
        }
    }
}
