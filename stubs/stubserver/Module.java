// Part of the server stand-in (stands in for the merchant server): an area's set of transactions.
// StubServer loads stubserver.<Area>Tx by name and calls register.
package stubserver;

public interface Module {
    void register(StubServer s);
}
