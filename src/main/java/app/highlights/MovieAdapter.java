/*
 * Binds Movie items into a RecyclerView carousel, each as an image and a caption. The image URL is
 * the base_url string resource followed by the movie's image path and is loaded by Picasso with a
 * movie placeholder. The caption shows the movie name and is limited to two lines when the holder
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

import app.model.Movie;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; its size gives the item count.
     */
    public List<app.model.Movie> items;
    /**
     * Needed only to read the base_url string resource.
     */
    public Context context;

    public MovieAdapter(Context context, List<Movie> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_filmes_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof MovieViewHolder) {
            MovieViewHolder movieViewHolder = (MovieViewHolder) holder;

            Movie item = this.items.get(position);
            // Plain concatenation with no separator added between base URL and image path.
            String url = context.getResources().getString(StringIds.base_url) + item.image;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_filme);
            // A null callback means load success and failure are not reported; the placeholder
            // shows until the image arrives.
            request.into(movieViewHolder.image, null);
            movieViewHolder.caption.setText(item.name);
        }
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView caption;

        public MovieViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            caption = itemView.findViewById(IdResources.destaques_dinamica_item_chamada);

            // Set once per holder, so every item later bound here gets the two-line limit.
            caption.setMaxLines(2);
        }
    }
}
