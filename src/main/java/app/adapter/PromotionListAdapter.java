/*
 * Lists Promotion items. Each row shows an image, the name, the attachment's name when there is
 * one, and a description capped at two lines, and the row at selectedPosition is highlighted.
 * Images load from the ConexaoTask base URL plus a relative path, and PromotionImageCallback sets
 * the background when loading ends.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.request.ConexaoTask;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Promotion;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PromotionListAdapter extends BaseListAdapter {

    public LayoutInflater inflater;

    public List<Promotion> promotions;
    /**
     * The value -1 matches no position, so no row is highlighted until a caller sets one.
     */
    public int selectedPosition;

    public PromotionListAdapter(Context context, List<Promotion> promotionsParam) {
        super(context);

        this.promotions = promotionsParam;

        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object getItem(int position) {
        return promotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionCellHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (PromotionCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.lista_promocoes_celula, null);

            cellHolder = new PromotionCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        Promotion promotion = promotions.get(position);

        // The background is reset first so a recycled row does not keep the prior promotion's
        // image background while the new image loads.
        cellHolder.image.setBackgroundResource(android.R.color.transparent);
        // The thumbnail path is preferred, then the full image path. When both are null or empty,
        // only the base URL itself is requested.
        Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() +
                        (!TextUtils.isEmpty(promotion.thumbUrl) ?
                                promotion.thumbUrl : (!TextUtils.isEmpty(promotion.imageUrl) ?
                                promotion.imageUrl : ""
                        ))
                ))
                .into(cellHolder.image, new PromotionImageCallback(this, cellHolder));
        cellHolder.title.setText(promotion.name);
        // A null attachment hides the subtitle; otherwise the attachment's name is written, so a
        // recycled row never shows another promotion's attachment.
        if (promotion.attachment != null) {
            cellHolder.subtitle.setText(promotion.attachment.name);
            cellHolder.subtitle.setVisibility(View.VISIBLE);
        } else {
            cellHolder.subtitle.setVisibility(View.GONE);
        }
        // This adapter never changes the description's visibility, so the lista_promocoes_celula
        // layout decides whether it is filled. When it is visible, it is capped at two lines.
        if (cellHolder.description.getVisibility() != View.GONE) {
            cellHolder.description.setText(promotion.description);
            cellHolder.description.setMaxLines(2);
        }

        if (position == selectedPosition) {
            highlightSelected(convertView);
        } else {
            clearHighlight(convertView);
        }

        return convertView;
    }

    /**
     * Holder tagged on each inflated row, caching the image and text views that getView fills.
     */
    public class PromotionCellHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView description;

        public PromotionCellHolder(View view) {
            image = (ImageView) view.findViewById(ViewIds.promocao_imagem);
            ImageView cover = (ImageView) view.findViewById(ViewIds.promocao_imagem_fundo);
            title = (TextView) view.findViewById(ViewIds.promocao_titulo);
            subtitle = (TextView) view.findViewById(ViewIds.promocao_subtitulo);
            description = (TextView) view.findViewById(ViewIds.promocao_descricao);
        }
    }
}
