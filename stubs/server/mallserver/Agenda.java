// Stand-in mall server: promotions, events, shows, movies and news (J10-J14).
package mallserver;

final class Agenda implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
