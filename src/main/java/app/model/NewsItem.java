/*
 * Represents one news entry that is parsed from JSON, passed between Android components as a
 * Parcelable and sorted newest first. The JSON constructor turns missing optional text into empty
 * strings and parses the publish date with a fixed pattern. formatDate then picks a date-only
 * format or a date-and-time format, depending on whether the time is exactly midnight. Equality is
 * by title alone, while ordering uses the date first and then the title.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.AppHelper;
import app.core.ResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Parcelable, Comparable {

	public String title;
	public String content;
	public String description;
	public Date publishDate;
	public String link;
	public String imageUrl;

	public NewsItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.description);
		// A null date is written as 0, so the long slot is always present and the fields after it
		// stay aligned.
		dest.writeLong(this.publishDate != null ? this.publishDate.getTime() : 0);
		dest.writeString(this.link);
		dest.writeString(this.imageUrl);

	}

	public NewsItem(JSONObject json) throws JSONException {
		this.title = json.getString("titulo");
		this.content = json.getString("conteudo");
		if (!json.isNull("descricao"))
			this.description = json.getString("descricao");
		else
			this.description = "";

		if (!json.isNull("url_imagem_titulo"))
			this.imageUrl = json.getString("url_imagem_titulo");
		else
			this.imageUrl = "";

		if (!json.isNull("data_publicacao")) {
			Date date = null;
			// The Z in the pattern expects an RFC 822 offset such as -0300. If parsing fails, the
			// stack trace is printed and publishDate is set to null.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			try {
				date = dateFormat.parse(json.getString("data_publicacao"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			this.publishDate = date;
		}

		if (!json.isNull("link"))
			this.link = json.getString("link");
		else
			this.link = "";
	}

	/**
	 * Fields are read in the same order writeToParcel wrote them; changing one order without the
	 * other shifts every later value.
	 */
	public NewsItem(Parcel in) {
		this.title = in.readString();
		this.content = in.readString();
		this.description = in.readString();
		this.publishDate = new Date(in.readLong());
		this.link = in.readString();
		this.imageUrl = in.readString();
	}

	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel source) {
			return new NewsItem(source);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	public String formatDate(Context context) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(publishDate);

		// Example: a time of 00:00:00.000 in the device's default zone uses the date-only format,
		// while 00:00:01 uses the date-and-time format.
		if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
				&& cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) == 0) {

			// Com data e sem horario
			return AppHelper.formatDateWith(publishDate,
					context.getString(ResourceIds.formato_data_noticia));
		} else {
			// Com Data e Hora
			return AppHelper.formatDateWith(publishDate,
					context.getString(ResourceIds.formato_data_hora_noticia));
		}
	}

	@Override
	public int compareTo(Object o) {
		NewsItem newsItem = (NewsItem) o;
		if (newsItem == null)
			return 1;

		// Items without a date sort after dated ones, and two undated items fall back to title
		// order.
		if (publishDate == null || newsItem.publishDate == null) {
			if (publishDate == newsItem.publishDate)
				return title.compareTo(newsItem.title);
			return publishDate == null ? 1 : -1;
		}
		if (publishDate.compareTo(newsItem.publishDate) == 0) {
			return title.compareTo(newsItem.title);
		} else {
			// Negated so later dates come first: if this date is after the other, Date.compareTo
			// gives a positive value and the result becomes negative.
			return (0 - publishDate.compareTo(newsItem.publishDate));
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		NewsItem other = (NewsItem) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

}
