/*
 * Shows a list of Banner images in a RecyclerView, each loaded from the server into an ImageView
 * whose height the caller fixes. The height is passed to the constructor and read by each
 * BannerViewHolder when it is created, which is why the holder is an inner class of the adapter.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import app.promo.model.Banner;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class StaticBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Banner> items;
    public Context context;

    /**
     * Height in pixels that is applied to every banner image's layout params.
     */
    public int imageHeight;

    public StaticBannerAdapter(Context c, List<Banner> l, int imageHeight) {
        items = l;
        context = c;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
            .inflate(LayoutResources.destaques_estatica_banners_item, parent, false);

        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof BannerViewHolder) {

            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                Banner banner = items.get(position);

                // The URL is the base_url resource plus the banner's image path, and the
                // placeholder covers the view until loading ends.
                RequestCreator requestCreator = Picasso.get().load(context.getResources().getString(StringIds.base_url) +
                    banner.image);

                requestCreator.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_banner);
                requestCreator.into(bannerViewHolder.image, null);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(IdResources.destaques_banner_imagem);
            // This is set before the view is laid out, so every item gets the same height whatever
            // the inflated layout says.
            image.getLayoutParams().height = imageHeight;
        }
    }
}
