/*
 * Binds Event items into a RecyclerView carousel: an image loaded by Picasso from the base_url
 * string resource plus the event's image path, the event name as caption, and a date line. The
 * date line uses a pattern read from resources. When getDayOfMonth returns "?" it shows only the
 * formatted end date; otherwise it shows start and end dates placed into a period string resource.
 * If either date fails to parse, the date line is hidden while the image and caption stay.
 */
package app.highlights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Event;
import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringIds;
import app.analytics.AppHelper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on each bind; its size is the item count.
     */
    public List<app.model.Event> items;
    /**
     * Used to read the base URL, the date pattern and the period format string.
     */
    public Context context;

    public EventAdapter(Context context, List<Event> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutResources.destaques_dinamica_carrossel_eventos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are skipped.
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventViewHolder = (EventViewHolder) holder;

            Event item = this.items.get(position);
            String url = this.context.getResources().getString(StringIds.base_url) + item.image;

            RequestCreator request = Picasso.get().load(url);
            request.placeholder(DrawableResources.destaques_dinamica_carrossel_placeholder_evento);
            request.into(eventViewHolder.image, null);
            eventViewHolder.caption.setText(item.name);

            // One pattern serves both the start and end dates.
            String preffix = this.context.getResources().getString(StringIds.destaques_formato_data_evento);
            try {
                // Visibility is reset first because a reused holder may have been hidden by an
                // earlier parse failure.
                eventViewHolder.date.setVisibility(View.VISIBLE);
                // The "?" marker selects the single-date form, which formats only endsAt.
                if (item.getDayOfMonth().equals("?")) {
                    eventViewHolder.date.setText(AppHelper.formatDateWithPattern(item.endsAt, preffix));
                } else {
                    final String startDate = AppHelper.formatDateWithPattern(item.startsAt, preffix);
                    final String endDate = AppHelper.formatDateWithPattern(item.endsAt, preffix);
                    // The period resource is given two format arguments, start date first, then
                    // end date.
                    eventViewHolder.date.setText(
                            this.context.getResources().getString(
                                    StringIds.destaques_periodo_evento, startDate, endDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                eventViewHolder.date.setVisibility(View.GONE);
            }
        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView caption;
        public TextView date;

        public EventViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(IdResources.destaques_dinamica_item_imagem);
            caption = itemView.findViewById(IdResources.destaques_dinamica_item_chamada);
            date = itemView.findViewById(IdResources.destaques_dinamica_item_data);

            // Limits set once per holder: one line for the date, two for the caption.
            date.setMaxLines(1);
            caption.setMaxLines(2);
        }
    }
}
