// Stand-in for a billing service: says whether the payment of an order went through.
package pay;

public class Payment {
    private static boolean paid;

    // Unpaid unless a test has called setPaid(true).
    public static boolean pay(String sn, String money) {
        return paid;
    }

    // Only for a test's own call; nothing in the app calls it.
    public static void setPaid(boolean paid) {
        Payment.paid = paid;
    }
}
