// Stand-in mall server: the clients' accounts, sessions and terms (J20, J21).
package mallserver;

final class Accounts implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
