/*
 * Binds Promotion items into a RecyclerView carousel as an image and a caption. The image URL is
 * the base_url string resource followed by the promotion's imageUrl field, loaded by Picasso with
 * a promo placeholder. The caption shows the promotion name and is limited to two lines when each
 * holder is created.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Promotion;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; its size gives the item count.
     */
    public List<app.model.Promotion> items;
    /**
     * Used only to read the base_url string resource.
     */
    public Context context;

    public PromoAdapter(Context context, List<Promotion> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_promos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only holders created by this adapter are bound.
        if (holder instanceof PromoViewHolder) {
            PromoViewHolder promoViewHolder = (PromoViewHolder) holder;

            Promotion item = this.items.get(position);
            // Although named imageUrl, this field is appended to the base URL with no separator
            // added.
            String url = this.context.getResources().getString(StringIds.base_url) + item.imageUrl;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_promo);
            // A null callback means no success or failure is reported; the placeholder stays until
            // the image loads.
            request.into(promoViewHolder.image, null);
            promoViewHolder.caption.setText(item.name);
        }
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView caption;

        public PromoViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            caption = itemView.findViewById(IdResources.destaques_dinamica_item_chamada);

            // Set once per holder, so the limit holds for every later bind.
            caption.setMaxLines(2);
        }
    }
}
