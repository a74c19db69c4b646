/*
 * Holds one show listing from the server, orders shows by name and builds a subtitle from genre
 * and age rating. The JSON constructor turns missing text into empty strings and leaves rating
 * null when censura is absent. It parses start and end dates as yyyy-MM-dd, logging and skipping
 * any bad date. Sorting uses a pt-BR collator on name, and equals also looks only at name. Parcel
 * round trips rely on one shared field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Show implements Parcelable, Comparable {

    public Date endDate;
    public Date startDate;
    public String duration;
    public String cast;
    public String schedule;
    public String director;
    public String synopsis;
    public String name;
    public String genre;
    public Integer rating;
    public String image;
    public String shareUrl;


    /**
     * Casts the argument, so a non-Show object throws ClassCastException, and null returns 1. The
     * pt-BR collator applies Portuguese collation rules, so accented names sort next to their
     * plain letters rather than after z.
     */
    @Override
    public int compareTo(Object obj) {
        Show aux = (Show) obj;

        if (aux == null)
            return 1;

        Collator collator = Collator.getInstance(new Locale("pt", "BR"));
        return collator.compare(this.name, aux.name);
    }

    /**
     * Shows are equal when both names are null or the names are equal; every other field is
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        Show other = (Show)obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Gives "14 anos" for a rating of 14, and an empty string for a null or zero rating.
     */
    public final String getAgeRating()
    {
        String ageRating;

        if (rating != null) {
            ageRating = (rating != 0) ? rating + " anos" : "";
        }
        else
            ageRating = "";

        return ageRating;
    }

    /**
     * Joins genre and age rating with " - " when both are present. For example, genre Drama with
     * rating 12 gives "Drama - 12 anos", rating 0 gives just "Drama", and neither present gives an
     * empty string.
     */
    public String getDisplayTitle()
    {
        String displayTitle;

        if (!TextUtils.isEmpty(genre) && !TextUtils.isEmpty(getAgeRating()))
            displayTitle = genre + " - " + getAgeRating();
        else if (!TextUtils.isEmpty(genre))
            displayTitle = genre;
        else if (!TextUtils.isEmpty(getAgeRating()))
            displayTitle = getAgeRating();
        else
            displayTitle = "";

        return displayTitle;
    }

    public Show(JSONObject json) throws JSONException {
        if (!json.isNull("imagem"))
            this.image = json.getString("imagem");
        else
            this.image = "";
        if (!json.isNull("censura"))
            this.rating = json.getInt("censura");
        else
            this.rating = null;
        if (!json.isNull("categoria"))
            this.genre = json.getString("categoria");
        else
            this.genre = "";
        if (!json.isNull("nome"))
            this.name = json.getString("nome");
        else
            this.name = "";
        if (!json.isNull("sinopse"))
            this.synopsis = json.getString("sinopse");
        else
            this.synopsis = "";
        if (!json.isNull("direcao"))
            this.director = json.getString("direcao");
        else
            this.director = "";
        if (!json.isNull("horarios"))
            this.schedule = json.getString("horarios");
        else
            this.schedule = "";
        if (!json.isNull("elenco"))
            this.cast = json.getString("elenco");
        else
            this.cast = "";
        if (!json.isNull("duracao"))
            this.duration = json.getString("duracao");
        else
            this.duration = "";


        // has together with isNull covers both a missing key and JSON null. The SimpleDateFormat
        // uses the default locale, and a malformed date leaves the field null after printing the
        // stack trace.
        if (json.has("inicio_exibicao") && !json.isNull("inicio_exibicao")) {
            SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                this.startDate = smf.parse(json.getString("inicio_exibicao"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (json.has("fim_exibicao") && !json.isNull("fim_exibicao")) {
            SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                this.endDate = smf.parse(json.getString("fim_exibicao"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

         // shareUrl stays null unless the key holds a non-empty string.
         if (json.has("url_compartilhamento") && !json.isNull("url_compartilhamento") && !json.getString("url_compartilhamento").equals("")) {
             this.shareUrl = json.getString("url_compartilhamento");
         }

    }

    /**
     * Must read in the order writeToParcel writes. Rating is serialized as an Integer, so null
     * survives the trip. Dates always come back non-null: a missing date written as 0 returns as
     * the epoch, not null.
     */
    public Show(Parcel in) {
        this.image = in.readString();
        this.rating = (Integer) in.readSerializable();
        this.genre = in.readString();
        this.name = in.readString();
        this.synopsis = in.readString();
        this.director = in.readString();
        this.schedule = in.readString();
        this.cast = in.readString();
        this.duration = in.readString();
        this.startDate = new Date(in.readLong());
        this.endDate = new Date(in.readLong());
        this.shareUrl = in.readString();
    }

    public Show() {}

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.image);
        out.writeSerializable(this.rating);
        out.writeString(this.genre);
        out.writeString(this.name);
        out.writeString(this.synopsis);
        out.writeString(this.director);
        out.writeString(this.schedule);
        out.writeString(this.cast);
        out.writeString(this.duration);
        out.writeLong(this.startDate != null ? startDate.getTime() : 0);
        out.writeLong(this.endDate != null ? endDate.getTime() : 0);
        out.writeString(this.shareUrl);
    }

    // Creator que será usado para instanciar o objeto Parcelable
    public static final Creator<Show> CREATOR = new Creator<Show>() {
        @Override
        public Show createFromParcel(Parcel source) {
            return new Show(source);
        }

        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }
    };
}
