/*
 * Represents one event parsed from server JSON, passed between Android components as a Parcelable
 * and sorted by start date. The JSON constructor requires id, nome, termina_em and descricao and
 * throws otherwise, while the optional keys fall back to empty strings. link is not read from JSON
 * and is only set through setLink or the Parcel. Identity for equals and hashCode is the numeric
 * eventId alone, and compareTo orders by the day part of startsAt.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppHelper;

public class Event implements Parcelable, Comparable {

    public String image;
    public String endsAt;
    public String name;
    public String description;
    public int eventId;
    public String startsAt;
    public String thumbnail;
    public String url;
    public String linkTitle;
    public String linkMode;
    public String link;

    public Event() {
    }

    /**
     * Parses both startsAt values as yyyy-MM-dd and compares the resulting dates, so two events on
     * the same day compare as 0; if either string can't be parsed, the warning is logged and the
     * events count as equal.
     */
    @Override
    public int compareTo(Object as) {
        Event aux = (Event) as;
        int result = 0;
        try {
            String date = this.startsAt;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate, other;
            myDate = simpleDateFormat.parse(date);
            date = aux.startsAt;
            other = simpleDateFormat.parse(date);
            result = myDate.compareTo(other);
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear data na comparação de eventos.");
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two events are equal when their eventId matches, whatever their other fields hold;
        // hashCode returns that same id, so both stay consistent in hash-based collections.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Event other = (Event) obj;
        return (this.eventId == other.eventId);
    }

    @Override
    public int hashCode() {
        return eventId;
    }

    /**
     * Field order here must match writeToParcel exactly, including the int eventId in fifth place.
     */
    public Event(Parcel in) {
        this.image = in.readString();
        this.endsAt = in.readString();
        this.name = in.readString();
        this.thumbnail = in.readString();
        this.eventId = in.readInt();
        this.startsAt = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.linkTitle = in.readString();
        this.linkMode = in.readString();
        this.link = in.readString();
    }

    public Event(JSONObject json) throws JSONException {

        // These four keys are required: getInt and getString throw JSONException when one is
        // missing, and the exception reaches the caller.
        eventId = json.getInt("id");
        name = json.getString("nome");
        endsAt = json.getString("termina_em");
        description = AppHelper.removeCarriageReturns(json.getString("descricao"));

        // Optional keys that are absent or null become empty strings, so later code never sees
        // null for them.
        if (!json.isNull("imagem")) {
            image = json.getString("imagem");
        } else {
            image = "";
        }
        if (!json.isNull("thumb")) {
            thumbnail = json.getString("thumb");
        } else {
            thumbnail = "";
        }
        if (!json.isNull("inicia_em")) {
            startsAt = json.getString("inicia_em");
        } else {
            startsAt = "";
        }
        if (!json.isNull("url")) {
            url = json.getString("url");
        } else {
            url = "";
        }
        if (!json.isNull("titulo_url")) {
            linkTitle = json.getString("titulo_url");
        } else {
            linkTitle = "";
        }
        if (!json.isNull("modo_url")) {
            linkMode = json.getString("modo_url");
        } else {
            linkMode = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(this.image);
        out.writeString(this.endsAt);
        out.writeString(this.name);
        out.writeString(this.thumbnail);
        out.writeInt(this.eventId);
        out.writeString(this.startsAt);
        out.writeString(this.description);
        out.writeString(this.url);
        out.writeString(this.linkTitle);
        out.writeString(this.linkMode);
        out.writeString(this.link);
    }

    // Creator que será usado para instanciar o objeto Parcelable
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Parses startsAt as yyyy-MM-dd and prints only its two-digit day in the locale from
     * getDateLocale, so a start on the seventh gives 07; a parse failure gives ?.
     */
    public String getDayOfMonth() {
        String date = this.startsAt;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat printFormat = new SimpleDateFormat("dd", getDateLocale());
        Date myDate;
        String dayOfMonth;
        try {
            myDate = new Date();
            myDate = simpleDateFormat.parse(date);
            dayOfMonth = printFormat.format(myDate);
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o dia.");
            dayOfMonth = "?";
        }
        return dayOfMonth;
    }

    /**
     * Keeps the device locale when its language is Portuguese and otherwise uses plain English,
     * whatever the country.
     */
    public final Locale getDateLocale() {
        Locale local = (Locale.getDefault().getLanguage().equals("pt")) ? Locale.getDefault() : new Locale("en");
        return local;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
