/*
 * Fills reusable movie rows, caching views in a MovieViewHolder held as the row tag. getView loads
 * the poster with a transparent placeholder, sets the name limited to three lines, and fills the
 * synopsis and the genre-with-age line only when the layout has not hidden those views. The row at
 * selectedPosition, which starts at -1, is highlighted through the base class.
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

import app.api.request.ConexaoTask;
import app.core.ViewIds;
import app.model.Movie;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MovieListAdapter extends BaseListAdapter {

	public List<Movie> movies;
	public LayoutInflater layoutInflater;
	public int selectedPosition;

	public MovieListAdapter(Context context, List<Movie> shows) {
		super(context);
		this.movies = shows;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// -1 matches no position, so no movie is highlighted at first.
		this.selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Object getItem(int position) {
		return this.movies.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MovieViewHolder holder;

		// Views without a holder tag are inflated fresh, so the cast in the else branch only sees
		// holders made here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = layoutInflater.inflate(app.core.LayoutIds.lista_filmes_celula, null);
			holder = new MovieViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MovieViewHolder) convertView.getTag();
		}

		Movie movie = this.movies.get(position);

        String url = ConexaoTask.getBaseUrl() + movie.image;
        RequestCreator request = Picasso.get().load(Uri.parse(url));
        // The transparent placeholder replaces the previous movie's poster in a recycled row while
        // the new image loads.
        request.placeholder(android.R.color.transparent);
        request.into(holder.image, null);

		holder.name.setText(movie.name);
		holder.name.setMaxLines(3);

		// Visibility is only read here, never set, so a layout that declares the synopsis GONE
		// keeps it hidden and skips filling it.
		if (holder.synopsis.getVisibility() != View.GONE) {
			holder.synopsis.setText(movie.synopsis);
			holder.synopsis.setMaxLines(3);
		}

        if (holder.genre.getVisibility() != View.GONE)
            holder.genre.setText(movie.titleWithAge(context));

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

	public class MovieViewHolder {
		public ImageView image;
		public TextView name;
		public TextView synopsis;
        public TextView genre;

		public MovieViewHolder(View convertView) {
			this.image = (ImageView) convertView.findViewById(ViewIds.filme_lista_imagem);
			this.name = (TextView) convertView.findViewById(ViewIds.filme_lista_nome);
			this.synopsis = (TextView) convertView.findViewById(ViewIds.filme_lista_sinopse);
			this.genre = (TextView) convertView.findViewById(ViewIds.filme_lista_genero_classificacao);
		}
	}
}
