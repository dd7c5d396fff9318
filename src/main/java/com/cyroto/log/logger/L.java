/*
 * Static logging facade that forwards every call to one shared Printer held in a static field.
 * init installs a fresh LoggerPrinter and returns its Settings, clear releases it, and t returns a
 * Printer set up with a tag and method count.
 */
package com.cyroto.log.logger;

public final class L {

  private static final String DEFAULT_TAG = "MAPCLOUD3_LOGGER";

  /**
   * Replaced on each init and set to null by clear, so after clear, init must run again before any
   * other method is called.
   */
  private static Printer printer = new LoggerPrinter();

  private L() {
    // no instance
  }

  public static Settings init() {
    return init(DEFAULT_TAG);
  }

  public static Settings init(String tag) {
    printer = new LoggerPrinter();
    return printer.init(tag);
  }

  public static void clear() {
    printer.clear();
    printer = null;
  }

  /**
   * Takes the method count from the current printer's settings, so only the tag changes.
   */
  public static Printer t(String tag) {
    return printer.t(tag, printer.getSettings().getMethodCount());
  }

  public static Printer t(int methodCount) {
    return printer.t(null, methodCount);
  }

  public static Printer t(String tag, int methodCount) {
    return printer.t(tag, methodCount);
  }

  public static void d(String message, Object... args) {
    printer.d(message, args);
  }

  public static void e(String message, Object... args) {
    printer.e(null, message, args);
  }

  public static void e(Throwable throwable, String message, Object... args) {
    printer.e(throwable, message, args);
  }

  public static void i(String message, Object... args) {
    printer.i(message, args);
  }

  public static void v(String message, Object... args) {
    printer.v(message, args);
  }

  public static void w(String message, Object... args) {
    printer.w(message, args);
  }

  public static void wtf(String message, Object... args) {
    printer.wtf(message, args);
  }

  public static void json(String json) {
    printer.json(json);
  }

  public static void xml(String xml) {
    printer.xml(xml);
  }

  /**
   * The default tag string is passed in as the message text, not as a tag.
   */
  public  static void printException(Throwable throwable){
    e(throwable,DEFAULT_TAG);
  }
}
