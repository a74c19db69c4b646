/*
 * Supplies featured-coupon cells to a RecyclerView. onCreateViewHolder inflates the cell layout
 * into a FeaturedCouponViewHolder. onBindViewHolder sets the outer margins of the first and last
 * cells, a click handler that passes the bound coupon to the listener, the store name and title,
 * and a Picasso load whose callback sets the image background. The listener is the context itself
 * when the context implements OnCouponClickListener; otherwise it is null and clicks do nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Coupon;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class FeaturedCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Coupon> coupons;
    /**
     * Null unless the context implements OnCouponClickListener; onClick checks for null before
     * calling it.
     */
    public OnCouponClickListener listener;

    /**
     * Pixels per dp, used to turn the 10 dp edge margin into pixels in onBindViewHolder.
     */
    public float density;

    public FeaturedCouponAdapter(Context context, List<Coupon> coupons, float density) {
        this.coupons = coupons;
        this.context = context;
        this.density = density;

        // A context that does not implement the interface throws ClassCastException here, which is
        // swallowed and leaves listener null.
        try {
            listener = (OnCouponClickListener) context;
        }
        catch (ClassCastException e) {}
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the cell layout params from the
        // RecyclerView without adding it yet; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.lista_cupons_destaques_celula, parent, false);
        return new FeaturedCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders of this adapter's type are bound; any other holder is left untouched.
        if (holder instanceof FeaturedCouponViewHolder) {
            final FeaturedCouponViewHolder cellHolder = (FeaturedCouponViewHolder) holder;
            final Coupon coupon = coupons.get(position);

            // Margins in pixels use rounding to nearest: density 2.0 gives (int)(20 + 0.5) = 20
            // px, and density 1.5 gives (int)(15 + 0.5) = 15 px. A single-item list gets both
            // margins on its one cell.
            ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) cellHolder.cellLayout.getLayoutParams();
            if (position == 0)
                layout.leftMargin = (int)(10 * this.density + 0.5f);
            if (position == coupons.size() - 1)
                layout.rightMargin = (int)(10 * this.density + 0.5f);

            cellHolder.cellLayout.setLayoutParams(layout);

            // The base URL comes from the base_url string resource here, and the image path is
            // appended to it directly.
            String baseUrl = context.getResources().getString(ResourceIds.base_url);
            String img = coupon.image;

            // The final coupon is captured, so each click reports the coupon bound in this call.
            cellHolder.cellLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponClick(coupon);
                    }
                }
            });

            if (coupon.store != null) {
                cellHolder.store.setText(coupon.store.name);
                cellHolder.store.setVisibility(View.VISIBLE);
            } else
                cellHolder.store.setVisibility(View.GONE);

            cellHolder.title.setText(coupon.description);

            RequestCreator request = Picasso.get().load(baseUrl + img);
            request.fit();
            request.centerCrop();
            // A successful load sets the fundo_imagem background behind the image; a failed load
            // sets it to transparent.
            request.into(cellHolder.image, new Callback() {
                @Override
                public void onSuccess() {
                    cellHolder.image.setBackgroundResource(ColorResourceIds.fundo_imagem);
                }

                @Override
                public void onError(Exception e) {
                    cellHolder.image.setBackgroundResource(android.R.color.transparent);
                }
            });
        }
    }

    public class FeaturedCouponViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cellLayout;
        public ImageView image;
        public TextView title;
        public TextView store;
        public RelativeLayout imageLayout;

        public FeaturedCouponViewHolder(View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(ViewIds.cell_layout);
            image = itemView.findViewById(ViewIds.imagem);

            ImageView bkg = itemView.findViewById(ViewIds.imagem_fundo);

            title = itemView.findViewById(ViewIds.titulo);
            store = itemView.findViewById(ViewIds.loja);
            // Fixing the title at four lines gives every cell the same title height, whatever the
            // text length.
            title.setLines(4);

            imageLayout = itemView.findViewById(ViewIds.imagem_layout);

            // Clips the image container's children to its outline, so the loaded image takes the
            // container's shape.
            imageLayout.setClipToOutline(true);
        }
    }

    /**
     * Implemented by the hosting context to receive taps on a featured cell.
     */
    public interface OnCouponClickListener {
        void onCouponClick(Coupon coupon);
    }
}
