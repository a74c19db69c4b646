/*
 * Describes one floor of a map: its name, id, ordering and, when a nested "google_maps" object is
 * present, the map center and north-east/south-west bounds. The JSON constructor fills these
 * values and starts pins and areas as empty lists for callers to fill afterwards. Equality and
 * hashing use only the id, so two Floor objects with the same id count as the same floor in sets
 * and maps.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Floor implements Serializable {
	
	public String name;
	public int id;
	public int order;
	public String mapId; 
				
	public float centerLongitude; 
	public float centerLatitude;
	
	public float northEastLongitude; 
	public float southWestLatitude;
	public float northEastLatitude; 
	public float southWestLongitude;
	
	public boolean defaultMap;
		
	public ArrayList<FloorPin> pins;
	public ArrayList<Shop> areas = new ArrayList<Shop>();
	
	public Floor(){	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		Floor other = (Floor) obj;
		// Only the id is compared; name, coordinates and lists play no part.
		if (this.id == other.id)
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	/**
	 * "nome" and "id" are required and throw JSONException if absent, while a missing "ordem"
	 * leaves order at 0.
	 */
	public Floor(JSONObject json) throws JSONException{		
		this.name = json.getString("nome");
		this.id = json.getInt("id");
		
		if(!json.isNull("ordem")){
			this.order = json.getInt("ordem");
		}
		
		// Without this block every coordinate stays 0 and defaultMap stays false.
		if(!json.isNull("google_maps")){
			JSONObject googleMaps = json.getJSONObject("google_maps");
			mapId = googleMaps.getString("id");	
			String planId = googleMaps.getString("planta_id");				
			defaultMap = googleMaps.getBoolean("padrao");
			
			// Each double is narrowed to float, so a coordinate keeps only about seven significant
			// digits.
			centerLongitude = (float) googleMaps.getJSONObject("centro").getDouble("longitude"); 
			centerLatitude= (float) googleMaps.getJSONObject("centro").getDouble("latitude");
			
			northEastLongitude = (float) googleMaps.getJSONObject("limites").getDouble("ne_longitude"); 
			southWestLatitude = (float) googleMaps.getJSONObject("limites").getDouble("sw_latitude");
			northEastLatitude = (float) googleMaps.getJSONObject("limites").getDouble("ne_latitude"); 
			southWestLongitude = (float) googleMaps.getJSONObject("limites").getDouble("sw_longitude");		
		}
			
		this.areas = new ArrayList<Shop>();
		this.pins  = new ArrayList<FloorPin>();
	}
}
