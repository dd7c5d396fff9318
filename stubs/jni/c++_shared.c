/* Stand-in for the NDK's libc++_shared.so, which AgLog loads for Mars xlog: the JVM's own C++ runtime serves,
 * so the library itself holds nothing. */
int cxx_shared_stand_in;
