/*
 * Binds Product items into a RecyclerView carousel. Each item shows photo1 loaded by Picasso from
 * the base_url string resource, the product name, the store name when a store is present, and a
 * price formatted as "R$ " plus two decimals when a price is present. The description view is
 * changed only for items whose highlight is non-null. Text limits are fixed once when each holder
 * is created.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; its size gives the item count.
     */
    public List<app.model.Product> items;
    /**
     * Used only to read the base_url string resource.
     */
    public Context context;

    public MenuAdapter(Context context, List<Product> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_cardapio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only holders created by this adapter are bound.
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;

            Product item = this.items.get(position);
            // The menu image comes from photo1, appended straight after the base URL.
            String url = this.context.getResources().getString(StringIds.base_url) + item.photo1;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_cardapio);
            request.into(menuViewHolder.image, null);
            menuViewHolder.name.setText(item.name);

            // Both branches set visibility so a reused holder never keeps the previous product's
            // store line.
            if (item.store != null) {
                menuViewHolder.store.setText(item.store.name);
                menuViewHolder.store.setVisibility(View.VISIBLE);
            } else {
                menuViewHolder.store.setVisibility(View.GONE);
            }

            if (item.price != null) {
                // String.format with no explicit locale uses the device's default, so 12.5 becomes
                // "12.50" or "12,50" depending on that locale.
                String price = String.format("%.2f", item.price);
                // The "R$ " prefix is fixed here and does not come from the locale.
                menuViewHolder.price.setText("R$ " + price);
                menuViewHolder.price.setVisibility(View.VISIBLE);
            } else {
                menuViewHolder.price.setVisibility(View.GONE);
            }

            // Only a non-null highlight touches the description: its text is set and the view is
            // hidden; otherwise the view keeps its earlier text and visibility.
            if (item.highlight != null) {
                menuViewHolder.description.setText(item.description);
                menuViewHolder.description.setVisibility(View.GONE);
            }
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView store;
        public TextView description;
        public TextView price;

        public MenuViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            name = itemView.findViewById(IdResources.destaques_dinamica_item_produto_nome);
            store = itemView.findViewById(IdResources.destaques_dinamica_item_produto_loja);
            price = itemView.findViewById(IdResources.destaques_dinamica_item_produto_preco);
            description = itemView.findViewById(IdResources.destaques_dinamica_item_produto_chamada);

            // Line limits are set once per holder: two for name and description, one for store.
            name.setMaxLines(2);
            store.setMaxLines(1);
            description.setMaxLines(2);
        }
    }
}
