/*
 * Lists parking Offer items; each row shows the offer title and an image loaded straight from
 * imageUrl, with no base URL prepended. The public selectedPosition marks at most one row, which
 * is highlighted through the base-class helpers. Item ids are positions.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Offer;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ParkingPromotionAdapter extends BaseListAdapter {

    public List<Offer> promotions;
    public LayoutInflater inflater;

    /**
     * Index of the highlighted row. The value -1 matches no position, so nothing is highlighted
     * until a caller changes it.
     */
    public int selectedPosition;

    public ParkingPromotionAdapter(Context context, List<Offer> parkingPromotions) {
        super(context);

        this.promotions = parkingPromotions;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return this.promotions.size();
    }

    @Override
    public Object getItem(int i) {
        return promotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParkingPromotionHolder cellHolder;

        // Rows without a holder tag are inflated fresh and tagged, so only tagged rows are treated
        // as reusable.
        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (ParkingPromotionHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.lista_promocoes_estacionamento_celula, null);

            cellHolder = new ParkingPromotionHolder(convertView);
            convertView.setTag(cellHolder);
        }

        final Offer offer = promotions.get(position);

        final ParkingPromotionHolder holder = cellHolder;

        // The background is reset first so a recycled row does not keep the previous offer's image
        // background. The callback then sets the fundo_imagem colour on success or transparent on
        // failure; here the colour is resolved to a value with getColor rather than passed as a
        // resource id.
        cellHolder.image.setBackgroundResource(android.R.color.transparent);
        Picasso.get().load(Uri.parse(offer.imageUrl)).into(cellHolder.image,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.image.setBackgroundColor(
                                context.getResources().getColor(
                                        ColorResourceIds.fundo_imagem
                                )
                        );
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.image.setBackgroundResource(android.R.color.transparent);
                    }
                });
        cellHolder.title.setText(offer.title);

        // Both branches are needed because a recycled row may still carry the highlight from a
        // different position.
        if (selectedPosition == position) {
            highlightSelected(convertView);
        } else {
            clearHighlight(convertView);
        }

        return convertView;
    }

    public class ParkingPromotionHolder {
        public ImageView image;
        public TextView title;

        public ParkingPromotionHolder(View view) {
            image = (ImageView) view.findViewById(ViewIds.promocao_estacionamento_imagem);
            title = (TextView) view.findViewById(ViewIds.promocao_estacionamento_titulo);
        }
    }
}
