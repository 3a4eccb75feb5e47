package com.hp.wallartsolutions2.common.utility;

import android.content.Context;

import com.hp.wallartsolutions2.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Length and area conversions and locale-dependent number text. Lengths are in inches, feet or
 * centimeters; areas are in square feet or square meters.
 */
public class MathUtility {
    public static final float INCHES_TO_CENTIMETER_CONSTANT = 2.54f;
    private static final float FEET_TO_CENTIMETER_CONSTANT = 30.48f;
    private static final float CENTIMETERS_TO_INCHES_CONSTANT = 0.39370078f;
    private static final float METERS_TO_INCHES_CONSTANT = 39.3701f;
    public static final float SQUARE_FOOT_TO_SQUARE_METER_CONTASTANT = 0.092903f;
    private static final int SQUARE_INCH_TO_SQUARE_FOOT_CONSTANT = 144;
    private static final String FRENCH = "fr";
    private static final String ITALY = "it";
    private static final String GERMAN = "de";
    private static final String PORTUGUESE = "pt";
    private static final String SPANISH = "es";
    private static final String RUSSIA = "ru";

    /**
     * Calculate the total number of inches using feet and inches given.
     * @param feet feet
     * @param inches inches
     * @return Total number of inches
     */
    public static float calculateInchesFrom(float feet, float inches) {
        // 12 inches per foot: 5 ft 3 in gives 63.
        return 12 * feet + inches;
    }

    /**
     * Calculate the total number of inches using centimeters given.
     * @param centimeters centimeters
     * @return Total number of inches
     */
    public static float calculateInchesFromForMetric(float centimeters) {
        // Equals 1/2.54, so 100 cm gives about 39.37 in.
        return CENTIMETERS_TO_INCHES_CONSTANT * centimeters;
    }

    /**
     * converting the value to Centimeter From inches  and return Value;
     * @param inches inches
     * @return Total number of centimeters
     */
    public static double convertInchToCentimeter (double inches){
        return INCHES_TO_CENTIMETER_CONSTANT * inches;
    }

    public static float calculateCentimetersFrom(float feet, float inches) {
        // 1 ft 6 in gives 30.48 + 15.24 = 45.72 cm.
        return FEET_TO_CENTIMETER_CONSTANT * feet + INCHES_TO_CENTIMETER_CONSTANT * inches;
    }

    /**
     * calculate the area of project size given in Inches and convert to square feet
     * @param width width
     * @param height height
     * @return actual project size in square feet
     */
    public static float getProjectSizeOnImperialSystem (float width, float height){
        // 144 square inches per square foot: 168 x 96 in gives 112 sq ft.
        return width * height / SQUARE_INCH_TO_SQUARE_FOOT_CONSTANT;

    }

    /**
     * convert the height given in feet and inches to cm and return string value
     * @param feetHeigh height feet part
     * @param inchesHeight height inches part
     * @return height in centimeters
     */
    private static String convertheightFromImperialSystem(float feetHeigh, float inchesHeight) {
        float heightCentimetersFloat = FEET_TO_CENTIMETER_CONSTANT * feetHeigh + INCHES_TO_CENTIMETER_CONSTANT * inchesHeight;
        // Locale.US keeps a dot as the decimal separator on every device, so Float.parseFloat can
        // read the text back.
        return String.format(Locale.US, "%.2f", heightCentimetersFloat);
    }

    /**
     * convert the width given in feet and inches to cm and return string value
     * @param feetWidth width feet part
     * @param inchesWidth width inches part
     * @return width in centimeters
     */
    private static String convertWidthFromImperialSystem(float feetWidth, float inchesWidth) {
        float widthCentimetersFloat = FEET_TO_CENTIMETER_CONSTANT * feetWidth + INCHES_TO_CENTIMETER_CONSTANT * inchesWidth;
        return String.format(Locale.US, "%.2f", widthCentimetersFloat);
    }

    /**
     * convert the width given in feet and inches to cm and return string value
     * @param feetWidth width feet part
     * @param inchesWidth width inches part
     * @return width in centimeters
     */
    public static String getConvertedWidthFromImperialSystem(float feetWidth, float inchesWidth) {
        return convertWidthFromImperialSystem(feetWidth, inchesWidth);
    }

    /**
     * convert the height given in feet and inches to cm and return string value
     * @param feetHeigh height feet part
     * @param inchesHeight height inches part
     * @return height in centimeters
     */
    public static String getConvertedHeightFromImperialSystem(float feetHeigh, float inchesHeight) {
        return convertheightFromImperialSystem(feetHeigh, inchesHeight);
    }

    /**
     * convert size to meter square
     * @param feetSize  size in feet
     * @return size in meter square
     */
    public static float convertSqaureFootToMeterSqaure(float feetSize) {
        // 10 sq ft gives 0.92903 sq m.
        return feetSize * SQUARE_FOOT_TO_SQUARE_METER_CONTASTANT;
    }

