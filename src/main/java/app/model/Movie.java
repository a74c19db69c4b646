/*
 * Represents one movie from server JSON, also carried between Android components as a Parcelable
 * and sorted by title. The JSON constructor turns absent or null string keys into empty strings,
 * ageRating into null and duration into 0, while showtimeList and shareUrl are only set when the
 * server sends them. ageLabel and titleWithAge build display text from category and the age
 * rating, and equals identifies movies by name alone.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.ResourceIds;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie implements Parcelable, Comparable {

    public String image;
    /**
     * Null means the server sent no rating; a rating of 0 also yields no age label.
     */
    public Integer ageRating;
    public String category;
    public String originalName;
    public String name;
    public String synopsis;
    public String director;
    public String trailerUrl;
    public String country;
    public String showtimes;
    /**
     * Null only after the JSON constructor when lista_de_horarios is absent; the no-argument and
     * Parcel constructors start it as an empty list.
     */
    public List<String> showtimeList;
    public String cast;
    public Integer duration;
	public String updatedAt;
	public String trailerId;
	public String shareUrl;

    /**
     * A rating of 14 yields 14, a space and the classificacao_anos resource text; a null or 0
     * rating yields an empty string.
     */
    public String ageLabel(Context context) {

        if (this.ageRating == null) {
            return "";
        }
        if (this.ageRating != 0) {
            return this.ageRating + " " + context.getString(ResourceIds.classificacao_anos);
        }

        return "";
    }

    /**
     * Joins category and age label with a dash when both are non-empty, otherwise returns
     * whichever one is non-empty, or an empty string when neither is.
     */
    public String titleWithAge(Context context) {
        if (!TextUtils.isEmpty(this.category) && !TextUtils.isEmpty(ageLabel(context))) {
            return this.category + " - " + ageLabel(context);
        }
        if (!TextUtils.isEmpty(this.category)) {
            return this.category;
        }
        if (!TextUtils.isEmpty(ageLabel(context))) {
            return ageLabel(context);
        }
        return "";
    }

    /**
     * Orders by name with a Portuguese (Brazil) Collator, so accents and case follow that locale's
     * rules rather than raw char codes; a null argument sorts this movie after it.
     */
    @Override
    public int compareTo(Object another) {

        if (another == null) {
            return 1;
        } else {
            final Collator brCollator = Collator.getInstance(new Locale("pt", "BR"));
            return brCollator.compare(name, ((Movie) another).name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null showtimeList is replaced with an empty list first, which also changes this object.
     * ageRating and duration go through writeSerializable so a null Integer survives the trip. The
     * write order must match Movie(Parcel) field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.showtimeList == null) {
            this.showtimeList = new ArrayList<>();
        }
        dest.writeString(this.image);
        dest.writeSerializable(this.ageRating);
        dest.writeString(this.category);
        dest.writeString(this.originalName);
        dest.writeString(this.name);
        dest.writeString(this.synopsis);
        dest.writeString(this.director);
        dest.writeString(this.trailerUrl);
        dest.writeString(this.country);
        dest.writeString(this.showtimes);
        dest.writeString(this.cast);
        dest.writeSerializable(this.duration);
        dest.writeString(this.updatedAt);
        dest.writeStringList(this.showtimeList);
        dest.writeString(this.trailerId);
        dest.writeString(this.shareUrl);
    }

    /**
     * Movies are equal when their names are equal, with two null names counting as equal; every
     * other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Movie.class != obj.getClass()) {
            return false;
        }
        Movie other = (Movie) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    public Movie() {
        this.showtimeList = new ArrayList<String>();
    }

    /**
     * readStringList fills the existing list, so the list must exist before that read; fields are
     * read in the order writeToParcel writes them.
     */
    public Movie(Parcel in) {
        this.showtimeList = new ArrayList<String>();
        if (this.showtimeList == null) {
            this.showtimeList = new ArrayList<String>();
        }
        this.image = in.readString();
        this.ageRating = (Integer) in.readSerializable();
        this.category = in.readString();
        this.originalName = in.readString();
        this.name = in.readString();
        this.synopsis = in.readString();
        this.director = in.readString();
        this.trailerUrl = in.readString();
        this.country = in.readString();
        this.showtimes = in.readString();
        this.cast = in.readString();
        this.duration = (Integer) in.readSerializable();
        this.updatedAt = in.readString();
        in.readStringList(this.showtimeList);
		this.trailerId = in.readString();
		this.shareUrl = in.readString();
    }

    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator() {

        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }

    };

    public Movie(JSONObject jo) throws JSONException {
        if (!jo.isNull("imagem")) {
            this.image = jo.getString("imagem");
        } else {
            this.image = "";
        }

        if (!jo.isNull("censura")) {
            this.ageRating = jo.getInt("censura");
        } else {
            this.ageRating = null;
        }

        if (!jo.isNull("categoria")) {
            this.category = jo.getString("categoria");
        } else {
            this.category = "";
        }

        if (!jo.isNull("nome_original")) {
            this.originalName = jo.getString("nome_original");
        } else {
            this.originalName = "";
        }

        if (!jo.isNull("nome")) {
            this.name = jo.getString("nome");
        } else {
            this.name = "";
        }

        if (!jo.isNull("sinopse")) {
            this.synopsis = jo.getString("sinopse");
        } else {
            this.synopsis = "";
        }

        if (!jo.isNull("direcao")) {
            this.director = jo.getString("direcao");
        } else {
            this.director = "";
        }

        if (!jo.isNull("url_trailer")) {
            this.trailerUrl = jo.getString("url_trailer");
        } else {
            this.trailerUrl = "";
        }

		if (!jo.isNull("id_trailer")) {
			this.trailerId = jo.getString("id_trailer");
		} else {
			this.trailerId = "";
		}

        if (!jo.isNull("pais")) {
            this.country = jo.getString("pais");
        } else {
            this.country = "";
        }

        if (!jo.isNull("horarios")) {
            this.showtimes = jo.getString("horarios");
        } else {
            this.showtimes = "";
        }

        if (!jo.isNull("elenco")) {
            this.cast = jo.getString("elenco");
        } else {
            this.cast = "";
        }

        // A missing duracao becomes 0 while a missing censura became null, so the two Integer
        // fields use different markers for an absent value.
        if (!jo.isNull("duracao")) {
            this.duration = jo.getInt("duracao");
        } else {
            this.duration = 0;
        }

        if (!jo.isNull("data_atualizacao")) {
            this.updatedAt = jo.getString("data_atualizacao");
        } else {
            this.updatedAt = "";
        }

        // Copies each array entry as a string, in order; when the key is absent or null,
        // showtimeList is left null.
        if (!jo.isNull("lista_de_horarios")) {
            JSONArray ja = jo.getJSONArray("lista_de_horarios");

            List<String> showtimesList = new ArrayList<String>(ja.length());
            int i = 0;
            for (i = 0; i < ja.length(); i++) {
                showtimesList.add(ja.getString(i));
            }
            this.showtimeList = showtimesList;
        }

        // shareUrl stays null unless the key holds a non-empty string, so getShareUrl returns null
        // when there is nothing to share.
        if (jo.has("url_compartilhamento") && !jo.isNull("url_compartilhamento") && !jo.getString("url_compartilhamento").equals("")) {
            this.shareUrl = jo.getString("url_compartilhamento");
        }
    }


    public String getTrailerUrl(){
        return this.trailerUrl;
    }


	public String getShareUrl(){
		return this.shareUrl;
	}
}
