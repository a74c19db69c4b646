// Stand-in mall server: the mall's data, its services and the contact form (J15, J19).
package mallserver;

final class MallInfo implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
