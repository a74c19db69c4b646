// Stand-in mall server: the geofence alerts and the FullLab beacon host (J33, J34).
package mallserver;

final class Alerts implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