    /**
     * convert size to feet square
     * @param feetSize  size in meter square
     * @return size in feet square
     */
    public static float convertMeterSquareToSquareFoot(float feetSize) {
        // Inverse of the above: 1 sq m gives about 10.764 sq ft.
        return feetSize / SQUARE_FOOT_TO_SQUARE_METER_CONTASTANT;
    }

    /** Converts given size to either .00 or .0 or leave it as it is
     *
     * @param sizeToConvert  Input size
     * @param unit weather centimeter or inch to add to the text
     * @return Converted size
     */
    public static String convertSize(float sizeToConvert, String unit) {
        float dec = sizeToConvert % (int) sizeToConvert;
        String result;

        if (dec == 0) {
            result = String.format(Locale.US, "%.2f %s", sizeToConvert, unit);
        } else {
            if (String.format(Locale.US, "%.8f", 10 * dec).equals(String.format(Locale.US, "%.8f", (float) (int) (dec * 10)))) {
                result = String.format(Locale.US, "%.1f %s", sizeToConvert, unit);
            } else if (String.format(Locale.US, "%.8f", 100 * dec).equals(String.format(Locale.US, "%d", (int) dec * 100))) {
                result = String.format(Locale.US, "%.2f %s", sizeToConvert, unit);
            } else if (String.format(Locale.US, "%.8f", 1000 * dec).equals(String.format(Locale.US, "%d", (int) dec * 1000))) {
                result = String.format(Locale.US, "%.2f %s", sizeToConvert, unit);
            } else {
                result = String.format(Locale.US, "%.2f %s", sizeToConvert, unit);
            }
        }
        return result;
    }

    /**
     *  Calculate the area of the given size
     * @param width Width to be used to calculate the area
     * @param height Height to be used to calculate the area
     * @return Area of the given size
     */
    public static float getAreaInSquareFoot(float width, float height) {
        // Inches in, square feet out; the same formula as getProjectSizeOnImperialSystem.
        return width * height / SQUARE_INCH_TO_SQUARE_FOOT_CONSTANT;
    }

    /**
     *  Converts from one unit to another.
     * @param valueToConvert The value to be converted.
     * @param fromUnit From unit from where the value has be converted
     * @param toUnit To unit where the value has to converted
     * @return Converted value from one unit to another unit.
     */
    public static float convertLength(double valueToConvert, String fromUnit, String toUnit, Context context) {
        // Unit names are compared with localized resource strings, so callers must pass those same
        // strings. A unit pair not listed leaves the result at 0.
        double valueConverted = 0.00d;
        if(fromUnit.equals(context.getString(R.string.inches)) && toUnit.equals(context.getString(R.string.centimeters))) {
            valueConverted = valueToConvert * INCHES_TO_CENTIMETER_CONSTANT;
        }
        if(fromUnit.equals(context.getString(R.string.meters)) && toUnit.equals(context.getString(R.string.inches))) {
            valueConverted = valueToConvert * METERS_TO_INCHES_CONSTANT;
        }
        if(fromUnit.equals(context.getString(R.string.centimeters)) && toUnit.equals(context.getString(R.string.inches))) {
            valueConverted = valueToConvert * CENTIMETERS_TO_INCHES_CONSTANT;
        }
        if(fromUnit.equals(context.getString(R.string.inches)) && toUnit.equals(context.getString(R.string.meters))) {
            valueConverted = valueToConvert * INCHES_TO_CENTIMETER_CONSTANT / 100;
        }
        // Rounded to two places through US-formatted text: 10 in to cm gives 25.4.
        return  convertStringToFloat(String.format(Locale.US, "%.2f", valueConverted));
    }

    public static float convertStringToFloat(String valueToConvert) {
        // Needs a dot as the decimal separator; "2,5" throws NumberFormatException.
        return Float.parseFloat(String.format(Locale.US, valueToConvert));
    }

    /**
     *
     * @param valueToConvert The value to be converted.
     * @return Value converted with two decimal places to String
     */
    public static String getFormattedFloat(float valueToConvert) {
        return String.format(Locale.US, "%.2f", valueToConvert);
    }

    /**
     * @param: number Anything but float or double needs to converted to float/decimal.
     * @return: float with two decimal places.
     */
    public static float twoDecimalPlaces(float number) {
        // The numerator is a float, so this is float division. 1.236 gives 123.6, rounds to 124,
        // then 1.24. Values a float cannot hold exactly may round either way.
        return ((float)Math.round(number * 100f)) / 100;
    }

    /**
     * @param: number Anything but float or double needs to converted to float/decimal.
     * @return: float with four decimal places.
     */
    public static float fourDecimalPlaces(float number) {
        // 0.123456 gives 1234.56, rounds to 1235, then 0.1235.
        return ((float)Math.round(number * 10000f)) / 10000;
    }

