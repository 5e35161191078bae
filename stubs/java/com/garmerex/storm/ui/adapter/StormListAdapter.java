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

    /** The holder factory of the resolver named by the item's class name. */
    private Class<? extends ViewHolderFactory> factoryFor(Model model) {
        ViewResolver resolver = model == null || model.getClassName() == null ? null
                : UiSettings.getInstance().getViewResolvers().get(model.getClassName());
        if (resolver != null && resolver.getModelClass() != null && resolver.getModelClass().isInstance(model)) {
            return resolver.getViewHolderFactoryClass();
        }
        return null;
    }
}
