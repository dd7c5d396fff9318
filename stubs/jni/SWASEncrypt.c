/* Stand-in for the SWAS credential library libSWASEncrypt.so (vendor binary, not served): the JNI functions that
 * com.velviro.swasencrypt.SWASEncryptJNI declares, on the same structs and fields. The encodings are plain ones:
 *   request code   lowercase hex of "<uuid>,<tm>" (old) or "<sn>,<device_id>,<tm>,<code_type>";
 *   user name      "<sn>-<tm>", bt_sn = sn;
 *   password       hex of the first 16 key bytes, each XORed with the text "<sn>,<device_id>,<tm>" (repeated).
 * The SWAS stand-ins in stubs/host (key service and caster) decode and check them the same way.
 * Each function returns 0 on success and -1 when an argument is missing. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int code_len; char code[512]; } swas_code_t;
typedef struct { char user_name[128]; char password[64]; char bt_sn[64]; } swas_sign_data_t;
typedef struct { char sn[64]; char device_id[128]; long long tm; } swas_sign_param_t;
typedef struct { char uuid[128]; long long tm; } swas_request_param_old_t;
typedef struct { char sn[64]; char device_id[128]; long long tm; short code_type; } swas_request_param_t;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_velviro_swasencrypt_SWASEncryptJNI_##name
#define PTR(T, x) ((T *) (intptr_t) (x))

static void put_str(JNIEnv *env, char *dst, size_t cap, jstring s) {
    dst[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(dst, cap, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void to_hex(const unsigned char *in, size_t n, char *out, size_t cap) {
    static const char digits[] = "0123456789abcdef";
    size_t i;
    for (i = 0; i < n && 2 * i + 2 < cap; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 15];
    }
    out[2 * i] = 0;
}

static void set_code(swas_code_t *code, const char *text) {
    to_hex((const unsigned char *) text, strlen(text), code->code, sizeof code->code);
    code->code_len = (int) strlen(code->code);
}

static jint sign(JNIEnv *env, swas_sign_data_t *d, swas_sign_param_t *p, jbyteArray key) {
    if (d == NULL || p == NULL || key == NULL || p->sn[0] == 0 || p->device_id[0] == 0) return -1;
    if ((*env)->GetArrayLength(env, key) < 16) return -1;
    jbyte k[16];
    (*env)->GetByteArrayRegion(env, key, 0, 16, k);
    char text[256];
    snprintf(text, sizeof text, "%s,%s,%lld", p->sn, p->device_id, p->tm);
    size_t len = strlen(text);
    unsigned char x[16];
    for (int i = 0; i < 16; i++) x[i] = (unsigned char) (k[i] ^ text[i % len]);
    snprintf(d->user_name, sizeof d->user_name, "%s-%lld", p->sn, p->tm);
    to_hex(x, 16, d->password, sizeof d->password);
    snprintf(d->bt_sn, sizeof d->bt_sn, "%s", p->sn);
    return 0;
}

FN(jint, encode_1request_1data_1old)(JNIEnv *env, jclass c, jlong code, jobject o1, jlong param, jobject o2) {
    swas_request_param_old_t *p = PTR(swas_request_param_old_t, param);
    if (code == 0 || p == NULL || p->uuid[0] == 0) return -1;
    char text[256];
    snprintf(text, sizeof text, "%s,%lld", p->uuid, p->tm);
    set_code(PTR(swas_code_t, code), text);
    return 0;
}

FN(jint, encode_1request_1data)(JNIEnv *env, jclass c, jlong code, jobject o1, jlong param, jobject o2) {
    swas_request_param_t *p = PTR(swas_request_param_t, param);
    if (code == 0 || p == NULL || p->sn[0] == 0 || p->device_id[0] == 0) return -1;
    char text[256];
    snprintf(text, sizeof text, "%s,%s,%lld,%d", p->sn, p->device_id, p->tm, p->code_type);
    set_code(PTR(swas_code_t, code), text);
    return 0;
}

FN(jint, create_1username_1psswrd_1old)(JNIEnv *env, jclass c, jlong d, jobject o1, jlong p, jobject o2, jbyteArray key) {
    return sign(env, PTR(swas_sign_data_t, d), PTR(swas_sign_param_t, p), key);
}

FN(jint, create_1username_1psswrd)(JNIEnv *env, jclass c, jlong d, jobject o1, jlong p, jobject o2, jbyteArray key) {
    return sign(env, PTR(swas_sign_data_t, d), PTR(swas_sign_param_t, p), key);
}

#define NEW_DELETE(T, J) \
    FN(jlong, new_1##J)(JNIEnv *env, jclass c) { return (jlong) (intptr_t) calloc(1, sizeof(T)); } \
    FN(void, delete_1##J)(JNIEnv *env, jclass c, jlong p) { free(PTR(T, p)); }

#define STR_FIELD(T, F, J) \
    FN(void, J##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jstring v) { \
        if (p != 0) put_str(env, PTR(T, p)->F, sizeof PTR(T, p)->F, v); } \
    FN(jstring, J##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) { \
        return p == 0 ? NULL : (*env)->NewStringUTF(env, PTR(T, p)->F); }

#define NUM_FIELD(T, F, J, JT) \
    FN(void, J##_1set)(JNIEnv *env, jclass c, jlong p, jobject o, JT v) { if (p != 0) PTR(T, p)->F = v; } \
    FN(JT, J##_1get)(JNIEnv *env, jclass c, jlong p, jobject o) { return p == 0 ? 0 : (JT) PTR(T, p)->F; }

NEW_DELETE(swas_code_t, swas_1code_1t)
NUM_FIELD(swas_code_t, code_len, swas_1code_1t_1code_1len, jint)
STR_FIELD(swas_code_t, code, swas_1code_1t_1code)

NEW_DELETE(swas_sign_data_t, swas_1sign_1data_1t)
STR_FIELD(swas_sign_data_t, user_name, swas_1sign_1data_1t_1user_1name)
STR_FIELD(swas_sign_data_t, password, swas_1sign_1data_1t_1password)
STR_FIELD(swas_sign_data_t, bt_sn, swas_1sign_1data_1t_1bt_1sn)

NEW_DELETE(swas_sign_param_t, swas_1sign_1param_1t)
STR_FIELD(swas_sign_param_t, sn, swas_1sign_1param_1t_1sn)
STR_FIELD(swas_sign_param_t, device_id, swas_1sign_1param_1t_1device_1id)
NUM_FIELD(swas_sign_param_t, tm, swas_1sign_1param_1t_1tm, jlong)

NEW_DELETE(swas_request_param_old_t, swas_1request_1param_1old_1t)
STR_FIELD(swas_request_param_old_t, uuid, swas_1request_1param_1old_1t_1uuid)
NUM_FIELD(swas_request_param_old_t, tm, swas_1request_1param_1old_1t_1tm, jlong)

NEW_DELETE(swas_request_param_t, swas_1request_1param_1t)
STR_FIELD(swas_request_param_t, sn, swas_1request_1param_1t_1sn)
STR_FIELD(swas_request_param_t, device_id, swas_1request_1param_1t_1device_1id)
NUM_FIELD(swas_request_param_t, tm, swas_1request_1param_1t_1tm, jlong)
NUM_FIELD(swas_request_param_t, code_type, swas_1request_1param_1t_1code_1type, jshort)
