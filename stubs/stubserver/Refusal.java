// Part of the server stand-in (stands in for the merchant server): a refused transaction. Thrown by a Tx,
// it becomes an error reply with this RspCod and RspMsg and a sign the client does not accept.
package stubserver;

public class Refusal extends RuntimeException {
    public final String code;

    public Refusal(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
