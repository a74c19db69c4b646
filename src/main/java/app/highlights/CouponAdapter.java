/*
 * Binds Coupon items into a RecyclerView carousel, one image and one text line per item. The image
 * URL is the base_url string resource followed by the coupon's image path and is loaded through
 * Picasso with a coupon placeholder. The text view shows the coupon's description and is capped at
 * two lines when the holder is created.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Coupon;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by adapter position on every bind; its size is the item count.
     */
    public List<app.model.Coupon> items;
    /**
     * Needed only to read the base_url string resource while binding.
     */
    public Context context;

    public CouponAdapter(Context context, List<app.model.Coupon> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_cupons_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only holders built by this adapter are bound.
        if (holder instanceof CouponViewHolder) {
            CouponViewHolder couponViewHolder = (CouponViewHolder) holder;

            Coupon item = this.items.get(position);
            // Plain concatenation with no separator added between base URL and path.
            String url = this.context.getResources().getString(StringIds.base_url) + item.image;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_cupom);
            request.into(couponViewHolder.image, null);
            // The view called name receives the coupon's description field.
            couponViewHolder.name.setText(item.description);
        }
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public CouponViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            name = itemView.findViewById(IdResources.destaques_dinamica_item_cupom_nome);

            // Set once per holder, so the two-line limit holds for every item later bound to it.
            name.setMaxLines(2);
        }
    }
}
