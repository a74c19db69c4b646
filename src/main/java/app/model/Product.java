/*
 * Holds a product parsed from JSON, with up to five photo URLs, an optional price and store, and
 * an optional link with a title and an open mode. It travels between Android components as a
 * Parcelable, writing and reading its fields in one fixed sequence, and it can carry a nested
 * Shop. Equality and hashing use only the id. Sorting compares names with a Portuguese (Brazil)
 * collator, so accented names are ordered by collation rules instead of by raw character codes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.analytics.AppHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable, Comparable {
	
	public String name;
	public Double price;
	public String thumb;
	public String description;
	public int id;
	public String highlight;
	public String photo1;
	public String photo2;
	public String photo3;
	public String photo4;
	public String photo5;
	public Shop store;
	/**
	 * url and urlTitle start empty and urlMode starts as "webview", and the JSON constructor
	 * replaces them only when the input supplies values.
	 */
	public String url = "";
	public String urlTitle = "";
	public String urlMode = "webview";
	
	public Product() {	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		Product other = (Product) obj;
		if (this.id == other.id)
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int compareTo(Object o) {
		Product product = (Product) o;
		if (product == null) {
			return 1;
		}
		
		// A new Collator is obtained on every call, so sorting a list repeats this lookup for each
		// comparison.
		Locale ptBr = new Locale("pt", "BR");
		Collator ptBrCollator = Collator.getInstance(ptBr);
		
		return ptBrCollator.compare(this.name, product.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns the photos in slot order and skips null or empty ones, so a product that has only
	 * foto_1 and foto_3 yields a list of two.
	 */
	public ArrayList<String> getPhotos(){
		ArrayList<String> listPhotos = new ArrayList<String>();
		if(!TextUtils.isEmpty(photo1)){
			listPhotos.add(photo1);
		}
		if(!TextUtils.isEmpty(photo2)){
			listPhotos.add(photo2);
		}
		if(!TextUtils.isEmpty(photo3)){
			listPhotos.add(photo3);
		}
		if(!TextUtils.isEmpty(photo4)){
			listPhotos.add(photo4);
		}
		if(!TextUtils.isEmpty(photo5)){
			listPhotos.add(photo5);
		}
			
		return listPhotos;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// price is a nullable Double, so it goes through writeSerializable, which can carry null
		// where writeDouble could not.
		dest.writeSerializable(this.price);
		dest.writeString(this.thumb);
		dest.writeString(this.description);
		dest.writeInt(this.id);
		dest.writeString(this.highlight);
		dest.writeString(this.photo1);
		dest.writeString(this.photo2);
		dest.writeString(this.photo3);
		dest.writeString(this.photo4);
		dest.writeString(this.photo5);
		dest.writeParcelable(this.store, flags);
		dest.writeString(this.url);
		dest.writeString(this.urlTitle);
		dest.writeString(this.urlMode);
	}
	
	/**
	 * "nome", "foto_1", "id" and "descricao" are required and throw JSONException when missing.
	 * The other photos, thumb and highlight become empty strings when absent, and price becomes
	 * null.
	 */
	public Product(JSONObject json) throws JSONException {
		this.name = json.getString("nome");		
		this.photo1 = json.getString("foto_1");
		this.id = json.getInt("id");
		this.description = AppHelper.removeCarriageReturns(json.getString("descricao"));
		if(!json.isNull("foto_2"))
		{
			this.photo2 = json.getString("foto_2");
		}
		else
		{
			this.photo2 = "";
		}
		if(!json.isNull("foto_3"))
		{
			this.photo3 = json.getString("foto_3");
		}
		else
		{
			this.photo3 = "";
		}
		if(!json.isNull("foto_4"))
		{
			this.photo4 = json.getString("foto_4");
		}
		else
		{
			this.photo4 = "";
		}
		if(!json.isNull("foto_5"))
		{
			this.photo5 = json.getString("foto_5");
		}
		else
		{
			this.photo5 = "";
		}
		
		if(!json.isNull("thumb"))
		{
			this.thumb = json.getString("thumb");
		}
		else
		{
			this.thumb ="";
		}
			
		if(!json.isNull("preco"))
		{
			this.price = json.getDouble("preco");
		}
		else
		{
			this.price = null;
		}
		
		if(!json.isNull("destaque"))
		{
			this.highlight = json.getString("destaque");
		}
		else
		{
			this.highlight = "";
		}
		
		if(!json.isNull("loja")){
			this.store = new Shop(json.getJSONObject("loja"));
		}
				
		// urlTitle and urlMode are read only when url is non-empty, and an empty "modo_url" keeps
		// the "webview" default.
		if(!json.isNull("url")){
			this.url = json.getString("url");
			if(!url.isEmpty()){
			
				if(!json.isNull("titulo_url")){
					this.urlTitle = json.getString("titulo_url");
				}
				
				if(!json.isNull("modo_url")){
					String urlModeTemp = json.getString("modo_url");
					if(!urlModeTemp.isEmpty()){
						this.urlMode = urlModeTemp;
					}
				}
			}
		}
	}	

	public Product(Parcel in) {
		this.name = in.readString();
		this.price = (Double)in.readSerializable();
		this.thumb = in.readString();
		this.description = in.readString();
		this.id = in.readInt();
		this.highlight = in.readString();
		this.photo1 = in.readString();
		this.photo2 = in.readString();
		this.photo3 = in.readString();
		this.photo4 = in.readString();
		this.photo5 = in.readString();
		// Shop's class loader is passed so that the nested Parcelable can be recreated.
		this.store = in.readParcelable(Shop.class.getClassLoader());
		this.url = in.readString();
		this.urlTitle = in.readString();
		this.urlMode = in.readString();
	}

	public static final Creator<Product> CREATOR = new Creator<Product>() {
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
