/*
 * Stand-in for the native part of the Aliyun YunCeng security SDK (libyunceng):
 * implements SessionPrefix.SetSessionPrefix(String), which takes the device session prefix.
 * Here it only logs the prefix, through android.util.Log.i (tag "YunCeng") and on stderr.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL
Java_com_aliyun_security_yunceng_android_sdk_umid_SessionPrefix_SetSessionPrefix(JNIEnv *env, jobject thiz, jstring prefix)
{
    const char *text = prefix ? (*env)->GetStringUTFChars(env, prefix, NULL) : NULL;
    const char *shown = text ? text : "null";
    size_t size = strlen(shown) + sizeof "SetSessionPrefix: ";
    char *msg = malloc(size);
    if (msg == NULL) {
        if (text) {
            (*env)->ReleaseStringUTFChars(env, prefix, text);
        }
        return;
    }
    snprintf(msg, size, "SetSessionPrefix: %s", shown);
    fprintf(stderr, "YunCeng: %s\n", msg);
    if (text) {
        (*env)->ReleaseStringUTFChars(env, prefix, text);
    }

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (i == NULL) {
        (*env)->ExceptionClear(env);
        free(msg);
        return;
    }
    jstring tag = (*env)->NewStringUTF(env, "YunCeng");
    jstring line = (*env)->NewStringUTF(env, msg);
    free(msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, line);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, log);
}
