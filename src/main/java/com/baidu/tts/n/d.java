/*
 * Stores text settings on top of the generic base class: three values defaulting to "5", a numeric
 * string defaulting to "0", an unset string, an encoding enum defaulting to UTF8, and a language
 * code taken from the ZH constant. Getters return the fields as stored, except w and x, which read
 * from the encoding enum, and A, which parses the numeric string.
 */
package com.baidu.tts.n;

public class d<T> extends com.baidu.tts.o.a<T> {
    private String a = "5";
    private String b_3 = "5";
    private String c_2 = "5";

    private String f = "0";

    /**
     * Has no default, so E returns null until u is called.
     */
    private String g_2;

    private com.baidu.tts.f.d e = com.baidu.tts.f.d.UTF8;

    private String d_3 = com.baidu.tts.f.h.ZH.a();

    public String w() {
        return e.a();
    }

    public String x() {
        return e.b();
    }

    public void a(com.baidu.tts.f.d e) {
        this.e = e;
    }

    public String y() {
        return d_3;
    }

    public void p(String d_3) {
        this.d_3 = d_3;
    }

    public void q(String f) {
        this.f = f;
    }

    public String z() {
        return f;
    }

    /**
     * Returns f as a number, or 0 when it cannot be parsed.
     */
    public long A() {
        long out = 0;
        try {
            out = Long.parseLong(f);
        } catch (Exception e) {
            // not a number: keep 0
        }
        return out;
    }
    public String B() {
        return a;
    }

    public void r(String a) {
        this.a = a;
    }

    public String C() {
        return b_3;
    }

    public void s(String b_3) {
        this.b_3 = b_3;
    }

    public String D() {
        return c_2;
    }

    public void t(String c_2) {
        this.c_2 = c_2;
    }

    public void u(String g_2) {
        this.g_2 = g_2;
    }

    public String E() {
        return g_2;
    }

}
