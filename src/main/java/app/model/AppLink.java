/*
 * Holds one titled link and how to open it, built from server JSON or restored from a Parcel, with
 * isValid telling whether it has everything needed to be shown.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLink implements Parcelable {

    public String title;
    public String url;
    public String mode;

    /**
     * True only when mode is browser or webview and both url and title are non-null and non-empty.
     */
    public boolean isValid() {
        boolean isValid = (mode != null && (mode.equals("browser")
                || mode.equals("webview"))) && (url != null && !url.isEmpty()) && (title != null && !title.isEmpty());
        return isValid;
    }

    public AppLink(String title, String url, String mode) {
        this.title = title;
        this.url = url;
        this.mode = mode;
    }

    public AppLink(JSONObject json) {
        try {
            if (!json.isNull("titulo")) {
                title = json.getString("titulo");
            }
            if (!json.isNull("url")) {
                url = json.getString("url");
            }
            // Any modo other than browser or webview, or a null or absent one, leaves mode null,
            // which makes isValid return false.
            String mode_aux = "";
            if (!json.isNull("modo")) {
                mode_aux = (String) json.get("modo");
            }
            if (mode_aux.equals("browser") || mode_aux.equals("webview")) {
                mode = json.getString("modo");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    public AppLink(Parcel parcel) {
        title = parcel.readString();
        url = parcel.readString();
        mode = parcel.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeString(mode);

    }

    public static final Creator<AppLink> CREATOR = new Creator<AppLink>() {
        @Override
        public AppLink createFromParcel(Parcel in) {
            return new AppLink(in);
        }

        @Override
        public AppLink[] newArray(int size) {
            return new AppLink[size];
        }
    };

}
