/* Stand-in for the game's native library libgame.so (Cocos2d-x, C++), which the tree lacks.
 * It holds only what Java calls: NotificationCenterHelper.postNotification, which in the
 * real game hands a notification to the engine. Here each notification is printed on one
 * line, "game: <type> <data>", so that a run and the tests can see what the game was told. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_cyralix_plantnanny_object_NotificationCenterHelper_postNotification(JNIEnv *env, jclass cls, jstring type, jobject data) {
    const char *t = type ? (*env)->GetStringUTFChars(env, type, NULL) : NULL;
    const char *d = NULL;
    jstring text = NULL;
    if (data) {
        jclass objectClass = (*env)->FindClass(env, "java/lang/String");
        jmethodID valueOf = (*env)->GetStaticMethodID(env, objectClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
        text = (jstring) (*env)->CallStaticObjectMethod(env, objectClass, valueOf, data);
        d = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    }
    fprintf(stderr, "game: %s %s\n", t ? t : "null", d ? d : "null");
    fflush(stderr);
    if (d) (*env)->ReleaseStringUTFChars(env, text, d);
    if (t) (*env)->ReleaseStringUTFChars(env, type, t);
}
