/*
 * Fills reusable rows for a list of Show objects, caching views in a ShowViewHolder held as the
 * row tag. getView loads the poster with a transparent placeholder and sets the title, display
 * title and a synopsis limited to three lines. When the layout shows a period view, it writes
 * either a single formatted start date or a range built from the periodo_entre_datas resource. The
 * row at selectedPosition, which starts at -1, is highlighted through the base class.
 */
package app.adapter;

import app.core.LayoutIds;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Show;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ShowListAdapter extends BaseListAdapter {

	public List<Show> shows;
	public LayoutInflater layoutInflater;
	public int selectedPosition;

	public ShowListAdapter(Context context, List<Show> shows) {
		super(context);
		this.shows = shows;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// -1 matches no position, so no show is highlighted at first.
		this.selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return shows.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shows.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShowViewHolder holder;

		// Views without a holder tag are inflated fresh, so the cast in the else branch only sees
		// holders made here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = layoutInflater.inflate(app.core.LayoutIds.lista_espetaculos_celula, null);
			holder = new ShowViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShowViewHolder) convertView.getTag();
		}

		Show show = this.shows.get(position);

		String url = ConexaoTask.getBaseUrl() + show.image;
		RequestCreator request = Picasso.get().load(Uri.parse(url));
		// The transparent placeholder clears a recycled row's old poster while the new one loads.
		request.placeholder(android.R.color.transparent);
		request.into(holder.poster, null);

		holder.title.setText(show.name);
		holder.genre.setText(show.getDisplayTitle());

		// periodEnabled is fixed when the holder is built, so hiding the period below for a show
		// with no dates does not stop the next show bound to this row from showing it again.
		if (holder.periodEnabled) {
			// A start time of 0 or less counts as no date, and the period view is hidden.
			if (show.startDate != null && show.startDate.getTime() > 0) {

				String text = AppHelper.formatExtendedDate(context, show.startDate);

				// Equal start and end times give a single date. Different times give
				// periodo_entre_datas filled with both formatted dates. A missing or non-positive
				// end date leaves only the start date.
				if (show.endDate != null && show.endDate.getTime() > 0) {
					if (show.startDate.getTime() != show.endDate.getTime())
						text = context.getString(ResourceIds.periodo_entre_datas, text, AppHelper.formatExtendedDate(context, show.endDate));
				}

				holder.period.setText(text);
				holder.period.setVisibility(View.VISIBLE);
			} else
				holder.period.setVisibility(View.GONE);
		}

		holder.synopsis.setText(show.synopsis);
		holder.synopsis.setMaxLines(3);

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

	public class ShowViewHolder {
		public ImageView poster;
		public TextView title;
		public TextView genre;
		public TextView period;
		public TextView synopsis;
		public boolean periodEnabled;

		public ShowViewHolder(View convertView) {
			poster = (ImageView) convertView.findViewById(ViewIds.espetaculo_lista_imagem);
			title = (TextView) convertView.findViewById(ViewIds.espetaculo_lista_nome);
			genre = (TextView) convertView.findViewById(ViewIds.espetaculo_lista_genero_classificacao);
			period = (TextView) convertView.findViewById(ViewIds.espetaculo_lista_periodo_exibicao);
			// Captures the layout's declared visibility before getView ever changes it, which is
			// how a layout opts in to the period line.
			periodEnabled = period.getVisibility() == View.VISIBLE;
			synopsis = (TextView) convertView.findViewById(ViewIds.espetaculo_lista_sinopse);
		}
	}
}
