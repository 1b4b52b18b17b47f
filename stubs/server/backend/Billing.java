/*
 * Stand-in for the payment (billing) service behind the VIP pay paths (Alipay / WeChat Pay):
 * nothing leaves the machine and no payment ever completes, so every order stays unpaid.
 */
package backend;

final class Billing {
    private Billing() {
    }

    /** Whether the order was paid: never. */
    static boolean pay(Store.VipOrder order) {
        return false;
    }
}
