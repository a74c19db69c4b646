/*
 * Binds a list of Coupon objects to reusable rows, inflating the coupon cell once per new row and
 * caching its child views in a CouponViewHolder stored as the row's tag. getView takes the coupon
 * at the requested position and starts an asynchronous Picasso load of its image into the holder.
 * It then sets the title and decides whether the store name, the loyalty points and the sold-out
 * badge are visible from the two hide flags and the coupon's own state. The row whose index equals
 * selectedPosition is highlighted through the base class helpers, and every other row is cleared.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.request.ConexaoTask;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Coupon;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CouponListAdapter extends BaseListAdapter {

    /**
     * Index of the highlighted row, compared with each position in getView; -1 matches no
     * position, so nothing is highlighted until a caller assigns a real index.
     */
    public int selectedPosition;
    public LayoutInflater inflater;
    public List<Coupon> coupons;
    /**
     * When true this wins over hideDetails: the store name stays hidden whatever the coupon holds.
     */
    public boolean hideStoreName;
    /**
     * Also hides the store name when hideStoreName is false, so the name shows only when both
     * flags are false and the coupon has a store.
     */
    public boolean hideDetails;

    public CouponListAdapter(Activity activity, List<Coupon> coupons, boolean hideStoreName, boolean hideDetails) {
        super(activity);
        this.hideStoreName = hideStoreName;
        this.hideDetails = hideDetails;
        this.coupons = coupons;
        // Uses the context kept by the base class, so the base constructor must run first, as it
        // does on the line above.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition = -1;

        // the result of this check is not used
        String act = activity.getComponentName().getClassName();
        if (act.equals("br.com.ralratro.mobitsplaza.ListarCuponsTipoActivity"))
        {
        }
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot rather than a particular
        // coupon and changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A recycled view without a tag is replaced by a fresh inflation, so the cast in the else
        // branch only meets views whose tag holds a CouponViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(LayoutIds.lista_cupons_celula, null);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder = (CouponViewHolder) convertView.getTag();

        Coupon coupon = coupons.get(position);

        // Resets the recycled image background before the new load starts; the callback given to
        // into() receives this coupon and holder when the load ends.
        holder.image.setBackgroundResource(android.R.color.transparent);

        // The base URL and the image path are joined as they are, with no separator added here.
        String url = ConexaoTask.getBaseUrl() + coupon.image;
        RequestCreator request = Picasso.get().load(Uri.parse(url));
        // fit() scales the decoded image to the ImageView's measured size and centerCrop() fills
        // those bounds by cropping the overflow; fit() needs into() with a target view, which is
        // what follows.
        request.fit();
        request.centerCrop();
        request.into(holder.image, new OfferImageCallback(this, coupon, holder));

        holder.title.setText(coupon.description);

        // Worked cases: hideStoreName true hides the name; false with hideDetails true hides it;
        // both false with a null store hides it; both false with a store shows store.name.
        if (hideStoreName) {
            holder.store.setVisibility(View.GONE);
        }
        else if (coupon.store != null && !this.hideDetails) {
            holder.store.setText(coupon.store.name);
            holder.store.setVisibility(View.VISIBLE);
        }
        else {
            holder.store.setVisibility(View.GONE);
        }

        if (coupon.description != null)
            holder.title.setText(coupon.description);
        else
            holder.title.setText("");

        // Loyalty coupons show their formatted points inside the pontos_fidelidade string
        // resource; all other coupons hide the points view.
        if (coupon.isLoyalty()) {
            holder.points.setText(String.format(context.getString(ResourceIds.pontos_fidelidade), coupon.formatPoints()));
            holder.points.setVisibility(View.VISIBLE);
        }
        else {
            holder.points.setVisibility(View.GONE);
        }

        if (coupon.soldOut) {
            holder.soldOutImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.soldOutImage.setVisibility(View.GONE);
            holder.fadeOverlay.setVisibility(View.GONE);
        }

        // Each bind sets or clears the highlight, so a recycled row never keeps the highlight of
        // the position it showed before.
        if (position == selectedPosition)
            highlightSelected(convertView);
        else
            clearHighlight(convertView);

        return convertView;
    }

    public class CouponViewHolder {

        public ImageView soldOutImage;
        public RelativeLayout imageLayout;
        public ImageView image;
        public FrameLayout fadeOverlay;
        public TextView title;
        public TextView store;
        public TextView points;

        public CouponViewHolder(View convertView) {
            image = convertView.findViewById(ViewIds.imagem);
            title = convertView.findViewById(ViewIds.titulo);
            store = convertView.findViewById(ViewIds.loja);
            points = convertView.findViewById(ViewIds.pontos);

            imageLayout = convertView.findViewById(ViewIds.imagem_layout);
            fadeOverlay = convertView.findViewById(ViewIds.fundo_esmaecido);
            soldOutImage = convertView.findViewById(ViewIds.imagem_esgotado);

            // Clips the image container's children to its outline, so the picture takes the shape
            // of the container's background.
            imageLayout.setClipToOutline(true);
        }
    }
}
