/* Stand-in for Tencent Mars' native libmarsxlog.so: AgLog loads it before using com.tencent.mars.xlog, whose
 * stand-in (stubs/java/com/tencent/mars/xlog) does the logging in Java, so the library itself holds nothing. */
int marsxlog_stand_in;
