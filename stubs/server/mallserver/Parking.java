// Stand-in mall server: the parking hosts WPS, Linkc, Mobilicidade, NTK and Parkmonit, each under its own path (J22-J26).
package mallserver;

final class Parking implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
