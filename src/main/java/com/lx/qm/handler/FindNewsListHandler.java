package com.lx.qm.handler;

/**
 * Parses a find, lost-and-found or interactive list (five-argument method_suqu_info). Its body has
 * the method_reportlist format, and a cached list is parsed with either handler, so this is
 * UserSuquListHandler under the name these callers use.
 */
public class FindNewsListHandler extends UserSuquListHandler {
}
