/*
 * Holds one boolean flag that can be read from JSON or passed between Android components as a
 * Parcelable, where it is stored as an int of 1 or 0.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation implements Parcelable {

	public boolean active;
	
	public Activation(){
		
	}
	
	/**
	 * A missing or null "ativo" key leaves active at its default of false.
	 */
	public Activation(JSONObject json) throws JSONException {

		if (!json.isNull("ativo"))
			this.active = json.getBoolean("ativo");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.active ? 1 : 0);
	}

	public Activation(Parcel in) {
		this.active = in.readInt() == 1;
	}

	public static final Creator<Activation> CREATOR = new Creator<Activation>() {
		public Activation createFromParcel(Parcel source) {
			return new Activation(source);
		}

		public Activation[] newArray(int size) {
			return new Activation[size];
		}
	};
}
