/*
 * Binds news items to list rows showing a title, an optional date, an optional description and,
 * when the layout has one, a Picasso-loaded image. The inflated layout's initial visibility
 * decides which optional parts a row may ever show, and the holder captures that once. For each
 * item, every enabled part is then shown or hidden from the item's data. The row at the selected
 * position is highlighted.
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

import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.NewsItem;

import java.util.List;

/**
 * Adapter para a lista de noticias
 */
public class NewsAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private List<NewsItem> items;
    /**
     * Starts at -1, which matches no position, so at first no row is highlighted.
     */
    private int selectedPosition;

    public NewsAdapter(Context context, List<NewsItem> items) {
        super(context);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentRow = convertView;
        NewsViewHolder holder;

        if (currentRow == null || currentRow.getTag() == null) {
            currentRow = inflater.inflate(LayoutIds.lista_noticias_celula, null);

            holder = new NewsViewHolder(currentRow);
            currentRow.setTag(holder);

        } else {
            holder = (NewsViewHolder) currentRow.getTag();
        }

        NewsItem news = items.get(position);
        holder.title.setText(news.title);

        // The date shows only when the layout enables it and the timestamp is after the epoch; a
        // date at time 0 or earlier is hidden.
        if (holder.dateEnabled && news.publishDate != null && news.publishDate.getTime() > 0) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(news.formatDate(context));
        } else {
            holder.date.setVisibility(View.GONE);
        }

        if (holder.descriptionEnabled && !TextUtils.isEmpty(news.description)) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(news.description);
            holder.description.setMaxLines(3);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // Clears the background first so a recycled row doesn't keep the previous item's
        // background while the new image loads; the callback sets it when loading ends.
        if (holder.image != null) {
            holder.image.setBackgroundResource(android.R.color.transparent);
            com.squareup.picasso.Picasso.get().load(Uri.parse(news.imageUrl)).into(holder.image, new NewsImageCallback(this, holder));
        }

        // Both branches are needed because a recycled row may still carry another position's
        // highlight.
        if (position == selectedPosition)
            highlightSelected(currentRow);
        else
            clearHighlight(currentRow);

        return currentRow;
    }

    class NewsViewHolder {

        public TextView title;
        public TextView description;
        public TextView date;
        public ImageView image;
        public boolean dateEnabled;
        public boolean descriptionEnabled;

        public NewsViewHolder(View v) {
            title = (TextView) v.findViewById(ViewIds.noticia_lista_titulo);
            description = (TextView) v
                    .findViewById(ViewIds.noticia_lista_descricao);
            date = (TextView) v.findViewById(ViewIds.noticia_lista_data);
            // Read once at inflation, before getView toggles visibility, so hiding a part for one
            // item doesn't disable it for later items that reuse this row.
            dateEnabled = date.getVisibility() == View.VISIBLE;
            descriptionEnabled = description.getVisibility() == View.VISIBLE;
            // The image view is looked up by resource name; getIdentifier returns 0 when there is
            // no such id, which leaves image null and skips image loading.
            int imageId = v.getResources().getIdentifier("noticia_imagem", "id",
                    v.getContext().getPackageName());
            if (imageId > 0)
                image = (ImageView) v.findViewById(imageId);
        }
    }

}
