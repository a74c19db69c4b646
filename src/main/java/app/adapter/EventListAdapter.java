/*
 * Fills reusable event rows for a list, caching child views in an EventViewHolder kept as the row
 * tag. getView writes the name and a description capped at three lines. It formats the end date
 * and, unless the event's day of month is "?", the start date with a connector between them. If
 * the layout has an image view it loads the event thumbnail with ImageLoadCallback. The row at
 * selectedPosition, which starts at -1, is highlighted through the base class.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Event;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.util.List;

public class EventListAdapter extends BaseListAdapter {
	public List<Event> events;
	public LayoutInflater inflater;
	public int selectedPosition;

	public EventListAdapter(Context context, List<Event> events) {
		super(context);
		this.events = events;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// -1 matches no position, so no event is highlighted until a caller sets an index.
		this.selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EventViewHolder holder;

		// Views without a holder tag are inflated anew, so the cast in the else branch only sees
		// tags set here.
		if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = inflater.inflate(LayoutIds.lista_eventos_celula, null);
			holder = new EventViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}

        Event event = this.events.get(position);
		holder.name.setText(event.name);
		holder.description.setText(event.description);
		holder.description.setMaxLines(3);

		// Both dates use the same string-resource pattern; a ParseException from formatting is
		// caught and ignored, and any date view not yet written keeps its earlier text.
		try {
			holder.endDate.setText(AppHelper.formatDateWithPattern(event.endsAt, context.getString(ResourceIds.formato_data_evento)));
			// A day of month of "?" leaves only the end date; the connector and the start date are
			// hidden together so no dangling connector shows.
			if (event.getDayOfMonth().equals("?")) {
				holder.connector.setVisibility(View.GONE);
				holder.startDate.setVisibility(View.GONE);
			} else {
				holder.connector.setVisibility(View.VISIBLE);
				holder.startDate.setVisibility(View.VISIBLE);
				holder.startDate.setText(AppHelper.formatDateWithPattern(event.startsAt, context.getString(ResourceIds.formato_data_evento)));
			}

		} catch (ParseException e) {
		}

		// image is null when the inflated layout has no evento_imagem id, and then no thumbnail
		// request is made.
		if (holder.image != null) {
			holder.image.setBackgroundResource(android.R.color.transparent);
			RequestCreator request = Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + event.thumbnail));
			// ImageLoadCallback sets the image background once Picasso reports success or failure.
			request.into(holder.image, new ImageLoadCallback(this, holder));
		}

		if (this.selectedPosition == position)
            highlightSelected(convertView);
        else
            clearHighlight(convertView);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class EventViewHolder {
		public TextView connector;
		public TextView startDate;
		public TextView endDate;
		public TextView name;
		public TextView description;
		public ImageView image;

		public EventViewHolder(View convertView) {

			connector = (TextView) convertView.findViewById(ViewIds.evento_lista_conector);
			startDate = (TextView) convertView.findViewById(ViewIds.evento_lista_data_inicio);
			endDate = (TextView) convertView.findViewById(ViewIds.evento_lista_data_fim);
			name = (TextView) convertView.findViewById(ViewIds.evento_lista_nome);
			description = (TextView) convertView.findViewById(ViewIds.evento_lista_descricao);

			// the image view is optional and only present in some layouts
			int imageId = convertView.getResources().getIdentifier("evento_imagem", "id", convertView.getContext().getPackageName());
			// getIdentifier returns 0 when the id is not defined, so image stays null in that
			// case.
			if (imageId > 0)
				image = (ImageView) convertView.findViewById(imageId);
		}
	}
}