    /**
     * @param: first int
     * @param: second int
     * @return: greatest common divisor for two given int values.
     */
    public static int findGcd(int firstInt, int secondInt) {
        BigInteger b1 = BigInteger.valueOf(firstInt);
        BigInteger b2 = BigInteger.valueOf(secondInt);
        // BigInteger gcd is never negative, and gcd(0, 0) is 0; gcd(1920, 1080) is 120.
        // gcd(Integer.MIN_VALUE, 0) is 2^31, which intValue wraps back to Integer.MIN_VALUE.
        BigInteger gcd = b1.gcd(b2);
        return gcd.intValue();
    }

    /**
     * @param: double string to be converted in english local format
     * @return: returns double in english local
     */
    public static double getDoubleValueForEnglishLocale(String doubleToBeConverted){
        // Null gives 0.0, and text that cannot be parsed is logged and also gives 0.0.
        if(doubleToBeConverted == null)
            return 0.0;
        NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        Number doubleOfEnglishLocale = 0;
        try {
            // Comma is read as grouping and parsing stops at the first unreadable character:
            // "1,234.5" gives 1234.5, "12abc" gives 12.
            doubleOfEnglishLocale = format.parse(doubleToBeConverted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return doubleOfEnglishLocale.doubleValue();
    }


    /**
     * @param: double needs to convert on local basis.
     * @return: returns string of double according to the locale
     * Note: if do not find any locale will return string before thus string can be create as exception.
     */
    public  static  String getLocaleDouble(Double doubleWidthEnglishLocale){
        String inchesHeightStringInLocaleFormat;
        try {

            Locale currentLocale = Locale.getDefault();
            String localeInfo = currentLocale.toString();
            String[] localeInfoArray = localeInfo.split("_");
            // Needs a default locale with a country, such as de_DE, which formats 1234.5 as
            // "1.234,5". A language-only locale makes the index throw, and the catch then returns
            // String.valueOf.
            Locale localeEnglish = new Locale(localeInfoArray[0],localeInfoArray[1]);
            NumberFormat formatLocale = DecimalFormat.getInstance(localeEnglish);

            inchesHeightStringInLocaleFormat = formatLocale.format(doubleWidthEnglishLocale);
        }catch (Exception e){
            e.printStackTrace();
            inchesHeightStringInLocaleFormat = String.valueOf(doubleWidthEnglishLocale);
        }
        return inchesHeightStringInLocaleFormat;
    }

    private static String getNumberFormatedValue(double number) {
        // US grouping and a dot decimal: 1234.5 gives "1,234.5".
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    //Gets the number formated value according to the locale.
    public static String getNumberFormatedValue(String numberToBeFormated) {
        // Input must be text Double.parseDouble accepts, or NumberFormatException is thrown.
        String englistFormattedValue = getNumberFormatedValue(Double.parseDouble(numberToBeFormated));
        return getFormattedValueForLocale(englistFormattedValue);
    }

    /**
     * 'fr' - French
     * 'it' - Italy
     * 'de' - German
     * 'pt' -Portuguese
     * 'es' - Spain
     * 'ru' - Russian
     **/
    private static String getFormattedValueForLocale(String formattedValue) {
        String locale = Locale.getDefault().getLanguage();
        // Only these languages get the separators swapped; every other language keeps the US form.
        switch (locale) {
            case FRENCH:
            case ITALY:
            case GERMAN:
            case PORTUGUESE:
            case SPANISH:
            case RUSSIA:
                formattedValue= getLocaleNumberSeperator(formattedValue);
                break;
            default:
                break;
        }
        return formattedValue;
    }

    private static String getLocaleNumberSeperator(String value) {
        // Pattern.quote is needed because a bare "." in split is a regex matching any character.
        // "1,234.5" becomes "1.234,5", and "1,234" with no fraction becomes "1.234".
        String[] splittedValue = value.split(Pattern.quote("."));

        if(splittedValue.length > 1) {
            String dotValue = commaToDot(splittedValue[0]);
            String decimalValue = "," + splittedValue[1];
            value = dotValue + decimalValue;
        } else if (value.contains(",")){
            value = commaToDot(value);
        }
        return value;
    }

    private static String commaToDot(String value) {
        return value.replace(",", ".");
    }


    /**
     * returns the float value to big decimal with 4 decimal places.
     *
     * @param value float value
     * @return big decimal
     */
    public static BigDecimal getFormattedDecimalPlaces(float value) {
        // new BigDecimal(float) keeps the float's exact binary value, e.g. 0.1f is
        // 0.100000001490116…. Rounding to 4 places half-even gives 0.1000, and dropping the zeros
        // gives 0.1.
        BigDecimal formattedBigValue = new BigDecimal(value);
        String formatValue = removeTrailingZero(formattedBigValue.setScale(4, RoundingMode.HALF_EVEN));
        return new BigDecimal(formatValue);
    }

    /**
     * removes the trailing zero's from bigDecimionValue float value and returns string format.
     *
     * @param str float value
     * @return big decimal in string format
     */
    private static String removeTrailingZero(BigDecimal str) {
        // Five fraction digits exceed the four kept by the caller, so no further rounding happens.
        // No grouping and the US dot keep the text parseable: 12345.5 stays "12345.5".
        String pattern = "0.#####";
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(str);
    }
}
