// Stand-in for the Storm UI library's list adapter (holders made by the view resolvers' factories).
package com.garmerex.storm.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StormListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<Model> items = new ArrayList<>();
    private final List<Class<? extends ViewHolderFactory>> factories = new ArrayList<>();

    public Model getItem(int position) {
        return items.get(position);
    }

    public List<Model> getItems() {
        return items;
    }

    public void setItems(List<? extends Model> models) {
        items.clear();
        if (models != null) {
            for (Model model : models) {
                if (factoryFor(model) != null) {
                    items.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, Model model) {
        if (factoryFor(model) != null) {
            items.add(position, model);
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends ViewHolderFactory> factory = factoryFor(items.get(position));
        if (!factories.contains(factory)) {
            factories.add(factory);
        }
        return factories.indexOf(factory);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return factories.get(viewType).getDeclaredConstructor().newInstance().createViewHolder(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateView(items.get(position));
    }

    /** The resolver named by the item's class name, else the one whose model class is the item's class. */
    private Class<? extends ViewHolderFactory> factoryFor(Model model) {
        if (model == null) {
            return null;
        }
        Map<String, ViewResolver> resolvers = UiSettings.getInstance().getViewResolvers();
        ViewResolver resolver = model.getClassName() == null ? null : resolvers.get(model.getClassName());
        if (resolver != null && resolver.getModelClass() != null && resolver.getModelClass().isInstance(model)) {
            return resolver.getViewHolderFactoryClass();
        }
        for (ViewResolver candidate : resolvers.values()) {
            if (candidate.getModelClass() == model.getClass() && candidate.getViewHolderFactoryClass() != null) {
                return candidate.getViewHolderFactoryClass();
            }
        }
        return null;
    }
}
