/*
 * Binds NewsItem entries into a RecyclerView carousel as an image and a caption. Unlike the other
 * highlight adapters, it passes the item's imageUrl to Picasso as given, with no base URL prefix,
 * so it reads no string resource. The caption shows the title and is limited to two lines when the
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

import app.model.NewsItem;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; the only state this adapter keeps.
     */
    public List<app.model.NewsItem> items;

    /**
     * Only the list is stored; no other constructor argument is kept.
     */
    public NewsAdapter(Context context, List<NewsItem> items) { this.items = items; }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_noticias_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are skipped.
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            NewsItem item = this.items.get(position);
            // Used exactly as stored, so it must already be a full address that Picasso can load.
            String url = item.imageUrl;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_noticia);
            // The placeholder shows until the load finishes; a null callback means no result is
            // reported.
            request.into(newsViewHolder.image, null);
            newsViewHolder.caption.setText(item.title);
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView caption;

        public NewsViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            caption = itemView.findViewById(IdResources.destaques_dinamica_item_chamada);

            // Applied once per holder and kept for every later bind.
            caption.setMaxLines(2);
        }
    }
}
