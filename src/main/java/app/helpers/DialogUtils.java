package app.helpers;

/**
 * Card number check of the payment screen.
 */
public abstract class DialogUtils {
    /**
     * True for 13 to 19 digits (spaces and dashes ignored) that pass the Luhn checksum.
     */
    public static boolean isValidCardNumber(String number) {
        if (number == null) {
            return false;
        }
        // Only spaces and dashes are dropped; any other separator fails the digit check below.
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.length() < 13 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Walks from the rightmost digit and doubles every second one. For 4111 1111 1111 1111,
        // eight undoubled 1s give 8, seven doubled 1s give 14 and the doubled 4 gives 8; the total
        // of 30 ends in 0, so the number is valid.
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int d = c - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    // A doubled digit of 10 to 18 counts as its digit sum, which equals the value
                    // minus 9: 7 doubles to 14 and counts as 5.
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
