/*
 * Turns balances, last-played timestamps and status flags into display strings, and translates '&'
 * color codes into chat colors. The shared DecimalFormat and SimpleDateFormat instances are not
 * thread-safe, so the methods that use them are synchronized on the class. formatLastSeen and
 * formatStatus return raw '&' codes that callers pass through colorize.
 */
package dev.baltop.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;

/**
 * Utility class for formatting balances, times, and strings.
 */
public final class FormatUtil {

    private static final DecimalFormat SHORT_FORMAT = new DecimalFormat("#,##0.##");
    private static final DecimalFormat FULL_FORMAT = new DecimalFormat("#,##0.##");
    private static final DecimalFormat COMMA_FORMAT = new DecimalFormat("#,###");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");

    private FormatUtil() {}

    public static String colorize(String text) {
        if (text == null) return "";
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Replacements come in key/value pairs, so ("x", "5") turns "{x}" into "5"; a trailing
     * unpaired key is ignored because the loop needs i + 1 in range.
     */
    public static String colorize(String text, String... replacements) {
        if (text == null) return "";
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return colorize(text);
    }

    public static synchronized String formatBalance(double amount, String currencySymbol,
                                        boolean useShortFormat, int decimals) {
        if (useShortFormat) {
            return currencySymbol + formatShort(amount, decimals);
        }
        return currencySymbol + FULL_FORMAT.format(amount);
    }

    /**
     * Uses the largest suffix the amount reaches and prints the scaled value with the given
     * decimals, so 1,500,000 with 2 decimals gives "1.50M". Amounts below 1,000, negatives
     * included, go through COMMA_FORMAT, which drops fractions, so 999.99 shows "1,000".
     */
    public static synchronized String formatShort(double amount, int decimals) {
        String fmt = "%." + decimals + "f";
        if (amount >= 1_000_000_000_000d) {
            return String.format(fmt, amount / 1_000_000_000_000d) + "T";
        }
        if (amount >= 1_000_000_000d) {
            return String.format(fmt, amount / 1_000_000_000d) + "B";
        }
        if (amount >= 1_000_000d) {
            return String.format(fmt, amount / 1_000_000d) + "M";
        }
        if (amount >= 1_000d) {
            return String.format(fmt, amount / 1_000d) + "K";
        }
        return COMMA_FORMAT.format(amount);
    }

    public static synchronized String formatLastSeen(long lastPlayedMillis, boolean isOnline) {
        if (isOnline) return "&a● Online";
        // A zero or negative timestamp counts as never having played.
        if (lastPlayedMillis <= 0) return "&7Never";

        Date date = new Date(lastPlayedMillis);
        long now = System.currentTimeMillis();
        long diff = now - lastPlayedMillis;

        // Each bucket truncates by integer division: 90,000 ms gives "1 min ago" and 7,200,000 ms
        // gives "2 hours ago". A week or more falls through to the calendar date.
        if (diff < 60_000) return "&eJust now";
        if (diff < 3_600_000) return "&e" + (diff / 60_000) + " min ago";
        if (diff < 86_400_000) return "&e" + (diff / 3_600_000) + " hours ago";
        if (diff < 604_800_000) return "&e" + (diff / 86_400_000) + " days ago";

        return "&7" + DATE_FORMAT.format(date);
    }

    public static String formatStatus(boolean online) {
        return online ? "&a● Online" : "&c● Offline";
    }
}
