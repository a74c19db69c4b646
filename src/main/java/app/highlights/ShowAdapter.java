/*
 * Binds Show items into a RecyclerView carousel as an image and a caption. The image URL is the
 * base_url string resource followed by the show's image path, loaded by Picasso with a show
 * placeholder. The caption holds the show name and is limited to two lines when each holder is
 * created.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Show;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; its size gives the item count.
     */
    public List<app.model.Show> items;
    /**
     * Needed only to read the base_url string resource.
     */
    public Context context;

    public ShowAdapter(Context context, List<Show> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_espetaculos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ShowViewHolder) {
            ShowViewHolder showViewHolder = (ShowViewHolder) holder;

            Show item = this.items.get(position);
            // Plain concatenation with no separator added between base URL and path.
            String url = this.context.getResources().getString(StringIds.base_url) + item.image;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_espetaculo);
            // A null callback reports neither success nor failure; the placeholder shows until the
            // image arrives.
            request.into(showViewHolder.image, null);
            showViewHolder.caption.setText(item.name);
        }
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView caption;

        public ShowViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            caption = itemView.findViewById(IdResources.destaques_dinamica_item_chamada);

            // Applied once per holder, so every item bound later keeps the two-line caption limit.
            caption.setMaxLines(2);
        }
    }
}
