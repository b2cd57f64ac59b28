package com.pelrora.mfamily.utils;

import b.a.h;
import b.a.u;
import b.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holder for the fixed mapping from integral place-type codes to display names; a single shared
 * instance with no mutable state.
 */
public final class PlaceTypes {

    public static final PlaceTypes INSTANCE = new PlaceTypes();

    /**
     * Keys run from 1 to 96 with no gaps; any code outside that range has no name and is dropped
     * by formatPlaceTypes. A few names keep underscores instead of spaces and are shown exactly as
     * stored.
     */
    private static final Map<Integer, String> placeTypeNames = u.a(i_2.a(1, "accounting"), i_2.a(2, "airport"), i_2.a(3, "amusement park"), i_2.a(4, "aquarium"), i_2.a(5, "art gallery"), i_2.a(6, "atm"), i_2.a(7,
            "bakery"), i_2.a(8, "bank"), i_2.a(9, "bar"), i_2.a(10, "beauty salon"), i_2.a(11, "bicycle store"), i_2.a(12, "book store"), i_2.a(13, "bowling alley"), i_2.a(14, "bus station"), i_2.a(15, "cafe"), i_2.a(16,
            "campground"), i_2.a(17, "car dealer"), i_2.a(18, "car rental"), i_2.a(19, "car repair"), i_2.a(20, "car wash"), i_2.a(21, "casino"), i_2.a(22, "cemetery"), i_2.a(23, "church"), i_2.a(24, "city hall"), i_2.a(25,
            "clothing store"), i_2.a(26, "convenience store"), i_2.a(27, "courthouse"), i_2.a(28, "dentist"), i_2.a(29, "department store"), i_2.a(30, "doctor"), i_2.a(31, "electrician"), i_2.a(32, "electronics store"), i_2.a(33,
            "embassy"), i_2.a(34, "establishment"), i_2.a(35, "finance"), i_2.a(36, "fire station"), i_2.a(37, "florist"), i_2.a(38, "food"), i_2.a(39, "funeral home"), i_2.a(40, "furniture store"), i_2.a(41, "gas station"),
            i_2.a(42, "general contractor"), i_2.a(43, "grocery or supermarket"), i_2.a(44, "gym"), i_2.a(45, "hair care"), i_2.a(46, "hardware store"), i_2.a(47, "health"), i_2.a(48, "hindu temple"), i_2.a(49, "home goods " +
                    "store"), i_2.a(50, "hospital"), i_2.a(51, "insurance agency"), i_2.a(52, "jewelry store"), i_2.a(53, "laundry"), i_2.a(54, "lawyer"), i_2.a(55, "library"), i_2.a(56, "liquor store"), i_2.a(57, "local " +
                    "government office"), i_2.a(58, "locksmith"), i_2.a(59, "lodging"), i_2.a(60, "meal_delivery"), i_2.a(61, "meal takeaway"), i_2.a(62, "mosque"), i_2.a(63, "movie rental"), i_2.a(64, "movie_theater"),
            i_2.a(65, "moving company"), i_2.a(66, "museum"), i_2.a(67, "night club"), i_2.a(68, "painter"), i_2.a(69, "park"), i_2.a(70, "parking"), i_2.a(71, "pet store"), i_2.a(72, "pharmacy"), i_2.a(73, "physiotherapist"),
            i_2.a(74, "place of worship"), i_2.a(75, "plumber"), i_2.a(76, "police"), i_2.a(77, "post office"), i_2.a(78, "real estate agency"), i_2.a(79, "restaurant"), i_2.a(80, "roofing contractor"), i_2.a(81, "rv park"),
            i_2.a(82, "school"), i_2.a(83, "shoe store"), i_2.a(84, "shopping mall"), i_2.a(85, "spa"), i_2.a(86, "stadium"), i_2.a(87, "storage"), i_2.a(88, "store"), i_2.a(89, "subway station"), i_2.a(90, "synagogue"), i_2.a(91,
                    "taxi stand"), i_2.a(92, "train station"), i_2.a(93, "travel agency"), i_2.a(94, "university"), i_2.a(95, "veterinary care"), i_2.a(96, "zoo"));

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

        // Only sized up front from the input list; the result holds one entry per input code,
        // including unknown ones, until they are filtered below.
        List<String> names = new ArrayList<>(h.a(placeTypes, 10));
        for (Integer typeKey : placeTypes) {
            // Calls intValue() on each element, so a null element in the list throws
            // NullPointerException rather than being skipped.
            names.add(placeTypeNames.get(typeKey.intValue()));
        }

        // Unknown codes yield null and are removed here along with empty names, so [1, 999, 2]
        // becomes "accounting, airport".
        List<String> nonEmptyNames = new ArrayList<>();
        for (String placeType : names) {
            if (!(placeType == null || placeType.length() == 0)) {
                nonEmptyNames.add(placeType);
            }
        }

        String joined = h.a(nonEmptyNames, null, null, null, 0, null, 63);
        // An empty list, or one with only unknown codes, joins to an empty string and is reported
        // as null, the same as a null list.
        if (joined == null || joined.length() == 0) {
            return null;
        }
        return joined;
    }

}
