/*
 * Holds one favorite store row and lets it travel between Android components as a Parcel.
 */
package app.database;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorite implements Parcelable {
	/**
	 * Projection used by FavoriteDao; every name must be a favoritos column, because rows are read
	 * back by column name.
	 */
	public static final String[] columns = {
			"_id",
			"loja_id",
			"nome",
			"url_thumb",
			"tipoLoja",
	};

	public long id;
	public int storeId, storeType;
	public String name, thumbUrl;

	public Favorite() {}

	public void setThumbUrl(String url) {
		// Maps null to an empty string; the Parcel constructor assigns the field directly and
		// skips this.
		thumbUrl = url == null ? "" : url;
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the read order in Favorite(Parcel).
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(storeId);
		dest.writeString(name);
		dest.writeString(thumbUrl);
		dest.writeInt(storeType);
	}

	private Favorite(Parcel in) {
		id = in.readLong();
		storeId = in.readInt();
		name = in.readString();
		thumbUrl = in.readString();
		storeType = in.readInt();
	}

	public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
		@Override public Favorite createFromParcel(Parcel in) {return new Favorite(in);}
		@Override public Favorite[] newArray(int size) {return new Favorite[size];}
	};
}
