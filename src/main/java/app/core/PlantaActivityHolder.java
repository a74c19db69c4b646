/*
 * Keeps PlantaActivity's indoorBuilding in step with the map's indoor state. An activated level
 * stores its building. A focus event fills in a building the activity still lacks and shows the
 * selected level.
 */
package app.core;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.IndoorBuilding;

import br.com.ralratro.mobitsplaza.PlantaActivity;

public class PlantaActivityHolder implements GoogleMap.OnIndoorStateChangeListener {
    public final PlantaActivity activity;

    public PlantaActivityHolder(PlantaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndoorBuildingFocused() {
        // O prédio ainda não estava em foco ao trocar de piso: ativa o piso selecionado agora
        if (activity.indoorBuilding == null && activity.map != null) {
            activity.indoorBuilding = activity.map.getFocusedBuilding();
            // getFocusedBuilding can return null; in that case showIndoorLevel is skipped until a
            // later focus event.
            if (activity.indoorBuilding != null) {
                activity.showIndoorLevel();
            }
        }
    }

    @Override
    public void onIndoorLevelActivated(IndoorBuilding building) {
        // Replaces the stored building on every level change, including a switch to a different
        // building.
        activity.indoorBuilding = building;
    }
}
