/*
 * Translates integer place-type codes into readable names and joins them into one comma-separated
 * line. A fixed table maps codes 1 through 96 to names. formatPlaceTypes looks up each code in
 * input order, drops codes with no name, and joins what remains. The class has no instance state
 * and a private constructor, so INSTANCE is its only object; the formatting method is static and
 * needs no instance.
 */
package com.pelrora.mfamily.utils;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlaceTypes {

    public static final PlaceTypes INSTANCE = new PlaceTypes();

    /**
     * Keys run without gaps from 1 to 96. The lookup returns null for any code outside that range,
     * and the formatter later drops that code. Names are returned exactly as stored here, spelling
     * included.
     */
    private static final Map<Integer, String> placeTypeNames = MapsKt.mapOf(TuplesKt.to(1, "accounting"), TuplesKt.to(2, "airport"), TuplesKt.to(3, "amusement park"), TuplesKt.to(4, "aquarium"), TuplesKt.to(5, "art gallery"), TuplesKt.to(6, "atm"), TuplesKt.to(7,
            "bakery"), TuplesKt.to(8, "bank"), TuplesKt.to(9, "bar"), TuplesKt.to(10, "beauty salon"), TuplesKt.to(11, "bicycle store"), TuplesKt.to(12, "book store"), TuplesKt.to(13, "bowling alley"), TuplesKt.to(14, "bus station"), TuplesKt.to(15, "cafe"), TuplesKt.to(16,
            "campground"), TuplesKt.to(17, "car dealer"), TuplesKt.to(18, "car rental"), TuplesKt.to(19, "car repair"), TuplesKt.to(20, "car wash"), TuplesKt.to(21, "casino"), TuplesKt.to(22, "cemetery"), TuplesKt.to(23, "church"), TuplesKt.to(24, "city hall"), TuplesKt.to(25,
            "clothing store"), TuplesKt.to(26, "convenience store"), TuplesKt.to(27, "courthouse"), TuplesKt.to(28, "dentist"), TuplesKt.to(29, "department store"), TuplesKt.to(30, "doctor"), TuplesKt.to(31, "electrician"), TuplesKt.to(32, "electronics store"), TuplesKt.to(33,
            "embassy"), TuplesKt.to(34, "establishment"), TuplesKt.to(35, "finance"), TuplesKt.to(36, "fire station"), TuplesKt.to(37, "florist"), TuplesKt.to(38, "food"), TuplesKt.to(39, "funeral home"), TuplesKt.to(40, "furniture store"), TuplesKt.to(41, "gas station"),
            TuplesKt.to(42, "general contractor"), TuplesKt.to(43, "grocery or supermarket"), TuplesKt.to(44, "gym"), TuplesKt.to(45, "hair care"), TuplesKt.to(46, "hardware store"), TuplesKt.to(47, "health"), TuplesKt.to(48, "hindu temple"), TuplesKt.to(49, "home goods " +
                    "store"), TuplesKt.to(50, "hospital"), TuplesKt.to(51, "insurance agency"), TuplesKt.to(52, "jewelry store"), TuplesKt.to(53, "laundry"), TuplesKt.to(54, "lawyer"), TuplesKt.to(55, "library"), TuplesKt.to(56, "liquor store"), TuplesKt.to(57, "local " +
                    "government office"), TuplesKt.to(58, "locksmith"), TuplesKt.to(59, "lodging"), TuplesKt.to(60, "meal_delivery"), TuplesKt.to(61, "meal takeaway"), TuplesKt.to(62, "mosque"), TuplesKt.to(63, "movie rental"), TuplesKt.to(64, "movie_theater"),
            TuplesKt.to(65, "moving company"), TuplesKt.to(66, "museum"), TuplesKt.to(67, "night club"), TuplesKt.to(68, "painter"), TuplesKt.to(69, "park"), TuplesKt.to(70, "parking"), TuplesKt.to(71, "pet store"), TuplesKt.to(72, "pharmacy"), TuplesKt.to(73, "physiotherapist"),
            TuplesKt.to(74, "place of worship"), TuplesKt.to(75, "plumber"), TuplesKt.to(76, "police"), TuplesKt.to(77, "post office"), TuplesKt.to(78, "real estate agency"), TuplesKt.to(79, "restaurant"), TuplesKt.to(80, "roofing contractor"), TuplesKt.to(81, "rv park"),
            TuplesKt.to(82, "school"), TuplesKt.to(83, "shoe store"), TuplesKt.to(84, "shopping mall"), TuplesKt.to(85, "spa"), TuplesKt.to(86, "stadium"), TuplesKt.to(87, "storage"), TuplesKt.to(88, "store"), TuplesKt.to(89, "subway station"), TuplesKt.to(90, "synagogue"), TuplesKt.to(91,
                    "taxi stand"), TuplesKt.to(92, "train station"), TuplesKt.to(93, "travel agency"), TuplesKt.to(94, "university"), TuplesKt.to(95, "veterinary care"), TuplesKt.to(96, "zoo"));

    private PlaceTypes() {

    }

    /**
     * Returns a String containing the names of the input place types separated by ", ".
     * Places with empty/null type names are skipped.
     *
     * @param placeTypes List of integral place types.
     * @return One-line representation of placeTypes list, or null if the list is null or no name was found.
     */
    public static final String formatPlaceTypes(List<Integer> placeTypes) {
        if (placeTypes == null) return null;

        // Keeps one slot per input code, in order, including nulls for unknown codes. The list is
        // sized to the input's size because a List is a Collection.
        List<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(placeTypes, 10));
        for (Integer typeKey : placeTypes) {
            // Each element is unboxed, so a null element in placeTypes throws
            // NullPointerException. Duplicated codes yield duplicated names.
            names.add(placeTypeNames.get(typeKey.intValue()));
        }

        List<String> nonEmptyNames = new ArrayList<>();
        for (String placeType : names) {
            // Drops the nulls left by unknown codes and any empty names, so [2, 999, 15] keeps
            // only "airport" and "cafe".
            if (!(placeType == null || placeType.length() == 0)) {
                nonEmptyNames.add(placeType);
            }
        }

        // Joins with ", " as the separator and an empty prefix and postfix. A limit of -1 means no
        // cap, so the "..." truncation text is never used. [2, 999, 15] gives "airport, cafe".
        String joined = CollectionsKt.joinToString(nonEmptyNames, ", ", "", "", -1, "...", null);
        // An empty input list, or one whose codes all lack names, joins to an empty string, which
        // is reported as null rather than "".
        if (joined == null || joined.length() == 0) {
            return null;
        }
        return joined;
    }

}
