/* Stand-in for the missing native key library chompbt behind com.fenbetia.bt: it makes no key and accepts none. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_fenbetia_bt_getencodekey(JNIEnv *env, jclass cls, jbyteArray res1, jbyteArray res2, jbyteArray res3) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_fenbetia_bt_checkencode(JNIEnv *env, jclass cls, jbyte str1, jbyte str2, jbyte str3) {
    return 0;
}

JNIEXPORT jbyte JNICALL Java_com_fenbetia_bt_firstkey(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jbyte JNICALL Java_com_fenbetia_bt_secondkey(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jbyte JNICALL Java_com_fenbetia_bt_thirdkey(JNIEnv *env, jclass cls) {
    return 0;
}
