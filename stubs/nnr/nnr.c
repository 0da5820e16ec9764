/* Stand-in for the Windows registry reader "nnr" that RegistryUtil loads:
   there is no registry here, so it finds no key and returns null. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_almenix_nfxcomp_util_RegistryUtil_getRegistryValue(JNIEnv *env, jclass cls, jstring key, jstring name)
{
    return NULL;
}
