/*
 * Feeds a RecyclerView with one image per Banner. Each bind reads the base_url string resource and
 * appends the banner's image path to it, then hands that URL to Picasso with a banner placeholder.
 * The holder keeps only the ImageView it looks up once at creation.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.promo.model.Banner;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind; its size is the item count.
     */
    public List<Banner> items;
    /**
     * Used only to read the base_url string resource during binding.
     */
    public Context context;

    public BannerAdapter(Context context, List<Banner> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies layout params but RecyclerView attaches
        // the view itself.
        return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_banners_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only holders created by this adapter are bound; any other holder type is left unchanged.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

            Banner promo = this.items.get(position);
            // Plain concatenation, so no separator is added between the base URL and the image
            // path.
            String url = this.context.getResources().getString(StringIds.base_url) + promo.image;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_banner);
            // With a null callback, neither success nor failure is reported; until the load
            // finishes the placeholder is shown.
            request.into(bannerViewHolder.bannerImage, null);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(IdResources.destaques_banner_imagem);
        }
    }
}
