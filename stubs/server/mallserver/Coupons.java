// Stand-in mall server: the coupons, their emission and the client's vouchers (J07-J09).
package mallserver;

final class Coupons implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
