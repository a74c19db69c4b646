// Stand-in mall server: the loyalty programme: membership, balance, statement, benefits, receipts, Prizor (J27-J30).
package mallserver;

final class Loyalty implements MallServer.Area {

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        return false;
    }
}
