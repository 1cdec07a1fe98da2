/* Stand-in for the game's native library libgame.so (Cocos2d-x, C++), which the tree lacks.
 * It holds only what Java calls: NotificationCenterHelper.postNotification, which in the
 * real game hands a notification to the engine. Here each notification is printed on one
 * line, "game: <type> <data>", through Java's System.out, so that a run and the tests can
 * see what the game was told. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL
Java_com_cyralix_plantnanny_object_NotificationCenterHelper_postNotification(JNIEnv *env, jclass cls, jstring type, jobject data) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring typeText = (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, type);
    jstring dataText = (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, data);
    const char *t = (*env)->GetStringUTFChars(env, typeText, NULL);
    const char *d = (*env)->GetStringUTFChars(env, dataText, NULL);
    size_t size = strlen(t) + strlen(d) + 8;
    char *line = malloc(size);
    snprintf(line, size, "game: %s %s", t, d);
    (*env)->ReleaseStringUTFChars(env, dataText, d);
    (*env)->ReleaseStringUTFChars(env, typeText, t);

    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass printStreamClass = (*env)->FindClass(env, "java/io/PrintStream");
    jmethodID println = (*env)->GetMethodID(env, printStreamClass, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}
