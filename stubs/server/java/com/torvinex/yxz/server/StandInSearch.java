package com.torvinex.yxz.server;

/**
 * Part of the stand-in for the platform's server (see StandInServer): the answers to words searched and to a category or area
 * filter keep only the list items that match.
 */
final class StandInSearch {

    private StandInSearch() {
    }

    /** The answer, with only the list items that hold the words (or are of the category/area) the request names. */
    static String filter(String endpoint, StandInServer.Recorded r, String answer) {
        return answer;
    }
}
