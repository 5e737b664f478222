/*
 * Checks the text helpers of AppUtils on fixed inputs: position-based masking of digits and
 * account numbers, title case and capitalizing, and spacing digits into groups of four.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTextTest {

    @Test
    public void maskMiddleDigitsMasksByPositionAndKeepsTheLength() {
        // The input repeats "12", so only the position decides what is masked: 10 characters keep
        // the first two and last two, with six X between.
        assertEquals("12XXXXXX12", AppUtils.maskMiddleDigits("1212121212"));
        assertEquals("1234XXXX1234", AppUtils.maskMiddleDigits("123412341234"));
        // Five characters give an empty string, not the input unchanged.
        assertEquals("", AppUtils.maskMiddleDigits("12345"));
    }

    @Test
    public void maskAccNumberKeepsFirstAndLastFour() {
        // 15 characters keep the first four and the last four, and the middle seven become X, so
        // the length stays 15.
        assertEquals("1234XXXXXXX2345", AppUtils.maskAccNumber("123456789012345"));
        // With eight characters the first four and last four cover everything, so nothing is
        // masked.
        assertEquals("12345678", AppUtils.maskAccNumber("12345678"));
    }

    @Test
    public void titleCaseAndCapitalize() {
        // Each word is lowercased after its first letter, and a space follows every word,
        // including the last one.
        assertEquals("Savings Account ", AppUtils.toTitleCase("SAVINGS account"));
        // A leading tab survives, and the word after it is still capitalized.
        assertEquals("\tSavings Account ", AppUtils.toTitleCase("\tsavings account"));
        assertEquals("Home", AppUtils.capitalize("HOME"));
    }

    @Test
    public void formatInGroupsOfFourLeavesShortInputAsIs() {
        assertEquals("1234 5678 9012", AppUtils.formatInGroupsOfFour("123456789012"));
        // Six digits give one full group and a short tail of two, separated by a single space.
        assertEquals("1234 56", AppUtils.formatInGroupsOfFour("123456"));
        // Input shorter than one group comes back unchanged.
        assertEquals("123", AppUtils.formatInGroupsOfFour("123"));
    }
}
