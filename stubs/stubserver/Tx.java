// Part of the server stand-in (stands in for the merchant server): one transaction (by its 6-digit code).
package stubserver;

@FunctionalInterface
public interface Tx {
    Reply handle(Call call) throws Exception;
}
