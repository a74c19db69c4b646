/*
 * Binds a list of Product items to carousel cards in a RecyclerView, where each card shows a
 * remotely loaded photo, the product name, and the store name and formatted price when they are
 * present. onCreateViewHolder inflates the card layout and wraps it in
 * HighlightCarouselViewHolder, which looks up its views once. onBindViewHolder then fills those
 * views for the item at the given position. The adapter keeps the caller's list, and both
 * getItemCount and binding read it directly.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import app.model.Product;
import app.model.Shop;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class HighlightCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Product> items;
    public Context context;

    public HighlightCarouselAdapter(Context c, List<Product> l) {
        items = l;
        context = c;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_vitrine_item, parent, false);

        return new HighlightCarouselViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only this adapter's own holder type is filled, and any other holder is left untouched.
        if(holder instanceof HighlightCarouselViewHolder) {

            HighlightCarouselViewHolder highlightCarouselViewHolder = (HighlightCarouselViewHolder) holder;

            Product product = items.get(position);

            // The image URL is the base_url string resource with photo1 appended directly, so
            // photo1 must hold the path that follows that base.
            RequestCreator requestCreator = Picasso.get()
                .load(context.getResources().getString(StringIds.base_url) + product.photo1);

            // The placeholder shows until Picasso finishes, which also covers the previous item's
            // image in a recycled holder.
            requestCreator.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_vitrine);
            requestCreator.into(highlightCarouselViewHolder.image, null);

            highlightCarouselViewHolder.productName.setText(product.name);
            Shop shop = product.store;
            // Both branches set visibility because holders are reused: without the VISIBLE call, a
            // card that once hid its store line would keep it hidden.
            if (shop != null) {
                highlightCarouselViewHolder.storeName.setText(shop.name);
                highlightCarouselViewHolder.storeName.setVisibility(View.VISIBLE);
            } else {
                highlightCarouselViewHolder.storeName.setVisibility(View.GONE);
            }

            Double price = product.price;
            if(price != null) {
                // Formats to two decimal places in the default locale, so 19.9 becomes "R$ 19.90"
                // where the locale uses a dot.
                String formatedDouble = String.format("%.2f", price);
                highlightCarouselViewHolder.price.setText("R$ " + formatedDouble);
                highlightCarouselViewHolder.price.setVisibility(View.VISIBLE);
            } else {
                highlightCarouselViewHolder.price.setVisibility(View.GONE);
            }

            if(product.highlight != null) {
                highlightCarouselViewHolder.callout.setText(product.description);
                highlightCarouselViewHolder.callout.setVisibility(View.GONE);
            }
        }
    }

    public class HighlightCarouselViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView productName;
        public TextView storeName;
        public TextView callout;
        public TextView price;

        public HighlightCarouselViewHolder(View itemView) {

            super(itemView);

            image = (ImageView) itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            productName = (TextView) itemView.findViewById(IdResources.destaques_dinamica_item_produto_nome);
            storeName = (TextView) itemView.findViewById(IdResources.destaques_dinamica_item_produto_loja);
            price = (TextView) itemView.findViewById(IdResources.destaques_dinamica_item_produto_preco);
            callout = (TextView) itemView.findViewById(IdResources.destaques_dinamica_item_produto_chamada);

            // Line caps are set once here rather than on each bind, since they hold for every
            // item.
            productName.setMaxLines(2);
            storeName.setMaxLines(1);
            callout.setMaxLines(2);
        }
    }
}
