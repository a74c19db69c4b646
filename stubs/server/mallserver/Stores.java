// Stand-in mall server: the stores, their promotion and offers, and the floor map (J04, J05, J17).
package mallserver;

final class Stores implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
